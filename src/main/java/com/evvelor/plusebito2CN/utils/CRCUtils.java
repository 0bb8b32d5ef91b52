package com.evvelor.plusebito2CN.utils;

/**
 * Check byte of the device frames.
 */
public class CRCUtils {

    /**
     * CRC-8 (polynomial x^8 + x^2 + x + 1, 0x07, initial value 0, no reflection, no final xor)
     * over every byte of buf except the last one, which is the frame's own CRC slot. So a
     * builder calls it on the finished frame and stores the result in the last byte, and a
     * reader compares the result with the last byte it received.
     */
    public static byte calCRC8(byte[] buf) {
        int crc = 0;
        for (int i = 0; i < buf.length - 1; i++) {
            crc ^= buf[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 0x80) != 0) {
                    crc = ((crc << 1) ^ 0x07) & 0xFF;
                } else {
                    crc = (crc << 1) & 0xFF;
                }
            }
        }
        return (byte) crc;
    }
}
