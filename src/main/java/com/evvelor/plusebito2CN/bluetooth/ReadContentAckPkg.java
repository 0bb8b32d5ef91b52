package com.evvelor.plusebito2CN.bluetooth;

import android.support.annotation.NonNull;

import com.evvelor.plusebito2CN.utils.LogUtils;

/**
 * 文件内容响应包
 */

public class ReadContentAckPkg extends AckPkg {

    private int pkgNum = -1;

    @NonNull
    private byte[] dataBuf = new byte[0];

    /**
     * An OK content frame carries up to READ_CONTENT_ACK_DATA_LENGTH file bytes; its data length
     * must match the frame (length minus READ_CONTENT_ACK_PKG_FRONT_LENGTH). A frame that fails
     * a check gives package number -1 with empty data, so the caller asks for the file from its
     * first package again.
     */
    public ReadContentAckPkg(byte[] buf) {
        super(buf);
        if (getCmd() != BTConstant.ACK_CMD_OK) {
            return;
        }
        int dataLength = dataLength(buf);
        if (dataLength != buf.length - BTConstant.READ_CONTENT_ACK_PKG_FRONT_LENGTH) {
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
