/*
 * Stand-in for the unavailable xtremeprog BLE SDK (not served by any reachable repository).
 * It is a working replacement written for this project that hands every request on to
 * android.bluetooth; see BleService for the broadcasts it sends.
 */
package com.xtremeprog.sdk.ble;

import java.util.UUID;

/**
 * The BLE operations the app uses. Results arrive as broadcasts (see BleService.getIntentFilter),
 * never as return values, except for the checks noted below.
 */
public interface IBle {

    /**
     * True when a Bluetooth adapter exists and is switched on. When no adapter was found before,
     * it is looked up again first.
     */
    boolean adapterEnabled();

    /**
     * Starts (or restarts) an LE scan; each advertisement seen is broadcast as device_found.
     */
    void startScan();

    void stopScan();

    /**
     * Opens a GATT connection to the device. gatt_connected follows, then service discovery and
     * service_discovered. Returns false when the connection could not be started.
     */
    boolean requestConnect(String address);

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
     * Characteristic Configuration descriptor); characteristic_notification follows. Returns
     * false, after a request_failed broadcast, when the device is not connected.
     */
    boolean requestCharacteristicNotification(String address, BleGattCharacteristic characteristic);

    /**
     * Queues writing the value last set on the characteristic; characteristic_write follows. The
     * value is copied now, so the caller may set the next one at once. remark names the request
     * in the log. Returns false, after a request_failed broadcast, when the device is not
     * connected or no value was set.
     */
    boolean requestWriteCharacteristic(String address, BleGattCharacteristic characteristic, String remark);
}
