/*
 * A request frame that carries only the instant-parameters command word.
 */
package com.evvelor.plusebito2CN.bluetooth;

/**
 * 请求实时参数包
 */

public class GetInstantParaPkg extends CommandPkg {

    public GetInstantParaPkg() {
        super(BTConstant.CMD_WORD_INSTANT_PARA);
    }
}
