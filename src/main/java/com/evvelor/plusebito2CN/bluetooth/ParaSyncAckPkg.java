package com.evvelor.plusebito2CN.bluetooth;

import android.support.annotation.NonNull;

import com.evvelor.plusebito2CN.utils.CRCUtils;
import com.evvelor.plusebito2CN.utils.LogUtils;

/**
 * 参数同步响应包
 */

public class ParaSyncAckPkg {

    private byte cmd = BTConstant.ACK_CMD_BAD;

    /**
     * Reads the COMMON_ACK_PKG_LENGTH (12) byte answer: head 0x55, answer byte (0x00 OK, 0x01
     * bad) and its complement, package number, data length, four data bytes, CRC8. A frame that
     * fails a check logs and leaves getCmd() at ACK_CMD_BAD, so the caller treats it as refused.
     */
    public ParaSyncAckPkg(@NonNull byte[] buf) {
        if (buf.length != BTConstant.COMMON_ACK_PKG_LENGTH) {
            LogUtils.d("ParaSyncAckPkg length error");
            return;
        }
        if (buf[0] != (byte) 0x55) {
            LogUtils.d("ParaSyncAckPkg head error");
            return;
        }
        if (buf[2] != (byte) ~buf[1]) {
            LogUtils.d("ParaSyncAckPkg cmd word error");
            return;
        }
        if (buf[buf.length - 1] != CRCUtils.calCRC8(buf)) {
            LogUtils.d("ParaSyncAckPkg CRC error");
            return;
        }
        cmd = buf[1];
    }

    public byte getCmd() {
        return cmd;
    }
}
