/*
 * Posts messages to a Handler, either empty with only a code or carrying an object in obj.
 */
package com.evvelor.plusebito2CN.utils;

import android.os.Handler;

/**
 * Sends messages to a screen's handler.
 */
public class MsgUtils {

    public static void sendMsg(Handler handler, int what) {
        handler.sendEmptyMessage(what);
    }

    public static void sendMsg(Handler handler, Object obj, int what) {
        handler.sendMessage(handler.obtainMessage(what, obj));
    }
}
