/*
 * Hosts the device firmware update screen, first showing O2InfoFragment and fetching the update
 * patch description over HTTP. Fragments receive mHandler and post message codes to it: re-fetch
 * the version, switch to O2UpdateFragment with a patch, warn about offline, or show success. On
 * success, the dialog clears the shared device state and restarts the process. While the activity
 * lives, a BLE receiver turns service broadcasts into Constant flags and EventBus events. The
 * receivers are registered in onCreate and unregistered in onDestroy, so they must stay paired
 * there.
 */
package com.evvelor.plusebito2CN.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.application.AppManager;
import com.evvelor.plusebito2CN.application.BleApplication;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.element.O2MobilePatch;
import com.evvelor.plusebito2CN.eventBusEvent.BooleanEvent;
import com.evvelor.plusebito2CN.eventBusEvent.FinishEvent;
import com.evvelor.plusebito2CN.eventBusEvent.NewServiceEvent;
import com.evvelor.plusebito2CN.eventBusEvent.O2MobilePatchEvent;
import com.evvelor.plusebito2CN.fragment.O2InfoFragment;
import com.evvelor.plusebito2CN.fragment.O2UpdateFragment;
import com.evvelor.plusebito2CN.tools.HomeWatcherReceiver;
import com.evvelor.plusebito2CN.tools.NetWorkUtils;
import com.evvelor.plusebito2CN.tools.ToastUtils;
import com.evvelor.plusebito2CN.utils.LogUtils;
import com.evvelor.plusebito2CN.utils.PreferenceUtils;
import com.evvelor.plusebito2CN.utils.RegisterReceiverUtils;
import com.evvelor.plusebito2CN.widget.JProgressDialog;
import com.xtremeprog.sdk.ble.BleService;
import com.xtremeprog.sdk.ble.IBle;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DeviceUpdateActivity extends AppCompatActivity {

    public static final String TAG = "DeviceUpdateActivity";

    private IBle mBle;

    @NonNull
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1002:
                    getO2Version();
                    break;
                case 1003:
                    // This message must carry an O2MobilePatch in obj. A null obj makes
                    // initO2UpdateFragment return without changing the screen.
                    O2MobilePatch o2MobilePatch = (O2MobilePatch) msg.obj;
                    initO2UpdateFragment(o2MobilePatch);
                    break;
                case 1006:
                    showCantUpdateInOffline();
                    break;
                case 1007:
                    showUpdateSuccess();
                    break;
            }
        }
    };

    private void showUpdateSuccess() {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(DeviceUpdateActivity.this, SweetAlertDialog.SUCCESS_TYPE);
        sweetAlertDialog.setTitleText(getResources().getString(R.string.restart_app));
        // The dialog can't be dismissed by tapping outside or by back, so confirming is the only
        // way out and always leads to the restart.
        sweetAlertDialog.setCanceledOnTouchOutside(false);
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setConfirmText(getResources().getString(R.string.ok));
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(@NonNull SweetAlertDialog sweetAlertDialog) {
                // Clears the global device and connection state and the saved current device name
                // so the restarted app starts with no current device. The current_device_SN
                // preference is left as it is.
                Constant.sDevice = null;
                Constant.sO2Device = null;
                Constant.connected = false;
                sweetAlertDialog.dismiss();
                PreferenceUtils.removeStrPreferences(DeviceUpdateActivity.this, "current_device_name");
                restartApp();
            }
        });
        sweetAlertDialog.show();
    }

    public void restartApp() {
        // 重新启动应用，然后杀死整个进程
        Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // NEW_TASK is needed to start the launcher activity as a fresh task, and CLEAR_TOP removes
        // activities above it before the process is killed.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
        AppManager.getInstance().finishActivity(DeviceUpdateActivity.class);
        LogUtils.d("DeviceUpdateActivity finish");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    // BLE的广播，用于在尝试连接过程中更新连接状态
    @Nullable
    private final BroadcastReceiver mBleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, @NonNull Intent intent) {
            final String action = intent.getAction();
            // Action strings are compared exactly as BleService broadcasts them. Actions with
            // empty branches are received but ignored.
            if ("com.xtremeprog.sdk.ble.gatt_connected".equals(action)) {
                Constant.connected = true;
                EventBus.getDefault().post(new BooleanEvent(true));
            } else if ("com.xtremeprog.sdk.ble.gatt_disconnected".equals(action)) {
                Constant.connected = false;
                EventBus.getDefault().post(new BooleanEvent(false));
            } else if ("com.xtremeprog.sdk.ble.service_discovered".equals(action)) {
                String address = intent.getExtras().getString("ADDRESS");
                String deviceName = intent.getExtras().getString("NAME");
                // Address and name come from the broadcast extras and are forwarded to EventBus
                // subscribers with the discovery event.
                EventBus.getDefault().post(new NewServiceEvent(true, address, deviceName));
            } else if ("com.xtremeprog.sdk.ble.characteristic_read".equals(action)) {
            } else if ("com.xtremeprog.sdk.ble.characteristic_changed".equals(action)) {
            } else if ("com.xtremeprog.sdk.ble.characteristic_write".equals(action)) {
                // Constant.requestFailed tracks the outcome of the most recent write: cleared by a
                // write callback and set by a request failure.
                Constant.requestFailed = false;
            } else if ("com.xtremeprog.sdk.ble.request_failed".equals(action)) {
                Constant.requestFailed = true;
            } else if ("com.xtremeprog.sdk.ble.not_supported".equals(action)) {
            } else if ("com.xtremeprog.sdk.ble.characteristic_notification".equals(action)) {
            } else if ("com.xtremeprog.sdk.ble.no_bt_adapter".equals(action)) {
            }
        }
    };
    @Nullable
    private HomeWatcherReceiver mHomeKeyReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_update);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Constant.initStatusBar(DeviceUpdateActivity.this);
        AppManager.getInstance().addActivity(DeviceUpdateActivity.this);
        // BleService.getIntentFilter supplies the action set the receiver above tests for.
        registerReceiver(mBleReceiver, BleService.getIntentFilter());
        registerHomeKeyReceiver(DeviceUpdateActivity.this);
        RegisterReceiverUtils.registerConnectionChangeReceiver(DeviceUpdateActivity.this);

        mBle = ((BleApplication) getApplication()).getIBle();
        initO2InfoFragment();

    }


    private void requestConnect(final IBle ble, final String address) {
        // A null IBle or address returns silently. Otherwise the connect call runs on an xUtils
        // background task so the caller's thread isn't blocked.
        if (null == ble || null == address) return;
        x.task().run(new Runnable() {
            @Override
            public void run() {
                ble.requestConnect(address);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posted after the activity has started finishing so subscribers can close their own
        // screens as well.
        EventBus.getDefault().post(new FinishEvent(true));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each unregister here matches a register in onCreate. Unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        unregisterReceiver(mBleReceiver);
        unregisterHomeKeyReceiver(DeviceUpdateActivity.this);
        RegisterReceiverUtils.unregisterConnectionChangeReceiver(DeviceUpdateActivity.this);
    }

    private void initO2InfoFragment() {
        // The version request starts before the fragment is added, and its result comes back as an
        // O2MobilePatchEvent on EventBus rather than as a return value.
        getO2Version();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        O2InfoFragment o2InfoFragment = new O2InfoFragment();
        o2InfoFragment.setHandler(mHandler);
        fragmentTransaction.add(R.id.fl_update, o2InfoFragment);
        fragmentTransaction.commit();
    }

    private void initO2UpdateFragment(@Nullable O2MobilePatch mobilePatch) {
        if (mobilePatch == null) return;

        // Finishes any open DetailActivity through AppManager before the update fragment takes
        // over.
        AppManager.getInstance().finishActivity(DetailActivity.class);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // The four animations are, in order, enter, exit, pop-enter and pop-exit.
        fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
                R.anim.push_right_in, R.anim.push_right_out);

        O2UpdateFragment o2UpdateFragment = new O2UpdateFragment();
        o2UpdateFragment.setArgument(mHandler, mobilePatch);
        // replace removes the info fragment from the container, so only one fragment shows at a
        // time.
        fragmentTransaction.replace(R.id.fl_update, o2UpdateFragment);
        fragmentTransaction.commit();
    }


    private void showCantUpdateInOffline() {
        ToastUtils.show(getApplicationContext(), getResources().getString(R.string.update_in_offline));
    }


    private void getO2Version() {
        if (!NetWorkUtils.isNetWorkAvailable(this)) {
            // Offline, the progress dialog is dismissed and a toast shown, and no request is sent.
            JProgressDialog.cancel();

            Toast.makeText(getApplicationContext(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
            LogUtils.d("网络不可用");
            return;
        }

        x.task().run(new Runnable() {
            @Override
            public void run() {
                // The endpoint comes from the update.url system property, with a built-in default
                // when it is unset.
                RequestParams params = new RequestParams(System.getProperty("update.url", "https://api.device-vendor.example/update/snoreo2/beta"));
                x.http().get(params, new Callback.CacheCallback<JSONObject>() {
                    @Override
                    public void onSuccess(@NonNull JSONObject o2MobilePatchJSONObject) {
                        LogUtils.d(o2MobilePatchJSONObject.toString());
                        // The JSON object is turned back into text so Gson can map it onto
                        // O2MobilePatch. A null result posts nothing.
                        O2MobilePatch o2MobilePatch = new Gson().fromJson(o2MobilePatchJSONObject.toString(), O2MobilePatch.class);
                        if (o2MobilePatch != null) {
                            EventBus.getDefault().post(new O2MobilePatchEvent(o2MobilePatch));
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        // A failure shows the failure toast; the info fragment asks again on
                        // resume or when Update is tapped.
                        showUpdateFailed();
                    }

                    @Override
                    public boolean onCache(JSONObject jsonObject) {
                        // Returning false tells xUtils not to trust cached data, so the network
                        // response is what reaches onSuccess.
                        return false;
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException e) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        });
    }


    private void showUpdateFailed() {
        LogUtils.d("升级失败");
        JProgressDialog.cancel();
        // The toast is posted through xUtils' task controller so it is shown on the main thread
        // whatever thread reported the error.
        x.task().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void registerHomeKeyReceiver(@NonNull Context context) {
        Log.d("receiver", "registerHomeKeyReceiver");
        mHomeKeyReceiver = new HomeWatcherReceiver();
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when the user presses Home or opens recent
        // apps, which is what HomeWatcherReceiver listens for.
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    private void unregisterHomeKeyReceiver(@NonNull Context context) {
        Log.i("receiver", "unregisterHomeKeyReceiver");
        // The null check covers the case where registration never happened. The field is not reset
        // afterwards.
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }


}
