/*
 * A request frame that carries only the get-info command word.
 */
package com.evvelor.plusebito2CN.bluetooth;

/**
 * 请求设备信息包
 */

public class GetInfoPkg extends CommandPkg {

    public GetInfoPkg() {
        super(BTConstant.CMD_WORD_GET_INFO);
    }
}
