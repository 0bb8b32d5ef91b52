package com.evvelor.plusebito2CN.bluetooth;

/**
 * 开始读文件响应包
 */

public class StartReadAckPkg extends AckPkg {

    private int fileSize;

    /**
     * An OK answer carries the file size as four bytes, low byte first (bytes 7 to 10).
     */
    public StartReadAckPkg(byte[] buf) {
        super(buf);
        if (getCmd() == BTConstant.ACK_CMD_OK) {
            fileSize = (buf[7] & 0xFF) | ((buf[8] & 0xFF) << 8)
                    | ((buf[9] & 0xFF) << 16) | ((buf[10] & 0xFF) << 24);
        }
    }

    public int getFileSize() {
        return fileSize;
    }
}
