/*
 * A request frame that carries only the factory-reset command word.
 */
package com.evvelor.plusebito2CN.bluetooth;

/**
 * 恢复出厂设置包
 */

public class FactoryResetPkg extends CommandPkg {

    public FactoryResetPkg() {
        super(BTConstant.CMD_WORD_FACTORY_RESET);
    }
}
