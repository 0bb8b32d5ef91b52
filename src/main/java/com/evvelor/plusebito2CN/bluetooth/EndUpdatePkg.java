/*
 * A request frame that carries only the update-end command word.
 */
package com.evvelor.plusebito2CN.bluetooth;

/**
 * 结束升级包
 */

public class EndUpdatePkg extends CommandPkg {

    public EndUpdatePkg() {
        super(BTConstant.CMD_WORD_APP_UPDATE_END);
    }
}
