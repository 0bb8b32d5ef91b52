package com.evvelor.plusebito2CN.bluetooth;

import android.support.annotation.Nullable;

import java.nio.charset.Charset;

/**
 * 获取设备信息响应包
 */

public class GetInfoAckPkg extends AckPkg {

    @Nullable
    private String dataBufStr;

    /**
     * The data of an OK answer is the device's JSON text, ended by the data length or by the
     * first 0x00 byte.
     */
    public GetInfoAckPkg(byte[] buf) {
        super(buf);
        if (getCmd() != BTConstant.ACK_CMD_OK) {
            return;
        }
        int end = 7;
        while (end < 7 + dataLength(buf) && buf[end] != 0x00) {
            end++;
        }
        String text = new String(buf, 7, end - 7, Charset.forName("UTF-8")).trim();
        if (text.length() != 0) {
            dataBufStr = text;
        }
    }

    /**
     * The device's JSON text, or null when the frame was bad or carried no text.
     */
    @Nullable
    public String getDataBufStr() {
        return dataBufStr;
    }
}
