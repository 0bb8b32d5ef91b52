package com.evvelor.plusebito2CN.bluetooth;

import com.evvelor.plusebito2CN.utils.CRCUtils;

/**
 * A request frame: head 0xAA, command word, its complement, package number and data length (both
 * low byte first), the data, CRC8.
 */
class CommandPkg {
    private byte[] buf;

    CommandPkg(byte cmd, int pkgNum, byte[] data) {
        buf = new byte[BTConstant.COMMON_PKG_LENGTH + data.length];
        buf[0] = (byte) 0xAA;
        buf[1] = cmd;
        buf[2] = (byte) ~cmd;
        buf[3] = (byte) pkgNum;
        buf[4] = (byte) (pkgNum >> 8);
        buf[5] = (byte) data.length;
        buf[6] = (byte) (data.length >> 8);
        System.arraycopy(data, 0, buf, 7, data.length);
        buf[buf.length - 1] = CRCUtils.calCRC8(buf);
    }

    /**
     * A request that carries no data, only its command word.
     */
    CommandPkg(byte cmd) {
        this(cmd, 0, new byte[0]);
    }

    public byte[] getBuf() {
        return buf;
    }
}
