/*
 * Drives MainActivity's scan-and-connect flow against simulated rings. A mix of ring and non-ring
 * advertisers appears, and the same ring is seen twice; only ring rows are listed, once each.
 * Tapping a row connects to the ring and reads its info. When the ring's clock differs from the
 * phone's, the app sends a parameter sync with the current time. It then saves the device to the
 * database and preferences, starts DetailActivity and finishes. The other tests cover the
 * remembered ring connecting without a tap, with no sync when the clocks agree, and the scan
 * dialog's Stop, Scan and Exit button.
 */
package com.evvelor.plusebito2CN.link;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.Host;
import com.evvelor.plusebito2CN.activity.DetailActivity;
import com.evvelor.plusebito2CN.activity.MainActivity;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.bluetooth.BTConstant;
import com.evvelor.plusebito2CN.fragment.DetailRig;
import com.evvelor.plusebito2CN.mesurement.O2Device;
import com.evvelor.plusebito2CN.ring.RingStandIn;
import com.evvelor.plusebito2CN.utils.PreferenceUtils;
import com.evvelor.plusebito2CN.utils.StringUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scan, connect, read the ring's info, set its clock, open DetailActivity. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    @Before
    public void setUp() {
        Host.reset();
    }

    @Test
    public void aTappedRingIsListedOnceConnectedReadClockSetAndOpened() throws Exception {
        // This ring's name, address and SN0001 are what the preference checks at the end expect.
        RingStandIn ring = DetailRig.ring();
        RingStandIn other = new RingStandIn("O2BAND 5678", "AA:BB:CC:DD:EE:02", DetailRig.info("SN0002"));
        // A device without the ring's name prefix; it must not get a row.
        RingStandIn headset = new RingStandIn("Headset 1", "AA:BB:CC:DD:EE:03", DetailRig.info("SN0003"));
        MainActivity activity = DetailRig.main().get();
        ring.appear();
        other.appear();
        headset.appear();
        // A second sighting of the same ring must not add a second row.
        ring.appear();
        ListView list = DetailRig.deviceList(activity);
        // Two rows are expected: this ring and the other ring, with the headset filtered out.
        assertTrue(Host.idleUntil(() -> list.getChildCount() == 2, 5000));
        // The extra idle gives late background checks time to add a duplicate row, if they would;
        // the adapter count below must still be 2.
        Host.idle(200);
        assertEquals(2, list.getAdapter().getCount());
        // Each sighting is checked on a background task, so the rows come in either order.
        int row = ring.device().equals(list.getAdapter().getItem(0)) ? 0 : 1;
        TextView name = list.getChildAt(row).findViewById(R.id.device_name);
        // The row shows the localized prefix plus 1234, not the raw advertised name.
        assertEquals(activity.getString(R.string.scan_device_name_left) + " 1234", name.getText().toString());

        list.getChildAt(row).performClick();
        // The connection, the info read and the handover can take a while, so this waits up to 15
        // s for the next activity.
        assertTrue(Host.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 15000));

        // Only the tapped ring was connected.
        assertEquals(0, other.connections());
        // Exactly two commands, in this order: read the info, then sync the parameters. The sync
        // is sent because this ring's clock differs from the phone's.
        assertEquals(Arrays.asList(BTConstant.CMD_WORD_GET_INFO, BTConstant.CMD_WORD_PARA_SYNC), ring.commandWords());
        // The ring's info now carries the time the app sent, Constant.sCurTime.
        assertEquals(Constant.sCurTime, new JSONObject(ring.info()).getString("CurTIME"));
        // The device is stored under its SN with the same synced time.
        O2Device stored = DetailRig.db().findById(O2Device.class, DetailRig.SN);
        assertEquals(Constant.sCurTime, stored.getCurTIME());
        assertEquals(DetailRig.NAME, PreferenceUtils.readStrPreferences(Host.app(), "current_device_name"));
        assertEquals("SN0001", PreferenceUtils.readStrPreferences(Host.app(), "current_device_SN"));
        assertEquals(DetailRig.ADDRESS, PreferenceUtils.readStrPreferences(Host.app(), "device_address"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity finishes once it has handed over to DetailActivity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theRememberedRingConnectsByItselfAndAClockThatAgreesIsLeft() {
        // A saved current device name lets the app connect to the matching ring without any tap.
        PreferenceUtils.savePreferences(Host.app(), "current_device_name", DetailRig.NAME);
        // The phone's clock (Robolectric's starts in 1970) reads the time of day; away from a
        // minute's end, so the minute the ring is given stays the phone's.
        Host.idleUntil(() -> Calendar.getInstance().get(Calendar.SECOND) < 40, 25000);
        // The ring's CurTIME on the next line is built from this clock, so it must match what the
        // app reads when it compares the two.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        RingStandIn ring = DetailRig.ring("CurTIME", StringUtils.makeSetTimeString());
        MainActivity activity = DetailRig.main().get();

        ring.appear();
        // Nothing is tapped, so reaching DetailActivity proves the automatic connection.
        assertTrue(Host.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 15000));

        // Only the info read is sent: no parameter sync, because the ring's time already agrees.
        assertEquals(Arrays.asList(BTConstant.CMD_WORD_GET_INFO), ring.commandWords());
        assertEquals(DetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theButtonStopsAndRestartsTheScanAndOffersExitOnceARingIsListed() {
        RingStandIn ring = DetailRig.ring();
        MainActivity activity = DetailRig.main().get();
        View dialog = DetailRig.scanDialog(activity).getView();
        Button button = dialog.findViewById(R.id.btn_exist);
        // The dialog opens while scanning, so the button offers Stop.
        assertEquals(activity.getString(R.string.stop), button.getText().toString());

        // Stopping the scan also hides the progress row and turns the button into Scan.
        button.performClick();
        assertTrue(Host.idleUntil(() -> !DetailRig.scanning(), 5000));
        assertEquals(activity.getString(R.string.scan), button.getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_progress).getVisibility());

        // A second click restarts the scan and brings back Stop.
        button.performClick();
        assertTrue(Host.idleUntil(DetailRig::scanning, 5000));
        assertEquals(activity.getString(R.string.stop), button.getText().toString());

        ring.appear();
        // Once a ring is listed, the button turns into Exit.
        assertTrue(Host.idleUntil(() -> button.getText().toString().equals(activity.getString(R.string.exit)), 5000));
        // Only the label changed; nothing has closed the activity.
        assertFalse(activity.isFinishing());
    }
}
