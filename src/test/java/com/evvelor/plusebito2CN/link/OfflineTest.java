/*
 * Checks the scan dialog's offline button. Two rings are stored, and preferences name SN0002 as
 * the current one. The button must finish MainActivity without asking for a reconnect. It then
 * opens DetailActivity on that ring, with only that ring's records and label shown, and no
 * scanning.
 */
package com.evvelor.plusebito2CN.link;

import android.widget.ListView;
import android.widget.TextView;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.Host;
import com.evvelor.plusebito2CN.activity.DetailActivity;
import com.evvelor.plusebito2CN.activity.MainActivity;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.fragment.DetailRig;
import com.evvelor.plusebito2CN.fragment.DeviceFragment;
import com.evvelor.plusebito2CN.fragment.HomeFragment;
import com.evvelor.plusebito2CN.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.evvelor.plusebito2CN.mesurement.RecordBytes.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** "view offline data" in the scan dialog opens DetailActivity on the stored ring and records. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    @Before
    public void setUp() {
        Host.reset();
    }

    @Test
    public void viewOfflineDataOpensTheCurrentStoredRingWithItsRecords() throws Exception {
        // SN0001 has one record and SN0002 has two. The count of 2 below shows that only the
        // current ring's records are listed.
        DetailRig.store("O2BAND 1111", "SN0001", record(2, "20261201230000", 27000, 95, 84, 3, 85));
        DetailRig.store(DetailRig.NAME, "SN0002", record(2, "20261201230000", 27000, 95, 84, 3, 85),
                record(2, "20261202230000", 27000, 95, 84, 3, 85));
        // This preference is what selects SN0002 over SN0001.
        PreferenceUtils.savePreferences(Host.app(), "current_device_SN", "SN0002");
        ActivityController<MainActivity> main = DetailRig.main();

        DetailRig.scanDialog(main.get()).getView().findViewById(R.id.btn_offline).performClick();
        assertTrue(main.get().isFinishing());
        // Offline viewing must leave the reconnect flag off.
        assertFalse(Constant.isReConnect);
        DetailActivity detail = DetailRig.handOver(main).get();

        // The shared current device is the ring named in preferences.
        assertEquals("SN0002", Constant.sO2Device.getSN());
        ListView records = DetailRig.fragment(detail, HomeFragment.class).getView().findViewById(R.id.O2DataList);
        assertTrue(Host.idleUntil(() -> records.getAdapter() != null && records.getAdapter().getCount() == 2, 5000));
        TextView name = DetailRig.fragment(detail, DeviceFragment.class).getView().findViewById(R.id.o2_name);
        assertEquals(detail.getString(R.string.scan_device_name_left) + " 1234", name.getText().toString());
        // Viewing offline data must not start a scan.
        assertFalse(DetailRig.scanning());
    }
}
