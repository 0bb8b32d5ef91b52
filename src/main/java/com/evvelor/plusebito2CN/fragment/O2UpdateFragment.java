/*
 * Runs a two-stage firmware update of an O2 device over Bluetooth DFU. It downloads a bootloader
 * zip and an app zip in parallel and shows their combined progress on one 0–100 ring. It then
 * uploads the bootloader, but only when the device's version differs from the online one, and
 * uploads the app afterwards. Download progress and the bootloader-done step reach the fragment's
 * own handler as messages 1004 and 1019, and DFU service callbacks arrive through
 * mDfuProgressListener. The ring shows appPro plus bootloaderPro; each is 0–50 during upload, and
 * the stage methods reset them. setArgument must be called before the view is created, because
 * onCreateView starts the downloads from the patch it stored.
 */
package com.evvelor.plusebito2CN.fragment;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.application.AppManager;
import com.evvelor.plusebito2CN.application.BleApplication;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.bluetooth.DfuService;
import com.evvelor.plusebito2CN.element.O2MobilePatch;
import com.evvelor.plusebito2CN.eventBusEvent.FinishEvent;
import com.evvelor.plusebito2CN.eventBusEvent.NewServiceEvent;
import com.evvelor.plusebito2CN.internet.DownloadUtils;
import com.evvelor.plusebito2CN.utils.FileDriver;
import com.evvelor.plusebito2CN.utils.LogUtils;
import com.evvelor.plusebito2CN.utils.MsgUtils;
import com.xtremeprog.sdk.ble.IBle;

import java.io.File;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback.Cancelable;

public class O2UpdateFragment extends Fragment {
    @Nullable
    @BindView(R.id.arc_progress)
    DonutProgress mArcProgress;
    @Nullable
    private Context mContext;
    /**
     * Shared BLE interface, taken from the application in onCreateView and used to restart
     * scanning.
     */
    private IBle mBle;
    /**
     * Caller-supplied handler from setArgument; it receives message 1007 once the app image has
     * finished uploading.
     */
    private Handler mHandler;//全局handler

    public static final String TAG = "O2UpdateFragment";
    //设备升级模式下的广播名
    public static final String BOOTLOADER_DEVICE_NAME = "O2BAND Updater";
    /**
     * Describes the online bootloader and firmware: where to download each, and the bootloader
     * version that is compared with the device's.
     */
    private O2MobilePatch mO2MobilePatch;

    @Nullable
    @BindView(R.id.tv_O2_update)
    TextView tv_O2_update;


    // 升级压缩包名称
    private static final String APP_PATCH_NAME = "app.zip";
    private static final String BOOTLOADER_PATCH_NAME = "bootloader.zip";
    /**
     * These are the same paths the downloads write to (Constant.dir + "/" + name), so uploadZip
     * sends exactly what downloadPatches fetched.
     */
    private static final File DFU_APP_FILE
            = new File(Constant.dir, APP_PATCH_NAME);

    private static final File DFU_BOOTLOADER_FILE
            = new File(Constant.dir, BOOTLOADER_PATCH_NAME);
    /**
     * Type tags are passed to the downloads, come back in msg.arg1, and are stored in
     * currentUploadType to say which half of the ring a progress value belongs to.
     */
    private static final int PATCH_TYPE_APP = 1;
    public static final int PATCH_TYPE_BOOTLOADER = 2;
    /**
     * Set in uploadZip before the DFU service starts, and read by the listener callbacks to decide
     * which stage finished or failed; volatile makes a write visible across threads.
     */
    private volatile int currentUploadType;


    /**
     * Kept so that onDestroy can cancel downloads that are still running.
     */
    private Cancelable mAPPCancelable;
    private Cancelable mBOOTLOADERCancelable;
    /**
     * The ring shows appPro + bootloaderPro. During DFU each is percent / 2, so the bootloader
     * stage fills 0–50 and the app stage fills 50–100 while bootloaderPro is held at 50.
     */
    private int appPro = 0;
    private int bootloaderPro = 0;
    private double downLoadSize = 0;
    // A transfer that fails is started again up to this many times, then the update is reported
    // failed.
    private static final int MAX_DFU_RETRIES = 3;
    /**
     * Counts DFU errors since the last completed transfer; onDfuCompleted resets it, so the limit
     * applies to each stage separately.
     */
    private int dfuErrors = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for toasts, for the DFU service and for listener registration; it is cleared in
        // onDetach, and uploadZip returns early when it is null.
        this.mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * Removes the DFU service's progress notification by its id; this needs an attached activity
     * because it goes through getActivity().
     */
    private void cancelNotification() {


        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancel(DfuService.NOTIFICATION_ID);

    }


    /**
     * Starts a BLE scan on the shared IBle after 2 s, using a Handler bound to the calling
     * thread's looper.
     */
    private void reConnectDevice(final String deviceAddress) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBle.startScan();
            }
        }, 2000);
    }

    /**
     * Delivered on the main thread; starts the app upload to the device named in the event, with
     * the ring's bootloader half counted as done.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceEvent(NewServiceEvent event) {
        String address = event.getAddress();
        String name = event.getName();
        LogUtils.d("update O2:" + address + "---" + name);
        updateO2(address, name);
    }


    /**
     * Must be called before onCreateView, because a null patch there means no download starts.
     */
    public void setArgument(Handler handler, O2MobilePatch o2MobilePatch) {
        this.mHandler = handler;
        this.mO2MobilePatch = o2MobilePatch;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so NewServiceEvent and FinishEvent are
        // handled for the whole life of the fragment.
        EventBus.getDefault().register(this);


    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_o2_update, container, false);
        ButterKnife.bind(this, view);
        // mContext was set in onAttach, which runs before this.
        mBle = ((BleApplication) mContext.getApplicationContext()).getIBle();
        // Removes leftover zips first, so the existence checks in updateBootloader and updateO2
        // only see files downloaded in this run.
        deleteOldPatch();
        // Registered after the views are bound, because the callbacks write to mArcProgress and
        // tv_O2_update.
        DfuServiceListenerHelper.registerProgressListener(mContext, mDfuProgressListener);


        if (mO2MobilePatch != null) {
            downloadPatches(mO2MobilePatch);
        }


        return view;
    }

    //把目录下以前的zip删掉。
    private void deleteOldPatch() {
        if (FileDriver.isFileExist(Constant.dir, APP_PATCH_NAME)) {
            FileDriver.delFile(Constant.dir, APP_PATCH_NAME);
        }
        if (FileDriver.isFileExist(Constant.dir, BOOTLOADER_PATCH_NAME)) {
            FileDriver.delFile(Constant.dir, BOOTLOADER_PATCH_NAME);
        }
    }

    private void downloadPatches(O2MobilePatch o2MobilePatch) {

        // A null patch only shows a failure toast, and only while the fragment is attached.
        if (o2MobilePatch == null) {

            if (mContext == null) {
                return;
            }
            Toast.makeText(mContext.getApplicationContext(), getResources().getString(R.string.update_failed), Toast
                    .LENGTH_SHORT).show();
            return;


        }


        // Both halves start from 0 because each download reports into its own field.
        appPro = 0;
        bootloaderPro = 0;
        LogUtils.d("两个都升");


        // Without the ring view nothing is downloaded.
        if (mArcProgress == null) {
            return;
        }
        mArcProgress.setMax(100);
        mArcProgress.setProgress(0);
        // Both downloads start at once; handler expects their progress as message 1004 with arg1
        // set to the type tag and arg2 set to the value.
        mBOOTLOADERCancelable = DownloadUtils.downloadPatch(o2MobilePatch.getBootloader()
                .getFileLocate(), Constant.dir + "/" + BOOTLOADER_PATCH_NAME, PATCH_TYPE_BOOTLOADER, handler);
        mAPPCancelable = DownloadUtils.downloadPatch(o2MobilePatch.getFirmware().getFileLocate(), Constant
                .dir + "/" + APP_PATCH_NAME, PATCH_TYPE_APP, handler);
        LogUtils.d("两个都升==");


    }

    /**
     * Starts the bootloader upload with the ring at 0; does nothing when bootloader.zip is absent.
     */
    private void updateBootloader(final String deviceAddress, final String deviceName) {
        appPro = 0;
        bootloaderPro = 0;
        if (FileDriver.isFileExist(Constant.dir
                , BOOTLOADER_PATCH_NAME)) {

            if (mArcProgress == null) {
                return;
            }
            mArcProgress.setMax(100);
            mArcProgress.setProgress(0);
            uploadZip(DFU_BOOTLOADER_FILE, PATCH_TYPE_BOOTLOADER, deviceAddress, deviceName);
        }
    }

    /**
     * Starts the app upload with bootloaderPro at 50, so DFU progress moves the ring from 50 to
     * 100. Unlike updateO2App, it leaves the ring unchanged until the first progress callback, and
     * it does nothing when app.zip is absent or the view is gone.
     */
    private void updateO2(final String deviceAddress, final String deviceName) {
        bootloaderPro = 50;
        appPro = 0;
        if (FileDriver.isFileExist(Constant.dir
                , APP_PATCH_NAME)) {
            if (mArcProgress == null) {
                return;
            }
            mArcProgress.setMax(100);
            uploadZip(DFU_APP_FILE, PATCH_TYPE_APP, deviceAddress, deviceName);
        }
    }

    /**
     * Used when the bootloader stage is skipped; it moves the ring to 50 straight away.
     */
    private void updateO2App(final String deviceAddress, final String deviceName) {
        bootloaderPro = 50;
        appPro = 0;
        if (FileDriver.isFileExist(Constant.dir
                , APP_PATCH_NAME)) {
            if (mArcProgress == null) {
                return;
            }
            mArcProgress.setMax(100);
            mArcProgress.setProgress(50);
            uploadZip(DFU_APP_FILE, PATCH_TYPE_APP, deviceAddress, deviceName);
        }
    }

    @NonNull
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 下载进度
                case 1004:
                    // Each download fills its own field, and the ring shows their sum.
                    if (msg.arg1 == PATCH_TYPE_APP) {
                        appPro = msg.arg2;
                    } else if (msg.arg1 == PATCH_TYPE_BOOTLOADER) {
                        bootloaderPro = msg.arg2;
                    }

                    if (mArcProgress == null) {
                        return;
                    }
                    mArcProgress.setProgress(appPro + bootloaderPro);
                    // Both downloads are treated as finished once the sum is exactly 100; the ring
                    // then goes back to 0 for the upload stages.
                    if (mArcProgress.getProgress() == 100) {

                        mArcProgress.setProgress(0);

                        if (getActivity() != null) {
                            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.download_successfully), Toast
                                    .LENGTH_SHORT).show();
                        }


                        // After 1 s, chooses the first upload stage. The bootloader is skipped
                        // when the device version equals or contains the online one; for example,
                        // device "2.1.0a" and online "2.1.0" give contains true, so only the app
                        // is uploaded.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String currentBootloaderVer = Constant.sO2Device.getBootloaderVer();
                                String onlineBootloaderVer = mO2MobilePatch.getBootloader().getVersion();
                                LogUtils.d("device btLoader:" + currentBootloaderVer + "--->btLoader onLine:" +
                                        onlineBootloaderVer);
                                if (currentBootloaderVer.equals(onlineBootloaderVer) ||
                                        currentBootloaderVer.contains(onlineBootloaderVer)) {
                                    updateO2App(Constant.sDevice.getAddress(), Constant.sDevice.getName());
                                } else {
                                    updateBootloader(Constant.sDevice.getAddress(), Constant.sDevice.getName());
                                }
                            }
                        }, 1000);

                    }

                    break;
                // bootloader升级完成，继续升级app
                case 1019:
                    // Address of the device that has just taken the bootloader, sent by
                    // onDfuCompleted.
                    final String address = (String) msg.obj;


                    // Waits 3 s, then uploads the app to the same address under the updater's
                    // advertised name.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateO2(address, BOOTLOADER_DEVICE_NAME);
                        }
                    }, 3000);
                    break;
            }
        }
    };


    /**
     * Configures and starts the Nordic DFU service for one zip, and returns silently when any
     * argument or mContext is null; progress and results come back through mDfuProgressListener.
     */
    private void uploadZip(final File file, final int type, String deviceAddress, String deviceName) {
        final Uri uri = Uri.fromFile(file);
        if (uri == null) {
            return;
        }
        LogUtils.d(TAG, uri.getPath());
        if (deviceAddress == null) {
            return;
        }
        if (deviceName == null) {
            return;
        }
        if (mContext == null) {
            return;
        }
        // The bond is not kept after DFU, DFU mode is not forced, and the experimental buttonless
        // Secure DFU service is enabled.
        final boolean keepBond = false;
        final boolean forceDfu = false;
        final boolean enableUnsafeExperimentalButtonlessDfu = true;
        // Packet receipt notifications are turned on only below Android 6.0 (API 23), using the
        // library's default interval.
        final boolean packetReceiptNotificationEnabled = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        // Set before start, so the first listener callback already sees the right stage.
        currentUploadType = type;

        final DfuServiceInitiator starter = new DfuServiceInitiator(deviceAddress)
                .setDeviceName(deviceName)
                .setKeepBond(keepBond)
                .setForceDfu(forceDfu)
                .setPacketsReceiptNotificationsEnabled(packetReceiptNotificationEnabled)
                .setPacketsReceiptNotificationsValue(DfuServiceInitiator.DEFAULT_PRN_VALUE)
                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(enableUnsafeExperimentalButtonlessDfu);

        // Android 8.0 and later need a notification channel for the service's notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DfuServiceInitiator.createDfuNotificationChannel(mContext);
        }

        // The zip is given both as a Uri and as a file path.
        starter.setZip(uri, uri.getPath());

        starter.start(mContext, DfuService.class);

    }


    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Delivered on the posting thread; a finish flag exits the whole app through AppManager.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onFinishEvent(@NonNull FinishEvent finishEvent) {
        if (finishEvent.isFinish()) {
            AppManager.getInstance().appExit();
        }
    }


    /**
     * Undoes onCreate and onCreateView: it stops DFU callbacks, cancels unfinished downloads and
     * leaves EventBus. A DFU already running in the service is not stopped here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DfuServiceListenerHelper.unregisterProgressListener(mContext, mDfuProgressListener);
        if (mAPPCancelable != null && !mAPPCancelable.isCancelled()) {
            mAPPCancelable.cancel();
        }
        if (mBOOTLOADERCancelable != null && !mBOOTLOADERCancelable.isCancelled()) {
            mBOOTLOADERCancelable.cancel();
        }

        EventBus.getDefault().unregister(this);
    }


    /**
     * The DFU library calls these for the device being updated; most of them only log and show the
     * step name in tv_O2_update.
     */
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListener() {
        @Override
        public void onDeviceConnecting(final String deviceAddress) {
            LogUtils.d("onDeviceConnecting:" + deviceAddress);
            tv_O2_update.setText(
                    "DeviceConnecting");
        }

        @Override
        public void onDeviceConnected(final String deviceAddress) {

            LogUtils.d("onDeviceConnected:" + deviceAddress);
            tv_O2_update.setText(
                    "DeviceConnected");
        }

        @Override
        public void onDfuProcessStarting(final String deviceAddress) {
            LogUtils.d("onDfuProcessStarting:" + deviceAddress);
            tv_O2_update.setText(
                    "DfuProcessStarting");
        }

        @Override
        public void onDfuProcessStarted(final String deviceAddress) {
            LogUtils.d("onDfuProcessStarted:" + deviceAddress);
            tv_O2_update.setText(
                    "DfuProcessStarted");
        }

        @Override
        public void onEnablingDfuMode(final String deviceAddress) {
            LogUtils.d("onEnablingDfuMode:" + deviceAddress);
            tv_O2_update.setText(
                    "EnablingDfuMode");
        }

        // The 0–100 percent of the current stage is halved into its own field. For example, the
        // bootloader at 60% gives 30 + 0 = 30, and the app at 60% gives 30 + 50 = 80.
        @Override
        public void onProgressChanged(final String deviceAddress, final int percent, final float speed,
                                      final float avgSpeed, final int currentPart, final int partsTotal) {
            tv_O2_update.setText(
                    "ProgressChanged");
            if (mArcProgress == null) {
                return;
            }
            if (currentUploadType == PATCH_TYPE_BOOTLOADER) {
                bootloaderPro = percent / 2;
                mArcProgress.setProgress(appPro + bootloaderPro);
            }
            if (currentUploadType == PATCH_TYPE_APP) {
                appPro = percent / 2;
                mArcProgress.setProgress(appPro + bootloaderPro);
            }
        }

        @Override
        public void onFirmwareValidating(final String deviceAddress) {
            LogUtils.d("onFirmwareValidating:" + deviceAddress);
            tv_O2_update.setText(
                    "FirmwareValidating");
        }

        @Override
        public void onDeviceDisconnecting(final String deviceAddress) {
            LogUtils.d("onDeviceDisconnecting:" + deviceAddress);
            tv_O2_update.setText(
                    "DeviceDisconnecting");
        }

        @Override
        public void onDeviceDisconnected(final String deviceAddress) {
            LogUtils.d("onDeviceDisconnected:" + deviceAddress);
            tv_O2_update.setText(
                    "DeviceDisconnected");
        }

        // After the bootloader stage, message 1019 on handler starts the app stage; after the app
        // stage, message 1007 on the caller's mHandler reports that the whole update is done.
        @Override
        public void onDfuCompleted(final String deviceAddress) {
            LogUtils.d("onDfuCompleted:" + deviceAddress);
            tv_O2_update.setText(
                    "DfuCompleted");
            dfuErrors = 0;
            if (currentUploadType == PATCH_TYPE_BOOTLOADER) {
                bootloaderPro = 50;
                appPro = 0;
                cancelNotification();
                MsgUtils.sendMsg(handler, deviceAddress, 1019);
            } else {
                appPro = 0;
                bootloaderPro = 0;
                cancelNotification();
                MsgUtils.sendMsg(mHandler, 1007);
            }
        }


        @Override
        public void onDfuAborted(final String deviceAddress) {
            LogUtils.d("onDfuAborted:" + deviceAddress);
            tv_O2_update.setText(
                    "DfuAborted");
        }

        @Override
        public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
            LogUtils.d("onError：deviceAddress == " + deviceAddress);
            LogUtils.d("onError：message == " + message);
            LogUtils.d("onError：error == " + error + errorType);
            LogUtils.d("onError：errorType == " + errorType);
            tv_O2_update.setText(
                    "Error");
            // Pre-increment means errors 1–3 each retry and the fourth reports failure: with
            // MAX_DFU_RETRIES at 3, the fourth ++dfuErrors gives 4 > 3.
            if (++dfuErrors > MAX_DFU_RETRIES) {
                cancelNotification();
                Toast.makeText(mContext.getApplicationContext(), R.string.update_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            // A retry restarts the failed stage after 2 s, addressing the device by the updater
            // name; an app retry keeps the bootloader half at 50.
            if (currentUploadType == PATCH_TYPE_BOOTLOADER) {
                bootloaderPro = 0;
                appPro = 0;
                cancelNotification();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateBootloader(deviceAddress, BOOTLOADER_DEVICE_NAME);
                    }
                }, 2000);

            } else {
                appPro = 0;
                bootloaderPro = 50;
                cancelNotification();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateO2(deviceAddress, BOOTLOADER_DEVICE_NAME);
                    }
                }, 2000);
            }
        }
    };


    /**
     * Looks through the running services for DfuService by class name; this needs an attached
     * activity.
     */
    private boolean isDfuServiceRunning() {
        final ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DfuService.class.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

}
