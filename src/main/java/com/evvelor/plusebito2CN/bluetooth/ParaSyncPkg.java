package com.evvelor.plusebito2CN.bluetooth;

import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * 参数同步包
 */

public class ParaSyncPkg extends CommandPkg {

    /**
     * Carries the settings as the UTF-8 JSON text of the object, for example {"SetTIME":"..."}
     * or {"SetMotor":"20"}.
     */
    public ParaSyncPkg(JSONObject jsonObject) {
        super(BTConstant.CMD_WORD_PARA_SYNC, 0, jsonObject.toString().getBytes(Charset.forName("UTF-8")));
    }
}
