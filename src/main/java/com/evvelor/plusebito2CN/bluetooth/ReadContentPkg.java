/*
 * Builds the request for one content packet: header 0xAA, the read-content command word, 0xFB, a
 * two-byte packet number and a CRC8 in the last byte.
 */
package com.evvelor.plusebito2CN.bluetooth;

import com.evvelor.plusebito2CN.utils.CRCUtils;
import com.evvelor.plusebito2CN.utils.LogUtils;

/**
 * 请求内容信息包
 */

public class ReadContentPkg {
    private byte [] buf;

    public ReadContentPkg(int packageNum){
        if(packageNum < 0){
            LogUtils.d("ReadContentPkg package number error");
            return;
        }
        buf = new byte[BTConstant.COMMON_PKG_LENGTH];
        buf[0] = (byte)0xAA;
        buf[1] = BTConstant.CMD_WORD_READ_CONTENT;
        buf[2] = (byte)0xFB;
        // The low byte comes first, so 300 (0x012C) gives 0x2C then 0x01, and bits above 16 are
        // dropped; a negative number returns earlier with buf null.
        buf[3] = (byte)packageNum;
        buf[4] = (byte)(packageNum >> 8);
        buf[5] = 0x00;
        buf[6] = 0x00;
        buf[buf.length - 1] = CRCUtils.calCRC8(buf);
    }

    public byte[] getBuf(){
        return buf;
    }
}
