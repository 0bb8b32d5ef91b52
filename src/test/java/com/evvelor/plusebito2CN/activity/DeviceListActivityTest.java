package com.evvelor.plusebito2CN.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xutils.DbManager;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10: the stored rings, chosen and deleted from the Device tab while offline. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

    @Before
    public void setUp() {
        Host.reset();
    }

    @Test
    public void listsStoredRingsMakesOneCurrentAndDeletesOneWithItsRecords() throws Exception {
        DetailRig.store("O2BAND 1234", "SN0001", "20", "88");
        DetailRig.store("O2BAND 5678", "SN0002", "20", "88");
        DbManager db = DetailRig.db();
        db.save(new SleepData("SN0001", "20261201010101", record(), false));
        db.save(new SleepData("SN0002", "20261202010101", record(), false));
        db.save(new SleepData("SN0002", "20261203010101", record(), false));

        DetailActivity detail = DetailRig.offline().get();
        DetailRig.tab(detail, 2);
        detail.findViewById(R.id.rl_choose_device).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), next.getComponent().getClassName());
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, next).setup().get();
        Host.idle(200);

        ListView rows = list.findViewById(R.id.lv_device_list);
        assertEquals(2, rows.getCount());
        String label = list.getString(R.string.scan_device_name_left);
        assertEquals(label + " 1234", row(rows, 0).getText().toString());
        assertEquals(label + " 5678", row(rows, 1).getText().toString());
        assertTrue(row(rows, 0).isChecked());
        assertFalse(row(rows, 1).isChecked());

        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Host.idle(200);
        assertEquals("SN0002", Constant.sO2Device.getSN());
        assertEquals("SN0002", PreferenceUtils.readStrPreferences(list, "current_device_SN"));
        assertFalse(row(rows, 0).isChecked());
        assertTrue(row(rows, 1).isChecked());

        swipeAndDelete(list, rows, 1);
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

    /** Swipes the row to the left until its menu shows, then taps the menu's delete item. */
    private static void swipeAndDelete(DeviceListActivity activity, ListView rows, int position) {
        View row = rows.getChildAt(position);
        float y = row.getTop() + row.getHeight() / 2f;
        float x = rows.getWidth() * 0.9f;
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 25, y, 0));
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 250, y, 0));
        Host.idle(500);
        ArrayList<View> delete = new ArrayList<>();
        row.findViewsWithText(delete, activity.getString(R.string.delete), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, delete.size());
        assertTrue(delete.get(0).isShown());
        delete.get(0).performClick();
        Host.idle(500);
    }

    /** A record file: a 40-byte header (version 1, 2026-12-01 01:01:01) and one data point. */
    private static byte[] record() {
        byte[] buf = new byte[45];
        buf[0] = 1;
        buf[2] = (byte) (2026 & 0xFF);
        buf[3] = (byte) (2026 >> 8);
        buf[4] = 12;
        buf[5] = 1;
        buf[6] = 1;
        buf[7] = 1;
        buf[8] = 1;
        return buf;
    }
}
