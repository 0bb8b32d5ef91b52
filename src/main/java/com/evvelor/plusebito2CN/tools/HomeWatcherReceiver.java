package com.evvelor.plusebito2CN.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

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
    private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";
    private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";

    @Override
    public void onReceive(Context context, @Nullable Intent intent) {
        if (intent == null || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
        if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
            LogUtils.d(TAG, "home key pressed");
        } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
            LogUtils.d(TAG, "recent apps key pressed");
        } else if (SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
            LogUtils.d(TAG, "screen locked");
        } else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
            LogUtils.d(TAG, "assist key pressed");
        } else {
            LogUtils.d(TAG, "system dialogs closed, reason: " + reason);
        }
    }
}
