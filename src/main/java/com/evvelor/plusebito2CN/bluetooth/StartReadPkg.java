package com.evvelor.plusebito2CN.bluetooth;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * 请求开始读文件包
 */

public class StartReadPkg extends CommandPkg {

    /**
     * Names the file to read: its name as ASCII, ended by one 0x00 byte.
     */
    public StartReadPkg(String fileName) {
        super(BTConstant.CMD_WORD_START_READ, 0, nameData(fileName));
    }

    private static byte[] nameData(String fileName) {
        byte[] name = fileName.getBytes(Charset.forName("US-ASCII"));
        return Arrays.copyOf(name, name.length + 1);
    }
}
