package com.evvelor.plusebito2CN.utils;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

/**
 * Sends messages to a screen's handler; a missing handler gets nothing.
 */
public class MsgUtils {

    public static void sendMsg(@Nullable Handler handler, int what) {
        if (handler == null) {
            return;
        }
        handler.sendEmptyMessage(what);
    }

    public static void sendMsg(@Nullable Handler handler, Object obj, int what) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(what, obj);
        handler.sendMessage(msg);
    }
}
