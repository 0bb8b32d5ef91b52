/*
 * Validates an instant-parameter reply and extracts its payload. The length must match, byte 0
 * must be 0x55, byte 1 must be ACK_CMD_OK with 0xFF in byte 2, and the last byte must equal
 * calCRC8 of the buffer. Any failure logs and returns, leaving dataBuf null.
 */
package com.evvelor.plusebito2CN.bluetooth;

import android.support.annotation.NonNull;

import com.evvelor.plusebito2CN.utils.CRCUtils;
import com.evvelor.plusebito2CN.utils.LogUtils;

/**
 * 获取实时参数响应包
 */

public class GetInstantParaAckPkg {

    private byte[] dataBuf;

    private byte cmd;

    public GetInstantParaAckPkg(@NonNull byte[] buf) {
        if (buf.length != BTConstant.INSTANT_PARA_ACK_PKG_LENGTH) {
            LogUtils.d("GetInstantParaAckPkg length error");
            return;
        }

        if(buf[0] != (byte)0x55 ){
            LogUtils.d("GetInstantParaAckPkg head error");
            return;
        }


        // cmd is stored before it is checked, so getCmd returns the received byte even when that
        // check fails; it stays 0 if the length or head check failed.
        cmd = buf[1];
        if(cmd != BTConstant.ACK_CMD_OK || buf[2] != (byte)0xFF){
            LogUtils.d("GetInstantParaAckPkg cmd word error");
            return;
        }

        byte crc = buf[buf.length -1];
        if(crc != CRCUtils.calCRC8(buf)){
            LogUtils.d("GetInstantParaAckPkg CRC error");
            return;
        }

        dataBuf = new byte[BTConstant.INSTANT_PARA_DATA_LENGTH];
        System.arraycopy(buf,7,dataBuf,0,dataBuf.length);
    }

    public byte[] getDataBuf(){
        return dataBuf ;
    }

    public byte getCmd(){
        return cmd;
    }
}
