package com.evvelor.plusebito2CN.bluetooth;

import android.support.annotation.Nullable;

import com.evvelor.plusebito2CN.utils.CRCUtils;

import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * 参数同步包
 */

public class ParaSyncPkg {
    private byte[] buf;

    /**
     * Carries the settings as the JSON text of the object, for example {"SetTIME":"..."} or
     * {"SetMotor":"20"}: head 0xAA, command word, its complement, package number 0, data length
     * (low byte first), the UTF-8 text, CRC8. A null object sends "{}".
     */
    public ParaSyncPkg(@Nullable JSONObject jsonObject) {
        String text = jsonObject == null ? "{}" : jsonObject.toString();
        byte[] data = text.getBytes(Charset.forName("UTF-8"));
        buf = new byte[BTConstant.COMMON_PKG_LENGTH + data.length];
        buf[0] = (byte) 0xAA;
        buf[1] = BTConstant.CMD_WORD_PARA_SYNC;
        buf[2] = (byte) ~BTConstant.CMD_WORD_PARA_SYNC;
        buf[3] = 0x00;
        buf[4] = 0x00;
        buf[5] = (byte) data.length;
        buf[6] = (byte) (data.length >> 8);
        System.arraycopy(data, 0, buf, 7, data.length);
        buf[buf.length - 1] = CRCUtils.calCRC8(buf);
    }

    public byte[] getBuf() {
        return buf;
    }
}
