/*
 * Shows the current O2Device on a settings tab and lets the user change it, keeping each row's
 * enabled state in step with the Bluetooth connection. The fragment registers with EventBus on
 * create, and the connection, service, info and flush events all lead to flushUI. flushUI
 * refreshes the labels from Constant.sO2Device, then styles the screen as connected or
 * disconnected according to Constant.connected. The motor switch is usable only while connected;
 * it writes a SetMotor parameter packet and updates both the shared device model and
 * Constant.sCurMotor. The other rows open activities, and the reset row sends a factory reset
 * packet and later shows a completion dialog.
 */
package com.evvelor.plusebito2CN.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.activity.DetailActivity;
import com.evvelor.plusebito2CN.activity.DeviceListActivity;
import com.evvelor.plusebito2CN.activity.DeviceUpdateActivity;
import com.evvelor.plusebito2CN.activity.HelpActivity;
import com.evvelor.plusebito2CN.activity.IntensityActivity;
import com.evvelor.plusebito2CN.activity.ThresholdActivity;
import com.evvelor.plusebito2CN.application.BleApplication;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.bluetooth.BTWriteUtils;
import com.evvelor.plusebito2CN.eventBusEvent.BooleanEvent;
import com.evvelor.plusebito2CN.eventBusEvent.DealDataEvent;
import com.evvelor.plusebito2CN.eventBusEvent.FlushBVEvent;
import com.evvelor.plusebito2CN.eventBusEvent.GetInfoEvent;
import com.evvelor.plusebito2CN.eventBusEvent.KeyboardEvent;
import com.evvelor.plusebito2CN.eventBusEvent.ServiceEvent;
import com.evvelor.plusebito2CN.mesurement.O2Device;
import com.evvelor.plusebito2CN.utils.LogUtils;
import com.evvelor.plusebito2CN.utils.PreferenceUtils;
import com.evvelor.plusebito2CN.widget.FactoryResetCompletedDialog;
import com.evvelor.plusebito2CN.widget.FactoryResetDialog;
import com.xtremeprog.sdk.ble.IBle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Acts as the click listener for all six setting rows; its editor action callback does nothing.
 */
public class DeviceFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener {
    @Nullable
    @BindView(R.id.o2_name)
    TextView o2_name;

    @Nullable
    @BindView(R.id.o2_disconnected)
    TextView o2_disconnected;

    @Nullable
    @BindView(R.id.rl_choose_device)
    RelativeLayout rl_choose_device;

    @Nullable
    @BindView(R.id.o2_pic)
    ImageView o2_pic;

    @Nullable
    @BindView(R.id.pic_choose_device)
    ImageView pic_choose_device;

    @Nullable
    @BindView(R.id.tv_choose_device)
    TextView tv_choose_device;

    @Nullable
    @BindView(R.id.st_switch)
    Switch st_switch;

    @Nullable
    @BindView(R.id.rl_intensity)
    RelativeLayout rl_intensity;

    @Nullable
    @BindView(R.id.rl_threshold)
    RelativeLayout rl_threshold;

    @Nullable
    @BindView(R.id.rl_device_update)
    RelativeLayout rl_device_update;

    @Nullable
    @BindView(R.id.rl_device_reset)
    RelativeLayout rl_device_reset;

    @Nullable
    @BindView(R.id.pic_switch)
    ImageView pic_switch;

    @Nullable
    @BindView(R.id.pic_intensity)
    ImageView pic_intensity;

    @Nullable
    @BindView(R.id.pic_threshold)
    ImageView pic_threshold;

    @Nullable
    @BindView(R.id.pic_device_update)
    ImageView pic_device_update;

    @Nullable
    @BindView(R.id.pic_device_reset)
    ImageView pic_device_reset;

    @Nullable
    @BindView(R.id.tv_switch)
    TextView tv_switch;

    @Nullable
    @BindView(R.id.tv_intensity)
    TextView tv_intensity;

    @Nullable
    @BindView(R.id.tv_intensity_val)
    TextView tv_intensity_val;

    @Nullable
    @BindView(R.id.tv_threshold)
    TextView tv_threshold;

    @Nullable
    @BindView(R.id.tv_threshold_val)
    TextView tv_threshold_val;

    @Nullable
    @BindView(R.id.tv_device_update)
    TextView tv_device_update;

    @Nullable
    @BindView(R.id.tv_device_reset)
    TextView tv_device_reset;

    @Nullable
    @BindView(R.id.tv_device_version_val)
    TextView tv_device_version_val;

    @Nullable
    @BindView(R.id.rl_help)
    RelativeLayout rl_help;

    /**
     * Cached across view recreation: onCreateView inflates only the first time, and later calls
     * rebind the fields to the same views.
     */
    private View rootView;
    private DbManager db;
    private IBle mBle;
    public static final String TAG = "DeviceFragment";
    /**
     * Created on the first reset request and reused for every later one.
     */
    FactoryResetDialog factoryResetDialog = null;
    /**
     * Set when the 3 s reset timer fires while the fragment is not resumed; onResume then clears
     * it and shows the completion dialog.
     */
    private boolean resetCompletePending = false;
    /**
     * Tied to the main looper in onCreate, which always runs before onResume posts to it.
     */
    @NonNull
    private Handler mHandler;

    /**
     * Pager adapter of the host DetailActivity, supplied through setAdapter; if it is never set,
     * onResume skips the page 0 dismissal.
     */
    DetailActivity.ViewPagerAdapter adapter;

    public DeviceFragment() {
        // Required empty public constructor
    }

    public void setAdapter(DetailActivity.ViewPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; every @Subscribe method here runs on the main
        // thread, so each can touch views directly.
        EventBus.getDefault().register(this);
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_device, container, false);
        }
        ButterKnife.bind(this, rootView);

        // Takes the shared BLE interface and the xUtils database from the application object,
        // which must be a BleApplication for the cast to work.
        BleApplication myApplication = ((BleApplication) getActivity().getApplicationContext());
        mBle = myApplication.getIBle();
        db = x.getDb(myApplication.getDaoConfig());

        // initListener queries db, so db must be assigned before this call.
        initListener();

        // The version label is filled 50 ms later through a Handler on the current thread's
        // looper, not inline.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initVersion();
            }
        }, 50);

        return rootView;
    }

    private void initVersion() {
        // Shows this app's own versionName. If the package is not found, the stack trace is
        // printed and the label keeps its previous text.
        PackageManager packageManager = getActivity().getPackageManager();
        String versionName = null;
        try {
            versionName = packageManager.getPackageInfo(getActivity().getPackageName(), 0).versionName;
            tv_device_version_val.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the six rows to onClick and picks the current device. It uses the stored O2Device
     * whose id equals the saved current_device_SN preference, or the first stored one when no
     * serial is saved.
     */
    private void initListener() {
        rl_choose_device.setOnClickListener(this);
        rl_device_update.setOnClickListener(this);
        rl_device_reset.setOnClickListener(this);
        rl_intensity.setOnClickListener(this);
        rl_threshold.setOnClickListener(this);
        rl_help.setOnClickListener(this);
        try {
            if (PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "current_device_SN") == null) {
                Constant.sO2Device = db.selector(O2Device.class).findFirst();
            } else {
                Constant.sO2Device = db.findById(O2Device.class, PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "current_device_SN"));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (Constant.sO2Device != null) {
            // Only an explicit "0" unchecks the switch; null or any other motor value leaves it
            // checked.
            if (Constant.sO2Device.getCurMotor() != null && Constant.sO2Device.getCurMotor().equals("0")) {
                st_switch.setChecked(false);
            } else {
                st_switch.setChecked(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("onResume--flushUI");
        flushUI();
        if (resetCompletePending) {
            resetCompletePending = false;
            showFactoryResetComplete();
        }
        // One second after resume, this dismisses the progress dialog of page 0. Page 0 must be a
        // HomeFragment or the cast fails. Skipped once the fragment is detached, as DetailActivity
        // then no longer holds its pages.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && getActivity() != null) {
                    ((HomeFragment) adapter.getItem(0)).dismissProgressDialog();
                }
            }
        }, 1000);
    }

    /**
     * Labels come first because initDevice also sets the switch state. doConnected then reads that
     * state to choose between enabled and greyed intensity and threshold rows.
     */
    private void flushUI() {
        initDevice();
        if (Constant.connected) {
            doConnected();
        } else {
            doDisConnect();
        }
    }

    /**
     * Greys every setting row and makes it unclickable, leaving only device selection active. The
     * switch keeps its checked state and is only disabled.
     */
    private void doDisConnect() {
        o2_pic.setImageResource(R.drawable.choose_device_connected);


        o2_name.setTextColor(getResources().getColor(R.color.device_grey));
        o2_disconnected.setText(getResources().getString(R.string.disconnected));
        o2_disconnected.setTextColor(getResources().getColor(R.color.device_grey));
        rl_choose_device.setClickable(true);


        st_switch.setClickable(false);
        st_switch.setEnabled(false);
        rl_intensity.setClickable(false);
        rl_threshold.setClickable(false);
        rl_device_update.setClickable(false);
        rl_device_reset.setClickable(false);


        tv_switch.setTextColor(getResources().getColor(R.color.device_grey));
        tv_device_update.setTextColor(getResources().getColor(R.color.device_grey));
        tv_device_reset.setTextColor(getResources().getColor(R.color.device_grey));

        tv_intensity.setTextColor(getResources().getColor(R.color.device_grey));
        tv_intensity_val.setTextColor(getResources().getColor(R.color.device_grey));
        tv_threshold.setTextColor(getResources().getColor(R.color.device_grey));
        tv_threshold_val.setTextColor(getResources().getColor(R.color.device_grey));
        tv_choose_device.setTextColor(getResources().getColor(R.color.black));


        pic_switch.setImageResource(R.drawable.switch_disconnected);
        pic_intensity.setImageResource(R.drawable.intensity_disconnected);
        pic_threshold.setImageResource(R.drawable.threshold_disconnected);
        pic_device_update.setImageResource(R.drawable.device_update_disconnected);
        pic_device_reset.setImageResource(R.drawable.device_factory_reset);
        pic_choose_device.setImageResource(R.drawable.choose_device_disconnected);
    }

    /**
     * Sends the device info request 50 ms later through the xUtils task manager, clearing
     * Constant.reConnectEvent just before the write.
     */
    private void doGetInfo() {
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                Constant.reConnectEvent = false;
                BTWriteUtils.writeInfoPkg(Constant.sDeviceAddress, mBle);
            }
        }, 50);
    }

    /**
     * A cancelled event only refreshes the screen. Otherwise, an info request is sent and the
     * screen refreshed only while connected; when disconnected, nothing happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetInfoEvent(@NonNull GetInfoEvent event) {
        if (event.isCancel()) {
            LogUtils.d("onGetInfoEvent  event.isCancel()--flushUI");
            flushUI();
        } else if (Constant.connected) {
            doGetInfo();
            LogUtils.d("onGetInfoEvent  connected--flushUI");
            flushUI();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlushEvent(FlushBVEvent event) {
        LogUtils.d("onFlushEvent--flushUI");
        flushUI();
    }

    /**
     * While connected, choosing another device is blocked and the update and reset rows are
     * enabled. The intensity and threshold rows follow the switch state that initDevice has just
     * set.
     */
    private void doConnected() {
        o2_pic.setImageResource(R.drawable.o2_connected);
        o2_name.setTextColor(getResources().getColor(R.color.black));
        o2_disconnected.setText(getResources().getString(R.string.connected));
        o2_disconnected.setTextColor(getResources().getColor(R.color.black));
        rl_choose_device.setClickable(false);

        tv_choose_device.setTextColor(getResources().getColor(R.color.device_grey));
        pic_choose_device.setImageResource(R.drawable.choose_device_connected);


        tv_device_update.setTextColor(getResources().getColor(R.color.black));
        tv_device_reset.setTextColor(getResources().getColor(R.color.black));


        rl_device_update.setClickable(true);
        rl_device_reset.setClickable(true);


        pic_device_update.setImageResource(R.drawable.device_update_connected);
        pic_device_reset.setImageResource(R.drawable.device_factory_reset2);


        if (st_switch.isChecked()) {
            doChecked();
        } else {
            doNotChecked();
        }

        st_switch.setClickable(true);
        st_switch.setEnabled(true);



        // Each call installs a new listener that replaces the previous one. Once installed, any
        // setChecked elsewhere that changes the state also fires it and writes a packet.
        st_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // For example, a stored "35" is resent as "35". A stored "0" is sent as "20",
                    // so turning the switch on never sends 0, and an empty or "null" value also
                    // becomes "20".
                    String motor = Constant.sO2Device == null ? "-1" : Constant.sO2Device.getCurMotor();
                    motor = ((TextUtils.isEmpty(motor) || "null".equals(motor)) ? "20" : Constant.sO2Device.getCurMotor());
                    if (motor.equals("0")) {
                        checkSwitch("20");
                    } else {
                        checkSwitch(motor);
                    }
                    doChecked();
                    showMotorVal();
                } else {
                    checkSwitch("0");
                    doNotChecked();
                    showMotorVal();
                }
            }
        });
    }

    /**
     * Builds {"SetMotor": s} and sends it as a parameter sync packet with 8, the same value
     * onDealDataEvent checks in Constant.status. The device model and Constant.sCurMotor take the
     * new value before any reply arrives.
     */
    private void checkSwitch(String s) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SetMotor", s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Constant.sO2Device.setCurMotor(s);
        Constant.sCurMotor = s;
        BTWriteUtils.writeParaSyncPkg(jsonObject, Constant.sDeviceAddress, mBle, 8);
    }

    /**
     * Enables the intensity and threshold rows for a switch that is on; the connection-level rows
     * are left to doConnected.
     */
    private void doChecked() {

        rl_intensity.setClickable(true);
        rl_threshold.setClickable(true);


        tv_switch.setTextColor(getResources().getColor(R.color.black));
        tv_intensity.setTextColor(getResources().getColor(R.color.black));
        tv_intensity_val.setTextColor(getResources().getColor(R.color.black));
        tv_threshold.setTextColor(getResources().getColor(R.color.black));
        tv_threshold_val.setTextColor(getResources().getColor(R.color.black));


        pic_switch.setImageResource(R.drawable.switch_connected);
        pic_intensity.setImageResource(R.drawable.intensity_connected);
        pic_threshold.setImageResource(R.drawable.threshold_connected);
    }

    /**
     * Mirror of doChecked for a switch that is off: the two rows become grey and unclickable.
     */
    private void doNotChecked() {

        rl_intensity.setClickable(false);
        rl_threshold.setClickable(false);


        tv_switch.setTextColor(getResources().getColor(R.color.device_grey));
        tv_intensity.setTextColor(getResources().getColor(R.color.device_grey));
        tv_intensity_val.setTextColor(getResources().getColor(R.color.device_grey));
        tv_threshold.setTextColor(getResources().getColor(R.color.device_grey));
        tv_threshold_val.setTextColor(getResources().getColor(R.color.device_grey));


        pic_switch.setImageResource(R.drawable.switch_disconnected);
        pic_intensity.setImageResource(R.drawable.intensity_disconnected);
        pic_threshold.setImageResource(R.drawable.threshold_disconnected);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A connect event only refreshes the labels, and the connected styling comes later through
     * flushUI from the other events. A disconnect restyles the screen at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBooleanEvent(@NonNull BooleanEvent booleanEvent) {
        initDevice();
        if (!booleanEvent.isConnected()) {
            doDisConnect();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceEvent(@NonNull ServiceEvent event) {
        LogUtils.d("onServiceEvent --  flushUI");
        flushUI();
    }

    /**
     * Fills the name, intensity and threshold labels from Constant.sO2Device and sets the switch.
     * The name is the scan prefix plus the second space-separated word of the device name; with no
     * device it reads no_device.
     */
    private void initDevice() {
        o2_name.setText((Constant.sO2Device == null) ? "" : (getResources().getString(R.string.scan_device_name_left) + " " + Constant.sO2Device.getDeviceName().split(" ")[1]));

        showMotorVal();

        String oxiThreshold = (Constant.sO2Device == null) ? "88" : Constant.sO2Device.getCurOxiThr();
        // Missing, empty or "null" thresholds default to 88. Only 83, 88 and 93 have labels: for
        // example, "93" shows ninety_three, while "90" keeps the previous label and -1 clears it.
        int oxiVal = Integer.valueOf((Constant.sO2Device == null || TextUtils.isEmpty(oxiThreshold) || "null".equals(oxiThreshold)) ? "88" : Constant.sO2Device.getCurOxiThr());

        if (oxiVal != -1) {
            switch (oxiVal) {
                case 88:
                    tv_threshold_val.setText(R.string.eighty_eight);
                    break;
                case 83:
                    tv_threshold_val.setText(R.string.eighty_three);
                    break;
                case 93:
                    tv_threshold_val.setText(R.string.ninety_three);
                    break;
                default:
                    break;
            }
        } else {
            tv_threshold_val.setText("");
        }

        if (Constant.sO2Device == null) {
            o2_name.setText(getResources().getString(R.string.no_device));
        } else {
            String motor = Constant.sO2Device == null ? "-1" : Constant.sO2Device.getCurMotor();
            // The normalized motor value is written back, and the switch follows it.
            motor = (Constant.sO2Device == null || TextUtils.isEmpty(motor) || "null".equals(motor)) ? "20" : Constant.sO2Device.getCurMotor();
            Constant.sO2Device.setCurMotor(motor);
            st_switch.setChecked(!motor.equals("0"));
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        // Rows that doDisConnect or doNotChecked made unclickable do not deliver clicks here.
        switch (v.getId()) {
            case R.id.rl_choose_device:
                startActivity(new Intent(getActivity(), DeviceListActivity.class));
                break;
            case R.id.rl_device_update:
                startActivity(new Intent(getActivity(), DeviceUpdateActivity.class));
                break;
            case R.id.rl_device_reset:
                showFactoryResetDialog();
                break;
            case R.id.rl_intensity:
                startActivity(new Intent(getActivity(), IntensityActivity.class));
                break;
            case R.id.rl_threshold:
                startActivity(new Intent(getActivity(), ThresholdActivity.class));
                break;
            case R.id.rl_help:
                startActivity(new Intent(getActivity(), HelpActivity.class));
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDealDataEvent(@NonNull DealDataEvent event) {
        // Refreshes the intensity label only for an acknowledged reply that arrives while
        // Constant.status is 8.
        if (Constant.status == 8 && event.getAckCmdOK()) {
            showMotorVal();
        }
    }

    /**
     * Maps the motor value to an intensity label in bands of 20: above 80 very_strong, 61–80
     * strong, 41–60 medium, 21–40 weak, 0–20 very_weak, and negative values blank. Empty or "null"
     * values become "20" and are written back, and with no device the result is also "20", so the
     * label shows very_weak. For example, "45" gives medium.
     */
    private void showMotorVal() {
        String motor = (Constant.sO2Device == null) ? "-1" : Constant.sO2Device.getCurMotor();
        motor = (Constant.sO2Device == null || TextUtils.isEmpty(motor) || "null".equals(motor)) ? "20" : Constant.sO2Device.getCurMotor();
        if (Constant.sO2Device != null) {
            Constant.sO2Device.setCurMotor(motor);
        }
        int motorVal = Integer.valueOf(motor);
        if (motorVal > 80) {
            tv_intensity_val.setText(R.string.very_strong);
        } else if (motorVal > 60 && motorVal <= 80) {
            tv_intensity_val.setText(R.string.strong);
        } else if (motorVal > 40 && motorVal <= 60) {
            tv_intensity_val.setText(R.string.medium);
        } else if (motorVal > 20 && motorVal <= 40) {
            tv_intensity_val.setText(R.string.weak);
        } else if (motorVal <= 20 && motorVal >= 0) {
            tv_intensity_val.setText(R.string.very_weak);
        } else {
            tv_intensity_val.setText("");
        }
    }

    /**
     * Shows the reset confirmation. Any dialog still tagged factoryResetDialog is removed in the
     * same transaction so only one copy appears, and the back stack entry lets Back close it.
     */
    private void showFactoryResetDialog() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("factoryResetDialog");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.addToBackStack(null);

        if (factoryResetDialog == null) {
            factoryResetDialog = new FactoryResetDialog();
        }
        factoryResetDialog.show(fragmentTransaction, "factoryResetDialog");

        // The OK listener is set after show on the reused instance, so each request replaces the
        // earlier listener.
        factoryResetDialog.setOnClickOKListener(new FactoryResetDialog.OnClickOKListener() {
            @Override
            public void onClick() {
                // The completion dialog appears after a fixed 3 s, or when the tab is resumed
                // again if it is not by then. Nothing here waits for a device reply.
                BTWriteUtils.writeFactoryResetPkg(Constant.sDevice.getAddress(), mBle);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isResumed()) {
                            showFactoryResetComplete();
                        } else {
                            resetCompletePending = true;
                        }
                    }
                }, 3 * 1000);
            }
        });
    }

    /**
     * Creates a fresh completion dialog each time, removing any one still tagged
     * factoryResetEndDialog in the same transaction.
     */
    private void showFactoryResetComplete() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("factoryResetEndDialog");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.addToBackStack(null);
        FactoryResetCompletedDialog factoryResetCompletedDialog = new FactoryResetCompletedDialog();
        factoryResetCompletedDialog.show(fragmentTransaction, "factoryResetEndDialog");
    }

    /**
     * Receives KeyboardEvent without acting on it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardEvent(KeyboardEvent event) {

    }

    /**
     * Returning false leaves every editor action to the view's default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }
}
