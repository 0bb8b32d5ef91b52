/*
 * Lists the O2Device rows stored in the xUtils database in a swipe-menu list and manages which one
 * is current. Tapping a row stores it in the shared Constant.sO2Device and saves its name and SN
 * to preferences. Swiping deletes the device and its sleep data, and picks a new current device if
 * the deleted one was current. After any deletion, the list is reloaded from the database and its
 * adapter rebuilt, so the list always mirrors the stored rows.
 */
package com.evvelor.plusebito2CN.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.application.AppManager;
import com.evvelor.plusebito2CN.application.BleApplication;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.element.CommonCreator;
import com.evvelor.plusebito2CN.mesurement.O2Device;
import com.evvelor.plusebito2CN.mesurement.SleepData;
import com.evvelor.plusebito2CN.tools.DeviceListAdapter;
import com.evvelor.plusebito2CN.utils.LogUtils;
import com.evvelor.plusebito2CN.utils.PreferenceUtils;
import com.evvelor.plusebito2CN.widget.MySwipeMenuListView;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DeviceListActivity extends AppCompatActivity implements View.OnClickListener, SwipeMenuListView.OnMenuItemClickListener, AdapterView.OnItemClickListener {

    private List<O2Device> mDeviceList;

    private DeviceListAdapter mDeviceListAdapter;

    @Nullable
    @BindView(R.id.lv_device_list)
    MySwipeMenuListView mListView;

    @Nullable
    @BindView(R.id.lin_device_back)
    LinearLayout lin_device_back;

    private DbManager db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Views must be bound before initViews runs, because it sets a listener on
        // lin_device_back.
        ButterKnife.bind(this);
        Constant.initStatusBar(DeviceListActivity.this);
        AppManager.getInstance().addActivity(DeviceListActivity.this);
        initViews();
    }


    private void initViews() {
        // The DbManager is opened from the application's DAO config and kept, because the
        // swipe-delete handler reuses it.
        db = x.getDb(((BleApplication) getApplicationContext()).getDaoConfig());
        try {
            mDeviceList = db.findAll(O2Device.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

        lin_device_back.setOnClickListener(this);

        initListView();
    }


    private void initListView() {
        // Without rows there is no adapter, so the item and menu listeners below stay unset too.
        if (mDeviceList == null) {
            return;
        }
        // The adapter is built over mDeviceList itself, so a list position maps straight to an
        // index in mDeviceList.
        mDeviceListAdapter = new DeviceListAdapter(DeviceListActivity.this, mDeviceList);
        mListView.setAdapter(mDeviceListAdapter);
        mListView.setMenuCreator(CommonCreator.makeSwipeMenuCreator(getApplicationContext()));
        mListView.setOnMenuItemClickListener(DeviceListActivity.this);
        mListView.setOnItemClickListener(DeviceListActivity.this);
    }

    @Override
    public void onClick(@NonNull View view) {
        switch (view.getId()) {
            case R.id.lin_device_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The position indexes mDeviceList directly, which holds because the adapter was built
        // over that same list.
        Constant.sO2Device = mDeviceList.get(position);

        PreferenceUtils.savePreferences(getApplicationContext(), "current_device_name", Constant.sO2Device.getDeviceName());
        PreferenceUtils.savePreferences(getApplicationContext(), "current_device_SN", Constant.sO2Device.getSN());

        // Redraws the rows now that the current device has changed.
        mDeviceListAdapter.notifyDataSetChanged();
        mListView.invalidate();
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        try {
            // The device row is matched on both SN and name, but SleepData rows below are matched
            // on SN alone, so sleep data goes for every device row sharing that SN.
            db.delete(O2Device.class, WhereBuilder.b("mSN", "=", mDeviceList.get(position).getSN())
                    .and("mDeviceName", "=", mDeviceList.get(position).getDeviceName()));
            db.delete(SleepData.class, WhereBuilder.b("mSN", "=", mDeviceList.get(position).getSN()));
            // Only when the deleted device was the current one (same SN and name) is a replacement
            // chosen: the first remaining row. If none remains, sO2Device becomes null and the
            // saved preferences keep their old values.
            if ((Constant.sO2Device.getSN().equals(mDeviceList.get(position).getSN())) &&
                    (Constant.sO2Device.getDeviceName().equals(mDeviceList.get(position).getDeviceName()))) {
                Constant.sO2Device = db.selector(O2Device.class).findFirst();
                if (Constant.sO2Device != null) {
                    PreferenceUtils.savePreferences(getApplicationContext(), "current_device_name", Constant.sO2Device.getDeviceName());
                    PreferenceUtils.savePreferences(getApplicationContext(), "current_device_SN", Constant.sO2Device.getSN());

                    LogUtils.d(Constant.sO2Device.toString());
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Reloads from the database and rebuilds the adapter so the list drops the deleted row.
        initViews();
        initListView();
        // In SwipeMenuListView, returning false lets the swipe menu close after the click.
        return false;
    }
}
