/*
 * On each broadcast it receives, checks whether Wi-Fi is connected and, on devices with a phone
 * radio, whether mobile data is connected. It posts a NetWorkEvent on the default EventBus for the
 * result and shows a short toast when neither network is connected. Each connected network posts
 * its own true event, so subscribers can receive two true events when both are up.
 */
package com.evvelor.plusebito2CN.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.eventBusEvent.NetWorkEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络变化监听
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
    private static final String TAG = ConnectionChangeReceiver.class.getSimpleName();

    @Override
    public void onReceive(@NonNull Context context, Intent intent) {
        Log.v(TAG, "网络状态改变");
        // Stays false unless one of the two checks below finds a connected network; it alone
        // decides whether the false event and the toast go out.
        boolean networkConnected = false;
        //获得ConnectivityManager对象
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取ConnectivityManager对象对应的NetworkInfo对象
        //获取WIFI连接的信息
        NetworkInfo wifiNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (NetworkInfo.State.CONNECTED == wifiNetworkInfo.getState()) {
            networkConnected = true;
            EventBus.getDefault().post(new NetWorkEvent(true));
        }

        // A device whose phone type is none skips the mobile-data query, so only Wi-Fi counts
        // there.
        if (!isPad(context)) {
            //获取移动数据连接的信息
            NetworkInfo dataNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (NetworkInfo.State.CONNECTED == dataNetworkInfo.getState()) {
                networkConnected = true;
                EventBus.getDefault().post(new NetWorkEvent(true));
            }
        }
        // Reached with false when Wi-Fi is down and either there is no phone radio or mobile data
        // is also down.
        if (!networkConnected) {
            EventBus.getDefault().post(new NetWorkEvent(false));
            Toast.makeText(context.getApplicationContext(), context.getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Treats any device reporting PHONE_TYPE_NONE, meaning no telephony radio, as a tablet.
     */
    private boolean isPad(@NonNull Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context
                .TELEPHONY_SERVICE);
        return telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
    }
}
