package com.evvelor.plusebito2CN.mesurement;

/** Record files as the ring sends them, for the record tests. */
public final class RecordBytes {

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

    /** The file name (start time) of a record built by {@link #record}. */
    public static String name(byte[] b) {
        return String.format("%04d%02d%02d%02d%02d%02d", (b[2] & 0xff) | (b[3] & 0xff) << 8,
                b[4], b[5], b[6], b[7], b[8]);
    }
}
