/*
 * Stand-in for the unavailable xtremeprog BLE SDK (not served by any reachable repository).
 * It is a working replacement written for this project that hands every request on to
 * android.bluetooth; the broadcasts it sends are listed in BleService.
 */
package com.xtremeprog.sdk.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * IBle on android.bluetooth. One GATT connection per device address; the notification and
 * write requests of a connection go out one at a time, each after the callback of the one
 * before (onDescriptorWrite, onCharacteristicWrite). A request whose callback has not come
 * within REQUEST_TIMEOUT_MS is dropped as failed when the next one is queued.
 */
class AndroidBle implements IBle {

    private static final String TAG = "AndroidBle";

    /** Client Characteristic Configuration descriptor. */
    static final UUID CLIENT_CHARACTERISTIC_CONFIG =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final long REQUEST_TIMEOUT_MS = 5000L;

    private static final int STARTED = 0;
    private static final int DONE = 1;
    private static final int FAILED = 2;

    private final Context mContext;
    private final Object mLock = new Object();
    private final Map<String, Connection> mConnections = new HashMap<>();
    private BluetoothAdapter mAdapter;
    private boolean mScanning;

    AndroidBle(Context context) {
        mContext = context;
    }

    // ------------------------------------------------------------------ adapter and scan

    @Override
    public boolean adapterEnabled() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    @Override
    public void startScan() {
        BluetoothAdapter adapter = adapter();
        if (adapter == null) {
            send(new Intent(BleService.ACTION_NO_BT_ADAPTER));
            return;
        }
        if (!adapter.isEnabled()) {
            Log.w(TAG, "startScan: Bluetooth is off");
            return;
        }
        boolean started;
        try {
            synchronized (mLock) {
                if (mScanning) {
                    adapter.stopLeScan(mScanCallback);
                }
                mScanning = adapter.startLeScan(mScanCallback);
                started = mScanning;
            }
        } catch (SecurityException e) {
            Log.w(TAG, "startScan: " + e);
            send(new Intent(BleService.ACTION_REQUEST_FAILED));
            return;
        }
        if (!started) {
            send(new Intent(BleService.ACTION_NOT_SUPPORTED));
        }
    }

    @Override
    public void stopScan() {
        BluetoothAdapter adapter = adapter();
        if (adapter == null) {
            return;
        }
        try {
            synchronized (mLock) {
                mScanning = false;
                adapter.stopLeScan(mScanCallback);
            }
        } catch (SecurityException e) {
            Log.w(TAG, "stopScan: " + e);
        }
    }

    private final BluetoothAdapter.LeScanCallback mScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (device == null) {
                return;
            }
            Intent intent = deviceIntent(BleService.ACTION_DEVICE_FOUND, device);
            intent.putExtra(BleService.EXTRA_RSSI, rssi);
            intent.putExtra(BleService.EXTRA_SCAN_RECORD, scanRecord);
            send(intent);
        }
    };

    // ------------------------------------------------------------------ connections

    @Override
    public boolean requestConnect(String address) {
        BluetoothAdapter adapter = adapter();
        if (adapter == null) {
            send(new Intent(BleService.ACTION_NO_BT_ADAPTER));
            return false;
        }
        if (address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            sendFailed(address, null, null, "connect: bad address");
            return false;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        Connection connection = new Connection(address, device);
        BluetoothGatt old = null;
        synchronized (mLock) {
            Connection existing = mConnections.get(address);
            if (existing != null && existing.connected && !existing.closing) {
                return true;
            }
            if (existing != null) {
                old = existing.gatt;
                existing.queue.clear();
                existing.current = null;
            }
            // In the map before connectGatt, which may report the connection before it returns.
            mConnections.put(address, connection);
        }
        if (old != null) {
            old.close();
        }
        BluetoothGatt gatt;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                gatt = device.connectGatt(mContext, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
            } else {
                gatt = device.connectGatt(mContext, false, mGattCallback);
            }
        } catch (SecurityException e) {
            Log.w(TAG, "requestConnect: " + e);
            gatt = null;
        }
        synchronized (mLock) {
            if (gatt == null) {
                if (mConnections.get(address) == connection) {
                    mConnections.remove(address);
                }
            } else if (connection.gatt == null) {
                connection.gatt = gatt;
            }
        }
        if (gatt == null) {
            sendFailed(address, device, null, "connect");
            return false;
        }
        return true;
    }

    @Override
    public void disconnect(String address) {
        BluetoothGatt gatt;
        boolean wasConnected;
        synchronized (mLock) {
            Connection connection = address == null ? null : mConnections.get(address);
            if (connection == null) {
                return;
            }
            connection.closing = true;
            connection.queue.clear();
            connection.current = null;
            gatt = connection.gatt;
            wasConnected = connection.connected;
            if (!wasConnected) {
                mConnections.remove(address);
            }
        }
        if (gatt == null) {
            return;
        }
        try {
            gatt.disconnect();
            if (!wasConnected) {
                gatt.close();
            }
            // A connected link is closed in onConnectionStateChange, which also broadcasts.
        } catch (SecurityException e) {
            Log.w(TAG, "disconnect: " + e);
        }
    }

    @Override
    public BleGattService getService(String address, UUID uuid) {
        BluetoothGatt gatt;
        synchronized (mLock) {
            Connection connection = address == null ? null : mConnections.get(address);
            if (connection == null || !connection.usable()) {
                return null;
            }
            gatt = connection.gatt;
        }
        BluetoothGattService service = gatt.getService(uuid);
        return service == null ? null : new BleGattService(service);
    }

    /**
     * Stops the scan and closes every connection without broadcasting.
     */
    void close() {
        stopScan();
        List<BluetoothGatt> gatts = new ArrayList<>();
        synchronized (mLock) {
            for (Connection connection : mConnections.values()) {
                connection.closing = true;
                connection.queue.clear();
                connection.current = null;
                if (connection.gatt != null) {
                    gatts.add(connection.gatt);
                }
            }
            mConnections.clear();
        }
        for (BluetoothGatt gatt : gatts) {
            try {
                gatt.disconnect();
                gatt.close();
            } catch (SecurityException e) {
                Log.w(TAG, "close: " + e);
            }
        }
    }

    // ------------------------------------------------------------------ queued requests

    @Override
    public boolean requestCharacteristicNotification(String address, BleGattCharacteristic characteristic) {
        if (characteristic == null) {
            sendFailed(address, null, null, "notification: no characteristic");
            return false;
        }
        return enqueue(address, new Request(Request.NOTIFY, characteristic.getGattCharacteristic(), null,
                "notification"));
    }

    @Override
    public boolean requestWriteCharacteristic(String address, BleGattCharacteristic characteristic, String remark) {
        byte[] value = characteristic == null ? null : characteristic.getValue();
        if (value == null) {
            sendFailed(address, null, characteristic == null ? null : characteristic.getGattCharacteristic(),
                    "write " + remark + ": no value");
            return false;
        }
        return enqueue(address, new Request(Request.WRITE, characteristic.getGattCharacteristic(), value, remark));
    }

    private boolean enqueue(String address, Request request) {
        Connection connection;
        Request timedOut = null;
        synchronized (mLock) {
            connection = address == null ? null : mConnections.get(address);
            if (connection != null && connection.usable()) {
                if (connection.current != null
                        && System.nanoTime() - connection.currentSince > REQUEST_TIMEOUT_MS * 1000000L) {
                    timedOut = connection.current;
                    connection.current = null;
                }
                connection.queue.add(request);
            } else {
                connection = null;
            }
        }
        if (connection == null) {
            sendFailed(address, null, request.characteristic, request.remark + ": not connected");
            return false;
        }
        if (timedOut != null) {
            sendFailed(connection, timedOut.characteristic, timedOut.remark + ": no answer");
        }
        drain(connection);
        return true;
    }

    /**
     * Starts queued requests until one is waiting for its callback or the queue is empty. A
     * callback that comes inside the start (as the Robolectric shadows do) only clears the
     * current request, and this loop goes on with the next.
     */
    private void drain(Connection connection) {
        synchronized (mLock) {
            if (connection.draining) {
                return;
            }
            connection.draining = true;
        }
        while (true) {
            Request request;
            synchronized (mLock) {
                if (connection.current != null || connection.queue.isEmpty() || !connection.usable()) {
                    connection.draining = false;
                    return;
                }
                request = connection.queue.poll();
                connection.current = request;
                connection.currentSince = System.nanoTime();
            }
            int result = start(connection, request);
            if (result != STARTED) {
                boolean wasCurrent;
                synchronized (mLock) {
                    wasCurrent = connection.current == request;
                    if (wasCurrent) {
                        connection.current = null;
                    }
                }
                if (wasCurrent && result == FAILED) {
                    sendFailed(connection, request.characteristic, request.remark);
                }
            }
        }
    }

    private int start(Connection connection, Request request) {
        BluetoothGatt gatt = connection.gatt;
        BluetoothGattCharacteristic characteristic = request.characteristic;
        Log.d(TAG, "start " + request.remark + " " + characteristic.getUuid());
        try {
            if (request.kind == Request.NOTIFY) {
                if (!gatt.setCharacteristicNotification(characteristic, true)) {
                    return FAILED;
                }
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                if (descriptor == null) {
                    // Nothing to write on the device: the local switch is all there is.
                    send(characteristicIntent(BleService.ACTION_CHARACTERISTIC_NOTIFICATION, connection,
                            characteristic, null));
                    return DONE;
                }
                byte[] enable = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                        ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    return gatt.writeDescriptor(descriptor, enable) == BluetoothStatusCodes.SUCCESS ? STARTED : FAILED;
                }
                descriptor.setValue(enable);
                return gatt.writeDescriptor(descriptor) ? STARTED : FAILED;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return gatt.writeCharacteristic(characteristic, request.value, characteristic.getWriteType())
                        == BluetoothStatusCodes.SUCCESS ? STARTED : FAILED;
            }
            characteristic.setValue(request.value);
            return gatt.writeCharacteristic(characteristic) ? STARTED : FAILED;
        } catch (RuntimeException e) {
            Log.w(TAG, request.remark + ": " + e);
            return FAILED;
        }
    }

    /**
     * Takes the current request off the connection if it is of this kind and characteristic, and
     * returns it (null when it was not). The caller broadcasts, then calls drain for the next.
     */
    private Request takeCurrent(Connection connection, int kind, BluetoothGattCharacteristic characteristic) {
        synchronized (mLock) {
            Request current = connection.current;
            if (current != null && current.kind == kind && characteristic != null
                    && current.characteristic.getUuid().equals(characteristic.getUuid())) {
                connection.current = null;
                return current;
            }
            return null;
        }
    }

    // ------------------------------------------------------------------ GATT callback

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Connection connection = connectionOf(gatt);
            if (connection == null) {
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    gatt.close();
                }
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                synchronized (mLock) {
                    connection.connected = true;
                }
                send(deviceIntent(BleService.ACTION_GATT_CONNECTED, connection.device));
                boolean discovering;
                try {
                    discovering = gatt.discoverServices();
                } catch (SecurityException e) {
                    discovering = false;
                }
                if (!discovering) {
                    sendFailed(connection, null, "discover services");
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                synchronized (mLock) {
                    connection.connected = false;
                    connection.closing = true;
                    connection.queue.clear();
                    connection.current = null;
                    if (mConnections.get(connection.address) == connection) {
                        mConnections.remove(connection.address);
                    }
                }
                gatt.close();
                send(deviceIntent(BleService.ACTION_GATT_DISCONNECTED, connection.device));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Connection connection = connectionOf(gatt);
            if (connection == null) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                send(deviceIntent(BleService.ACTION_GATT_SERVICES_DISCOVERED, connection.device));
            } else {
                sendFailed(connection, null, "discover services: status " + status);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Connection connection = connectionOf(gatt);
            if (connection == null) {
                return;
            }
            BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
            Request finished = takeCurrent(connection, Request.NOTIFY, characteristic);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                send(characteristicIntent(BleService.ACTION_CHARACTERISTIC_NOTIFICATION, connection,
                        characteristic, null));
            } else {
                sendFailed(connection, characteristic,
                        (finished == null ? "descriptor write" : finished.remark) + ": status " + status);
            }
            drain(connection);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Connection connection = connectionOf(gatt);
            if (connection == null) {
                return;
            }
            Request finished = takeCurrent(connection, Request.WRITE, characteristic);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                byte[] value = finished != null ? finished.value : characteristic.getValue();
                send(characteristicIntent(BleService.ACTION_CHARACTERISTIC_WRITE, connection,
                        characteristic, value));
            } else {
                sendFailed(connection, characteristic,
                        (finished == null ? "write" : finished.remark) + ": status " + status);
            }
            drain(connection);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            changed(gatt, characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                            byte[] value) {
            // Not handed to the two-argument form, so each notification is broadcast once.
            changed(gatt, characteristic, value);
        }

        private void changed(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            Connection connection = connectionOf(gatt);
            if (connection == null) {
                return;
            }
            send(characteristicIntent(BleService.ACTION_CHARACTERISTIC_CHANGED, connection, characteristic,
                    value == null ? new byte[0] : value.clone()));
        }
    };

    /**
     * The live connection this gatt belongs to, or null for a stale one.
     */
    private Connection connectionOf(BluetoothGatt gatt) {
        if (gatt == null || gatt.getDevice() == null) {
            return null;
        }
        synchronized (mLock) {
            Connection connection = mConnections.get(gatt.getDevice().getAddress());
            if (connection == null) {
                return null;
            }
            if (connection.gatt == null) {
                connection.gatt = gatt;
            }
            return connection.gatt == gatt ? connection : null;
        }
    }

    // ------------------------------------------------------------------ broadcasts

    private BluetoothAdapter adapter() {
        synchronized (mLock) {
            if (mAdapter == null) {
                BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
                mAdapter = manager == null ? BluetoothAdapter.getDefaultAdapter() : manager.getAdapter();
            }
            return mAdapter;
        }
    }

    private Intent deviceIntent(String action, BluetoothDevice device) {
        Intent intent = new Intent(action);
        intent.putExtra(BleService.EXTRA_DEVICE, device);
        intent.putExtra(BleService.EXTRA_ADDRESS, device.getAddress());
        intent.putExtra(BleService.EXTRA_NAME, nameOf(device));
        return intent;
    }

    private Intent characteristicIntent(String action, Connection connection,
                                        BluetoothGattCharacteristic characteristic, byte[] value) {
        Intent intent = deviceIntent(action, connection.device);
        if (characteristic != null) {
            intent.putExtra(BleService.EXTRA_UUID, characteristic.getUuid().toString());
        }
        if (value != null) {
            intent.putExtra(BleService.EXTRA_VALUE, value);
        }
        return intent;
    }

    private void sendFailed(Connection connection, BluetoothGattCharacteristic characteristic, String what) {
        sendFailed(connection.address, connection.device, characteristic, what);
    }

    private void sendFailed(String address, BluetoothDevice device, BluetoothGattCharacteristic characteristic,
                            String what) {
        Log.w(TAG, "request failed: " + what + " (" + address + ")");
        Intent intent = device == null ? new Intent(BleService.ACTION_REQUEST_FAILED)
                : deviceIntent(BleService.ACTION_REQUEST_FAILED, device);
        intent.putExtra(BleService.EXTRA_ADDRESS, address);
        if (characteristic != null) {
            intent.putExtra(BleService.EXTRA_UUID, characteristic.getUuid().toString());
        }
        send(intent);
    }

    private void send(Intent intent) {
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    private static String nameOf(BluetoothDevice device) {
        try {
            return device.getName();
        } catch (SecurityException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ state

    private static final class Connection {
        final String address;
        final BluetoothDevice device;
        final ArrayDeque<Request> queue = new ArrayDeque<>();
        BluetoothGatt gatt;
        boolean connected;
        boolean closing;
        boolean draining;
        Request current;
        long currentSince;

        Connection(String address, BluetoothDevice device) {
            this.address = address;
            this.device = device;
        }

        boolean usable() {
            return connected && !closing && gatt != null;
        }
    }

    private static final class Request {
        static final int NOTIFY = 0;
        static final int WRITE = 1;

        final int kind;
        final BluetoothGattCharacteristic characteristic;
        final byte[] value;
        final String remark;

        Request(int kind, BluetoothGattCharacteristic characteristic, byte[] value, String remark) {
            this.kind = kind;
            this.characteristic = characteristic;
            this.value = value;
            this.remark = remark;
        }
    }
}
