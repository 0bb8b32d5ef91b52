/*
 * Stand-in for the unavailable xtremeprog BLE SDK (not served by any reachable repository).
 * It is a working replacement written for this project that hands every request on to
 * android.bluetooth.
 */
package com.xtremeprog.sdk.ble;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * A characteristic of a connected device, holding the value to be written by the next
 * IBle.requestWriteCharacteristic.
 */
public class BleGattCharacteristic {

    private final BluetoothGattCharacteristic mCharacteristic;

    private byte[] mValue;

    BleGattCharacteristic(BluetoothGattCharacteristic characteristic) {
        mCharacteristic = characteristic;
    }

    /**
     * Keeps a copy of the value; a null value clears it.
     */
    public void setValue(byte[] value) {
        mValue = value == null ? null : value.clone();
    }

    BluetoothGattCharacteristic getGattCharacteristic() {
        return mCharacteristic;
    }

    byte[] getValue() {
        return mValue == null ? null : mValue.clone();
    }
}
