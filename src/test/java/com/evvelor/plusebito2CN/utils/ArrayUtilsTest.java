/*
 * Checks ArrayUtils.downloadList against a ring decoded from a comma-separated file list and
 * SleepData rows saved in DetailRig's database. It returns the ring's files that have no row for
 * the ring's serial number, in the ring's order, and null instead of an empty array.
 */
package com.evvelor.plusebito2CN.utils;

import com.evvelor.plusebito2CN.Host;
import com.evvelor.plusebito2CN.fragment.DetailRig;
import com.evvelor.plusebito2CN.mesurement.O2Device;
import com.evvelor.plusebito2CN.mesurement.SleepData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.DbManager;

import static com.evvelor.plusebito2CN.fragment.DetailRig.SN;
import static com.evvelor.plusebito2CN.mesurement.RecordBytes.record;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

/** ArrayUtils.downloadList: the ring's files that have no stored record of that ring yet. */
@RunWith(RobolectricTestRunner.class)
public class ArrayUtilsTest {

    @Before
    public void setUp() {
        Host.reset();
    }

    private static O2Device ring(String files) {
        return O2Device.decodeO2Device(DetailRig.info(SN, "FileList", files), DetailRig.NAME);
    }

    private static void store(DbManager db, String sn, String name) throws Exception {
        db.save(new SleepData(sn, name, record(2, name, 60, 95, 90, 1, 80), true));
    }

    @Test
    public void listsTheFilesNotStoredForThisSerialNumberAndNothingWhenAllAreOrThereAreNone() throws Exception {
        DbManager db = DetailRig.db();
        O2Device ring = ring("20261201230000,20261128220000,20261130221500,");
        store(db, SN, "20261128220000");
        store(db, "OTHER", "20261130221500");
        // Of the three files, 20261128220000 is stored for SN and drops out; 20261130221500 is
        // stored only for OTHER, so it is still listed, after 20261201230000 as in the ring's
        // list.
        assertArrayEquals(new String[]{"20261201230000", "20261130221500"}, ArrayUtils.downloadList(db, ring));

        store(db, SN, "20261201230000");
        store(db, SN, "20261130221500");
        // With all three now stored for SN the result is null, as it is for an empty file list or
        // a null ring.
        assertNull(ArrayUtils.downloadList(db, ring));
        assertNull(ArrayUtils.downloadList(db, ring("")));
        assertNull(ArrayUtils.downloadList(db, null));
    }
}
