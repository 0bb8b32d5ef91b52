package com.evvelor.plusebito2CN.bluetooth;

import android.support.annotation.NonNull;

import com.evvelor.plusebito2CN.utils.CRCUtils;
import com.evvelor.plusebito2CN.utils.LogUtils;

/**
 * 开始读文件响应包
 */

public class StartReadAckPkg {

    private byte cmd = BTConstant.ACK_CMD_BAD;

    private int fileSize;

    /**
     * Reads the COMMON_ACK_PKG_LENGTH (12) byte answer: head 0x55, answer byte (0x00 OK, 0x01
     * bad) and its complement, package number, data length, the file size as four bytes low byte
     * first (bytes 7 to 10), CRC8. A frame that fails a check logs and leaves getCmd() at
     * ACK_CMD_BAD and getFileSize() at 0.
     */
    public StartReadAckPkg(@NonNull byte[] buf) {
        if (buf.length != BTConstant.COMMON_ACK_PKG_LENGTH) {
            LogUtils.d("StartReadAckPkg length error");
            return;
        }
        if (buf[0] != (byte) 0x55) {
            LogUtils.d("StartReadAckPkg head error");
            return;
        }
        if (buf[2] != (byte) ~buf[1]) {
            LogUtils.d("StartReadAckPkg cmd word error");
            return;
        }
        if (buf[buf.length - 1] != CRCUtils.calCRC8(buf)) {
            LogUtils.d("StartReadAckPkg CRC error");
            return;
        }
        cmd = buf[1];
        if (cmd == BTConstant.ACK_CMD_OK) {
            fileSize = (buf[7] & 0xFF) | ((buf[8] & 0xFF) << 8)
                    | ((buf[9] & 0xFF) << 16) | ((buf[10] & 0xFF) << 24);
        }
    }

    public byte getCmd() {
        return cmd;
    }

    public int getFileSize() {
        return fileSize;
    }
}
