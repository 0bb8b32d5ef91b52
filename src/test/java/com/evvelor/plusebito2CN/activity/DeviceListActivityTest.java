/*
 * Checks the ring list reached from the Device tab of the detail screen when no ring is connected.
 * Two rings are stored with their records, the detail screen is built offline and tab 2 is opened,
 * and the list is opened from its choose-device row. The test then picks the second ring, pauses
 * and resumes the detail screen to see its switch follow that ring, and swipes the ring away. Each
 * step relies on the state the one before it leaves, so the order cannot change.
 */
package com.evvelor.plusebito2CN.activity;

import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.Switch;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.Host;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.fragment.DetailRig;
import com.evvelor.plusebito2CN.mesurement.O2Device;
import com.evvelor.plusebito2CN.mesurement.SleepData;
import com.evvelor.plusebito2CN.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.xutils.DbManager;

import static com.evvelor.plusebito2CN.mesurement.RecordBytes.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The stored rings, chosen and deleted from the Device tab while offline. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

    @Before
    public void setUp() {
        // Runs before each test, so every test starts from Host.reset() and not from whatever the
        // previous test left behind.
        Host.reset();
    }

    @Test
    public void listsStoredRingsMakesOneCurrentAndDeletesOneWithItsRecords() throws Exception {
        // The first ring holds one record and is expected to start as the current ring, with row 0
        // checked.
        DetailRig.store("O2BAND 1234", "SN0001", record(2, "20261201010101", 60, 95, 90, 1, 80));
        // The second ring holds two records, so deleting it must remove two SleepData rows while
        // the first ring's single row stays.
        O2Device second = DetailRig.store("O2BAND 5678", "SN0002", record(2, "20261202010101", 60, 95, 90, 1, 80),
                record(2, "20261203010101", 60, 95, 90, 1, 80));
        DbManager db = DetailRig.db();
        // A motor value of "0" is why the switch is later expected to be off once this ring is
        // chosen. saveOrUpdate writes the value back so the activity reads it from the database.
        second.setCurMotor("0");
        db.saveOrUpdate(second);

        // The controller is kept so the detail screen can be paused and resumed after a ring is
        // chosen in the list.
        ActivityController<DetailActivity> controller = DetailRig.offline();
        DetailActivity detail = controller.get();
        DetailRig.tab(detail, 2);
        Switch vibration = detail.findViewById(R.id.st_switch);
        assertTrue(vibration.isChecked());
        DeviceListActivity list = DetailRig.open(detail, R.id.rl_choose_device, DeviceListActivity.class);

        ListView rows = list.findViewById(R.id.lv_device_list);
        // There is one row per stored ring, in storage order: row 0 ends with "1234" and row 1
        // with "5678", the suffixes of the stored names.
        assertEquals(2, rows.getCount());
        String label = list.getString(R.string.scan_device_name_left);
        assertEquals(label + " 1234", row(rows, 0).getText().toString());
        assertEquals(label + " 5678", row(rows, 1).getText().toString());
        assertTrue(row(rows, 0).isChecked());
        assertFalse(row(rows, 1).isChecked());

        // Position 1 and id 1 pick the second ring. The idle lets the choice reach
        // Constant.sO2Device and the saved preference before they are read.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Host.idle(200);
        assertEquals("SN0002", Constant.sO2Device.getSN());
        assertEquals("SN0002", PreferenceUtils.readStrPreferences(list, "current_device_SN"));
        assertFalse(row(rows, 0).isChecked());
        assertTrue(row(rows, 1).isChecked());
        // back on the Device tab, the switch shows the chosen ring's vibration, off
        controller.pause().resume();
        assertFalse(vibration.isChecked());

        // Deleting the current ring removes it and both of its records. The remaining ring then
        // becomes current again in memory, in preferences and in the list.
        DetailRig.swipeDelete(rows, 1);
        assertEquals(1, db.findAll(O2Device.class).size());
        assertEquals(0, db.selector(SleepData.class).where("mSN", "=", "SN0002").count());
        assertEquals(1, db.selector(SleepData.class).where("mSN", "=", "SN0001").count());
        assertEquals("SN0001", Constant.sO2Device.getSN());
        assertEquals("SN0001", PreferenceUtils.readStrPreferences(list, "current_device_SN"));
        assertEquals(1, rows.getCount());
        assertTrue(row(rows, 0).isChecked());
    }

    private static CheckedTextView row(ListView rows, int position) {
        return rows.getChildAt(position).findViewById(R.id.ctv_device);
    }
}
