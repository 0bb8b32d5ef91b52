/*
 * Decodes one fixed five-byte oximetry sample into SpO2, heart rate, movement and a step flag.
 */
package com.evvelor.plusebito2CN.mesurement;

import android.support.annotation.NonNull;

import com.evvelor.plusebito2CN.utils.LogUtils;

import java.io.Serializable;

public class O2Item implements Serializable {

    public static final String TAG = "O2Item";

    private static final long serialVersionUID = 7589723040177818699L;
    private byte mSPO2;
    private int mHR;
    private byte mMovementValue;
    private byte mStepIncrement;

    /**
     * A wrong-length array is logged and the constructor returns early, leaving every field zero
     * instead of throwing.
     */
    public O2Item(@NonNull byte[] msg){
        int len = msg.length;
        if(len != MesurementConstant.O2ITEM_LEN){
            LogUtils.d("O2ItemLength error!");
            return;
        }

        this.mSPO2 = msg[0];

        // Heart rate is two bytes, low byte first: msg[1]=0x48 and msg[2]=0x00 give 72; masking
        // with 0xFF stops sign extension.
        this.mHR = (msg[1] & 0xFF) | ((msg[2] & 0xFF) << 8);

        this.mMovementValue = msg[3];

        // Keeps only the top bit of msg[4], so the result is 0 or 0x80, which as a signed byte
        // reads as -128.
        this.mStepIncrement = (byte) (msg[4] & 0x80);
    }

    public byte getSPO2() {
        return mSPO2;
    }

    public void setSPO2(byte SPO2) {
        this.mSPO2 = SPO2;
    }

    public int getHR() {
        return mHR;
    }

    public void setHR(int HR) {
        this.mHR = HR;
    }

    public byte getMovementValue() {
        return mMovementValue;
    }

    public void setMovementValue(byte movementValue) {
        this.mMovementValue = movementValue;
    }

    public byte getStepIncrement() {
        return mStepIncrement;
    }

    public void setStepIncrement(byte stepIncrement) {
        this.mStepIncrement = stepIncrement;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
