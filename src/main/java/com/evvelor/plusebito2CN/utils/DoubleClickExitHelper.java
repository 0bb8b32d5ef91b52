package com.evvelor.plusebito2CN.utils;

import android.app.Activity;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.widget.Toast;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.application.AppManager;
import com.evvelor.plusebito2CN.application.Constant;
import com.xtremeprog.sdk.ble.IBle;

/**
 * Back twice to leave: the first Back only shows a hint; a second one within
 * {@link #EXIT_WINDOW_MS} stops scanning, disconnects the ring and closes every screen.
 */
public class DoubleClickExitHelper {

    private static final long EXIT_WINDOW_MS = 2000;

    private final Activity mActivity;
    @Nullable
    private final IBle mBle;
    /** Uptime of the first Back press, or -1 while none is pending. */
    private long mFirstPressTime = -1;

    /**
     * @param ble the BLE handle; null (the service was not bound yet) leaves the link alone
     */
    public DoubleClickExitHelper(@NonNull Activity activity, @Nullable IBle ble) {
        mActivity = activity;
        mBle = ble;
    }

    /**
     * Handles a Back key press.
     *
     * @return true, the key was handled
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        long now = SystemClock.uptimeMillis();
        if (mFirstPressTime >= 0 && now - mFirstPressTime <= EXIT_WINDOW_MS) {
            if (mBle != null) {
                mBle.stopScan();
                mBle.disconnect(Constant.sDeviceAddress);
            }
            AppManager.getInstance().appExit();
        } else {
            mFirstPressTime = now;
            Toast.makeText(mActivity.getApplicationContext(), R.string.press_again_to_exit,
                    Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
