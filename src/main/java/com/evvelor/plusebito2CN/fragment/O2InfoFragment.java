/*
 * Shows the device's bootloader, software and hardware versions, and compares the software version
 * with the firmware version in an O2MobilePatch that arrives over EventBus. The fragment is
 * registered with EventBus from onCreate to onDestroy. Each subscriber and onResume tests the same
 * conditions: device connected, network available, patch held, and a newer version. It then either
 * calls canDownload to highlight the update button and show the new version, or greys the button.
 * Work outside the fragment is requested through the handler from setHandler: code 1002 when no
 * patch is held yet, and code 1003 with the patch when a click passes every check.
 */
package com.evvelor.plusebito2CN.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.element.O2MobilePatch;
import com.evvelor.plusebito2CN.eventBusEvent.BooleanEvent;
import com.evvelor.plusebito2CN.eventBusEvent.NetWorkEvent;
import com.evvelor.plusebito2CN.eventBusEvent.O2MobilePatchEvent;
import com.evvelor.plusebito2CN.eventBusEvent.ServiceEvent;
import com.evvelor.plusebito2CN.tools.NetWorkUtils;
import com.evvelor.plusebito2CN.utils.LogUtils;
import com.evvelor.plusebito2CN.utils.MsgUtils;
import com.evvelor.plusebito2CN.utils.StringUtils;
import com.evvelor.plusebito2CN.widget.LowPowerDialog;
import com.evvelor.plusebito2CN.widget.MeasuringDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class O2InfoFragment extends Fragment implements View.OnClickListener {

    /**
     * Target of the 1002 and 1003 messages; only setHandler assigns it.
     */
    private Handler mHandler;

    @Nullable
    @BindView(R.id.FragmentO2InfoTextSoftware)
    TextView mSoftware;
    @Nullable
    @BindView(R.id.FragmentO2InfoTextSoftwareNew)
    TextView mSoftwareNew;
    @Nullable
    @BindView(R.id.FragmentO2InfoBnUpdate)
    Button mUpdate;
    @Nullable
    @BindView(R.id.lin_update_back)
    LinearLayout lin_update_back;
    @Nullable
    @BindView(R.id.tv_last_ver)
    TextView tv_last_ver;
    @Nullable
    @BindView(R.id.version_up_to_date)
    TextView version_up_to_date;

    @BindView(R.id.tv_btLoader)
    TextView tv_btLoader;
    @BindView(R.id.tv_app)
    TextView tv_app;
    /**
     * Null until the first O2MobilePatchEvent, and each later event replaces it; every version
     * comparison and the 1003 message read it.
     */
    private O2MobilePatch o2MobilePatch;

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_o2_info, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so the texts track whatever Constant.sO2Device holds after
        // reconnects or updates.
        tv_btLoader.setText("BtLoader version:"+ Constant.sO2Device.getBootloaderVer());
        tv_app.setText("app version:"+Constant.sO2Device.getSoftwareVer()+"-------HardwareVer:"+Constant.sO2Device.getHardwareVer());

        initUI();
        // o2MobilePatch is assigned only in onO2MobilePatchEvent. Until that event arrives, a
        // resume with network sends 1002 instead of comparing versions.
        if (o2MobilePatch == null && NetWorkUtils.isNetWorkAvailable(getActivity())) {
            MsgUtils.sendMsg(mHandler, 1002);
        } else if (Constant.connected && NetWorkUtils.isNetWorkAvailable(getActivity()) && o2MobilePatch != null) {
            mSoftwareNew.setText(o2MobilePatch.getFirmware().getVersion());
            if (StringUtils.isUpdateAvailable(o2MobilePatch.getFirmware().getVersion(), Constant.sO2Device.getSoftwareVer())) {
                mUpdate.setBackgroundResource(R.color.light_blue);
                version_up_to_date.setVisibility(View.GONE);
                mSoftwareNew.setVisibility(View.VISIBLE);
                tv_last_ver.setVisibility(View.VISIBLE);
            } else {
                version_up_to_date.setVisibility(View.VISIBLE);
                mSoftwareNew.setVisibility(View.GONE);
                tv_last_ver.setVisibility(View.GONE);
            }
        }
    }

    private void initUI() {
        mSoftware.setText(Constant.sO2Device.getSoftwareVer());
        lin_update_back.setOnClickListener(this);
        mUpdate.setOnClickListener(this);
    }

    /**
     * Delivered on the main thread, so views can be touched directly. The patch is stored before
     * any check, so later clicks and events see it even when the conditions below fail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onO2MobilePatchEvent(@NonNull O2MobilePatchEvent event) {
        o2MobilePatch = event.getO2MobilePatch();
        mSoftwareNew.setText(o2MobilePatch.getFirmware().getVersion());
        if (Constant.connected && NetWorkUtils.isNetWorkAvailable(getActivity()) && o2MobilePatch != null) {
            if (StringUtils.isUpdateAvailable(o2MobilePatch.getFirmware().getVersion(), Constant.sO2Device.getSoftwareVer())) {
                canDownload();
            } else {
                version_up_to_date.setVisibility(View.VISIBLE);
                mSoftwareNew.setVisibility(View.GONE);
                tv_last_ver.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Takes the BLE state from the event rather than Constant.connected. Any failed condition only
     * greys the button and leaves the version labels as they were.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBooleanEvent(@NonNull BooleanEvent event) {
        if (event.isConnected() && NetWorkUtils.isNetWorkAvailable(getActivity()) && o2MobilePatch != null && StringUtils.isUpdateAvailable(o2MobilePatch.getFirmware().getVersion(), Constant.sO2Device.getSoftwareVer())) {
            canDownload();
        } else {
            mUpdate.setBackgroundResource(R.color.transparent_grey);
        }
    }


    /**
     * Same test as onBooleanEvent, but keyed on the service result in the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceEvent(@NonNull ServiceEvent event) {
        if (event.isSuccessed() && NetWorkUtils.isNetWorkAvailable(getActivity()) && o2MobilePatch != null && StringUtils.isUpdateAvailable(o2MobilePatch.getFirmware().getVersion(), Constant.sO2Device.getSoftwareVer())) {
            canDownload();
        } else {
            mUpdate.setBackgroundResource(R.color.transparent_grey);
        }
    }

    /**
     * Takes network state from the event instead of querying NetWorkUtils, and BLE state from
     * Constant.connected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkEvent(@NonNull NetWorkEvent event) {
        if (event.isConnected() && Constant.connected && o2MobilePatch != null && StringUtils.isUpdateAvailable(o2MobilePatch.getFirmware().getVersion(), Constant.sO2Device.getSoftwareVer())) {
            canDownload();
        } else {
            mUpdate.setBackgroundResource(R.color.transparent_grey);
        }
    }

    /**
     * Changes appearance only; the button stays clickable either way, and onClick re-checks every
     * condition itself.
     */
    private void canDownload() {
        mUpdate.setBackgroundResource(R.color.light_blue);
        version_up_to_date.setVisibility(View.GONE);
        mSoftwareNew.setVisibility(View.VISIBLE);
        tv_last_ver.setVisibility(View.VISIBLE);

    }

    /**
     * Pairs with the register call in onCreate; without it EventBus would keep delivering to a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(@NonNull View view) {
        // The branches are tested in order and the first match wins. A device in state "2" gets
        // the measuring dialog even when offline or with a low battery.
        switch (view.getId()) {
            case R.id.lin_update_back:
                getActivity().finish();
                break;
            case R.id.FragmentO2InfoBnUpdate:
                LogUtils.d("CurStatus:" + Constant.sO2Device.getCurState());
                if (Constant.sO2Device.getCurState().equals("2")) {//测量中
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    // Removes a dialog already shown under the same tag so only one exists;
                    // addToBackStack lets Back dismiss it.
                    Fragment prev = getFragmentManager().findFragmentByTag("measuringDialog");
                    if (prev != null) {
                        transaction.remove(prev);
                    }
                    transaction.addToBackStack(null);
                    MeasuringDialog fragment = new MeasuringDialog();
                    fragment.show(transaction, "measuringDialog");
                    // Confirming the dialog closes the whole activity, not just the dialog.
                    fragment.setOnClickOKListener(new MeasuringDialog.OnClickOKListener() {
                        @Override
                        public void onClickOK() {
                            getActivity().finish();
                        }
                    });
                } else if (!NetWorkUtils.isNetWorkAvailable(getActivity())) {//网络不可用
                    Snackbar.make(view, R.string.network_not_available, Snackbar.LENGTH_SHORT)
                            .setAction(R.string.cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            })
                            .show();
                    LogUtils.d("网络不可用");
                } else if (!Constant.connected) {//BLE未连接
                    Snackbar.make(view, R.string.ble_disconnected, Snackbar.LENGTH_SHORT)
                            .setAction(R.string.cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            })
                            .show();
                    LogUtils.d("BLE未连接");
                } else if (o2MobilePatch == null && NetWorkUtils.isNetWorkAvailable(getActivity())) {
                    // Requests the patch again. The click does nothing more until
                    // onO2MobilePatchEvent fills o2MobilePatch.
                    MsgUtils.sendMsg(mHandler, 1002);
                } else if (StringUtils.makeBATVal(Constant.sO2Device.getCurBAT()) < 30) {//电量低于30
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    Fragment prev = getFragmentManager().findFragmentByTag("lowPowerDialog");
                    if (prev != null) {
                        transaction.remove(prev);
                    }
                    transaction.addToBackStack(null);
                    LowPowerDialog fragment = new LowPowerDialog();
                    fragment.show(transaction, "lowPowerDialog");
                    fragment.setOnClickOKListener(new LowPowerDialog.OnClickOKListener() {
                        @Override
                        public void onClickOK() {
                            getActivity().finish();
                        }
                    });
                } else if (Constant.connected && NetWorkUtils.isNetWorkAvailable(getActivity()) && o2MobilePatch != null && StringUtils.makeBATVal(Constant.sO2Device.getCurBAT()) >= 30) {//连接成功后开启下载
                    // Versions are re-compared at click time because the device version may have
                    // changed since the last event.
                    String newVer = o2MobilePatch.getFirmware().getVersion();
                    String curVer = Constant.sO2Device.getSoftwareVer();
                    LogUtils.d("最新版本是：" + newVer + ",当前版本：" + curVer);
                    if (!StringUtils.isUpdateAvailable(newVer, curVer)) {
                        Snackbar.make(view, R.string.version_up_to_date, Snackbar.LENGTH_SHORT)
                                .setAction(R.string.cancel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                })
                                .show();
                    } else {
                        // Hands the patch to the host handler; the fragment does no download
                        // itself.
                        MsgUtils.sendMsg(mHandler, o2MobilePatch, 1003);
                    }
                }
                break;
            default:
                break;
        }
    }

}
