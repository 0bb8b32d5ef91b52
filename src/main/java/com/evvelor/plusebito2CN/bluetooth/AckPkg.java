package com.evvelor.plusebito2CN.bluetooth;

import com.evvelor.plusebito2CN.utils.CRCUtils;
import com.evvelor.plusebito2CN.utils.LogUtils;

/**
 * A reply frame: head 0x55, answer byte (0x00 OK, 0x01 bad) and its complement, package number
 * and data length (both low byte first), data, CRC8 in the last byte. A frame that fails a check
 * logs and keeps getCmd() at ACK_CMD_BAD, so the caller treats it as refused.
 */
class AckPkg {

    private byte cmd = BTConstant.ACK_CMD_BAD;

    AckPkg(byte[] buf) {
        String name = getClass().getSimpleName();
        if (buf[0] != (byte) 0x55) {
            LogUtils.d(name + " head error");
        } else if (buf[2] != (byte) ~buf[1]) {
            LogUtils.d(name + " cmd word error");
        } else if (buf[buf.length - 1] != CRCUtils.calCRC8(buf)) {
            LogUtils.d(name + " CRC error");
        } else {
            cmd = buf[1];
        }
    }

    public byte getCmd() {
        return cmd;
    }

    static int dataLength(byte[] buf) {
        return (buf[5] & 0xFF) | ((buf[6] & 0xFF) << 8);
    }
}
