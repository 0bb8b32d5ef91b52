/*
 * Decodes a live reading packet of at least nine bytes into SpO2, heart rate, step count, battery
 * level and charging state.
 */
package com.evvelor.plusebito2CN.mesurement;

import android.support.annotation.NonNull;

public class ParaInstantData {
    private byte mSpO2Val;
    private int mHrVal;
    private int mStepsVal;
    private byte mBatteryVal;
    private byte mChargingState;

    /**
     * There is no length check: fewer than nine bytes throws ArrayIndexOutOfBoundsException, and
     * bytes past index 8 are ignored.
     */
    public ParaInstantData(byte[] value){
        mSpO2Val = value[0];
        // Both multi-byte values are little-endian and masked with 0xFF to avoid sign extension;
        // heart rate bytes 0x48,0x00 give 72.
        mHrVal = (value[1] & 0xFF) | ((value[2] & 0xFF) << 8);
        // Steps use four bytes: 0x10,0x27,0x00,0x00 gives 10000; a top byte of 0x80 or more makes
        // the int negative.
        mStepsVal = (value[3] & 0xFF) | (((value[4] & 0xFF) << 8) | ((value[5] & 0xFF) << 16) | ((value[6] & 0xFF) << 24));
        mBatteryVal = value[7];
        mChargingState = value[8];
    }

    public byte getSpO2Val() {
        return mSpO2Val;
    }

    public void setSpO2Val(byte mSpO2Val) {
        this.mSpO2Val = mSpO2Val;
    }

    public int getHrVal() {
        return mHrVal;
    }

    public void setHrVal(int mHrVal) {
        this.mHrVal = mHrVal;
    }

    public int getStepsVal() {
        return mStepsVal;
    }

    public void setStepsVal(int mStepsVal) {
        this.mStepsVal = mStepsVal;
    }

    public byte getBatteryVal() {
        return mBatteryVal;
    }

    public void setBatteryVal(byte mBatteryVal) {
        this.mBatteryVal = mBatteryVal;
    }

    public byte getChargingState() {
        return mChargingState;
    }

    public void setChargingState(byte mChargingState) {
        this.mChargingState = mChargingState;
    }

    @NonNull
    @Override
    public String toString() {
        return "ParaInstantData{" +
                "mSpO2Val=" + mSpO2Val +
                ", mHrVal=" + mHrVal +
                ", mStepsVal=" + mStepsVal +
                ", mBatteryVal=" + mBatteryVal +
                ", mChargingState=" + mChargingState +
                '}';
    }
}
