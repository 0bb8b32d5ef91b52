/*
 * Stand-in for the unavailable xtremeprog BLE SDK (not served by any reachable repository).
 * It is a working replacement written for this project that hands every request on to
 * android.bluetooth; see BleService for the broadcasts it sends.
 */
package com.xtremeprog.sdk.ble;

import java.util.UUID;

/**
 * The BLE operations the app uses. Results arrive as broadcasts (see BleService.getIntentFilter).
 */
public interface IBle {

    /**
     * True when the Bluetooth adapter is switched on.
     */
    boolean adapterEnabled();

    /**
     * Starts an LE scan; each advertisement seen is broadcast as device_found.
     */
    void startScan();

    void stopScan();

    /**
     * Opens a GATT connection to the device. gatt_connected follows, then service discovery and
     * service_discovered.
     */
    void requestConnect(String address);

    /**
     * Closes the connection; gatt_disconnected follows when it was connected.
     */
    void disconnect(String address);

    /**
     * The discovered service with this UUID on a connected device, or null.
     */
    BleGattService getService(String address, UUID uuid);

    /**
     * Queues enabling notifications of the characteristic (locally and through its Client
     * Characteristic Configuration descriptor); characteristic_notification follows.
     */
    void requestCharacteristicNotification(String address, BleGattCharacteristic characteristic);

    /**
     * Queues writing the value last set on the characteristic; characteristic_write follows.
     * remark is the caller's label for the request.
     */
    void requestWriteCharacteristic(String address, BleGattCharacteristic characteristic, String remark);
}
