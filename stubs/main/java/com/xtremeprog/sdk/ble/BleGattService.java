/*
 * Stand-in for the unavailable xtremeprog BLE SDK (not served by any reachable repository).
 * It is a working replacement written for this project that hands every request on to
 * android.bluetooth.
 */
package com.xtremeprog.sdk.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/**
 * A discovered GATT service of a connected device.
 */
public class BleGattService {

    private final BluetoothGattService mService;

    BleGattService(BluetoothGattService service) {
        mService = service;
    }

    /**
     * The characteristic with this UUID in the service, or null.
     */
    public BleGattCharacteristic getCharacteristic(UUID uuid) {
        BluetoothGattCharacteristic characteristic = mService.getCharacteristic(uuid);
        return characteristic == null ? null : new BleGattCharacteristic(characteristic);
    }
}
