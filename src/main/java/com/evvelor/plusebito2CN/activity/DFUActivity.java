/*
 * Runs a two-stage firmware update for a BLE device. It fetches patch metadata from an update
 * server, downloads a bootloader zip and an app zip side by side, uploads the bootloader over
 * Nordic DFU, reconnects, then uploads the app and offers an app restart. Control passes through
 * Handler messages (1004 download progress, 1019 bootloader done, 1007 all done), the DFU progress
 * listener, and the BLE broadcast receiver, whose service-discovered event starts the app upload.
 * A single progress bar is shared: appPro and bootloaderPro each fill one half, and the bar shows
 * their sum.
 */
package com.evvelor.plusebito2CN.activity;

import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.gson.Gson;
import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.application.AppManager;
import com.evvelor.plusebito2CN.application.BleApplication;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.bluetooth.BTConstant;
import com.evvelor.plusebito2CN.bluetooth.DfuService;
import com.evvelor.plusebito2CN.element.O2MobilePatch;
import com.evvelor.plusebito2CN.eventBusEvent.BooleanEvent;
import com.evvelor.plusebito2CN.internet.DownloadUtils;
import com.evvelor.plusebito2CN.tools.HomeWatcherReceiver;
import com.evvelor.plusebito2CN.tools.NetWorkUtils;
import com.evvelor.plusebito2CN.utils.FileDriver;
import com.evvelor.plusebito2CN.utils.LogUtils;
import com.evvelor.plusebito2CN.utils.MsgUtils;
import com.evvelor.plusebito2CN.utils.PreferenceUtils;
import com.evvelor.plusebito2CN.utils.RegisterReceiverUtils;
import com.xtremeprog.sdk.ble.BleService;
import com.xtremeprog.sdk.ble.IBle;

import java.io.File;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.common.Callback.CacheCallback;
import org.xutils.common.Callback.Cancelable;
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DFUActivity extends AppCompatActivity {
    /**
     * Patch types tag download progress messages in arg1 and record which DFU stage is running.
     */
    private static final int PATCH_TYPE_APP = 1;
    private static final int PATCH_TYPE_BOOTLOADER = 2;
    private static final String APP_PATCH_NAME = "app.zip";
    private static final String BOOTLOADER_PATCH_NAME = "bootloader.zip";
    /**
     * These must name the same files that downloadPatches writes through Constant.dir + "/" +
     * name, because the uploads read these Files and the existence checks look up the same names.
     */
    private static final File DFU_APP_FILE = new File(Constant.dir, APP_PATCH_NAME);
    private static final File DFU_BOOTLOADER_FILE = new File(Constant.dir, BOOTLOADER_PATCH_NAME);
    /**
     * Set in uploadZip before each DFU start; the listener callbacks read it to choose which half
     * of the bar to move and what to do on completion.
     */
    private volatile int currentUploadType;
    @BindView(R.id.dfu_progress)
    DonutProgress dfu_progress;
    @BindView(R.id.tv_dfu_update)
    TextView tv_dfu_update;
    private Cancelable mAPPCancelable, mBOOTLOADERCancelable;

    /**
     * The bar shows appPro + bootloaderPro, so each stage stays within 0–50 and the sum can reach
     * 100. For example, during the app upload bootloaderPro stays 50, and percent 60 gives appPro
     * 30, so the bar shows 80.
     */
    private int appPro = 0;
    private int bootloaderPro = 0;
    private String defaultDeviceAddress = null;
    private String defaultDeviceName = null;
    /**
     * Comes from the starting Intent and is the bootloader upload target and the reconnect
     * address; if it is null or empty, neither the bootloader start nor the 1019 message happens.
     */
    private String dfuDeviceAddress = null;
    private boolean defaultConnect = false;
    private IBle mBle;

    /**
     * broadcast to receive ble event
     */
    private final BroadcastReceiver mBleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, @NonNull Intent intent) {
            final String action = intent.getAction();

            // Copies the GATT link state into the shared Constant.connected flag and posts it on
            // EventBus for other subscribers.
            if ("com.xtremeprog.sdk.ble.gatt_connected".equals(action)) {
                Constant.connected = true;
                EventBus.getDefault().post(new BooleanEvent(true));
            } else if ("com.xtremeprog.sdk.ble.gatt_disconnected".equals(action)) {
                Constant.connected = false;
                EventBus.getDefault().post(new BooleanEvent(false));
            } else if ("com.xtremeprog.sdk.ble.service_discovered".equals(action)) {
                // Service discovery after the post-bootloader reconnect is what starts the app
                // stage; updateO2 changes the progress view and is run through runOnUiThread.
                final String address = intent.getExtras().getString("ADDRESS");
                final String name = intent.getExtras().getString("NAME");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateO2(address, name);
                    }
                });
            } else if ("com.xtremeprog.sdk.ble.device_found".equals(action)) {
            }
        }
    };

    @NonNull
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reconnects to the device carried in the message, using the same 2 s delayed
                // reconnect as the 1019 path.
                case 1018:
                    BluetoothDevice bleDevice = (BluetoothDevice) msg.obj;
                    reConnectDevice(bleDevice.getAddress());
                    break;
                // Sent from onDfuCompleted when the bootloader stage ends; the reconnect leads to
                // service discovery and so to the app upload.
                case 1019:
                    LogUtils.d("bootloader update success");
                    final String bleDeviceAddress = (String) msg.obj;
                    reConnectDevice(bleDeviceAddress);
                    break;
                // Download progress from DownloadUtils: arg1 is the patch type and arg2 is that
                // download's share. The bar shows the sum, so both downloads count as done only
                // when the shares add up to exactly 100, e.g. 50 + 50.
                case 1004://download progress
                    if (msg.arg1 == PATCH_TYPE_APP) {
                        appPro = msg.arg2;
                    } else if (msg.arg1 == PATCH_TYPE_BOOTLOADER) {
                        bootloaderPro = msg.arg2;
                    }
                    // Without a bound bar the stored shares are still updated, but nothing further
                    // happens.
                    if (dfu_progress == null) {
                        return;
                    }
                    dfu_progress.setProgress(appPro + bootloaderPro);
                    // Reaching 100 means both zips are on disk. The bar is reset and, 1 s later,
                    // the bootloader upload starts on dfuDeviceAddress under the bootloader device
                    // name.
                    if (dfu_progress.getProgress() == 100) {
                        dfu_progress.setProgress(0);
                        Toast.makeText(getApplicationContext(),
                                getResources().
                                        getString(R.string.download_successfully), Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (dfuDeviceAddress != null && dfuDeviceAddress.length() != 0) {
                                    updateBootloader(dfuDeviceAddress, BTConstant.BOOTLOADER_DEVICE_NAME);
                                }
                            }
                        }, 1000);
                    }
                    break;
                // Sent after the app upload completes; it opens the restart dialog.
                case 1007:
                    LogUtils.d("update all success");
                    showUpdateSuccess();
                    break;
            }
        }
    };
    /**
     * callback for dfu upgrade
     */
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListener() {
        // Each stage callback logs and shows the raw stage name in tv_dfu_update.
        @Override
        public void onDeviceConnecting(String deviceAddress) {
            LogUtils.d("onDeviceConnecting:" + deviceAddress);
            tv_dfu_update.setText("DeviceConnecting");
        }

        @Override
        public void onDeviceConnected(String deviceAddress) {
            LogUtils.d("onDeviceConnected:" + deviceAddress);
            tv_dfu_update.setText("DeviceConnected");
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            LogUtils.d("onDfuProcessStarting:" + deviceAddress);
            tv_dfu_update.setText("DfuProcessStarting");
        }

        @Override
        public void onDfuProcessStarted(String deviceAddress) {
            LogUtils.d("onDfuProcessStarted:" + deviceAddress);
            tv_dfu_update.setText("DfuProcessStarted");
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {
            LogUtils.d("onEnablingDfuMode:" + deviceAddress);
            tv_dfu_update.setText("EnablingDfuMode");
        }

        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            LogUtils.d("onProgressChanged:" + deviceAddress);
            tv_dfu_update.setText("ProgressChanged");
            if (dfu_progress == null) {
                return;
            }
            if (currentUploadType == PATCH_TYPE_BOOTLOADER) {
                bootloaderPro = percent / 2;
                dfu_progress.setProgress(appPro + bootloaderPro);
            }
            if (currentUploadType == PATCH_TYPE_APP) {
                appPro = percent / 2;
                dfu_progress.setProgress(appPro + bootloaderPro);
            }
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
            LogUtils.d("onFirmwareValidating:" + deviceAddress);
            tv_dfu_update.setText("FirmwareValidating");

        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
            LogUtils.d("onDeviceDisconnecting:" + deviceAddress);
            tv_dfu_update.setText("DeviceDisconnecting");

        }

        @Override
        public void onDeviceDisconnected(String deviceAddress) {
            LogUtils.d("onDeviceDisconnected:" + deviceAddress);
            tv_dfu_update.setText("DeviceDisconnected");

        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            LogUtils.d("onDfuCompleted:" + deviceAddress);
            tv_dfu_update.setText("DfuCompleted");

            // After 1 s, branches on the finished stage. The bootloader stage pins the bar's first
            // half at 50 and sends 1019 to reconnect; any other stage resets both halves and sends
            // 1007 for the success dialog.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (currentUploadType == PATCH_TYPE_BOOTLOADER) {
                        bootloaderPro = 50;
                        appPro = 0;
                        // Removes the notification left by DfuService before the next stage or the
                        // dialog.
                        cancelNotification();// clear dfu notification
                        LogUtils.d(dfuDeviceAddress);
                        if (dfuDeviceAddress != null && dfuDeviceAddress.length() != 0) {
                            MsgUtils.sendMsg(handler, dfuDeviceAddress, 1019);
                        }
                    } else {
                        appPro = 0;
                        bootloaderPro = 0;
                        cancelNotification();
                        MsgUtils.sendMsg(handler, 1007);
                    }
                }
            }, 1000);

        }

        // Abort and error only change the label; nothing retries or resets, so the flow stops
        // there.
        @Override
        public void onDfuAborted(String deviceAddress) {
            LogUtils.d("onDfuAborted:" + deviceAddress);
            tv_dfu_update.setText("DfuAborted");

        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            LogUtils.d("onError\uff1a" + deviceAddress + "message:" + message + error + errorType);
            tv_dfu_update.setText("Error");

        }
    };

    /**
     * Requests the connection through the shared IBle 2 s after the call; the result arrives as
     * broadcasts in mBleReceiver.
     */
    private void reConnectDevice(final String deviceAddress) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBle.requestConnect(deviceAddress);
            }
        }, 2000);

    }

    private void scanLeDevice(final boolean enable) {

        if (mBle == null) {
            return;
        }
        if (enable) {
            x.task().run(new Runnable() {
                @Override
                public void run() {
                    mBle.startScan();
                }
            });

        } else {
            x.task().run(new Runnable() {
                @Override
                public void run() {
                    mBle.stopScan();
                }
            });

        }
    }

    /**
     * The dialog cannot be dismissed except by its confirm button, which clears the shared device
     * state and the saved device name, closes this screen and relaunches the app.
     */
    private void showUpdateSuccess() {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        sweetAlertDialog.setTitleText(getResources().getString(R.string.restart_app));
        sweetAlertDialog.setCanceledOnTouchOutside(false);
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setConfirmText(getResources().getString(R.string.ok));
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(@NonNull SweetAlertDialog sweetAlertDialog) {
                Constant.sDevice = null;
                Constant.sO2Device = null;
                Constant.connected = false;
                sweetAlertDialog.dismiss();
                finish();
                PreferenceUtils.removeStrPreferences(DFUActivity.this, "current_device_name");
                restartApp();
            }
        });
        sweetAlertDialog.show();
    }


    private void restartApp() {
        // Relaunches the app's launcher entry, then also closes this activity through AppManager.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        startActivity(intent);
        AppManager.getInstance().finishActivity(DFUActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dfu);
        // keep screen on
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ButterKnife.bind(this);
        // init status bar
        Constant.initStatusBar(this);
        // add activity to manager
        AppManager.getInstance().addActivity(this);
        // BleService events drive the post-bootloader stage; this receiver is unregistered in
        // onDestroy.
        registerReceiver(mBleReceiver, BleService.getIntentFilter());
        // register home key receiver
        registerHomeKeyReceiver(this);
        RegisterReceiverUtils.registerConnectionChangeReceiver(this);//register network receiver
        // get ble instance
        mBle = ((BleApplication) getApplication()).getIBle();
        if (getIntent() != null) {
            defaultDeviceAddress = getIntent().getStringExtra("defaultDeviceAddress");
            defaultDeviceName = getIntent().getStringExtra("defaultDeviceName");
            dfuDeviceAddress = getIntent().getStringExtra("dfuDeviceAddress");
        }
        // Clears patches from earlier runs so the existence checks before each upload only find
        // files downloaded in this run.
        deleteOldPatch();
        // register Dfu callback
        DfuServiceListenerHelper.registerProgressListener(this, mDfuProgressListener);
        // Starts the chain: version query, downloads, bootloader upload, reconnect, app upload.
        getO2Version();
    }

    // delete patch
    private void deleteOldPatch() {
        if (FileDriver.isFileExist(Constant.dir, APP_PATCH_NAME)) {
            FileDriver.delFile(Constant.dir, APP_PATCH_NAME);
        }
        if (FileDriver.isFileExist(Constant.dir, BOOTLOADER_PATCH_NAME)) {
            FileDriver.delFile(Constant.dir, BOOTLOADER_PATCH_NAME);
        }
    }

    private void getO2Version() {
        // Without a network the flow ends here with a toast and nothing is downloaded.
        if (!NetWorkUtils.isNetWorkAvailable(this)) {
            Toast.makeText(getApplicationContext(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
            LogUtils.d("\u7f51\u7edc\u4e0d\u53ef\u7528");
            return;
        }
        x.task().post(new Runnable() {
            @Override
            public void run() {
                // The endpoint can be overridden with the update.url system property; otherwise
                // the built-in URL is used.
                RequestParams requestParams = new RequestParams(System.getProperty("update.url", "https://api.update-server.example/update/snoreo2/beta"));

                x.http().get(requestParams, new CacheCallback<JSONObject>() {

                    @Override
                    public boolean onCache(JSONObject result) {
                        return false;
                    }

                    @Override
                    public void onSuccess(@NonNull JSONObject result) {
                        LogUtils.d(result.toString());
                        Gson gson = new Gson();
                        // Gson maps the response onto O2MobilePatch, whose bootloader and firmware
                        // entries give the download locations.
                        O2MobilePatch o2MobilePatch = gson.fromJson(result.toString(), O2MobilePatch.class);

                        if (o2MobilePatch != null) {
                            downloadPatches(o2MobilePatch);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Toast.makeText(getApplicationContext(), R.string.update_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                    }
                });
            }

        });
    }

    private void downloadPatches(O2MobilePatch o2MobilePatch) {
        if (o2MobilePatch == null) {

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.update_failed),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Both shares restart at 0 so that the 1004 sum reaches 100 only from these downloads.
        appPro = 0;
        bootloaderPro = 0;
        LogUtils.d("\u4e24\u4e2a\u90fd\u5347");
        // If the bar is not bound, neither download is started.
        if (dfu_progress == null) {
            return;
        }
        dfu_progress.setMax(100);
        dfu_progress.setProgress(0);
        // Both downloads run at once and report through handler message 1004, tagged with their
        // patch type; the Cancelables are kept so onDestroy can stop them.
        mBOOTLOADERCancelable = DownloadUtils.downloadPatch
                (o2MobilePatch.getBootloader().getFileLocate(),
                Constant.dir + "/" + BOOTLOADER_PATCH_NAME, PATCH_TYPE_BOOTLOADER, handler);
        mAPPCancelable = DownloadUtils.downloadPatch
                (o2MobilePatch.getFirmware().getFileLocate(), Constant.dir +
                        "/" + APP_PATCH_NAME, PATCH_TYPE_APP, handler);
        LogUtils.d("\u4e24\u4e2a\u90fd\u5347==");
    }

    /**
     * First upload stage. It runs only if the bootloader zip is on disk; otherwise the flow stops
     * without a message.
     */
    private void updateBootloader(String deviceAddress, String deviceName) {
        appPro = 0;
        bootloaderPro = 0;
        //checkBootloader
        if (FileDriver.isFileExist(Constant.dir, BOOTLOADER_PATCH_NAME)) {
            if (dfu_progress == null) {
                return;
            }
            dfu_progress.setMax(100);
            dfu_progress.setProgress(0);
            uploadZip(DFU_BOOTLOADER_FILE, PATCH_TYPE_BOOTLOADER, deviceAddress, deviceName);
        }
    }

    /**
     * Starts Nordic DFU for one zip and returns without starting if the address or name is null.
     * currentUploadType is set before the start so the listener knows the stage.
     */
    private void uploadZip(File file, int uploadType, String deviceAddress, String deviceName) {
        Uri fileStreamUri = Uri.fromFile(file);
        if (fileStreamUri == null) {
            return;
        }
        LogUtils.d(fileStreamUri.getPath());
        if (deviceAddress == null) {
            return;
        }
        if (deviceName == null) {
            return;
        }
        final boolean keepBond = false;
        final boolean forceDfu = false;
        // Packet receipt notifications are enabled only below Android 6.0 (API 23).
        final boolean packetReceiptNotificationEnabled = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        currentUploadType = uploadType;

        final String uriPath = fileStreamUri.getPath();

        final DfuServiceInitiator starter = new DfuServiceInitiator(deviceAddress)
                .setDeviceName(deviceName)
                .setKeepBond(keepBond)
                .setForceDfu(forceDfu)
                .setPacketsReceiptNotificationsEnabled(packetReceiptNotificationEnabled)
                .setPacketsReceiptNotificationsValue(DfuServiceInitiator.DEFAULT_PRN_VALUE)
                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
        // Android 8.0 and later need a notification channel before DfuService can post its
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DfuServiceInitiator.createDfuNotificationChannel(this);
        }
        starter.setZip(fileStreamUri, uriPath);
        // DFU runs in DfuService; progress and completion come back through mDfuProgressListener.
        starter.start(this, DfuService.class);
    }

    private void cancelNotification() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(DfuService.NOTIFICATION_ID);
    }

    /**
     * Second stage, called on service discovery. The bootloader half is pinned at 50 and the bar
     * starts at 50, so the app upload fills 50–100. It runs only if the app zip exists.
     */
    private void updateO2(String deviceAddress, String deviceName) {
        bootloaderPro = 50;
        appPro = 0;
        //checkApp
        if (FileDriver.isFileExist(Constant.dir, APP_PATCH_NAME)) {
            if (dfu_progress == null) {
                return;
            }
            dfu_progress.setMax(100);
            dfu_progress.setProgress(50);
            uploadZip(DFU_APP_FILE, PATCH_TYPE_APP, deviceAddress, deviceName);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregister Dfu callback
        DfuServiceListenerHelper.unregisterProgressListener(this, mDfuProgressListener);
        unregisterReceiver(mBleReceiver);
        // unregister home key receiver
        unregisterHomeKeyReceiver(this);
        RegisterReceiverUtils.unregisterConnectionChangeReceiver(this);
        if (mAPPCancelable != null && !mAPPCancelable.isCancelled()) {
            mAPPCancelable.cancel();
        }
        if (mBOOTLOADERCancelable != null && !mBOOTLOADERCancelable.isCancelled()) {
            mBOOTLOADERCancelable.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back exits the whole app through AppManager, not just this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getInstance().appExit();
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Nullable
    private HomeWatcherReceiver mHomeKeyReceiver = null;

    private void registerHomeKeyReceiver(@NonNull Context context) {
        Log.d("receiver", "registerHomeKeyReceiver");
        mHomeKeyReceiver = new HomeWatcherReceiver();
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast, among other cases, when the Home key is
        // pressed, which lets HomeWatcherReceiver react to it.
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    private void unregisterHomeKeyReceiver(@NonNull Context context) {
        Log.i("receiver", "unregisterHomeKeyReceiver");
        // unregisterReceiver throws for a receiver that was never registered, so a null field is
        // skipped.
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

}
