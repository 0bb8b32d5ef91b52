/*
 * Shows a list of three threshold choices and, when a row is tapped, writes the matching value to
 * the connected device over BLE, then refreshes the list once the device acknowledges. onCreate
 * binds views, registers for EventBus events and fetches the shared IBle from the application
 * object; onDestroy unregisters. A shared flag in Constant keeps only one write outstanding:
 * sendData sets it, and an acknowledgement for command 9, whether it succeeded or failed, or
 * leaving the screen, clears it. Both the back row and the hardware back key post
 * FlushBVEvent(false) before finishing.
 */
package com.evvelor.plusebito2CN.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.application.AppManager;
import com.evvelor.plusebito2CN.application.BleApplication;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.bluetooth.BTWriteUtils;
import com.evvelor.plusebito2CN.eventBusEvent.DealDataEvent;
import com.evvelor.plusebito2CN.eventBusEvent.FlushBVEvent;
import com.evvelor.plusebito2CN.tools.ThresholdListAdapter;
import com.xtremeprog.sdk.ble.IBle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ThresholdActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    //--------------- 变量 --------------//
    @Nullable
    @BindView(R.id.lv_threshold_list)
    ListView mListView;
    @Nullable
    @BindView(R.id.lin_threshold_back)
    LinearLayout lin_threshold_back;

    /**
     * Obtained from BleApplication, which fills it only after its BLE service connects, so it can
     * still be null when this screen opens.
     */
    private IBle mBle;

    private ThresholdListAdapter mThresholdListAdapter;

    //--------------- 生命周期 --------------//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_threshold);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ButterKnife.bind(this);
        // Registration pairs with the unregister in onDestroy; without it onDealDataEvent never
        // receives the device's acknowledgements.
        EventBus.getDefault().register(this);
        Constant.initStatusBar(this);
        AppManager.getInstance().addActivity(this);
        lin_threshold_back.setOnClickListener(this);

        // initBle service
        mBle = ((BleApplication) getApplication()).getIBle();
        initListView();
    }

    private void initListView() {
        mThresholdListAdapter = new ThresholdListAdapter(this);
        mListView.setAdapter(mThresholdListAdapter);
        mListView.setOnItemClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting the flag lets the next visit send again even when the acknowledgement for a
        // pending write never arrived.
        Constant.thresholdClick = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.lin_threshold_back:
                EventBus.getDefault().post(new FlushBVEvent(false));
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {   //监控/拦截/屏蔽返回键
            EventBus.getDefault().post(new FlushBVEvent(false));
            finish();
            // Returning here skips super.onKeyDown, so the default back handling does not also
            // run; the screen is finished explicitly instead.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    //--------------- Event Bus --------------//
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDealDataEvent(@NonNull DealDataEvent event) {
        // Status 9 matches the command code that sendData passes to writeParaSyncPkg, so events
        // for other commands leave the flag alone; the MAIN thread mode makes the list refresh run
        // on the UI thread.
        if (Constant.status == 9 && event.getAckCmdOK()) {
            Constant.thresholdClick = false;
            mThresholdListAdapter.notifyDataSetChanged();
            mListView.invalidate();
        } else if (Constant.status == 9 && !event.getAckCmdOK()) {
            Constant.thresholdClick = false;
        }
    }

    private void sendData(String sCurOxiThr) {
        // While a write awaits its acknowledgement, further taps are dropped rather than queued.
        if (!Constant.thresholdClick) {
            Constant.thresholdClick = true;

            JSONObject jsonobject = new JSONObject();
            try {
                jsonobject.put("SetOxiThr", sCurOxiThr);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            // The chosen value goes into shared state before the write, so it is already in place
            // when the acknowledgement arrives.
            Constant.sCurOxiThr = sCurOxiThr;
            BTWriteUtils.writeParaSyncPkg(jsonobject, Constant.sDeviceAddress, mBle, 9);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows 0, 1 and 2 send the strings 93, 88 and 83 respectively; any other position sends
        // nothing.
        switch (position) {
            case 0:
                sendData("93");
                break;
            case 1:
                sendData("88");
                break;
            case 2:
                sendData("83");
                break;

        }
    }
}
