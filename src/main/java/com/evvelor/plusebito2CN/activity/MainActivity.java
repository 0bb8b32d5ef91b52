/*
 * Drives the startup flow: it checks runtime permissions, Bluetooth and location, then shows a
 * scan dialog fed by a broadcast receiver that listens to the BLE service's actions. When a chosen
 * device is posted on the event bus, an info request is written; the reply is decoded and stored,
 * then a time-setting packet is sent with an 8-second resend timer until an OK acknowledgement
 * arrives, and the detail screen opens. A device with the bootloader name is handed to the
 * firmware-update screen instead. The receiver, dealData and the send methods share state through
 * static fields of Constant: the connection flag, status, current device and sent time. A
 * version-check callback can run before initData and may offer an update or exit the app.
 */
package com.evvelor.plusebito2CN.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.application.AppManager;
import com.evvelor.plusebito2CN.application.BleApplication;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.bluetooth.BTConstant;
import com.evvelor.plusebito2CN.bluetooth.BTReadUtils;
import com.evvelor.plusebito2CN.bluetooth.BTWriteUtils;
import com.evvelor.plusebito2CN.bluetooth.GetInfoAckPkg;
import com.evvelor.plusebito2CN.bluetooth.ParaSyncAckPkg;
import com.evvelor.plusebito2CN.element.ServerBean;
import com.evvelor.plusebito2CN.eventBusEvent.FinishEvent;
import com.evvelor.plusebito2CN.fragment.FragmentScanDialog;
import com.evvelor.plusebito2CN.listener.BleScanCallback;
import com.evvelor.plusebito2CN.mesurement.O2Device;
import com.evvelor.plusebito2CN.tools.HomeWatcherReceiver;
import com.evvelor.plusebito2CN.tools.NetWorkUtils;
import com.evvelor.plusebito2CN.utils.DateUtils;
import com.evvelor.plusebito2CN.utils.DoubleClickExitHelper;
import com.evvelor.plusebito2CN.utils.LogUtils;
import com.evvelor.plusebito2CN.utils.PreferenceUtils;
import com.evvelor.plusebito2CN.utils.StringUtils;
import com.evvelor.plusebito2CN.widget.JProgressDialog;
import com.evvelor.plusebito2CN.widget.UpdateVersionDialog;
import com.xtremeprog.sdk.ble.BleService;
import com.xtremeprog.sdk.ble.IBle;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainActivity extends Activity {

    public static final String TAG = "MainActivity";

    /**
     * These request codes let onRequestPermissionsResult and onActivityResult tell which prompt
     * has returned; the Bluetooth-enable prompt uses the literal 2002 instead.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 521;
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 522;

    private FragmentScanDialog scanFragment;
    private DoubleClickExitHelper mDoubleClickExitHelper;
    /**
     * Set only when showDialog first creates the scan fragment; the receiver forwards connect,
     * disconnect, service-discovered and device-found events to it.
     */
    private BleScanCallback mCallback;
    /**
     * Assigned from the application in onDeviceEvent, so it stays null until a device has been
     * chosen, and the no-adapter branch returns early in that case.
     */
    private IBle mBle;
    /**
     * Holds the one pending resend task; beginTimeOut replaces it and stopTimeOut cancels and
     * nulls it, because a cancelled java.util.Timer cannot schedule again.
     */
    @Nullable
    private Timer timeOutTimer = new Timer();

    /**
     * Maps each BLE service action string to a state change or a callback; it is registered in
     * onCreate with the service's filter and unregistered in onDestroy.
     */
    @Nullable
    private final BroadcastReceiver mBleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, @NonNull Intent intent) {
            String action = intent.getAction();
            if ("com.xtremeprog.sdk.ble.gatt_connected".equals(action)) {
                LogUtils.d("connected");

                // This flag is read by startConnect, setTime and the device-found filter, so it
                // must be set before the callback reacts.
                Constant.connected = true;
                mCallback.onConnectEvent(true);
            } else if ("com.xtremeprog.sdk.ble.gatt_disconnected".equals(action)) {
                LogUtils.d("disconnected");
                Constant.connected = false;

                mCallback.onConnectEvent(false);
                // A drop while status is 1, the info-request step, reopens the scan dialog through
                // startConnect; runOnUiThread keeps that fragment transaction on the UI thread.
                if (Constant.status == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startConnect();
                        }
                    });
                }
            } else if ("com.xtremeprog.sdk.ble.service_discovered".equals(action)) {
                BluetoothDevice device = intent.getExtras().getParcelable("DEVICE");
                mCallback.onServiceDiscovered(device);
            } else if ("com.xtremeprog.sdk.ble.characteristic_read".equals(action)
                    || "com.xtremeprog.sdk.ble.characteristic_changed".equals(action)) {
                final byte[] buf = intent.getExtras().getByteArray("VALUE");
                // An empty payload carries no packet, so it is dropped before parsing.
                if (buf.length == 0) {
                    return;
                }
                LogUtils.d(buf.length + "buf");
                dealData(buf);
            } else if ("com.xtremeprog.sdk.ble.characteristic_write".equals(action)) {
                // Cleared on each successful write and set on each failed request, so the flag
                // always reflects the latest outcome.
                Constant.requestFailed = false;
                LogUtils.d("write success!");
            } else if ("com.xtremeprog.sdk.ble.request_failed".equals(action)) {
                Constant.requestFailed = true;
            } else if ("com.xtremeprog.sdk.ble.no_bt_adapter".equals(action)) {
                if (mBle == null) {
                    return;
                }
                // Reached only once mBle has been obtained in onDeviceEvent.
                mBle.adapterEnabled();
            } else if ("com.xtremeprog.sdk.ble.device_found".equals(action)) {
                final BluetoothDevice device = intent.getExtras().getParcelable("DEVICE");
                // Filtering runs on the xUtils task executor; a device is reported only if its
                // name is non-empty, contains the configured Bluetooth name string, and no link is
                // already up.
                x.task().run(new Runnable() {
                    @Override
                    public void run() {
                        if (device != null) {
                            LogUtils.d("device found==" + device.getName() + "==" + device.getAddress());
                        }
                        if (device != null && !TextUtils.isEmpty(device.getName()) && device.getName().contains(getString(R.string.bluetooth_name))) {
                            if (!Constant.connected) {
                                mCallback.onDeviceFound(device);
                            }
                        }
                    }
                });
            }
        }
    };
    @Nullable
    private HomeWatcherReceiver mHomeKeyReceiver = null;


    /**
     * Parses raw notification bytes by Constant.status: 1 expects a get-info reply of
     * GET_INFO_ACK_PKG_LENGTH, and 11 expects a common acknowledgement for the time sync. Any
     * other status ignores the data, and a null result from readData ends the call.
     */
    private void dealData(byte[] buf) {
        switch (Constant.status) {

            case 1: {
                byte[] bytes = BTReadUtils.readData(buf, BTConstant.GET_INFO_ACK_PKG_LENGTH, 1);
                if (bytes == null) {
                    return;
                }
                GetInfoAckPkg infoAckPkg = new GetInfoAckPkg(bytes);
                // With no data string, the current device is posted again; onDeviceEvent
                // subscribes to BluetoothDevice, so this re-sends the info request.
                if (infoAckPkg.getDataBufStr() == null) {
                    if (Constant.sDevice == null) {
                        return;
                    }
                    EventBus.getDefault().post(Constant.sDevice);
                    return;
                }
                String o2Info = infoAckPkg.getDataBufStr();
                LogUtils.d(TAG, "dealData Constant.GET_INFO O2Info == " + o2Info);
                // The reply is decoded together with the device's advertised name.
                O2Device o2Device = O2Device.decodeO2Device(o2Info, Constant.sDevice.getName());

                if (o2Device == null) {
                    return;
                }
                LogUtils.d(TAG, "dealData Constant.GET_INFO o2Device" + o2Device.toString());
                Constant.sO2Device = o2Device;
                // Name and SN go to preferences; onDeviceEvent later reads current_device_name
                // when handing a bootloader device to the update screen.
                PreferenceUtils.savePreferences(getApplicationContext(), "current_device_name", Constant.sO2Device.getDeviceName());
                PreferenceUtils.savePreferences(getApplicationContext(), "current_device_SN", Constant.sO2Device.getSN());

                // A database failure is only logged, and the flow still continues to setTime.
                DbManager db = x.getDb(((BleApplication) getApplicationContext()).getDaoConfig());
                try {
                    db.saveOrUpdate(o2Device);
                } catch (DbException e) {
                    e.printStackTrace();
                }

                setTime();

                return;
            }
            case 11: {
                byte[] bytes = BTReadUtils.readData(buf, BTConstant.COMMON_ACK_PKG_LENGTH, 11);
                if (bytes == null) {
                    return;
                }
                // Any well-formed acknowledgement stops the resend timer before its result is
                // checked, so a rejected reply does not leave a second send pending.
                stopTimeOut();

                ParaSyncAckPkg paraSyncAckPkg = new ParaSyncAckPkg(bytes);
                // On OK, the stored row gets the time just sent and is reloaded by SN, so
                // sO2Device matches the database; a failure there is logged and the detail screen
                // still opens.
                if (paraSyncAckPkg.getCmd() == BTConstant.ACK_CMD_OK) {

                    try {
                        DbManager db = x.getDb(((BleApplication) getApplicationContext()).getDaoConfig());


                        db.update(O2Device.class, WhereBuilder.b("mSN", "=", Constant.sO2Device.getSN()),
                                new KeyValue("mCurTIME", Constant.sCurTime)
                        );
                        Constant.sO2Device = db.findById(O2Device.class, Constant.sO2Device.getSN());
                        LogUtils.d(Constant.sO2Device.getCurPedtar());
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    LogUtils.d("设置时间成功--");
                    JProgressDialog.cancel();
                    gotoAnotherActivity(DetailActivity.class);

                } else {
                    // A rejected acknowledgement runs setTime again, which re-checks the state and
                    // restarts the 8-second timer.
                    setTime();

                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Cancels any earlier timer first so only one resend task is pending, then schedules the task
     * once after the given milliseconds; the result is always true.
     */
    private boolean beginTimeOut(TimerTask timerTask, Long time) {
        stopTimeOut();
        timeOutTimer = new Timer();
        timeOutTimer.schedule(timerTask, time);
        LogUtils.d("start Timer");
        return true;
    }

    /**
     * Safe to call with no timer scheduled; it always leaves the field null and returns true.
     */
    private boolean stopTimeOut() {
        if (timeOutTimer != null) {
            timeOutTimer.cancel();
        }
        timeOutTimer = null;
        LogUtils.d("stop Timer");

        return true;
    }

    /**
     * Builds a fresh task on each call, because a TimerTask can be scheduled only once.
     */
    @NonNull
    private TimerTask setTimeTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                sendSetTimeData();
            }
        };
    }

    /**
     * Sends the time only when a device has been decoded, the link is up and isSetTimeAvailable
     * accepts the stored time; otherwise the detail screen opens at once. The timer starts before
     * the first send, so with no reply within 8000 ms the packet goes out once more.
     */
    private void setTime() {
        if ((Constant.sO2Device != null) && Constant.connected) {
            if (StringUtils.isSetTimeAvailable(Constant.sO2Device.getCurTIME())) {
                JProgressDialog.show(MainActivity.this);
                x.task().run(new Runnable() {
                    @Override
                    public void run() {
                        beginTimeOut(setTimeTimerTask(), 8000L);
                        sendSetTimeData();
                    }
                });
            } else {
                gotoAnotherActivity(DetailActivity.class);

            }
        } else {
            gotoAnotherActivity(DetailActivity.class);

        }
    }

    /**
     * Finishing here removes this screen, so Back from the target does not return to the
     * connection flow.
     */
    private void gotoAnotherActivity(Class activity) {
        startActivity(new Intent(MainActivity.this, activity));
        this.finish();
    }

    /**
     * Builds {"SetTIME": time} and writes it as a parameter-sync packet tagged 11, the status
     * under which dealData handles the acknowledgement.
     */
    private void sendSetTimeData() {
        JSONObject object = new JSONObject();
        // sCurTime is the value sent, and written to the database once the device answers with
        // command 0.
        Constant.sCurTime = StringUtils.makeSetTimeString();
        try {
            object.put("SetTIME", Constant.sCurTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("当前时间" + Constant.sCurTime);
        BTWriteUtils.writeParaSyncPkg(object,
                Constant.sDeviceAddress, mBle, 11);
    }


    /**
     * The BLE receiver and event bus are registered before initData, so no connection broadcast or
     * device event is missed once connecting starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connect_ble);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        registerReceiver(mBleReceiver, BleService.getIntentFilter());
        registerHomeKeyReceiver(this);
        EventBus.getDefault().register(this);
        AppManager.getInstance().addActivity(this);
        mDoubleClickExitHelper = new DoubleClickExitHelper(this, mBle);


        DateUtils.isNeedUpdate(System.currentTimeMillis(),
                PreferenceUtils.readLongPreferences(getApplicationContext(), "updateTime"));
        boolean netWork = NetWorkUtils.isNetWorkAvailable(this);
        LogUtils.d("needUpdate:false,netWork:" + netWork + ",check:false");
        initData();
    }


    /**
     * On API 23 and above, both coarse location and storage must be granted; directories are
     * prepared before connecting on every path.
     */
    private void initData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Constant.initDir(this);
                connectBLE();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_CODE);
            }
        } else {
            Constant.initDir(this);
            connectBLE();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // If either permission is denied, a toast is shown and the screen stays put; nothing
            // in this path asks again.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED
                    || grantResults[1] != PackageManager.PERMISSION_GRANTED
                    ) {
                Toast.makeText(getApplicationContext(), R.string.permission_needed, Toast.LENGTH_SHORT).show();
                return;
            }
            Constant.initDir(this);
            connectBLE();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2002 is the Bluetooth-enable request from connectBLE; a refusal opens the detail screen
        // without finishing this one.
        if (requestCode == 2002) {
            if (resultCode == RESULT_OK) {

                // 判断android 6.0 版本 定位服务是否开启
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!isLocationEnable(this)) {
                        setLocationService();
                    } else {
                        startConnect();
                    }
                } else {
                    startConnect();
                }
            } else {
                startActivity(new Intent(MainActivity.this, DetailActivity.class));
            }
        } else if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            // The settings screen returns no useful result code, so location is checked again
            // directly.
            if (isLocationEnable(this)) {
                startConnect();
            } else {
                startActivity(new Intent(MainActivity.this, DetailActivity.class));

            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows the scan dialog while no link is up; an existing link goes straight to the detail
     * screen.
     */
    private void startConnect() {
        if (!Constant.connected) {
            showDialog();
        } else {
            startActivity(new Intent(MainActivity.this, DetailActivity.class));
        }
    }

    private void setCallback(FragmentScanDialog callback) {
        mCallback = callback;
    }

    /**
     * Returns if the dialog is already visible, removes any fragment tagged dialog, and reuses one
     * scan fragment, showing it only when it is not already added.
     */
    private void showDialog() {
        if (scanFragment != null && scanFragment.isVisible()) {
            return;
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");

        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        if (scanFragment == null) {
            scanFragment = new FragmentScanDialog();
            setCallback(scanFragment);
            scanFragment.show(ft, "dialog");
        } else if (!scanFragment.isAdded()) {
            scanFragment.show(ft, "dialog");
        }
    }

    private void dismiss() {
        if (scanFragment != null) {
            scanFragment.dismiss();
        }
    }

    /**
     * With Bluetooth off, a warning dialog offers to enable it (result 2002) or to view offline
     * data; with it on, location is checked on API 23 and above before connecting.
     */
    private void connectBLE() {

        if (!BluetoothAdapter.getDefaultAdapter()
                .isEnabled()) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialog.setTitleText(getResources().getString(R.string.turn_on_bt));
            sweetAlertDialog.setConfirmText(getResources().getString(R.string.turn_on));
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(@NonNull SweetAlertDialog sweetAlertDialog) {
                    LogUtils.d("选择打开蓝牙");
                    startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                            2002);
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
            sweetAlertDialog.setCanceledOnTouchOutside(false);
            sweetAlertDialog.setCancelText(getResources().getString(R.string.view_offline_data));
            sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(@NonNull SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    gotoAnotherActivity(DetailActivity.class);
                }
            });

            sweetAlertDialog.show();

        } else {
            // 判断android 6.0 版本 定位服务是否开启
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!isLocationEnable(this)) {
                    setLocationService();
                } else {
                    startConnect();
                }
            } else {
                startConnect();
            }
        }
    }

    /**
     * 检查手机定位功能是否开启
     * 开启了返回true
     * 否则返回false
     */
    private boolean isLocationEnable(@NonNull Context context) {

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // Either provider alone is enough; GPS off with network on still returns true.
        return networkProvider || gpsProvider;
    }

    /**
     * 设置定位服务
     */
    private void setLocationService() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

        // The result returns to onActivityResult under REQUEST_CODE_LOCATION_SETTINGS.
        startActivityForResult(intent, REQUEST_CODE_LOCATION_SETTINGS);
    }

    /**
     * Runs on a background thread. A normal device is stored globally and in preferences, the IBle
     * is fetched and the info request written; its reply arrives in dealData under status 1. A
     * bootloader device opens the firmware-update screen on the main thread and finishes this one.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDeviceEvent(final BluetoothDevice device) {
        // Read before the new address is saved, so the update screen receives the previously
        // stored device address.
        final String defaultDeviceAddress = PreferenceUtils.readStrPreferences(getApplicationContext(), "device_address");

        if (!device.getName().equals(BTConstant.BOOTLOADER_DEVICE_NAME)) {
            LogUtils.d(device.getAddress() + ":deviceEvent");
            Constant.sDevice = device;
            Constant.sDeviceAddress = device.getAddress();
            PreferenceUtils.savePreferences(getApplicationContext(), "device_address", device.getAddress());
            mBle = ((BleApplication) getApplication()).getIBle();
            Constant.reConnectEvent = false;

            LogUtils.d("发送设备信息");
            BTWriteUtils.writeInfoPkg(device.getAddress(), mBle);
        } else {
            x.task().post(new Runnable() {
                @Override
                public void run() {
                    Constant.reConnectEvent = false;
                    String dfuDeviceName = PreferenceUtils.readStrPreferences(getApplicationContext(), "current_device_name");
                    Intent dfuIntent = new Intent(MainActivity.this, DFUActivity.class);
                    dfuIntent.putExtra("dfuDeviceAddress", device.getAddress());
                    dfuIntent.putExtra("defaultDeviceAddress", defaultDeviceAddress);
                    dfuIntent.putExtra("defaultDeviceName", dfuDeviceName);
                    startActivity(dfuIntent);
                    finish();

                }
            });
        }


    }


    /**
     * Finishes this screen when another component posts a FinishEvent that asks for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(@NonNull FinishEvent event) {
        if (event.isFinish()) {
            finish();
        }
    }

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS, which the system broadcasts when the home key or
     * recent-apps key is pressed.
     */
    private void registerHomeKeyReceiver(@NonNull Context context) {
        Log.i("MPAndroidChart", "registerHomeKeyReceiver");
        mHomeKeyReceiver = new HomeWatcherReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    private void unregisterHomeKeyReceiver(@NonNull Context context) {
        Log.i("MPAndroidChart", "unregisterHomeKeyReceiver");
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }


    /**
     * Stops the timer so no resend fires after destruction; FinishEvent is posted after
     * unregistering, so only other subscribers receive it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimeOut();
        unregisterReceiver(mBleReceiver);
        unregisterHomeKeyReceiver(this);
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(new FinishEvent(true));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The Back key is handled entirely by the double-click helper, which decides whether
            // to exit.
            return mDoubleClickExitHelper.onKeyDown(keyCode, event);

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the version-check reply: it stores the check time, parses a ServerBean into Constant
     * and compares versions. A newer server version shows the update dialog; no update, a parse
     * problem or a network error continues with initData.
     */
    Callback.CommonCallback<String> call = new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) { //网络请求的具体操作
            PreferenceUtils.savePreferences(getApplicationContext(), "updateTime", System.currentTimeMillis());
            LogUtils.d("onSuccess" + result);
            Gson gson = new Gson();

            final ServerBean serverBean = gson.fromJson(result, ServerBean.class);

            Constant.serverBean = serverBean;
            LogUtils.d("onSuccess" + "  gson:" + serverBean.toString());
            try {

                boolean isNeedUpdate = StringUtils.isUpdateAvailable(serverBean.getVersion(), getVersionName());
                cancelJProgressDialog();
                if (isNeedUpdate) {
                    showDialogUpdate(serverBean);
                } else {
                    initData();
                }
            } catch (Exception e) {
                LogUtils.d("Exception  : " + e.getMessage());
                cancelJProgressDialog();
                initData();

            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            LogUtils.d("Throwable:" + ex.getMessage());
            cancelJProgressDialog();
            initData();

        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            LogUtils.d("onCancelled" + cex.getMessage());
        }

        @Override
        public void onFinished() {
            LogUtils.d("onFinished");
        }
    };

    /**
     * Does nothing while finishing; otherwise it shows progress and issues a GET with 5-second
     * connect and read timeouts whose result goes to call.
     */
    public void checkVersion() {

        LogUtils.d("checkVersion！");
        if (this.isFinishing()) {
            return;
        }
        JProgressDialog.show(MainActivity.this);
        // 检查是否是最新版本
        RequestParams params = new RequestParams("https://cloud.example/update/app/android/SnoreO2");
        params.setConnectTimeout(5 * 1000);
        params.setReadTimeout(5 * 1000);
        x.http().get(params, call);

    }

    /**
     * Flag 0 asks the package manager for the basic package info, which includes versionName.
     */
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);

        return packInfo.versionName;
    }

    /**
     * Posts the dismissal to the UI thread and skips it once the activity is finishing.
     */
    private void cancelJProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!MainActivity.this.isFinishing()){
                    JProgressDialog.cancel();
                }
            }
        });

    }

    /**
     * OK opens the store page and exits. NO continues only when the server flag is "1": flag "1"
     * runs initData and closes the dialog, while any other flag such as "0" exits the app.
     */
    private void showDialogUpdate(final ServerBean serverBean) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        final UpdateVersionDialog dialog = new UpdateVersionDialog();
        dialog.show(transaction, "update_version_dialog");
        dialog.setOnClickOKListener(new UpdateVersionDialog.OnClickOKListener() {
            @Override
            public void onClickOK() {

                loadNewVersionProgress();
            }

            @Override
            public void onClickNO() {
                if (!serverBean.getFlag().equals("1")) {
                    AppManager.getInstance().appExit();
                } else {
                    initData();
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * Opens the store listing in an external app and then exits every activity tracked by
     * AppManager.
     */
    private void loadNewVersionProgress() {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.evvelor.plusebito2CN");
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
        AppManager.getInstance().appExit();
    }

}
