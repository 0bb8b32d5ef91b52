/*
 * Callback contract for Bluetooth LE work: implementers hear about each found device, each service
 * discovery and each connection change.
 */
package com.evvelor.plusebito2CN.listener;

import android.bluetooth.BluetoothDevice;

public interface BleScanCallback{

    /*
    * 搜索的设备
    * */
    void onDeviceFound(BluetoothDevice device);

    // 服务发现
    void onServiceDiscovered(BluetoothDevice device);

    // 连接状态
    void onConnectEvent(boolean onConnect);
}
