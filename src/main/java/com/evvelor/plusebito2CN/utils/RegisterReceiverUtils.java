/*
 * Keeps one network-change receiver per context in a static map, so unregistering finds the
 * receiver that was registered for that same context.
 */
package com.evvelor.plusebito2CN.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;

import com.evvelor.plusebito2CN.tools.ConnectionChangeReceiver;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers a ConnectionChangeReceiver for network changes on behalf of a screen, and unregisters
 * it again.
 */
public class RegisterReceiverUtils {

    /**
     * Keyed by the context itself, which stays referenced here until unregister removes its entry.
     */
    private static final Map<Context, ConnectionChangeReceiver> sReceivers = new HashMap<>();

    /**
     * CONNECTIVITY_ACTION is deprecated in the platform, hence the suppressed warning.
     */
    @SuppressWarnings("deprecation")
    public static void registerConnectionChangeReceiver(@NonNull Context context) {
        ConnectionChangeReceiver receiver = new ConnectionChangeReceiver();
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        sReceivers.put(context, receiver);
    }

    public static void unregisterConnectionChangeReceiver(@NonNull Context context) {
        context.unregisterReceiver(sReceivers.remove(context));
    }
}
