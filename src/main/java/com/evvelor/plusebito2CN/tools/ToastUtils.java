/*
 * Shows a short toast built from the application context rather than the caller's own context.
 */
package com.evvelor.plusebito2CN.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class ToastUtils {

    public static void show(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
