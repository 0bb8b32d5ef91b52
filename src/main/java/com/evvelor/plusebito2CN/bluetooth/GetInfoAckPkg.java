package com.evvelor.plusebito2CN.bluetooth;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evvelor.plusebito2CN.utils.CRCUtils;
import com.evvelor.plusebito2CN.utils.LogUtils;

import java.nio.charset.Charset;

/**
 * 获取设备信息响应包
 */

public class GetInfoAckPkg {

    private byte cmd = BTConstant.ACK_CMD_BAD;

    @Nullable
    private String dataBufStr;

    /**
     * Reads a reply frame: head 0x55, answer byte (0x00 OK, 0x01 bad) and its complement, package
     * number, data length (low byte first), data, CRC8 in the last byte. The data of an OK answer
     * is the device's JSON text, ended by the data length or by the first 0x00 byte. A frame that
     * fails a check logs and keeps getCmd() at ACK_CMD_BAD and getDataBufStr() null.
     */
    public GetInfoAckPkg(@NonNull byte[] buf) {
        if (buf.length < BTConstant.COMMON_PKG_LENGTH) {
            LogUtils.d("GetInfoAckPkg length error");
            return;
        }
        if (buf[0] != (byte) 0x55) {
            LogUtils.d("GetInfoAckPkg head error");
            return;
        }
        if (buf[2] != (byte) ~buf[1]) {
            LogUtils.d("GetInfoAckPkg cmd word error");
            return;
        }
        if (buf[buf.length - 1] != CRCUtils.calCRC8(buf)) {
            LogUtils.d("GetInfoAckPkg CRC error");
            return;
        }
        int dataLength = (buf[5] & 0xFF) | ((buf[6] & 0xFF) << 8);
        if (dataLength > buf.length - BTConstant.COMMON_PKG_LENGTH) {
            LogUtils.d("GetInfoAckPkg data length error");
            return;
        }
        cmd = buf[1];
        if (cmd != BTConstant.ACK_CMD_OK) {
            return;
        }
        int end = 7;
        while (end < 7 + dataLength && buf[end] != 0x00) {
            end++;
        }
        String text = new String(buf, 7, end - 7, Charset.forName("UTF-8")).trim();
        if (text.length() != 0) {
            dataBufStr = text;
        }
    }

    public byte getCmd() {
        return cmd;
    }

    /**
     * The device's JSON text, or null when the frame was bad or carried no text.
     */
    @Nullable
    public String getDataBufStr() {
        return dataBufStr;
    }
}
