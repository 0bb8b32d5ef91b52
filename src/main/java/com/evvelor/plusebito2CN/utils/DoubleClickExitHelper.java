package com.evvelor.plusebito2CN.utils;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.widget.Toast;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.application.AppManager;
import com.evvelor.plusebito2CN.application.BleApplication;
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
    @Nullable
    private Toast mHintToast;

    /**
     * @param ble the BLE handle; when null (the service was not bound yet), the application's
     *            handle at the time of leaving is used
     */
    public DoubleClickExitHelper(@NonNull Activity activity, @Nullable IBle ble) {
        mActivity = activity;
        mBle = ble;
    }

    /**
     * Handles a Back key press; other keys are left to the caller.
     *
     * @return true when the key was handled
     */
    public boolean onKeyDown(int keyCode, @Nullable KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event != null && event.getRepeatCount() > 0) {
            // A held key is one press.
            return true;
        }
        long now = SystemClock.uptimeMillis();
        if (mFirstPressTime >= 0 && now - mFirstPressTime <= EXIT_WINDOW_MS) {
            mFirstPressTime = -1;
            if (mHintToast != null) {
                mHintToast.cancel();
            }
            exit();
        } else {
            mFirstPressTime = now;
            mHintToast = Toast.makeText(mActivity.getApplicationContext(), R.string.press_again_to_exit,
                    Toast.LENGTH_SHORT);
            mHintToast.show();
        }
        return true;
    }

    private void exit() {
        IBle ble = mBle;
        if (ble == null) {
            Application application = mActivity.getApplication();
            if (application instanceof BleApplication) {
                ble = ((BleApplication) application).getIBle();
            }
        }
        if (ble != null) {
            ble.stopScan();
            String address = Constant.sDeviceAddress;
            if (address != null) {
                ble.disconnect(address);
            }
        }
        AppManager.getInstance().appExit();
    }
}
