package com.evvelor.plusebito2CN.bluetooth;

import com.evvelor.plusebito2CN.utils.CRCUtils;

/**
 * 请求实时参数包
 */

public class GetInstantParaPkg {
    private byte[] buf;

    /**
     * Eight bytes: head 0xAA, command word, its complement, package number 0 and data length 0
     * (both low byte first), CRC8.
     */
    public GetInstantParaPkg() {
        buf = new byte[BTConstant.COMMON_PKG_LENGTH];
        buf[0] = (byte) 0xAA;
        buf[1] = BTConstant.CMD_WORD_INSTANT_PARA;
        buf[2] = (byte) ~BTConstant.CMD_WORD_INSTANT_PARA;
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
