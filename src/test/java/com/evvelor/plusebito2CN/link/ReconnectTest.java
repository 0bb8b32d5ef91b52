/*
 * Checks a ring that drops during a record download and comes back. The ring holds one 1040-byte
 * file and closes the link when asked for file content. Once the app sees the loss, the download
 * dialog must be dismissed and a "disconnected" toast shown. Both the dashboard and device tabs
 * must show the offline state, and scanning must resume. When the ring advertises again, the app
 * must reconnect, read its info again and stop scanning.
 */
package com.evvelor.plusebito2CN.link;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.Host;
import com.evvelor.plusebito2CN.activity.DetailActivity;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.bluetooth.BTConstant;
import com.evvelor.plusebito2CN.fragment.DashboardFragment;
import com.evvelor.plusebito2CN.fragment.DetailRig;
import com.evvelor.plusebito2CN.fragment.DeviceFragment;
import com.evvelor.plusebito2CN.ring.RingStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The ring drops in the middle of a record download and comes back. */
@RunWith(RobolectricTestRunner.class)
public class ReconnectTest {

    @Before
    public void setUp() {
        Host.reset();
    }

    @Test
    public void aDroppedRingGoesOfflineAndIsReconnected() {
        RingStandIn ring = DetailRig.ring();
        // 1040 bytes: the 40-byte header plus 200 points of 5 bytes each.
        ring.file("20261201230000", new byte[40 + 5 * 200]);
        DetailActivity detail = DetailRig.online(ring).get();
        // The ring closes the link when the app asks for file content.
        ring.dropOn(BTConstant.CMD_WORD_READ_CONTENT);
        DetailRig.tab(detail, 1);
        DetailRig.tab(detail, 0);

        // The drop is seen through the shared Constant.connected flag.
        assertTrue(Host.idleUntil(() -> !Constant.connected, 10000));
        // The extra idle lets the UI finish reacting to the loss before its state is checked.
        Host.idle(300);
        // The latest dialog is the download progress dialog, recognised by its tv_msg view, and it
        // must no longer be showing.
        Dialog download = ShadowDialog.getLatestDialog();
        assertNotNull(download.findViewById(R.id.tv_msg));
        assertFalse(download.isShowing());
        assertEquals(detail.getString(R.string.disconnected), ShadowToast.getTextOfLatestToast());
        TextView dashboardState = DetailRig.fragment(detail, DashboardFragment.class).getView().findViewById(R.id.tv_state);
        assertEquals(View.VISIBLE, dashboardState.getVisibility());
        assertEquals(detail.getString(R.string.device_offline), dashboardState.getText().toString());
        TextView deviceState = DetailRig.fragment(detail, DeviceFragment.class).getView().findViewById(R.id.o2_disconnected);
        assertEquals(detail.getString(R.string.disconnected), deviceState.getText().toString());
        // After the drop the app scans again to find the ring.
        assertTrue(DetailRig.scanning());

        // The info reads are counted before the reconnect, so a fresh read can be told apart from
        // the first one.
        int infos = count(ring, BTConstant.CMD_WORD_GET_INFO);
        ring.inRange(true).appear();
        // A new info read on top of the old count proves the app re-read the ring after
        // reconnecting.
        assertTrue(Host.idleUntil(() -> Constant.connected && count(ring, BTConstant.CMD_WORD_GET_INFO) > infos, 10000));
        assertTrue(Host.idleUntil(() -> deviceState.getText().toString().equals(detail.getString(R.string.connected)), 5000));
        // Two connections in total: the first one and the reconnect.
        assertEquals(2, ring.connections());
        assertFalse(DetailRig.scanning());
    }

    /**
     * Returns how many times the ring received the given command word.
     */
    private static int count(RingStandIn ring, byte word) {
        return Collections.frequency(ring.commandWords(), word);
    }
}
