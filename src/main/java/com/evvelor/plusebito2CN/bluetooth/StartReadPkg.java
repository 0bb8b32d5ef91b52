package com.evvelor.plusebito2CN.bluetooth;

import android.support.annotation.Nullable;

import com.evvelor.plusebito2CN.utils.CRCUtils;
import com.evvelor.plusebito2CN.utils.LogUtils;

import java.nio.charset.Charset;

/**
 * 请求开始读文件包
 */

public class StartReadPkg {
    private byte[] buf;

    /**
     * Names the file to read: head 0xAA, command word, its complement, package number 0, data
     * length (low byte first), the file name as ASCII ended by one 0x00 byte, CRC8. A name longer
     * than BT_READ_FILE_NAME_MAX_LENGTH is cut to that length; a null name is sent as empty.
     */
    public StartReadPkg(@Nullable String fileName) {
        byte[] name = fileName == null ? new byte[0] : fileName.getBytes(Charset.forName("US-ASCII"));
        int nameLength = name.length;
        if (nameLength > BTConstant.BT_READ_FILE_NAME_MAX_LENGTH) {
            LogUtils.d("StartReadPkg file name too long: " + fileName);
            nameLength = BTConstant.BT_READ_FILE_NAME_MAX_LENGTH;
        }
        int dataLength = nameLength + 1;
        buf = new byte[BTConstant.COMMON_PKG_LENGTH + dataLength];
        buf[0] = (byte) 0xAA;
        buf[1] = BTConstant.CMD_WORD_START_READ;
        buf[2] = (byte) ~BTConstant.CMD_WORD_START_READ;
        buf[3] = 0x00;
        buf[4] = 0x00;
        buf[5] = (byte) dataLength;
        buf[6] = (byte) (dataLength >> 8);
        System.arraycopy(name, 0, buf, 7, nameLength);
        // The byte after the name stays 0x00 as its end mark.
        buf[buf.length - 1] = CRCUtils.calCRC8(buf);
    }

    public byte[] getBuf() {
        return buf;
    }
}
