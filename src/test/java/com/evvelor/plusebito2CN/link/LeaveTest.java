/*
 * Checks the ways of leaving and the app's system watchers. On DetailActivity, Back must be
 * pressed twice within a window measured on the main looper's clock. That finishes the activity
 * and disconnects the ring. In MainActivity's scan dialog, Exit during a reconnect attempt must
 * close the pending GATT connection, and destroying the activity must leave no HomeWatcherReceiver
 * registered. The network receiver must toast when no network is available, stay silent when Wi-Fi
 * returns, and post one NetWorkEvent per change.
 */
package com.evvelor.plusebito2CN.link;

import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.Host;
import com.evvelor.plusebito2CN.activity.DetailActivity;
import com.evvelor.plusebito2CN.activity.MainActivity;
import com.evvelor.plusebito2CN.bluetooth.BTConstant;
import com.evvelor.plusebito2CN.eventBusEvent.NetWorkEvent;
import com.evvelor.plusebito2CN.fragment.DetailRig;
import com.evvelor.plusebito2CN.ring.RingStandIn;
import com.evvelor.plusebito2CN.tools.HomeWatcherReceiver;
import com.evvelor.plusebito2CN.utils.RegisterReceiverUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Leaving with Back, with Exit in the scan dialog; the Home key and network watchers. */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

    @Before
    public void setUp() {
        Host.reset();
    }

    /**
     * onKeyDown is called directly rather than dispatching the event, so only the activity's own
     * Back handling runs.
     */
    private static void back(DetailActivity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backTwiceWithinTheWindowDisconnectsAndLeaves() {
        RingStandIn ring = DetailRig.ring();
        // The activity starts with the ring connected; the last assertion waits for that
        // connection to drop.
        DetailActivity detail = DetailRig.online(ring).get();
        String hint = detail.getString(R.string.press_again_to_exit);

        // The first press only shows the hint toast and does not leave.
        back(detail);
        assertEquals(hint, ShadowToast.getTextOfLatestToast());
        // past the window on the clock the app reads (the looper's uptime)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        // Clearing the toasts makes the next assertion see a fresh hint rather than the old one.
        ShadowToast.reset();
        // This press comes after the window, so it counts as a first press again: another hint and
        // no finish.
        back(detail);
        assertEquals(hint, ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());

        // A press within the window after the previous one finishes the activity.
        back(detail);
        assertTrue(detail.isFinishing());
        assertTrue(Host.idleUntil(() -> !ring.connected(), 5000));
    }

    @Test
    public void exitInTheScanDialogCancelsTheConnectionAndLeaves() {
        RingStandIn ring = DetailRig.ring();
        ActivityController<MainActivity> main = DetailRig.main();
        // A close-system-dialogs broadcast with reason "homekey" is what the Home key watcher
        // reacts to; its log line below shows it is registered.
        Host.app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        Host.idle(100);
        assertFalse(ShadowLog.getLogsForTag("HomeWatcherReceiver").isEmpty());
        // The ring drops the connection when it receives the info-read command.
        DetailRig.tap(main.get(), ring.dropOn(BTConstant.CMD_WORD_GET_INFO));
        // Connected, then lost while MainActivity reads its info: the dialog is back, connecting again.
        assertTrue(Host.idleUntil(() -> shadowOf(ring.device()).getBluetoothGatts().size() == 2, 10000));
        // Index 1 is the second GATT, the reconnect attempt still pending when Exit is pressed.
        BluetoothGatt pending = shadowOf(ring.device()).getBluetoothGatts().get(1);
        assertTrue(Host.idleUntil(() -> DetailRig.scanDialog(main.get()).isVisible(), 5000));

        Button button = DetailRig.scanDialog(main.get()).getView().findViewById(R.id.btn_exist);
        assertEquals(main.get().getString(R.string.exit), button.getText().toString());
        button.performClick();
        assertTrue(main.get().isFinishing());
        // Exit must close the pending connection, not only finish the activity.
        assertTrue(Host.idleUntil(() -> shadowOf(pending).isClosed(), 5000));
        main.pause().stop().destroy();
        // After destroy, no registered receiver may still be the Home key watcher.
        for (ShadowApplication.Wrapper wrapper : shadowOf(Host.app()).getRegisteredReceivers()) {
            assertFalse(wrapper.getBroadcastReceiver() instanceof HomeWatcherReceiver);
        }
    }

    public static class NetWorkEvents {
        final List<Boolean> seen = new ArrayList<>();

        @Subscribe
        public void on(NetWorkEvent event) {
            seen.add(event.isConnected());
        }
    }

    @Test
    public void theNetworkReceiverReportsLossWithAToastAndWifiWithout() {
        NetWorkEvents events = new NetWorkEvents();
        EventBus.getDefault().register(events);
        ConnectivityManager connectivity = Host.app().getSystemService(ConnectivityManager.class);
        RegisterReceiverUtils.registerConnectionChangeReceiver(Host.app());
        // Wi-Fi and mobile are both set to disconnected, so the next broadcast finds no network.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));

        Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idle(100);
        // Losing the network shows the "not available" toast.
        assertEquals(Host.app().getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        // Only Wi-Fi comes back; mobile stays disconnected.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idle(100);
        // Regaining a network shows no toast.
        assertNull(ShadowToast.getLatestToast());
        // One event per broadcast: false for the loss, then true for the Wi-Fi return.
        assertEquals(List.of(false, true), events.seen);
    }
}
