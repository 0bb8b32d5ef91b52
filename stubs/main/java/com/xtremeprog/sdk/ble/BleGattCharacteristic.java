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

    public void setValue(byte[] value) {
        mValue = value;
    }

    BluetoothGattCharacteristic getGattCharacteristic() {
        return mCharacteristic;
    }

    byte[] getValue() {
        return mValue;
    }
}
