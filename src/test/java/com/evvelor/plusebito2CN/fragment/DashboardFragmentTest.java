package com.evvelor.plusebito2CN.fragment;

import android.view.View;
import android.widget.TextView;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.Host;
import com.evvelor.plusebito2CN.activity.DetailActivity;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.bluetooth.BTConstant;
import com.evvelor.plusebito2CN.eventBusEvent.FlushDashBoardEvent;
import com.evvelor.plusebito2CN.mesurement.ParaInstantData;
import com.evvelor.plusebito2CN.ring.RingStandIn;
import com.evvelor.plusebito2CN.widget.ArcProgress;
import com.evvelor.plusebito2CN.widget.BatteryView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The live dashboard, offline and online, and the rules it draws by. */
@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {

    /**
     * Set by each test; the helpers below look their views up in it.
     */
    private DetailActivity activity;

    @Before
    public void setUp() {
        Host.reset();
    }

    @Test
    public void offlineShowsPlaceholdersAndDeviceOffline() {
        activity = DetailRig.offline().get();
        DetailRig.tab(activity, 1);

        TextView state = activity.findViewById(R.id.tv_state);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals(activity.getString(R.string.device_offline), state.getText().toString());
        assertEquals("--", arc(R.id.arc_o2_progress).getMainText());
        // With no reading the suffix is a blank instead of "%".
        assertEquals(" ", ReflectionHelpers.getField(arc(R.id.arc_o2_progress), "mSuffixText"));
        assertEquals("--", arc(R.id.arc_hr_progress).getMainText());
        // Offline, the battery text and icon stay hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_battery_val).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bv_dash_battery).getVisibility());
    }

    @Test
    public void connectedPollsInstantReadingsWhileShownAndStopsOnLeaving() {
        RingStandIn ring = DetailRig.ring().instant(instant(96, 72, 25, 0));
        activity = DetailRig.online(ring).get();
        DetailRig.tab(activity, 1);

        // Polling runs asynchronously, so the test idles until the first reading reaches the arc.
        assertTrue(Host.idleUntil(() -> "96".equals(arc(R.id.arc_o2_progress).getMainText()), 5000));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_state).getVisibility());
        // Mappings pinned here: SpO2 96 gives progress 86 and heart rate 72 gives 30.
        assertArc(R.id.arc_o2_progress, "96", 86);
        assertArc(R.id.arc_hr_progress, "72", 30);
        assertEquals("25%", batteryText());
        // 25 is under 30, so the battery is drawn red.
        assertEquals(activity.getResources().getColor(R.color.red), battery().getColor());

        ring.instant(instant(97, 80, 60, 1));
        assertTrue(Host.idleUntil(() -> activity.getString(R.string.charging).equals(batteryText()), 5000));
        assertEquals("97", arc(R.id.arc_o2_progress).getMainText());
        assertTrue(battery().isCharging());
        int before = battery().getPower();
        // While charging, the icon's power keeps changing, whatever level was reported.
        assertTrue(Host.idleUntil(() -> battery().getPower() != before, 3000));

        // Leaving for the Device tab must stop polling: the count taken after 500 ms must not grow
        // over the next 4000 ms, and the battery timer must be cleared.
        DetailRig.tab(activity, 2);
        Host.idle(500);
        int polls = Collections.frequency(ring.commandWords(), BTConstant.CMD_WORD_INSTANT_PARA);
        assertTrue(polls >= 2);
        Host.idle(4000);
        assertEquals(polls, Collections.frequency(ring.commandWords(), BTConstant.CMD_WORD_INSTANT_PARA));
        assertEquals(null, Constant.batteryTimer);
    }

    /**
     * Builds the 13 data bytes of an instant reading with the offsets of the ring's reply; heart
     * rate is split little-endian, so 300 becomes 0x2C, 0x01.
     */
    private static byte[] instant(int spo2, int hr, int battery, int charging) {
        byte[] data = new byte[13];
        data[0] = (byte) spo2;
        data[1] = (byte) hr;
        data[2] = (byte) (hr >> 8);
        data[7] = (byte) battery;
        data[8] = (byte) charging;
        return data;
    }

    @Test
    public void arcsScaleFromTheirFloorsAndBatteryTurnsRedUnderThirty() {
        activity = DetailRig.offline().get();
        DetailRig.tab(activity, 1);

        // 30 is the lowest value drawn green and 29 turns red; SpO2 95 and 85 give progress 83 and
        // 70, and heart rate 100 gives 31.
        show(95, 100, 30, 0);
        assertArc(R.id.arc_o2_progress, "95", 83);
        assertEquals("%", ReflectionHelpers.getField(arc(R.id.arc_o2_progress), "mSuffixText"));
        assertArc(R.id.arc_hr_progress, "100", 31);
        assertEquals(activity.getResources().getColor(R.color.green), battery().getColor());

        show(85, 60, 29, 0);
        assertArc(R.id.arc_o2_progress, "85", 70);
        assertEquals(activity.getResources().getColor(R.color.red), battery().getColor());

        // -1 is stored as byte 0xFF and 65535 fills both heart-rate bytes; these, like zeros, show
        // placeholders.
        show(-1, 65535, 30, 0);
        assertEquals("--", arc(R.id.arc_o2_progress).getMainText());
        assertEquals(" ", ReflectionHelpers.getField(arc(R.id.arc_o2_progress), "mSuffixText"));
        assertEquals("--", arc(R.id.arc_hr_progress).getMainText());
        show(0, 0, 30, 0);
        assertEquals("--", arc(R.id.arc_o2_progress).getMainText());
        assertEquals("--", arc(R.id.arc_hr_progress).getMainText());
    }

    @Test
    public void chargingAnimatesInStepsOfTwentyAndWrapsToZero() {
        activity = DetailRig.offline().get();
        DetailRig.tab(activity, 1);
        show(95, 100, 80, 0);
        assertEquals(80, battery().getPower());

        // Charging from 80 steps up by 20 to 100, wraps to 0, then goes on to 20.
        show(95, 100, 80, 1);
        assertTrue(Host.idleUntil(() -> battery().getPower() == 100, 5000));
        assertTrue(Host.idleUntil(() -> battery().getPower() == 0, 5000));
        assertTrue(Host.idleUntil(() -> battery().getPower() == 20, 5000));

        // When charging ends the timer is cleared and the power stays at the reported 50.
        show(95, 100, 50, 0);
        assertFalse(battery().isCharging());
        assertEquals(null, Constant.batteryTimer);
        Host.idle(1500);
        assertEquals(50, battery().getPower());
    }

    /** One instant reading as DetailActivity hands it on. */
    private void show(int spo2, int hr, int battery, int charging) {
        // Posts the event directly, bypassing the ring and DetailActivity, then idles briefly so
        // the subscriber runs.
        EventBus.getDefault().post(new FlushDashBoardEvent(new ParaInstantData(instant(spo2, hr, battery, charging))));
        Host.idle(100);
    }

    private void assertArc(int id, String text, int progress) {
        assertEquals(text, arc(id).getMainText());
        // mProgress is private, so it is read through reflection.
        assertEquals(progress, (int) ReflectionHelpers.getField(arc(id), "mProgress"));
    }

    private String batteryText() {
        return ((TextView) activity.findViewById(R.id.tv_battery_val)).getText().toString();
    }

    private ArcProgress arc(int id) {
        return activity.findViewById(id);
    }

    private BatteryView battery() {
        return activity.findViewById(R.id.bv_dash_battery);
    }
}
