package com.evvelor.plusebito2CN.bluetooth;

import android.support.annotation.NonNull;

import com.evvelor.plusebito2CN.utils.CRCUtils;
import com.evvelor.plusebito2CN.utils.LogUtils;

/**
 * 文件内容响应包
 */

public class ReadContentAckPkg {

    private int pkgNum = -1;

    @NonNull
    private byte[] dataBuf = new byte[0];

    /**
     * Reads one content frame: head 0x55, 0x00 and 0xFF, package number and data length (both
     * low byte first), up to READ_CONTENT_ACK_DATA_LENGTH data bytes, CRC8. The data length must
     * match the frame (length minus READ_CONTENT_ACK_PKG_FRONT_LENGTH). A frame that fails a
     * check logs and gives package number -1 with empty data, so the caller asks for the file
     * from its first package again.
     */
    public ReadContentAckPkg(@NonNull byte[] buf) {
        if (buf.length < BTConstant.READ_CONTENT_ACK_PKG_FRONT_LENGTH) {
            LogUtils.d("ReadContentAckPkg length error");
            return;
        }
        if (buf[0] != (byte) 0x55) {
            LogUtils.d("ReadContentAckPkg head error");
            return;
        }
        if (buf[1] != BTConstant.ACK_CMD_OK || buf[2] != (byte) 0xFF) {
            LogUtils.d("ReadContentAckPkg cmd word error");
            return;
        }
        if (buf[buf.length - 1] != CRCUtils.calCRC8(buf)) {
            LogUtils.d("ReadContentAckPkg CRC error");
            return;
        }
        int dataLength = (buf[5] & 0xFF) | ((buf[6] & 0xFF) << 8);
        if (dataLength != buf.length - BTConstant.READ_CONTENT_ACK_PKG_FRONT_LENGTH
                || dataLength > BTConstant.READ_CONTENT_ACK_DATA_LENGTH) {
            LogUtils.d("ReadContentAckPkg data length error");
            return;
        }
        pkgNum = (buf[3] & 0xFF) | ((buf[4] & 0xFF) << 8);
        dataBuf = new byte[dataLength];
        System.arraycopy(buf, 7, dataBuf, 0, dataLength);
    }

    public int getPkgNum() {
        return pkgNum;
    }

    /**
     * The file bytes of this package; empty, never null, when the frame was bad.
     */
    @NonNull
    public byte[] getDataBuf() {
        return dataBuf;
    }
}
