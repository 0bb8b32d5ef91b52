package com.evvelor.plusebito2CN.link;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.ListView;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.Host;
import com.evvelor.plusebito2CN.activity.DetailActivity;
import com.evvelor.plusebito2CN.activity.MainActivity;
import com.evvelor.plusebito2CN.fragment.FragmentScanDialog;
import com.evvelor.plusebito2CN.ring.RingStandIn;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's way from MainActivity to a ring, for the link tests. */
final class RingRig {

    static final String NAME = "O2BAND 1234";
    static final String ADDRESS = "AA:BB:CC:DD:EE:01";

    private RingRig() {
    }

    /** A ring's info JSON whose clock reads {@code time}. */
    static String info(String sn, String time, String state) {
        return "{\"Region\":\"EU\",\"Model\":\"R1\",\"HardwareVer\":\"A\",\"SoftwareVer\":\"1.0.0\","
                + "\"BootloaderVer\":\"0.1.0\",\"CurPedtar\":\"5000\",\"SN\":\"" + sn + "\",\"CurTIME\":\"" + time
                + "\",\"CurBAT\":\"80%\",\"CurBatState\":\"0\",\"CurOxiThr\":\"88\",\"CurMotor\":\"20\","
                + "\"CurMode\":\"0\",\"CurState\":\"" + state + "\",\"FileList\":\"\"}";
    }

    static boolean scanning() {
        return !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty();
    }

    static FragmentScanDialog scanDialog(MainActivity activity) {
        return (FragmentScanDialog) activity.getFragmentManager().findFragmentByTag("dialog");
    }

    static ListView deviceList(MainActivity activity) {
        return scanDialog(activity).getView().findViewById(R.id.list_device);
    }

    /** All on: MainActivity up, its scan dialog scanning. */
    static ActivityController<MainActivity> main() {
        Host.phone(true, true, true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Host.idleUntil(RingRig::scanning, 5000));
        return main;
    }

    /** The ring shows up, the user taps it, MainActivity goes on to DetailActivity. */
    static ActivityController<DetailActivity> online(RingStandIn ring) {
        ActivityController<MainActivity> main = main();
        ring.appear();
        ListView list = deviceList(main.get());
        assertTrue(Host.idleUntil(() -> list.getChildCount() == 1, 5000));
        list.getChildAt(0).performClick();
        assertTrue(Host.idleUntil(() -> shadowOf(main.get()).peekNextStartedActivity() != null, 15000));
        return detail(main);
    }

    /** Builds the activity MainActivity started, as the system would, and ends MainActivity. */
    static ActivityController<DetailActivity> detail(ActivityController<MainActivity> main) {
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        main.pause().stop().destroy();
        ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class, next).setup();
        Host.idle(300);
        return detail;
    }
}
