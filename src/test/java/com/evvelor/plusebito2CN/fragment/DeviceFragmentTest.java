package com.evvelor.plusebito2CN.fragment;

import android.support.v4.app.DialogFragment;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.Host;
import com.evvelor.plusebito2CN.activity.DetailActivity;
import com.evvelor.plusebito2CN.activity.HelpActivity;
import com.evvelor.plusebito2CN.activity.IntensityActivity;
import com.evvelor.plusebito2CN.activity.ThresholdActivity;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.bluetooth.BTConstant;
import com.evvelor.plusebito2CN.eventBusEvent.FlushBVEvent;
import com.evvelor.plusebito2CN.mesurement.O2Device;
import com.evvelor.plusebito2CN.ring.RingStandIn;
import com.evvelor.plusebito2CN.tools.IntensityListAdapter;
import com.evvelor.plusebito2CN.tools.ThresholdListAdapter;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Device tab's settings, and the mappings they show. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFragmentTest {

    /**
     * Kept so the lifecycle can be paused, stopped and restarted in the background test.
     */
    private ActivityController<DetailActivity> controller;
    private DetailActivity activity;
    private RingStandIn ring;

    @Before
    public void setUp() {
        // Resets shared state first, including the statics in Constant that the tests wait on.
        Host.reset();
    }

    /** Connects to a ring with these settings and opens the Device tab once its info is read. */
    private void connect(String motor, String oxiThr) {
        // Only CurMotor and CurOxiThr are set; the other info fields keep DetailRig's defaults.
        ring = DetailRig.ring("CurMotor", motor, "CurOxiThr", oxiThr);
        controller = DetailRig.online(ring);
        activity = controller.get();
        // Counted before the tab opens, so the wait below sees the info read that the tab itself
        // sends.
        int asked = count(BTConstant.CMD_WORD_GET_INFO);
        DetailRig.tab(activity, 2);
        // getInfoClick going false is taken as the end of that read; the extra idle lets the tab
        // redraw.
        assertTrue(Host.idleUntil(() -> count(BTConstant.CMD_WORD_GET_INFO) > asked && !Constant.getInfoClick, 5000));
        Host.idle(300);
    }

    /**
     * How many times the ring has received this command word.
     */
    private int count(byte word) {
        return Collections.frequency(ring.commandWords(), word);
    }

    /**
     * The ring's current info JSON, so settings written by a para sync show up here.
     */
    private String ringSays(String key) throws Exception {
        return new JSONObject(ring.info()).getString(key);
    }

    /**
     * Any column name but "motor" reads the threshold.
     */
    private String stored(String column) throws Exception {
        O2Device device = DetailRig.db().findById(O2Device.class, DetailRig.SN);
        return "motor".equals(column) ? device.getCurMotor() : device.getCurOxiThr();
    }

    @Test
    public void vibrationSwitchSendsZeroWhenOffAndTwentyWhenOnFromZero() throws Exception {
        connect("60", "88");
        Switch vibration = activity.findViewById(R.id.st_switch);
        // Motor 60 is nonzero, so the switch starts on.
        assertTrue(vibration.isChecked());
        assertTrue(vibration.isEnabled());

        int synced = count(BTConstant.CMD_WORD_PARA_SYNC);
        O2Device before = Constant.sO2Device;
        vibration.performClick();
        // A setting change replaces the Constant.sO2Device object, so the wait compares by
        // identity.
        assertTrue(Host.idleUntil(() -> Constant.sO2Device != before, 5000));
        Host.idle(500);
        assertEquals("0", ringSays("CurMotor"));
        assertEquals("0", stored("motor"));
        // With vibration off, the intensity row is not clickable.
        assertFalse(activity.findViewById(R.id.rl_intensity).isClickable());

        // The tab refreshes (as on coming back to it) and keeps the switch off.
        EventBus.getDefault().post(new FlushBVEvent(false));
        Host.idle(500);
        assertFalse(vibration.isChecked());
        // Still only one sync: the refresh itself sends none.
        assertEquals(synced + 1, count(BTConstant.CMD_WORD_PARA_SYNC));

        O2Device off = Constant.sO2Device;
        // Turning vibration on from 0 sends 20, not the earlier 60.
        vibration.performClick();
        assertTrue(Host.idleUntil(() -> Constant.sO2Device != off, 5000));
        Host.idle(500);
        assertEquals(synced + 2, count(BTConstant.CMD_WORD_PARA_SYNC));
        assertEquals("20", ringSays("CurMotor"));
        assertEquals("20", stored("motor"));
        // With vibration back on, the intensity row is clickable again.
        assertTrue(activity.findViewById(R.id.rl_intensity).isClickable());
    }

    @Test
    public void intensityListSendsTheLevelAndRechecksOnTheRingsOk() throws Exception {
        connect("20", "88");
        IntensityActivity intensity = DetailRig.open(activity, R.id.rl_intensity, IntensityActivity.class);
        ListView rows = intensity.findViewById(R.id.lv_intensity_list);
        // Five levels, from very weak in row 0 to very strong in row 4; motor 20 checks row 0.
        assertEquals(5, rows.getCount());
        assertEquals(intensity.getString(R.string.very_weak), row(rows, 0, R.id.ctv_intensity).getText().toString());
        assertEquals(intensity.getString(R.string.very_strong), row(rows, 4, R.id.ctv_intensity).getText().toString());
        assertEquals(0, checkedRow(rows, R.id.ctv_intensity));

        // The test waits for the check to move to row 3; by then the ring reports 80, the store
        // holds 80 and intensityClick is false.
        rows.performItemClick(rows.getChildAt(3), 3, 3);
        assertTrue(Host.idleUntil(() -> checkedRow(rows, R.id.ctv_intensity) == 3, 5000));
        assertEquals("80", ringSays("CurMotor"));
        assertEquals("80", stored("motor"));
        assertFalse(Constant.intensityClick);

        intensity.findViewById(R.id.lin_intensity_back).performClick();
        Host.idle(300);
        assertTrue(intensity.isFinishing());
        // Back on the tab, motor 80 shows as strong.
        assertEquals(activity.getString(R.string.strong), text(R.id.tv_intensity_val));
    }

    @Test
    public void thresholdListSendsTheValueStoresItOnOkAndTheTabShowsIt() throws Exception {
        connect("20", "88");
        assertEquals(activity.getString(R.string.eighty_eight), text(R.id.tv_threshold_val));
        ThresholdActivity threshold = DetailRig.open(activity, R.id.rl_threshold, ThresholdActivity.class);
        ListView rows = threshold.findViewById(R.id.lv_threshold_list);
        // Three thresholds, 93, 88 and 83 by row; 88 checks row 1.
        assertEquals(3, rows.getCount());
        assertEquals(1, checkedRow(rows, R.id.ctv_threshold));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertTrue(Host.idleUntil(() -> checkedRow(rows, R.id.ctv_threshold) == 0, 5000));
        assertEquals("93", ringSays("CurOxiThr"));
        assertEquals("93", stored("threshold"));

        threshold.findViewById(R.id.lin_threshold_back).performClick();
        Host.idle(300);
        // After going back, the tab's label follows the new value.
        assertEquals(activity.getString(R.string.ninety_three), text(R.id.tv_threshold_val));
    }

    /** Reset, its confirm dialog and OK. */
    private void reset() {
        // Opens the confirm dialog tagged factoryResetDialog, checks it is showing and presses OK.
        activity.findViewById(R.id.rl_device_reset).performClick();
        Host.idle(300);
        DialogFragment ask = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("factoryResetDialog");
        assertTrue(ask.getDialog().isShowing());
        ask.getDialog().findViewById(R.id.dialog_btn_ok).performClick();
    }

    /**
     * True once the completion dialog's fragment has been added.
     */
    private boolean completionShown() {
        return activity.getSupportFragmentManager().findFragmentByTag("factoryResetEndDialog") != null;
    }

    @Test
    public void resetAsksSendsTheResetFrameThenShowsCompletion() {
        connect("20", "88");
        reset();
        // Exactly one reset frame is sent, then the completion dialog shows within six seconds.
        assertTrue(Host.idleUntil(() -> count(BTConstant.CMD_WORD_FACTORY_RESET) == 1, 5000));
        assertTrue(Host.idleUntil(this::completionShown, 6000));
        DialogFragment done = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("factoryResetEndDialog");
        assertEquals(activity.getString(R.string.dialog_factory_reset_completed_message),
                ((TextView) done.getDialog().findViewById(R.id.dialog_tv_message)).getText().toString());
    }

    @Test
    public void resetCompletionWaitsWhileTheAppIsInTheBackground() {
        connect("20", "88");
        reset();
        // With the activity in the background for four seconds the completion dialog is not added;
        // it appears after the activity comes back.
        controller.pause().stop();
        Host.idle(4000);
        assertFalse(completionShown());
        controller.restart().resume();
        // Restarting and resuming the same controller brings the dialog within two seconds.
        assertTrue(Host.idleUntil(this::completionShown, 2000));
    }

    @Test
    public void helpShowsItsTextsAndGoesBackAndTheTabShowsTheVersion() throws Exception {
        // Stores the device with no records before going offline.
        DetailRig.store(DetailRig.NAME, DetailRig.SN);
        activity = DetailRig.offline().get();
        DetailRig.tab(activity, 2);
        // The version shown is the app's own versionName from the package manager.
        assertEquals(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName,
                text(R.id.tv_device_version_val));

        HelpActivity help = DetailRig.open(activity, R.id.rl_help, HelpActivity.class);
        assertEquals(help.getString(R.string.act_help_text_top), ((TextView) help.findViewById(R.id.tv_help_top)).getText().toString());
        assertEquals(help.getString(R.string.act_help_text_bottom), ((TextView) help.findViewById(R.id.tv_help_bottom)).getText().toString());
        help.findViewById(R.id.lin_help_back).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void motorLevelsAndThresholdsMapToTheirLabelsAndRows() throws Exception {
        DetailRig.store(DetailRig.NAME, DetailRig.SN);
        activity = DetailRig.offline().get();
        DetailRig.tab(activity, 2);
        // Each row gives a motor value, its expected label and its checked row. "null" and 0 fall
        // to very weak; the boundaries tested are 20/21, 60/61 and 80/81.
        Object[][] motors = {
                {"0", R.string.very_weak, 0}, {"20", R.string.very_weak, 0}, {"null", R.string.very_weak, 0},
                {"21", R.string.weak, 1}, {"40", R.string.weak, 1}, {"60", R.string.medium, 2},
                {"61", R.string.strong, 3}, {"80", R.string.strong, 3}, {"81", R.string.very_strong, 4}};
        for (Object[] motor : motors) {
            // The setting is changed in place and FlushBVEvent makes the tab redraw from it.
            Constant.sO2Device.setCurMotor((String) motor[0]);
            EventBus.getDefault().post(new FlushBVEvent(false));
            Host.idle(100);
            // The value serves as the assertion message, naming the failing case.
            assertEquals((String) motor[0], activity.getString((Integer) motor[1]), text(R.id.tv_intensity_val));
            // A new adapter is built each time, so it reads the current setting.
            assertEquals((String) motor[0], motor[2], checkedRow(new IntensityListAdapter(activity), R.id.ctv_intensity));
        }
        // Empty and "null" thresholds show 88 and check row 1.
        Object[][] thresholds = {{"93", R.string.ninety_three, 0}, {"88", R.string.eighty_eight, 1},
                {"83", R.string.eighty_three, 2}, {"", R.string.eighty_eight, 1}, {"null", R.string.eighty_eight, 1}};
        for (Object[] threshold : thresholds) {
            Constant.sO2Device.setCurOxiThr((String) threshold[0]);
            EventBus.getDefault().post(new FlushBVEvent(false));
            Host.idle(100);
            assertEquals((String) threshold[0], activity.getString((Integer) threshold[1]), text(R.id.tv_threshold_val));
            assertEquals((String) threshold[0], threshold[2], checkedRow(new ThresholdListAdapter(activity), R.id.ctv_threshold));
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * position is used as the child index, so it counts among the rows currently laid out.
     */
    private static CheckedTextView row(ListView rows, int position, int id) {
        return rows.getChildAt(position).findViewById(id);
    }

    /** The one checked row the list shows; -1 for none, -2 for more than one. */
    private static int checkedRow(ListView rows, int id) {
        // Example: with rows 1 and 3 checked the result goes to 1, then to -2; any further checked
        // row keeps -2.
        int checked = -1;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((CheckedTextView) rows.getChildAt(i).findViewById(id)).isChecked()) {
                checked = checked == -1 ? i : -2;
            }
        }
        return checked;
    }

    /** The one checked row the adapter draws; -1 for none, -2 for more than one. */
    private static int checkedRow(BaseAdapter adapter, int id) {
        int checked = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A fresh parent and a null convertView make each row inflated and bound anew,
            // covering every adapter row, not only the laid-out ones.
            FrameLayout parent = new FrameLayout(Host.app());
            CheckedTextView view = adapter.getView(i, null, parent).findViewById(id);
            if (view.isChecked()) {
                checked = checked == -1 ? i : -2;
            }
        }
        return checked;
    }
}
