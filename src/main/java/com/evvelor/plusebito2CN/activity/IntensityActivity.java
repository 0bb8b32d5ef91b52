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
import com.evvelor.plusebito2CN.tools.IntensityListAdapter;
import com.xtremeprog.sdk.ble.IBle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user pick one of five vibration intensities from a list and sends the choice to the
 * device at Constant.sDeviceAddress. The list re-checks its row once the device acknowledges.
 */
public class IntensityActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Motor values sent for list positions 0 to 4.
     */
    private static final String[] MOTOR_VALUES = {"20", "40", "60", "80", "100"};

    @Nullable
    @BindView(R.id.lv_intensity_list)
    ListView mListView;
    @Nullable
    @BindView(R.id.lin_intensity_back)
    LinearLayout lin_intensity_back;

    /**
     * Taken from BleApplication in onCreate. It is null if that service has not connected yet.
     */
    private IBle mBle;

    private IntensityListAdapter mIntensityListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intensity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        Constant.initStatusBar(this);
        AppManager.getInstance().addActivity(this);
        lin_intensity_back.setOnClickListener(this);

        mBle = ((BleApplication) getApplication()).getIBle();
        initListView();
    }

    private void initListView() {
        mIntensityListAdapter = new IntensityListAdapter(this);
        mListView.setAdapter(mIntensityListAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the send lock so a reply that never arrived does not block sends the next time
        // this screen opens.
        Constant.intensityClick = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.lin_intensity_back:
                EventBus.getDefault().post(new FlushBVEvent(false));
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new FlushBVEvent(false));
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDealDataEvent(@NonNull DealDataEvent event) {
        // Only reacts while Constant.status is 8, the code sendData passes to writeParaSyncPkg.
        // By the time a success arrives DetailActivity has reloaded Constant.sO2Device with the
        // stored motor value, so redrawing the list checks the new row.
        if (Constant.status != 8) {
            return;
        }
        Constant.intensityClick = false;
        if (event.getAckCmdOK()) {
            mIntensityListAdapter.notifyDataSetChanged();
            mListView.invalidate();
        }
    }

    private void sendData(String sCurMotor) {
        // One request at a time: taps are ignored until a status-8 reply or onDestroy clears
        // intensityClick.
        if (!Constant.intensityClick) {
            Constant.intensityClick = true;

            JSONObject jsonobject = new JSONObject();
            try {
                jsonobject.put("SetMotor", sCurMotor);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            // DetailActivity stores this value for the device once the ring acknowledges.
            Constant.sCurMotor = sCurMotor;
            BTWriteUtils.writeParaSyncPkg(jsonobject, Constant.sDeviceAddress, mBle, 8);
        }
    }

    /**
     * List positions 0 to 4 send "20", "40", "60", "80" and "100".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        sendData(MOTOR_VALUES[position]);
    }
}
