/*
 * A request frame that carries only the end-read command word.
 */
package com.evvelor.plusebito2CN.bluetooth;

/**
 * 结束读文件包
 */

public class EndReadPkg extends CommandPkg {

    public EndReadPkg() {
        super(BTConstant.CMD_WORD_END_READ);
    }
}
