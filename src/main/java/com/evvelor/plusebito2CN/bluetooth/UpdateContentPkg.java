package com.evvelor.plusebito2CN.bluetooth;

import android.support.annotation.Nullable;

import com.evvelor.plusebito2CN.utils.CRCUtils;
import com.evvelor.plusebito2CN.utils.LogUtils;

/**
 * 升级内容包
 */

public class UpdateContentPkg {
    private byte[] buf;

    /**
     * One piece of the update: head 0xAA, command word, its complement, package number and data
     * length (both low byte first), the content, CRC8. At most UPDATE_CONTENT_PKG_DATA_LENGTH
     * bytes of content go in one package; the rest is dropped with a log line. A null content
     * gives an empty data part.
     */
    public UpdateContentPkg(@Nullable byte[] contentBuf, int pkgNum) {
        int dataLength = contentBuf == null ? 0 : contentBuf.length;
        if (dataLength > BTConstant.UPDATE_CONTENT_PKG_DATA_LENGTH) {
            LogUtils.d("UpdateContentPkg content too long: " + dataLength);
            dataLength = BTConstant.UPDATE_CONTENT_PKG_DATA_LENGTH;
        }
        buf = new byte[BTConstant.UPDATE_CONTENT_PKG_FRONT_LENGTH + dataLength];
        buf[0] = (byte) 0xAA;
        buf[1] = BTConstant.CMD_WORD_APP_UPDATE_DATA;
        buf[2] = (byte) ~BTConstant.CMD_WORD_APP_UPDATE_DATA;
        buf[3] = (byte) pkgNum;
        buf[4] = (byte) (pkgNum >> 8);
        buf[5] = (byte) dataLength;
        buf[6] = (byte) (dataLength >> 8);
        if (dataLength > 0) {
            System.arraycopy(contentBuf, 0, buf, 7, dataLength);
        }
        buf[buf.length - 1] = CRCUtils.calCRC8(buf);
    }

    public byte[] getBuf() {
        return buf;
    }
}
