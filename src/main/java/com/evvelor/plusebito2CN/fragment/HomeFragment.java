/*
 * Shows the current device's stored sleep oxygen records as a three-page chart pager above a
 * swipe-to-delete list, both rebuilt from the xUtils database by refreshView. onCreate takes the
 * database and BLE handle from the application, onCreateView binds the week, month and year
 * buttons, and onStart schedules the first refresh and registers for EventBus events, which are
 * delivered on the main thread. GetInfoTimerEvent, DownloadEvent and IntEvent drive an info
 * request to the device and a modal download progress dialog. isTimeShowDialog is true only
 * between onResume and onPause, and it keeps the dialog from being shown or updated while the
 * fragment is not in front.
 */
package com.evvelor.plusebito2CN.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.activity.SleepDataActivity;
import com.evvelor.plusebito2CN.application.BleApplication;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.bluetooth.BTWriteUtils;
import com.evvelor.plusebito2CN.element.CommonCreator;
import com.evvelor.plusebito2CN.eventBusEvent.BooleanEvent;
import com.evvelor.plusebito2CN.eventBusEvent.DownloadEvent;
import com.evvelor.plusebito2CN.eventBusEvent.FileListEvent;
import com.evvelor.plusebito2CN.eventBusEvent.GetInfoTimerEvent;
import com.evvelor.plusebito2CN.eventBusEvent.IntEvent;
import com.evvelor.plusebito2CN.mesurement.O2Device;
import com.evvelor.plusebito2CN.mesurement.SleepData;
import com.evvelor.plusebito2CN.tools.ComparatorSleepData;
import com.evvelor.plusebito2CN.tools.O2ChartPagerAdapter;
import com.evvelor.plusebito2CN.tools.O2DataAdapter;
import com.evvelor.plusebito2CN.tools.ToastUtils;
import com.evvelor.plusebito2CN.utils.LogUtils;
import com.evvelor.plusebito2CN.utils.PreferenceUtils;
import com.evvelor.plusebito2CN.widget.HorizontalProgressBarWithNumber;
import com.evvelor.plusebito2CN.widget.MySwipeMenuListView;
import com.evvelor.plusebito2CN.widget.O2ChartViewPager;
import com.xtremeprog.sdk.ble.IBle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * The fragment itself handles clicks for the range buttons, the swipe menu and the list rows, so
 * every handler shares the sleepDataList, dataAdapter and adapter fields.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, SwipeMenuListView.OnMenuItemClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = "HomeFragment";

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is detached.
     */
    @Nullable private Context mContext;
    private View rootView;
    private ViewPager mViewPager;
    /**
     * Set by initViewPager together with adapter, so both stay null until the first refresh has
     * run.
     */
    private O2ChartViewPager mPager;
    @Nullable @BindView(R.id.chart_title) TextView mChartTitle;
    @Nullable @BindView(R.id.O2ReChartMain) RelativeLayout mChartMain;
    private DbManager db;
    private IBle mBle;
    /**
     * Entry i pairs with bnSwitchList[i]; the order week, month, year gives the indices 0, 1 and 2
     * that refreshBnSwitchView expects.
     */
    @NonNull private int[] bnSwitchResList = {R.id.O2BnWeek, R.id.O2BnMonth, R.id.O2BnYear};
    @NonNull private Button[] bnSwitchList = new Button[bnSwitchResList.length];
    private O2ChartPagerAdapter adapter;
    /**
     * Replaced as a whole by reloadSleepDataList and sorted with ComparatorSleepData; list
     * positions from clicks index straight into it.
     */
    private List<SleepData> sleepDataList;
    private O2DataAdapter dataAdapter;
    /**
     * Read and cleared only inside the synchronized start and cancel methods.
     */
    private volatile Timer mGetInfoTimer = null;
    private Dialog downloadDialog;
    private TextView tv_msg;
    private HorizontalProgressBarWithNumber pb_num;
    private boolean isTimeShowDialog = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * Hands the enclosing ViewPager to the list as its nested parent in reloadSleepDataList; if it
     * is not called before the first refresh, null is passed.
     */
    public void setViewPager(ViewPager vp) {
        mViewPager = vp;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs the app's Application class to be BleApplication, otherwise it throws
        // ClassCastException.
        BleApplication ba = (BleApplication) getActivity().getApplicationContext();
        db = x.getDb(ba.getDaoConfig());
        mBle = ba.getIBle();
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, rootView);
        setButtonFunc();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first rebuild is posted 1000 ms later instead of run here; refreshView works on
        // rootView, so it must run after onCreateView. It is skipped once the fragment is
        // detached.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    refreshView();
                }
            }
        }, 1000);
        // 防重复注册
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("onResume");
        // From here on, download events may show and update the progress dialog.
        isTimeShowDialog = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isTimeShowDialog = false;
        // The dialog is closed on pause because onIntEvent ignores progress while isTimeShowDialog
        // is false, so an open dialog would stop updating.
        dismissProgressDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d("onStop");
        // Pairs with the guarded register in onStart, so events posted while the fragment is
        // stopped are not received.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private synchronized void startGetInfoTimer() {
        // Acts only while connected and while no timer is held. If the last request failed, it
        // posts a cancelling GetInfoTimerEvent, which onGetInfoTimerEvent handles by closing the
        // dialog and refreshing. Otherwise it clears reConnectEvent and writes an info packet to
        // the device at sDeviceAddress.
        if (Constant.connected && mGetInfoTimer == null) {
            if (Constant.requestFailed) {
                EventBus.getDefault().post(new GetInfoTimerEvent(true));// 先取消一下
            } else {
                Constant.reConnectEvent = false;
                BTWriteUtils.writeInfoPkg(Constant.sDeviceAddress, mBle);
            }
        }
    }
    /**
     * Safe to call with no dialog built yet; it does nothing unless a dialog is showing.
     */
    public void dismissProgressDialog() {
        if (downloadDialog != null) {
            if (downloadDialog.isShowing()) {
                downloadDialog.dismiss();
            }
        }
    }
    private synchronized void cancelGetInfoTimer() {
        if (mGetInfoTimer != null) {
            mGetInfoTimer.cancel();
        }
        // The field is cleared even when no timer existed, so startGetInfoTimer's null check passes
        // next time.
        mGetInfoTimer = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetInfoTimerEvent(GetInfoTimerEvent getInfoTimeEvent) {
        // Reloads the list before branching, and refreshView reloads it again. A non-cancelling
        // event sends one more info packet whenever startGetInfoTimer's conditions hold.
        reloadSleepDataList();
        if (getInfoTimeEvent.isCancel()) {
            LogUtils.d("event.isCancel()");
            if (downloadDialog != null) {
                if (downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
            }
            refreshView();
            if (dataAdapter != null) dataAdapter.notifyDataSetChanged();
        } else {
            LogUtils.d("!event.isCancel()");
            refreshView();
            startGetInfoTimer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(DownloadEvent downloadEvent) {
        // A show event that finds a dialog already open closes it and returns, so two show events
        // in a row leave no dialog. Otherwise the timer is cancelled and the dialog is built only
        // while resumed.
        if (downloadEvent.isShow()) {
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.dismiss();
                return;
            }
            LogUtils.d(TAG, "onDownloadEvent show progress dialog");
            cancelGetInfoTimer();
            if (isTimeShowDialog == true) {
                showProgressDialog(downloadEvent.getFileList(), getActivity());
            }
        } else {
            // A hide event acts only on an open dialog: it closes it, rebuilds the views and
            // starts the next info request.
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.dismiss();
                refreshView();
                startGetInfoTimer();
            }
        }
    }

    /**
     * 显示进度对话框
     * @param fileList   文件列表
     * @param context   上下文
     */
    private void showProgressDialog(final String[] fileList, Context context) {
        // A new dialog replaces the field on every call. The label starts at the first file, so a
        // three-file list shows "1/3" and an empty list shows "1/0".
        downloadDialog = new Dialog(context);
        downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloadDialog.setContentView(R.layout.wiget_progress);
        tv_msg = (TextView) downloadDialog.findViewById(R.id.tv_msg);
        pb_num = (HorizontalProgressBarWithNumber) downloadDialog.findViewById(R.id.pb_num);
        pb_num.setMax(100);
        pb_num.setProgress(0);
        tv_msg.setText("1/" + fileList.length);
        if (isTimeShowDialog == true) {
            downloadDialog.setCancelable(false);
            downloadDialog.show();
            // The file list is posted only after the dialog is visible, because onIntEvent updates
            // nothing unless the dialog is showing.
            EventBus.getDefault().post(new FileListEvent(fileList));
        }
    }

    /**
     * 用于更新进度信息
     * @param intEvent 进度事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIntEvent(@NonNull IntEvent intEvent) {
        if (isTimeShowDialog == false) {
            return;
        }
        LogUtils.d(TAG, "intEvent.getProgress() == " + intEvent.getProgress());
        if (downloadDialog != null && downloadDialog.isShowing()) {
            // The views are looked up again from the current dialog, since showProgressDialog may
            // have replaced it since the fields were set.
            tv_msg = (TextView) downloadDialog.findViewById(R.id.tv_msg);
            pb_num = (HorizontalProgressBarWithNumber) downloadDialog.findViewById(R.id.pb_num);
            pb_num.setMax(100);
            pb_num.setProgress(intEvent.getProgress());
            int fileNum = intEvent.getFileNum();
            // Clamps the shown file number to the list length; fileNum 4 with a list length of 3
            // is shown as "3/3".
            if (fileNum > intEvent.getFileListLen())
                fileNum = intEvent.getFileListLen();
            tv_msg.setText(fileNum+ "/" + intEvent.getFileListLen());
        }
    }

    private void initDevice() {
        // Loads the device only while the shared static is null. With no saved serial it takes the
        // first O2Device row, otherwise the row whose id is that serial. An empty table or a
        // missing id leaves it null, and reloadSleepDataList then returns early.
        if (Constant.sO2Device == null) {
            DbManager dbManager = x.getDb(((BleApplication) getActivity().getApplicationContext()).getDaoConfig());
            try {
                if (PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "current_device_SN") == null) {
                    Constant.sO2Device = dbManager.selector(O2Device.class).findFirst();
                } else {
                    Constant.sO2Device = dbManager.findById(
                            O2Device.class,
                            PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "current_device_SN")
                    );
                }
            } catch (DbException e) {
                e.printStackTrace();
                ToastUtils.show(getActivity(),"initDevice出错");
            }
        }
    }

    private void setButtonFunc() {
        // rootView must already be inflated; it is called from onCreateView right after inflation.
        for (int i = 0; i < bnSwitchResList.length; i++) {
            bnSwitchList[i] = (Button) rootView.findViewById(bnSwitchResList[i]);
            bnSwitchList[i].setOnClickListener(this);
        }
    }

    /**
     * Rebuilds the chart pager with three identical tab pages, opening on the middle page. The
     * size passed to addO2View is the pager's laid-out size, which is 0 before the first layout
     * pass. Chart type 1 matches the week button, so button 0 is selected to agree with it.
     */
    private void initViewPager() {
        mPager = (O2ChartViewPager) rootView.findViewById(R.id.O2ChartViewPager);
        List<View> viewList = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view1 = inflater.inflate(R.layout.tab_chart, null);
        View view2 = inflater.inflate(R.layout.tab_chart, null);
        View view3 = inflater.inflate(R.layout.tab_chart, null);
        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);
        adapter = new O2ChartPagerAdapter(viewList);
        mPager.setAdapter(adapter);
        mPager.setCurrentItem(1);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        int viewWidth = rootView.findViewById(R.id.O2ChartViewPager).getWidth();
        int viewHeight = rootView.findViewById(R.id.O2ChartViewPager).getHeight();
        LogUtils.d("width" + viewWidth);
        LogUtils.d("height" + viewHeight);

        initDevice(); // 必须初始化
        try {
            adapter.addO2View(getActivity(), (byte) 1, viewWidth, viewHeight);
        } catch (DbException e) {
            e.printStackTrace();
            ToastUtils.show(getActivity(),"生成O2视图出错");
        }
        refreshBnSwitchView(0);
        refreshTvChartTitle(0);
    }

    private void refreshTvChartTitle(int currentItem) {
        // Sets the same fixed title whatever currentItem is.
        if (mChartTitle != null)
            mChartTitle.setText(R.string.O2_new);
    }

    /**
     * 刷新切换按钮视图
     *
     * @param currentItem 选中按钮的下标，取值0，1，2
     */
    private void refreshBnSwitchView(int currentItem) {
        // Selects exactly one button for an index from 0 to 2; any other index leaves all three
        // unselected.
        for (int i = 0; i < bnSwitchList.length; i++) {
            if (i == currentItem)
                bnSwitchList[i].setSelected(true);
            else
                bnSwitchList[i].setSelected(false);
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        // The pager is built by the first refresh, one second after start.
        if (adapter == null) {
            return;
        }
        // Chart type bytes 1, 2 and 3 go with week, month and year; only the chart on the pager's
        // current page is switched.
        switch (v.getId()) {
            case R.id.O2BnMonth:
                adapter.switchChart(mPager.getCurrentItem(), (byte) 2);
                refreshBnSwitchView(1);
                break;
            case R.id.O2BnWeek:
                adapter.switchChart(mPager.getCurrentItem(), (byte) 1);
                refreshBnSwitchView(0);
                break;
            case R.id.O2BnYear:
                adapter.switchChart(mPager.getCurrentItem(), (byte) 3);
                refreshBnSwitchView(2);
                break;
            default:
                break;
        }
    }

    /**
     * Needs rootView and the device. If the device cannot be loaded, it returns without touching
     * the list or its visibility.
     */
    private void reloadSleepDataList() {
        MySwipeMenuListView swipeListView = (MySwipeMenuListView) rootView.findViewById(R.id.O2DataList);
        initDevice(); // 必须初始化
        if (Constant.sO2Device == null) return;
        try {
            ComparatorSleepData comparator = new ComparatorSleepData();
            // When getSleepData throws, sleepDataList keeps its previous value. When it returns
            // null, null is stored and the list is hidden below.
            List<SleepData> loadedList = Constant.sO2Device.getSleepData(db);
            if (loadedList != null)
                Collections.sort(loadedList, comparator);
            sleepDataList = loadedList;
        } catch (DbException e) {
            e.printStackTrace();
        }

        if (sleepDataList != null) {
            // A new adapter is created on every reload, and the menu creator and both listeners
            // are attached to the list again.
            dataAdapter = new O2DataAdapter(getActivity(), sleepDataList);
            swipeListView.setAdapter(dataAdapter);
            swipeListView.setVisibility(View.VISIBLE);
            swipeListView.setMenuCreator(CommonCreator.makeSwipeMenuCreator(getActivity().getApplicationContext()));
            swipeListView.setNestedParent(mViewPager);
            swipeListView.setOnMenuItemClickListener(this);
            swipeListView.setOnItemClickListener(this);
        } else {
            swipeListView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Only menu item 0, delete, is handled. The method always returns false, which tells
        // SwipeMenuListView to close the menu.
        switch (index) {
            case 0:
                String sn = sleepDataList.get(position).getSN();
                String fileName = sleepDataList.get(position).getFileName();
                try {
                    // A record is identified by its serial number together with its file name, so
                    // only that one row is deleted.
                    db.delete(SleepData.class, WhereBuilder.b("mSN", "=", sn).and("mFileName", "=", fileName));
                } catch (DbException e) {
                    e.printStackTrace();
                    ToastUtils.show(getActivity(), getString(R.string.delete_failed));
                    return false;
                }
                // The in-memory row is removed once the database delete succeeded;
                // reloadSleepDataList below reloads from the database anyway.
                sleepDataList.remove(position);
                dataAdapter.notifyDataSetChanged();
                // The chart is rebuilt so it no longer includes the deleted record. When the list
                // becomes empty, the whole view is refreshed once more.
                initViewPager();
                reloadSleepDataList();
                if (sleepDataList.size() == 0) {
                    refreshView();
                }
                break;
        }
        return false;
    }

    private void refreshView() {
        initViewPager();
        reloadSleepDataList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only unread rows write to the database. The update matches on the current device's
        // serial and the row's file name.
        if (sleepDataList.get(position).isRead() == false) {
            try {
                db.update(SleepData.class,
                        WhereBuilder.b("mSN", "=", Constant.sO2Device.getSN()).
                                and("mFileName", "=", sleepDataList.get(position).getFileName()),
                        new KeyValue("mIsRead", true));
            } catch (DbException e) {
                e.printStackTrace();
            }
            LogUtils.d("修改数据库成功");
            // The list is reloaded before makeDetailInfo reads the same position from the new
            // list.
            reloadSleepDataList();
        }
        // The same position is used after any reload, which assumes the reloaded list keeps that
        // record at that index.
        Bundle bundle = makeDetailInfo(position);
        Intent intent = new Intent(getActivity(), SleepDataActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @NonNull
    private Bundle makeDetailInfo(int pos) {
        // Passes the record's item data under "CurItem" and its file name under "fileName" for
        // SleepDataActivity.
        Bundle bundle = new Bundle();
        bundle.putSerializable("CurItem", sleepDataList.get(pos).getSleepDataItem());
        bundle.putString("fileName", sleepDataList.get(pos).getFileName());
        return bundle;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBooleanEvent(@NonNull BooleanEvent booleanEvent) {
        // On disconnect it posts a cancelling GetInfoTimerEvent, so the dialog closes and the
        // views are rebuilt through onGetInfoTimerEvent.
        if (!booleanEvent.isConnected()) {
            EventBus.getDefault().post(new GetInfoTimerEvent(true));
        }
    }

    /**
     * Being static, it holds no reference to the fragment. None of its callbacks does anything,
     * and the switch in onPageSelected has no cases.
     */
    private static class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
