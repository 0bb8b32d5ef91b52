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
 * this app's package) under one of the ACTION_ strings; each carries the device as DEVICE
 * (BluetoothDevice), ADDRESS and NAME, and characteristic_changed also the received VALUE
 * (byte[]). request_failed for a device that is not connected carries no extras.
 */
public class BleService extends Service {

    static final String ACTION_DEVICE_FOUND = "com.xtremeprog.sdk.ble.device_found";
    static final String ACTION_GATT_CONNECTED = "com.xtremeprog.sdk.ble.gatt_connected";
    static final String ACTION_GATT_DISCONNECTED = "com.xtremeprog.sdk.ble.gatt_disconnected";
    static final String ACTION_GATT_SERVICES_DISCOVERED = "com.xtremeprog.sdk.ble.service_discovered";
    static final String ACTION_CHARACTERISTIC_CHANGED = "com.xtremeprog.sdk.ble.characteristic_changed";
    static final String ACTION_CHARACTERISTIC_WRITE = "com.xtremeprog.sdk.ble.characteristic_write";
    static final String ACTION_CHARACTERISTIC_NOTIFICATION = "com.xtremeprog.sdk.ble.characteristic_notification";
    static final String ACTION_REQUEST_FAILED = "com.xtremeprog.sdk.ble.request_failed";

    static final String EXTRA_DEVICE = "DEVICE";
    static final String EXTRA_ADDRESS = "ADDRESS";
    static final String EXTRA_NAME = "NAME";
    static final String EXTRA_VALUE = "VALUE";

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

    public IBle getBle() {
        return mBle;
    }

    /**
     * Every action this service broadcasts.
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_DEVICE_FOUND);
        filter.addAction(ACTION_GATT_CONNECTED);
        filter.addAction(ACTION_GATT_DISCONNECTED);
        filter.addAction(ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(ACTION_CHARACTERISTIC_CHANGED);
        filter.addAction(ACTION_CHARACTERISTIC_WRITE);
        filter.addAction(ACTION_CHARACTERISTIC_NOTIFICATION);
        filter.addAction(ACTION_REQUEST_FAILED);
        return filter;
    }
}
