/*
 * Checks how SleepData and SleepDataItem read record files built by RecordBytes.record. Header
 * fields and two-byte heart rates are read little-endian, and points are 5 bytes each. A version-3
 * file has each point stored twice, while the header is kept as it is. The chart lists reduce
 * points in fixed-size segments. A file that ends inside a point yields no point list.
 */
package com.evvelor.plusebito2CN.mesurement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import static com.evvelor.plusebito2CN.mesurement.RecordBytes.point;
import static com.evvelor.plusebito2CN.mesurement.RecordBytes.record;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The record file: its header, its points (version 3 doubled) and the chart lists. */
@RunWith(RobolectricTestRunner.class)
public class SleepDataTest {

    /**
     * A heart rate of 300 needs two bytes, which tests the little-endian read; flags 0x80 sets bit
     * 7.
     */
    private static final int[] A = point(97, 300, 4, 0x80);
    private static final int[] B = point(91, 61, 9, 0x00);
    /**
     * 0xffff is the heart rate the chart test below treats as invalid; flags 0x7f leaves bit 7
     * clear.
     */
    private static final int[] C = point(88, 0xffff, 2, 0x7f);

    @Test
    public void headerAndPointsAreReadLittleEndian() {
        byte[] file = record(2, "20261201230510", 27000, 95, 84, 6, 85, A, B);
        // Bytes 26 and 29 set to 0x10 and 0x01 read little-endian as the step result 0x01000010.
        file[26] = 0x10;
        file[29] = 0x01;
        SleepData data = new SleepData("SN", "20261201230510", file, false);
        SleepDataItem item = data.getSleepDataItem();

        // GregorianCalendar months are zero-based, so 11 is December; the time is taken in the
        // local zone.
        long start = new GregorianCalendar(2026, 11, 1, 23, 5, 10).getTimeInMillis();
        assertEquals(start, (long) data.getStartTime());
        assertEquals(start, (long) item.getStartTime());
        assertEquals(27000, data.getRecordingTime());
        assertEquals(27000, item.getRecordingTime());
        // Size is the whole file: 40 header bytes plus 2 points of 5 bytes, which is 50.
        assertEquals(50, item.getSize());
        assertEquals(95, item.getAverageSPO2());
        assertEquals(84, item.getLowestSPO2());
        assertEquals(6, item.getM4PercentODI());
        assertEquals(0x01000010, item.getStepResult());
        // The stored score 85 is shown as "8.5".
        assertEquals("8.5", data.getO2Score());
        assertEquals(85, item.getO2Score());

        O2Item first = item.getO2List().get(0);
        assertEquals(97, first.getSPO2());
        assertEquals(300, first.getHR());
        assertEquals(4, first.getMovementValue());
        // The step increment is the raw flags byte, so 0x80 compares as a signed byte.
        assertEquals((byte) 0x80, first.getStepIncrement());
        assertEquals(0, item.getO2List().get(1).getStepIncrement());
        assertEquals(2, data.getO2List().size());

        // A score byte of 0xff is shown as "--".
        file[25] = (byte) 0xff;
        assertEquals("--", new SleepData("SN", "f", file, false).getO2Score());
    }

    @Test
    public void versionThreeFilesHoldEachPointTwice() {
        byte[] file = record(3, "20261201230000", 60, 95, 84, 6, 85, A, B, C);
        SleepData data = new SleepData("SN", "f", file, false);

        // 40 + 30 is the header plus six 5-byte points: the three points, each doubled.
        assertEquals(40 + 30, data.getDataBuf().length);
        assertArrayEquals(Arrays.copyOf(file, 40), Arrays.copyOf(data.getDataBuf(), 40));
        int[] spo2 = {97, 97, 91, 91, 88, 88};
        assertEquals(6, data.getO2List().size());
        List<O2Item> items = data.getSleepDataItem().getO2List();
        assertEquals(6, items.size());
        for (int i = 0; i < 6; i++) {
            assertEquals(spo2[i], data.getO2List().get(i).getSPO2());
            assertEquals(spo2[i], items.get(i).getSPO2());
        }
    }

    @Test
    public void theChartListsSkipInvalidHeartRatesTakeFirstFlagsAndNothingFromATornFile() {
        // Six points in segments of two give three segments. The heart rates are (60, 61),
        // (0xffff, 0xffff) and (0xffff, 50); the flags are (0, 0x80), (0x80, 0x80) and (0, 0).
        SleepDataItem item = new SleepDataItem(record(2, "20261201230000", 60, 95, 84, 6, 85,
                point(97, 60, 1, 0), point(93, 61, 7, 0x80), point(95, 0xffff, 3, 0x80),
                point(90, 0xffff, 0, 0x80), point(89, 0xffff, 5, 0),
                point(80, 50, 9, 0)));

        // a segment without a valid heart rate gives 0xffff; vibration takes each segment's first flag
        assertEquals(Arrays.asList(60, 0xffff, 50), item.getSimplePrList(2));
        // The 0x80 flag comes back sign-extended as a byte, -128.
        assertEquals(Arrays.asList(0, (int) (byte) 0x80, 0), item.getSimpleVibrationList(2));

        // a torn last point: the item has no points, its lists nothing to give
        byte[] torn = Arrays.copyOf(record(2, "20261201230000", 60, 95, 84, 6, 85, A, B), 48);
        // 48 bytes is the header plus one full point plus 3 bytes of the second.
        SleepDataItem broken = new SleepDataItem(torn);
        assertNull(broken.getO2List());
        assertNull(broken.getSimpleSpO2List(5));
        // Unlike the other chart lists, the vibration list is empty rather than null.
        assertTrue(broken.getSimpleVibrationList(5).isEmpty());
    }
}
