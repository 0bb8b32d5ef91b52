package com.evvelor.plusebito2CN.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvelor.plusebito2CN.utils.LogUtils;

/**
 * Watches ACTION_CLOSE_SYSTEM_DIALOGS, which the system sends when the user leaves the app with the
 * Home key or the recent-apps key, and reports which key it was.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    private static final String TAG = "HomeWatcherReceiver";

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
        if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
            LogUtils.d(TAG, "home key pressed");
        } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
            LogUtils.d(TAG, "recent apps key pressed");
        }
    }
}
