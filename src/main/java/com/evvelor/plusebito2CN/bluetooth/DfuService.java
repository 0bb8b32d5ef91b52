package com.evvelor.plusebito2CN.bluetooth;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.evvelor.plusebito2CN.activity.NotificationActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * DFU service for the Nordic library: notification taps open NotificationActivity, and verbose
 * logging is on.
 */
public class DfuService extends DfuBaseService {
    @NonNull
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        /*
         * The NotificationActivity is returned as the target activity of the DFU notification.
         */
        return NotificationActivity.class;
    }

    @Override
    protected boolean isDebug() {
        /*
         * Returning true makes the service print more logs in the LogCat.
         */
        return true;
    }
}
