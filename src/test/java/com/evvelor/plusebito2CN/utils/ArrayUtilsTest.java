package com.evvelor.plusebito2CN.utils;

import com.evvelor.plusebito2CN.Host;
import com.evvelor.plusebito2CN.mesurement.O2Device;
import com.evvelor.plusebito2CN.mesurement.SleepData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.DbManager;

import static com.evvelor.plusebito2CN.mesurement.RecordBytes.SN;
import static com.evvelor.plusebito2CN.mesurement.RecordBytes.db;
import static com.evvelor.plusebito2CN.mesurement.RecordBytes.info;
import static com.evvelor.plusebito2CN.mesurement.RecordBytes.record;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

/** ArrayUtils.downloadList: the ring's files that have no stored record of that ring yet. */
@RunWith(RobolectricTestRunner.class)
public class ArrayUtilsTest {

    private DbManager db;

    @Before
    public void setUp() {
        Host.reset();
        db = db();
    }

    private O2Device storedRing(String sn, String... files) throws Exception {
        db.saveOrUpdate(O2Device.decodeO2Device(info(sn, files), "O2BAND 1234"));
        return db.findById(O2Device.class, sn);
    }

    private void storeRecord(String sn, String name) throws Exception {
        db.save(new SleepData(sn, name, record(2, name, 60, 95, 90, 1, 80), true));
    }

    @Test
    public void listsTheRingsFilesNotStoredForItsSerialNumber() throws Exception {
        O2Device ring = storedRing(SN, "20261201230000", "20261128220000", "20261130221500");
        storeRecord(SN, "20261128220000");
        storeRecord("OTHER", "20261130221500");

        assertArrayEquals(new String[]{"20261201230000", "20261130221500"}, ArrayUtils.downloadList(db, ring));

        storeRecord(SN, "20261201230000");
        storeRecord(SN, "20261130221500");
        assertNull(ArrayUtils.downloadList(db, ring));
    }

    @Test
    public void givesNothingForAnEmptyFileListOrNoDevice() throws Exception {
        assertNull(ArrayUtils.downloadList(db, storedRing(SN)));
        assertNull(ArrayUtils.downloadList(db, null));
    }
}
