/*
 * Shows live SpO2, heart rate and battery for the device on two arc gauges and a battery widget,
 * updated through EventBus events. A TimerEvent(false), which onResume posts when
 * Constant.isDashboardFirstInit is set, calls initDevice; that either shows an offline view or
 * starts two timers, one calling BTWriteUtils.writeInstantParaPkg every 3 s and one blinking the
 * heart-rate label every 2 s. FlushDashBoardEvent carries readings that redraw the gauges, while
 * TimerEvent(true), a disconnect BooleanEvent or a failed request stops the timers. State shared
 * with other code lives in Constant: the connection flag, the current device, the request-failure
 * flag and the battery animation timer.
 */
package com.evvelor.plusebito2CN.fragment;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.activity.DetailActivity;
import com.evvelor.plusebito2CN.application.BleApplication;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.bluetooth.BTWriteUtils;
import com.evvelor.plusebito2CN.eventBusEvent.BooleanEvent;
import com.evvelor.plusebito2CN.eventBusEvent.FlushDashBoardEvent;
import com.evvelor.plusebito2CN.eventBusEvent.ServiceEvent;
import com.evvelor.plusebito2CN.eventBusEvent.TimerEvent;
import com.evvelor.plusebito2CN.mesurement.O2Device;
import com.evvelor.plusebito2CN.mesurement.ParaInstantData;
import com.evvelor.plusebito2CN.utils.MsgUtils;
import com.evvelor.plusebito2CN.utils.PreferenceUtils;
import com.evvelor.plusebito2CN.utils.StringUtils;
import com.evvelor.plusebito2CN.widget.ArcProgress;
import com.evvelor.plusebito2CN.widget.BatteryView;
import com.xtremeprog.sdk.ble.IBle;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DashboardFragment extends Fragment {
    @BindView(R.id.arc_o2_progress)
    ArcProgress arc_o2_progress;
    @BindView(R.id.arc_hr_progress)
    ArcProgress arc_hr_progress;
    @Nullable
    @BindView(R.id.tv_battery_val)
    TextView tv_battery_val;
    @Nullable
    @BindView(R.id.tv_state)
    TextView tv_state;
    @Nullable
    @BindView(R.id.bv_dash_battery)
    BatteryView bv_dash_battery;
    @Nullable
    @BindView(R.id.tv_fitness_hr)
    TextView tv_fitness_hr;
    @Nullable
    @BindView(R.id.tv_fitness_spo2)
    TextView tv_fitness_spo2;

    /**
     * Kept across view recreation, so onCreateView inflates only once and rebinds ButterKnife to
     * the same view each time.
     */
    private View rootView;
    @NonNull
    private Timer mTimer = new Timer();
    @NonNull
    private Timer mPicTimer = new Timer();
    private IBle mBle;
    /**
     * True between TimerEvent(false) and TimerEvent(true); onServiceEvent checks it so a success
     * does not restart polling while the dashboard is stopped.
     */
    private boolean pollingActive = false;
    // dispatch message
    @NonNull
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // 1008 comes from mPicTimer every 2 s.
                case 1008:
                    flushBV();
                    break;

                case 1009:
                    // step the battery level while charging
                    if (bv_dash_battery.getPower() + 20 > 100) {
                        // Steps the level 0, 20, 40, 60, 80, 100 and then back to 0 once another
                        // step would pass 100; a level of 90 also drops straight to 0.
                        bv_dash_battery.setPower(0);
                    } else if (bv_dash_battery.getPower() + 20 == 100) {
                        bv_dash_battery.setPower(100);
                    } else {
                        bv_dash_battery.setPower(bv_dash_battery.getPower() + 20);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Background thread that stores the last battery text in the database after a stop; the next
     * TimerEvent(false) interrupts it and drops the reference.
     */
    @Nullable
    private Thread mDBThread;
    private DbManager db;
    /**
     * Set through setAdapter; onResume uses it to reach page 0 and skips that step while it is
     * null.
     */
    DetailActivity.ViewPagerAdapter adapter;

    public void setAdapter(DetailActivity.ViewPagerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Hides the heart-rate fitness label for 1 s and shows it again; with mPicTimer firing every 2
     * s, the label is hidden for half of each cycle.
     */
    private void flushBV() {
        tv_fitness_hr.setVisibility(View.INVISIBLE);
        // Created inside handleMessage, so the delayed show runs on mHandler's thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_fitness_hr.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so events reach this fragment for its whole
        // lifetime, including while its view is not shown.
        EventBus.getDefault().register(this);
        // The cast requires the application class to be BleApplication, which supplies both the
        // BLE handle and the xUtils database config.
        BleApplication bleApplication = (BleApplication) getActivity().getApplicationContext();
        mBle = bleApplication.getIBle();
        db = x.getDb(bleApplication.getDaoConfig());

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        }
        // Runs on every call so the bound fields point into rootView again.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The posted TimerEvent(false) comes back to onTimerEvent in this fragment, which starts
        // polling through initDevice.
        if (Constant.isDashboardFirstInit) {
            EventBus.getDefault().post(new TimerEvent(false));
        }
        // Assumes adapter item 0 is a HomeFragment; any other type makes the cast throw. Skipped
        // once the fragment is detached, as DetailActivity then no longer holds its pages.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(adapter!=null && getActivity()!=null){
                    ((HomeFragment) adapter.getItem(0)).dismissProgressDialog();
                }

            }
        }, 1000);

    }

    /**
     * On cancel, all three timers stop; if connected and the device mode parses to 1, a thread
     * copies the battery text saved by onFlushDashBoardEvent under current_device_power into the
     * O2Device row with the same serial and reloads Constant.sO2Device from that row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimerEvent(@NonNull TimerEvent event) {
        if (event.isCancel()) {
            mTimer.cancel();
            Constant.cancelBatteryTimer();
            mPicTimer.cancel();
            if (Constant.connected) {
                // getCurMode must hold a decimal integer string, or Integer.valueOf throws
                // NumberFormatException.
                if (Integer.valueOf(Constant.sO2Device.getCurMode()) == 1) {
                    mDBThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The update runs before the reload, so the reloaded device
                                // already carries the new battery text.
                                db.update(O2Device.class, WhereBuilder.b("mSN", "=", Constant.sO2Device.getSN()),
                                        new KeyValue("mCurBAT", PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "current_device_power")));
                                Constant.sO2Device = db.findById(O2Device.class, Constant.sO2Device.getSN());
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    mDBThread.start();
                }
            }
            // Cleared so onServiceEvent no longer restarts polling while stopped.
            pollingActive = false;
        } else { //on resume
            // initDevice redraws the view first; any leftover database thread from the last stop
            // is then interrupted and released.
            initDevice();
            if(mDBThread!=null){
                mDBThread.interrupt();
                mDBThread=null;
            }
            pollingActive = true;
        }

    }

    /**
     * Picks the offline view or the live view from Constant.connected; only the live view starts
     * timers.
     */
    private void initDevice() {
        if (!Constant.connected) {
            tv_state.setVisibility(View.VISIBLE);
            tv_state.setText(R.string.device_offline);
            notCorrectMode();

        } else {
            correctMode();
        }

    }

    /**
     * Hides the battery views and shows -- on both gauges.
     */
    private void notCorrectMode() {
        tv_battery_val.setVisibility(View.INVISIBLE);
        bv_dash_battery.setVisibility(View.INVISIBLE);

        arc_o2_progress.setMainText("");
        arc_o2_progress.setMainText("--");
        // Same suffix rule as onFlushDashBoardEvent: a blank after --, a % after a number.
        if (arc_o2_progress.getMainText().equals("--")) {
            arc_o2_progress.setSuffixText(" ");
        } else {
            arc_o2_progress.setSuffixText("%");
        }
        arc_hr_progress.setMainText("--");

    }

    /**
     * Shows the charging text and a green charging battery; the level is not set here.
     */
    private void charging() {
        tv_battery_val.setVisibility(View.VISIBLE);
        bv_dash_battery.setVisibility(View.VISIBLE);
        tv_battery_val.setText(getResources().getString(R.string.charging));
        bv_dash_battery.setCharging(true);
        bv_dash_battery.setColor(getResources().getColor(R.color.green));

    }

    /**
     * Shows the stored battery text from Constant.sO2Device and a level from StringUtils.getBAT,
     * red below 30 and green from 30 up, so 29 is red and 30 is green.
     */
    private void notCharging() {
        bv_dash_battery.setCharging(false);
        bv_dash_battery.setPower(StringUtils.getBAT(Constant.sO2Device.getCurBAT()));

        tv_battery_val.setText(Constant.sO2Device.getCurBAT());
        if (StringUtils.getBAT(Constant.sO2Device.getCurBAT()) < 30) {
            bv_dash_battery.setColor(getResources().getColor(R.color.red));
        } else {
            bv_dash_battery.setColor(getResources().getColor(R.color.green));
        }
    }

    /**
     * Live view: chooses charging or not from the stored battery state "1", then starts both
     * polling timers fresh.
     */
    private void correctMode() {
        tv_state.setVisibility(View.INVISIBLE);
        tv_battery_val.setVisibility(View.VISIBLE);
        bv_dash_battery.setVisibility(View.VISIBLE);
        if (Constant.sO2Device.getCurBatState().equals("1")) {
            charging();
        } else {
            notCharging();
        }
        mTimer = new Timer();
        // First run after 100 ms, then every 3000 ms, on the timer's own thread rather than the UI
        // thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Once Constant.requestFailed is set, the task stops all three timers;
                // onServiceEvent clears the flag and restarts them on a later success.
                if (Constant.requestFailed) {

                    mTimer.cancel();
                    Constant.cancelBatteryTimer();

                    mPicTimer.cancel();
                } else {
                    BTWriteUtils.writeInstantParaPkg(Constant.sDeviceAddress, mBle);
                }
            }
        }, 100, 3000);

        mPicTimer = new Timer();
        // Only posts 1008; the view change itself happens in flushBV on mHandler's thread.
        mPicTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                MsgUtils.sendMsg(mHandler, 1008);
            }
        }, 100, 2 * 1000);

    }

    private void doBatteryTimer() {
        // Starts the shared charging animation only when none exists, so charging readings every 3
        // s do not stack timers; Constant.cancelBatteryTimer is the matching stop.
        if (Constant.batteryTimer == null) {
            Constant.batteryTimer = new Timer();
            Constant.batteryTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Each tick posts 1009, which moves the battery level on by one step in
                    // mHandler.
                    MsgUtils.sendMsg(mHandler, 1009);
                }
            }, 1000, 1000);
        }
    }

    /**
     * @Description set the data onDashboard
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlushDashBoardEvent(@NonNull FlushDashBoardEvent event) {
        ParaInstantData data = event.getParaInstantData();

        // An SpO2 of -1 or 0 shows --; the arc then keeps its previous progress.
        arc_o2_progress.setMainText(data.getSpO2Val() == -1 || data.getSpO2Val() == 0 ? "--" : data.getSpO2Val() + "");
        if (arc_o2_progress.getMainText().equals("--")) {
            arc_o2_progress.setSuffixText(" ");
        } else {
            arc_o2_progress.setSuffixText("%");
            // Maps SpO2 70 to 100 onto 0 to 100 for the arc. 95 gives 83; anything under 91 gives
            // less than 70 and is raised to 70.
            int o2_pro = (int) ((data.getSpO2Val() - 70) * 3.3333333F);
            if (o2_pro < 70) {
                o2_pro = 70;
            }
            arc_o2_progress.setProgress(o2_pro);
        }
        // A heart rate of 65535 or 0 shows --, again leaving the arc at its previous progress.
        arc_hr_progress.setMainText(data.getHrVal() == 65535 || data.getHrVal() == 0 ? "--" : data.getHrVal() + "");
        if (!arc_hr_progress.getMainText().equals("--")) {
            // Maps heart rate at 0.4545 per bpm above 30, so 140 gives 110 × 0.4545 = 50; any rate
            // under 96 gives less than 30 and is raised to 30.
            int hr_pro = (int) ((data.getHrVal() - 30) * 0.45454547F);
            if (hr_pro < 30) {
                hr_pro = 30;
            }
            arc_hr_progress.setProgress(hr_pro);
        }
        // Charging shows the charging text and starts the level animation; otherwise the real
        // percentage is shown, the animation stops, and the color is red below 30.
        if (data.getChargingState() == 1) {
            tv_battery_val.setText(getResources().getString(R.string.charging));
            bv_dash_battery.setCharging(true);
            bv_dash_battery.setColor(getResources().getColor(R.color.green));
            doBatteryTimer();
        } else {
            tv_battery_val.setText(data.getBatteryVal() + "%");
            bv_dash_battery.setPower(data.getBatteryVal());
            bv_dash_battery.setCharging(false);
            Constant.cancelBatteryTimer();
            if (data.getBatteryVal() < 30) {
                bv_dash_battery.setColor(getResources().getColor(R.color.red));
            } else {
                bv_dash_battery.setColor(getResources().getColor(R.color.green));
            }
        }
        // Saves the percentage as text such as 85% under current_device_power, even while
        // charging; onTimerEvent later writes this value to the database.
        PreferenceUtils.savePreferences(getActivity().getApplicationContext(), "current_device_power", data.getBatteryVal() + "%");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBooleanEvent(@NonNull BooleanEvent event) {
        // Only disconnects are handled; polling restarts later through TimerEvent or ServiceEvent.
        if (!event.isConnected()) {
            initDevice();
            // Cancelling after initDevice means any timers that initDevice just created are the
            // ones stopped.
            mTimer.cancel();
            Constant.cancelBatteryTimer();
            mPicTimer.cancel();

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceEvent(ServiceEvent event) {
        // Only while resumed, and only for a success: clears the failure flag and restarts polling.
        if (pollingActive && event.isSuccessed()) {
            // Cleared before initDevice so the new timer task does not stop itself on its first
            // run.
            Constant.requestFailed = false;
            initDevice();
        }
    }
}
