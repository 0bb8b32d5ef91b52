/*
 * A settings-sync reply that AckPkg checks by its head, complement and CRC.
 */
package com.evvelor.plusebito2CN.bluetooth;

/**
 * 参数同步响应包
 */

public class ParaSyncAckPkg extends AckPkg {

    public ParaSyncAckPkg(byte[] buf) {
        super(buf);
    }
}
