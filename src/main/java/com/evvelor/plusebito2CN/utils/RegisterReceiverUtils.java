package com.evvelor.plusebito2CN.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;

import com.evvelor.plusebito2CN.tools.ConnectionChangeReceiver;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Registers a ConnectionChangeReceiver for network changes on behalf of a screen, and unregisters
 * it again. Each context holds at most one.
 */
public class RegisterReceiverUtils {

    private static final Map<Context, ConnectionChangeReceiver> sReceivers = new IdentityHashMap<>();

    @SuppressWarnings("deprecation")
    public static synchronized void registerConnectionChangeReceiver(@NonNull Context context) {
        if (sReceivers.containsKey(context)) {
            return;
        }
        ConnectionChangeReceiver receiver = new ConnectionChangeReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, filter);
        sReceivers.put(context, receiver);
    }

    public static synchronized void unregisterConnectionChangeReceiver(@NonNull Context context) {
        ConnectionChangeReceiver receiver = sReceivers.remove(context);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
}
