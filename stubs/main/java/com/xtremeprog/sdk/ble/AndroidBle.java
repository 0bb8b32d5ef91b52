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
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * IBle on android.bluetooth. One GATT connection per device address; the notification and
 * write requests of a connection go out one at a time, each after the callback of the one
 * before (onDescriptorWrite, onCharacteristicWrite).
 */
class AndroidBle implements IBle {

    /** Client Characteristic Configuration descriptor. */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context mContext;
    private final BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
    private final Map<String, Connection> mConnections = new HashMap<>();

    AndroidBle(Context context) {
        mContext = context;
    }

    @Override
    public boolean adapterEnabled() {
        return mAdapter.isEnabled();
    }

    @Override
    public void startScan() {
        mAdapter.startLeScan(mScanCallback);
    }

    @Override
    public void stopScan() {
        mAdapter.stopLeScan(mScanCallback);
    }

    private final BluetoothAdapter.LeScanCallback mScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            send(BleService.ACTION_DEVICE_FOUND, device);
        }
    };

    /**
     * Does nothing while a connection to the address is open or being opened.
     */
    @Override
    public synchronized void requestConnect(String address) {
        if (mConnections.containsKey(address)) {
            return;
        }
        BluetoothDevice device = mAdapter.getRemoteDevice(address);
        Connection connection = new Connection(device);
        // In the map before connectGatt, which may report the connection before it returns.
        mConnections.put(address, connection);
        connection.gatt = device.connectGatt(mContext, false, mGattCallback);
    }

    @Override
    public synchronized void disconnect(String address) {
        Connection connection = mConnections.get(address);
        if (connection == null) {
            return;
        }
        connection.queue.clear();
        if (connection.connected) {
            // Closed in onConnectionStateChange, which also broadcasts.
            connection.gatt.disconnect();
        } else {
            mConnections.remove(address);
            connection.gatt.close();
        }
    }

    @Override
    public synchronized BleGattService getService(String address, UUID uuid) {
        Connection connection = mConnections.get(address);
        if (connection == null || !connection.connected) {
            return null;
        }
        BluetoothGattService service = connection.gatt.getService(uuid);
        return service == null ? null : new BleGattService(service);
    }

    @Override
    public void requestCharacteristicNotification(String address, BleGattCharacteristic characteristic) {
        enqueue(address, new Request(characteristic.getGattCharacteristic(), null));
    }

    @Override
    public void requestWriteCharacteristic(String address, BleGattCharacteristic characteristic, String remark) {
        enqueue(address, new Request(characteristic.getGattCharacteristic(), characteristic.getValue()));
    }

    private synchronized void enqueue(String address, Request request) {
        Connection connection = mConnections.get(address);
        if (connection == null || !connection.connected) {
            send(BleService.ACTION_REQUEST_FAILED, null);
            return;
        }
        connection.queue.add(request);
        next(connection);
    }

    /**
     * Starts queued requests until one waits for its callback or none is left. A callback that
     * comes inside the start (as the Robolectric shadows give it) has already started the next.
     */
    private synchronized void next(Connection connection) {
        while (connection.current == null && !connection.queue.isEmpty()) {
            Request request = connection.queue.poll();
            connection.current = request;
            if (!start(connection.gatt, request)) {
                connection.current = null;
                send(BleService.ACTION_REQUEST_FAILED, connection.device);
            }
        }
    }

    private static boolean start(BluetoothGatt gatt, Request request) {
        BluetoothGattCharacteristic characteristic = request.characteristic;
        if (request.value == null) {
            if (!gatt.setCharacteristicNotification(characteristic, true)) {
                return false;
            }
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            return gatt.writeDescriptor(descriptor);
        }
        characteristic.setValue(request.value);
        return gatt.writeCharacteristic(characteristic);
    }

    /**
     * Ends the current request of the connection: a broadcast of the action on success, of
     * request_failed otherwise; then the next request starts.
     */
    private synchronized void finish(BluetoothGatt gatt, int status, String action) {
        Connection connection = mConnections.get(gatt.getDevice().getAddress());
        if (connection == null) {
            return;
        }
        connection.current = null;
        send(status == BluetoothGatt.GATT_SUCCESS ? action : BleService.ACTION_REQUEST_FAILED, connection.device);
        next(connection);
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            synchronized (AndroidBle.this) {
                Connection connection = mConnections.get(gatt.getDevice().getAddress());
                if (connection == null) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    connection.connected = true;
                    send(BleService.ACTION_GATT_CONNECTED, connection.device);
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    mConnections.remove(gatt.getDevice().getAddress());
                    gatt.close();
                    send(BleService.ACTION_GATT_DISCONNECTED, connection.device);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            send(status == BluetoothGatt.GATT_SUCCESS ? BleService.ACTION_GATT_SERVICES_DISCOVERED
                    : BleService.ACTION_REQUEST_FAILED, gatt.getDevice());
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            finish(gatt, status, BleService.ACTION_CHARACTERISTIC_NOTIFICATION);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            finish(gatt, status, BleService.ACTION_CHARACTERISTIC_WRITE);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            changed(gatt, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                            byte[] value) {
            // Not handed to the two-argument form, so each notification is broadcast once.
            changed(gatt, value);
        }

        private void changed(BluetoothGatt gatt, byte[] value) {
            Intent intent = intent(BleService.ACTION_CHARACTERISTIC_CHANGED, gatt.getDevice());
            intent.putExtra(BleService.EXTRA_VALUE, value);
            mContext.sendBroadcast(intent);
        }
    };

    private void send(String action, BluetoothDevice device) {
        mContext.sendBroadcast(intent(action, device));
    }

    /**
     * The broadcast of an action about the device (none: no device extras).
     */
    private Intent intent(String action, BluetoothDevice device) {
        Intent intent = new Intent(action);
        intent.setPackage(mContext.getPackageName());
        if (device != null) {
            intent.putExtra(BleService.EXTRA_DEVICE, device);
            intent.putExtra(BleService.EXTRA_ADDRESS, device.getAddress());
            intent.putExtra(BleService.EXTRA_NAME, device.getName());
        }
        return intent;
    }

    private static final class Connection {
        final BluetoothDevice device;
        final ArrayDeque<Request> queue = new ArrayDeque<>();
        BluetoothGatt gatt;
        boolean connected;
        Request current;

        Connection(BluetoothDevice device) {
            this.device = device;
        }
    }

    /**
     * A write of the value, or, without a value, the enabling of notifications.
     */
    private static final class Request {
        final BluetoothGattCharacteristic characteristic;
        final byte[] value;

        Request(BluetoothGattCharacteristic characteristic, byte[] value) {
            this.characteristic = characteristic;
            this.value = value;
        }
    }
}
