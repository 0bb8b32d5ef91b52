package com.evvelor.plusebito2CN.link;

import android.widget.ListView;
import android.widget.TextView;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.Host;
import com.evvelor.plusebito2CN.activity.DetailActivity;
import com.evvelor.plusebito2CN.activity.MainActivity;
import com.evvelor.plusebito2CN.application.BleApplication;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.fragment.DeviceFragment;
import com.evvelor.plusebito2CN.fragment.HomeFragment;
import com.evvelor.plusebito2CN.mesurement.O2Device;
import com.evvelor.plusebito2CN.mesurement.SleepData;
import com.evvelor.plusebito2CN.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.xutils.DbManager;
import org.xutils.x;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J3: "view offline data" in the scan dialog opens DetailActivity on the stored ring and records. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    @Before
    public void setUp() {
        Host.reset();
    }

    @Test
    public void viewOfflineDataOpensTheCurrentStoredRingWithItsRecords() throws Exception {
        DbManager db = x.getDb(((BleApplication) Host.app()).getDaoConfig());
        db.saveOrUpdate(O2Device.decodeO2Device(RingRig.info("SN0001", "2020-01-01,00:00:00", "0"), "O2BAND 1111"));
        db.saveOrUpdate(O2Device.decodeO2Device(RingRig.info("SN0002", "2020-01-01,00:00:00", "0"), RingRig.NAME));
        byte[] record = Files.readAllBytes(Paths.get("stubs/ring/records/20261201230000"));
        db.save(new SleepData("SN0001", "20261201230000", record, false));
        db.save(new SleepData("SN0002", "20261201230000", record, false));
        db.save(new SleepData("SN0002", "20261202230000", record, false));
        PreferenceUtils.savePreferences(Host.app(), "current_device_SN", "SN0002");
        ActivityController<MainActivity> main = RingRig.main();

        RingRig.scanDialog(main.get()).getView().findViewById(R.id.btn_offline).performClick();
        assertTrue(main.get().isFinishing());
        assertFalse(Constant.isReConnect);
        DetailActivity detail = RingRig.detail(main).get();

        assertEquals("SN0002", Constant.sO2Device.getSN());
        ListView records = ReconnectTest.view(detail, HomeFragment.class).findViewById(R.id.O2DataList);
        assertTrue(Host.idleUntil(() -> records.getAdapter() != null && records.getAdapter().getCount() == 2, 5000));
        TextView name = ReconnectTest.view(detail, DeviceFragment.class).findViewById(R.id.o2_name);
        assertEquals(detail.getString(R.string.scan_device_name_left) + " 1234", name.getText().toString());
        assertFalse(RingRig.scanning());
    }
}
