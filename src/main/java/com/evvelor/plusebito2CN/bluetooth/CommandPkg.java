package com.evvelor.plusebito2CN.bluetooth;

import com.evvelor.plusebito2CN.utils.CRCUtils;

/**
 * A request that carries no data, only its command word.
 */
class CommandPkg {
    private byte[] buf;

    /**
     * Eight bytes: head 0xAA, command word, its complement, package number 0 and data length 0
     * (both low byte first), CRC8.
     */
    CommandPkg(byte cmd) {
        buf = new byte[BTConstant.COMMON_PKG_LENGTH];
        buf[0] = (byte) 0xAA;
        buf[1] = cmd;
        buf[2] = (byte) ~cmd;
        buf[3] = 0x00;
        buf[4] = 0x00;
        buf[5] = 0x00;
        buf[6] = 0x00;
        buf[buf.length - 1] = CRCUtils.calCRC8(buf);
    }

    public byte[] getBuf() {
        return buf;
    }
}
