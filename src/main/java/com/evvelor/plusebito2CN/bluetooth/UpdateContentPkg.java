package com.evvelor.plusebito2CN.bluetooth;

/**
 * 升级内容包
 */

public class UpdateContentPkg extends CommandPkg {

    /**
     * One piece of the update, at most UPDATE_CONTENT_PKG_DATA_LENGTH bytes, with its package
     * number.
     */
    public UpdateContentPkg(byte[] contentBuf, int pkgNum) {
        super(BTConstant.CMD_WORD_APP_UPDATE_DATA, pkgNum, contentBuf);
    }
}
