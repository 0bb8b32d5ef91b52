package com.evvelor.plusebito2CN.utils;

import android.util.Log;

/**
 * Debug logging for the whole app.
 */
public class LogUtils {

    private static final String TAG = "O2";

    /** Logs msg under the app's tag; a null message is logged as "null". */
    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /** Prints msg to standard output. */
    public static void println(String msg) {
        System.out.println(msg);
    }
}
