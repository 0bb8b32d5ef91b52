package com.evvelor.plusebito2CN.mesurement;

import com.evvelor.plusebito2CN.Host;
import com.evvelor.plusebito2CN.application.BleApplication;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Record files and ring info as the ring sends them, and a database filled with them, for the
 * record tests.
 */
public final class RecordBytes {

    public static final String SN = "SN0001";

    private RecordBytes() {
    }

    /** One 5-byte point: SpO2, heart rate (little-endian), motion, flags (bit 7: vibration). */
    public static int[] point(int spo2, int hr, int motion, int flags) {
        return new int[]{spo2, hr, motion, flags};
    }

    /**
     * A record file: the 40-byte header for a sleep record started at {@code start}
     * (yyyyMMddHHmmss, also its file name), then the points.
     */
    public static byte[] record(int version, String start, int seconds, int avg, int low, int odi4,
                                int score, int[]... points) {
        byte[] b = new byte[40 + points.length * 5];
        int year = Integer.parseInt(start.substring(0, 4));
        b[0] = (byte) version;
        b[2] = (byte) year;
        b[3] = (byte) (year >> 8);
        for (int i = 0; i < 5; i++) {
            b[4 + i] = (byte) Integer.parseInt(start.substring(4 + 2 * i, 6 + 2 * i));
        }
        b[9] = (byte) b.length;
        b[10] = (byte) (b.length >> 8);
        b[13] = (byte) seconds;
        b[14] = (byte) (seconds >> 8);
        b[15] = b[13];
        b[16] = b[14];
        b[17] = (byte) avg;
        b[18] = (byte) low;
        b[20] = (byte) odi4;
        b[25] = (byte) score;
        for (int i = 0; i < points.length; i++) {
            int[] p = points[i];
            b[40 + i * 5] = (byte) p[0];
            b[41 + i * 5] = (byte) p[1];
            b[42 + i * 5] = (byte) (p[1] >> 8);
            b[43 + i * 5] = (byte) p[2];
            b[44 + i * 5] = (byte) p[3];
        }
        return b;
    }

    /** The info JSON of a ring holding the given files, idle (CurState 0). */
    public static String info(String sn, String... files) {
        StringBuilder list = new StringBuilder();
        for (String file : files) {
            list.append(file).append(',');
        }
        try {
            return new JSONObject().put("Region", "CE").put("Model", "1652").put("HardwareVer", "AA")
                    .put("SoftwareVer", "1.0.0").put("BootloaderVer", "1.0.0").put("CurPedtar", "0")
                    .put("SN", sn).put("CurTIME", "2026-12-02,08:00:00").put("CurBAT", "80%")
                    .put("CurBatState", "0").put("CurOxiThr", "88").put("CurMotor", "20")
                    .put("CurMode", "0").put("CurState", "0").put("FileList", list.toString()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static DbManager db() {
        return x.getDb(((BleApplication) Host.app()).getDaoConfig());
    }

    /** Stores the ring of {@link #SN} and the given records of it, each named by its start. */
    public static O2Device store(byte[]... records) throws DbException {
        String[] names = new String[records.length];
        for (int i = 0; i < records.length; i++) {
            names[i] = name(records[i]);
        }
        O2Device device = O2Device.decodeO2Device(info(SN, names), "O2BAND 1234");
        db().saveOrUpdate(device);
        for (int i = 0; i < records.length; i++) {
            db().save(new SleepData(SN, names[i], records[i], false));
        }
        return device;
    }

    /** The file name (start time) of a record built by {@link #record}. */
    public static String name(byte[] b) {
        return String.format("%04d%02d%02d%02d%02d%02d", (b[2] & 0xff) | (b[3] & 0xff) << 8,
                b[4], b[5], b[6], b[7], b[8]);
    }
}
