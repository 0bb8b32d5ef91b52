/*
 * Wraps one BluetoothDevice by reference; a receiver can read it or replace it through setDevice.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

import android.bluetooth.BluetoothDevice;

public class DeviceFoundEvent {
    private BluetoothDevice mDevice;

    public DeviceFoundEvent(BluetoothDevice device) {
        mDevice = device;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public void setDevice(BluetoothDevice mDevice) {
        this.mDevice = mDevice;
    }
}
