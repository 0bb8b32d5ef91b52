/*
 * Stand-in for the unavailable xtremeprog BLE SDK (not served by any reachable repository).
 * It is a working replacement written for this project that hands every request on to
 * android.bluetooth (LE scan, connectGatt, service discovery, notifications, queued writes)
 * and reports the results as the broadcasts listed below.
 */
package com.xtremeprog.sdk.ble;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound service that owns the BLE handle. Every result is sent with sendBroadcast (limited to
 * this app's package) under one of the ACTION_ strings; the extras are:
 * <ul>
 * <li>device_found: DEVICE (BluetoothDevice), ADDRESS, NAME, RSSI (int), SCAN_RECORD (byte[])</li>
 * <li>gatt_connected, gatt_disconnected, service_discovered: DEVICE, ADDRESS, NAME</li>
 * <li>characteristic_changed: DEVICE, ADDRESS, NAME, UUID (String), VALUE (byte[] received)</li>
 * <li>characteristic_write: DEVICE, ADDRESS, NAME, UUID, VALUE (byte[] written)</li>
 * <li>characteristic_notification: DEVICE, ADDRESS, NAME, UUID</li>
 * <li>request_failed: ADDRESS, and DEVICE, NAME, UUID when known</li>
 * <li>no_bt_adapter, not_supported: none</li>
 * </ul>
 * characteristic_read is in the filter for the receivers that list it; no read is ever
 * requested, so it is not sent.
 */
public class BleService extends Service {

    public static final String ACTION_DEVICE_FOUND = "com.xtremeprog.sdk.ble.device_found";
    public static final String ACTION_GATT_CONNECTED = "com.xtremeprog.sdk.ble.gatt_connected";
    public static final String ACTION_GATT_DISCONNECTED = "com.xtremeprog.sdk.ble.gatt_disconnected";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.xtremeprog.sdk.ble.service_discovered";
    public static final String ACTION_CHARACTERISTIC_READ = "com.xtremeprog.sdk.ble.characteristic_read";
    public static final String ACTION_CHARACTERISTIC_CHANGED = "com.xtremeprog.sdk.ble.characteristic_changed";
    public static final String ACTION_CHARACTERISTIC_WRITE = "com.xtremeprog.sdk.ble.characteristic_write";
    public static final String ACTION_CHARACTERISTIC_NOTIFICATION = "com.xtremeprog.sdk.ble.characteristic_notification";
    public static final String ACTION_REQUEST_FAILED = "com.xtremeprog.sdk.ble.request_failed";
    public static final String ACTION_NOT_SUPPORTED = "com.xtremeprog.sdk.ble.not_supported";
    public static final String ACTION_NO_BT_ADAPTER = "com.xtremeprog.sdk.ble.no_bt_adapter";

    public static final String EXTRA_DEVICE = "DEVICE";
    public static final String EXTRA_ADDRESS = "ADDRESS";
    public static final String EXTRA_NAME = "NAME";
    public static final String EXTRA_RSSI = "RSSI";
    public static final String EXTRA_SCAN_RECORD = "SCAN_RECORD";
    public static final String EXTRA_UUID = "UUID";
    public static final String EXTRA_VALUE = "VALUE";

    private final IBinder mBinder = new LocalBinder();

    private AndroidBle mBle;

    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mBle = new AndroidBle(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        if (mBle != null) {
            mBle.close();
        }
        super.onDestroy();
    }

    public IBle getBle() {
        return mBle;
    }

    /**
     * Every action this service broadcasts, plus characteristic_read.
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_DEVICE_FOUND);
        filter.addAction(ACTION_GATT_CONNECTED);
        filter.addAction(ACTION_GATT_DISCONNECTED);
        filter.addAction(ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(ACTION_CHARACTERISTIC_READ);
        filter.addAction(ACTION_CHARACTERISTIC_CHANGED);
        filter.addAction(ACTION_CHARACTERISTIC_WRITE);
        filter.addAction(ACTION_CHARACTERISTIC_NOTIFICATION);
        filter.addAction(ACTION_REQUEST_FAILED);
        filter.addAction(ACTION_NOT_SUPPORTED);
        filter.addAction(ACTION_NO_BT_ADAPTER);
        return filter;
    }
}
