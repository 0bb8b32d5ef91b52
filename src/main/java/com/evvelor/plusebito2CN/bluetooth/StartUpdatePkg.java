/*
 * Builds a fixed 12-byte start-update packet around a file length; getBuf returns the internal
 * array itself, not a copy.
 */
package com.evvelor.plusebito2CN.bluetooth;

import com.evvelor.plusebito2CN.utils.CRCUtils;

public class StartUpdatePkg {
    private byte[] buf = new byte[12];

    public StartUpdatePkg(int fileLen) {
        buf[0] = (byte) 0xAA;
        buf[1] = BTConstant.CMD_WORD_APP_UPDATE_START;
        buf[2] = (byte) 0xF2;  //command type
        buf[3] = 0x00;  //status
        buf[4] = 0x00;  //reserve
        buf[5] = 4;  //length
        buf[6] = 0x00;
        // fileLen goes in low byte first across bytes 7 to 10, so 70000 (0x11170) gives 0x70,
        // 0x11, 0x01, 0x00.
        buf[7] = (byte) fileLen;
        buf[8] = (byte) (fileLen >> 8);
        buf[9] = (byte) (fileLen >> 16);
        buf[10] = (byte) (fileLen >> 24);
        // The whole buffer is passed while byte 11 still holds its default zero.
        buf[11] = CRCUtils.calCRC8(buf);
    }

    public byte[] getBuf() {
        return buf;
    }
}
