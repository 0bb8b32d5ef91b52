package com.evvelor.plusebito2CN.application;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.element.ServerBean;
import com.evvelor.plusebito2CN.mesurement.O2Device;

import java.io.File;
import java.util.Timer;

/**
 * State shared by the screens, the BLE receivers and the background tasks of the app. The flags are
 * volatile because they are written on broadcast, EventBus and timer threads and read on others.
 */
public class Constant {

    /**
     * Name of the app's own folder: records, firmware patches, shared pictures and the database
     * live in it.
     */
    private static final String DIR_NAME = "O2Data";

    /**
     * Code of the last command written to the ring (1 info, 2 start read, 3 end read, 4 content,
     * 5-7 in-app update, 8 motor, 9 threshold, 10 pedometer target, 11 clock, 12 instant values,
     * 13 reset); the receivers read each reply by it.
     */
    public static volatile int status = 0;

    /** True while the GATT link to the ring is up. */
    public static volatile boolean connected = false;

    /** Set when the last GATT request failed, cleared by the next successful write. */
    public static volatile boolean requestFailed = false;

    /** The ring the app is talking to, and its address. */
    public static volatile BluetoothDevice sDevice;
    public static volatile String sDeviceAddress;

    /** The current ring's stored information. */
    public static volatile O2Device sO2Device;

    /** Values sent to the ring and stored once it acknowledges them. */
    public static volatile String sCurTime;
    public static volatile String sCurMotor;
    public static volatile String sCurOxiThr;
    public static volatile String sCurPedtar;

    /** Index of the file being downloaded in the current list; -1 before the first one. */
    public static volatile int sFileNum = -1;

    /** True while an info request was sent after a reconnection. */
    public static volatile boolean reConnectEvent = false;

    /** While true, a dropped ring found again by a scan is reconnected. */
    public static volatile boolean isReConnect = true;

    /** True while the Home tab's info polling is on. */
    public static volatile boolean getInfoTimerEvent = false;

    /** True while the Device tab waits for its info reply. */
    public static volatile boolean getInfoClick = false;

    /** True until the user first changes tabs: the Home tab is the one opened first. */
    public static volatile boolean isHomeFirstInit = true;

    /** True when the Dashboard tab is the one opened first (a ring that is measuring). */
    public static volatile boolean isDashboardFirstInit = false;

    /** True while a motor intensity or threshold command waits for its reply. */
    public static volatile boolean intensityClick = false;
    public static volatile boolean thresholdClick = false;

    /** Set when the ring confirmed a write, and when it confirmed a notification request. */
    public static volatile boolean writeSuccess = false;
    public static volatile boolean notifySuccess = false;

    /** The app version information last read from the update server. */
    public static volatile ServerBean serverBean;

    /** Animates the battery while the ring charges. */
    public static volatile Timer batteryTimer;

    /**
     * The five motor intensity levels, weakest first, as string resources for the intensity list.
     */
    public static final int[] intensity = {
            R.string.very_weak,
            R.string.weak,
            R.string.medium,
            R.string.strong,
            R.string.very_strong
    };

    /** The app's folder, set by initDir. */
    public static volatile File dir;

    private Constant() {
    }

    /**
     * Stops the battery animation timer; a later charging reading may start a new one.
     */
    public static synchronized void cancelBatteryTimer() {
        if (batteryTimer != null) {
            batteryTimer.cancel();
            batteryTimer = null;
        }
    }

    /**
     * Sets {@link #dir} to the app's folder under its external files directory, or under its
     * internal files directory when no external storage is mounted, and creates it.
     */
    public static void initDir(@NonNull Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        dir = new File(base, DIR_NAME);
        dir.mkdirs();
    }

    /**
     * Colours the status bar of the given screen with the app's blue.
     */
    public static void initStatusBar(@NonNull Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, R.color.light_blue));
    }
}
