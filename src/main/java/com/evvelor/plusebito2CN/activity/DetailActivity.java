/*
 * Hosts the three-page main screen (home, dashboard, device) and acts as the hub for all BLE
 * traffic. A broadcast receiver turns BLE SDK intents into connection flags, EventBus posts and
 * calls to dealData, which parses each notification according to the global Constant.status and
 * answers with the next write. A file download is a chain of requests and acks: onFileListEvent
 * starts the first file, the start-read ack sizes dataPool and asks for package 0, and each
 * content package is copied in and the next one requested under a 15 s retry timer. The last
 * package saves a SleepData row and sends end-read, whose ack moves on through requestNextFile.
 * Settings acks update the stored O2Device, and page changes turn timers and downloads on or off
 * through events and Constant flags.
 */
package com.evvelor.plusebito2CN.activity;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.application.AppManager;
import com.evvelor.plusebito2CN.application.BleApplication;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.bluetooth.BTConstant;
import com.evvelor.plusebito2CN.bluetooth.BTReadUtils;
import com.evvelor.plusebito2CN.bluetooth.BTWriteUtils;
import com.evvelor.plusebito2CN.bluetooth.GetInfoAckPkg;
import com.evvelor.plusebito2CN.bluetooth.GetInstantParaAckPkg;
import com.evvelor.plusebito2CN.bluetooth.ParaSyncAckPkg;
import com.evvelor.plusebito2CN.bluetooth.ReadContentAckPkg;
import com.evvelor.plusebito2CN.bluetooth.StartReadAckPkg;
import com.evvelor.plusebito2CN.eventBusEvent.BeginUpdateEvent;
import com.evvelor.plusebito2CN.eventBusEvent.BooleanEvent;
import com.evvelor.plusebito2CN.eventBusEvent.DealDataEvent;
import com.evvelor.plusebito2CN.eventBusEvent.DownloadEvent;
import com.evvelor.plusebito2CN.eventBusEvent.FileListEvent;
import com.evvelor.plusebito2CN.eventBusEvent.FlushBVEvent;
import com.evvelor.plusebito2CN.eventBusEvent.FlushDashBoardEvent;
import com.evvelor.plusebito2CN.eventBusEvent.GetInfoEvent;
import com.evvelor.plusebito2CN.eventBusEvent.GetInfoTimerEvent;
import com.evvelor.plusebito2CN.eventBusEvent.IntEvent;
import com.evvelor.plusebito2CN.eventBusEvent.KeyboardEvent;
import com.evvelor.plusebito2CN.eventBusEvent.ServiceEvent;
import com.evvelor.plusebito2CN.eventBusEvent.TimerEvent;
import com.evvelor.plusebito2CN.fragment.DashboardFragment;
import com.evvelor.plusebito2CN.fragment.DeviceFragment;
import com.evvelor.plusebito2CN.fragment.HomeFragment;
import com.evvelor.plusebito2CN.mesurement.O2Device;
import com.evvelor.plusebito2CN.mesurement.ParaInstantData;
import com.evvelor.plusebito2CN.mesurement.SleepData;
import com.evvelor.plusebito2CN.tools.SoftKeyboardStateHelper;
import com.evvelor.plusebito2CN.utils.ArrayUtils;
import com.evvelor.plusebito2CN.utils.DoubleClickExitHelper;
import com.evvelor.plusebito2CN.utils.LogUtils;
import com.evvelor.plusebito2CN.utils.PreferenceUtils;
import com.xtremeprog.sdk.ble.BleService;
import com.xtremeprog.sdk.ble.IBle;

import java.util.ArrayList;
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

/**
 * Also listens to pager page changes, to keep the bottom bar in step, and to soft keyboard open
 * and close, which it rebroadcasts as KeyboardEvent.
 */
public class DetailActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, SoftKeyboardStateHelper.SoftKeyboardStateListener {

    public static final String TAG = DetailActivity.class.getSimpleName();

    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @Nullable
    @BindView(R.id.bottom_navigation_bar)
    BottomNavigationBar mBottomNavBar;

    /**
     * Bundle key for the pager page, written in onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_SELECTED_POSITION = "key_selected_position";

    @Nullable
    private ArrayList<Fragment> mFragment;
    @Nullable
    private BluetoothDevice mDevice;
    private IBle mBle;
    private DoubleClickExitHelper mDoubleClickExitHelper;
    HomeFragment homeFragment;
    DashboardFragment dashboardFragment;
    DeviceFragment deviceFragment;
    ViewPagerAdapter adapter;
    private DbManager db;
    /**
     * Names of the files in the current download run, set by onFileListEvent and indexed by
     * Constant.sFileNum.
     */
    private String[] fileList;
    /**
     * Buffer for one whole file, allocated to fileSize on each OK start-read ack and filled
     * package by package in addDataToPool.
     */
    private byte[] dataPool;
    /**
     * Package number of the last content package received. It is used both as the copy offset and
     * to ask for package curNum + 1.
     */
    private int curNum = 0;
    private volatile int fileSize;
    /**
     * Bytes received so far for the current file, a double so that the progress division in
     * dealData is done in floating point.
     */
    private volatile double downLoadSize = 0;
    /**
     * One-shot retry timer for content requests. It is replaced on each package because a
     * cancelled java.util.Timer cannot be scheduled again.
     */
    @Nullable
    private Timer readDataTimer = new Timer();
    /**
     * Number of content packages the current file is split into, counting a partial last one.
     */
    private int num;
    /**
     * Expected size of the partial last package including its header, or 0 when the file splits
     * evenly.
     */
    private int lastPkgBytes;
    /**
     * Runs on the receiver's callback for every characteristic read or change. The payload is read
     * according to Constant.status, the kind of request last sent, and a null from BTReadUtils
     * ends the case with no effect.
     */
    private void dealData(byte[] result) {
        switch (Constant.status) {
            // device info
            case 1:
                // The expected ack length and the status code are passed so that readData can
                // check the payload before it is decoded.
                byte[] resultGetInfo = BTReadUtils.readData(result, BTConstant.GET_INFO_ACK_PKG_LENGTH, 1);
                if (resultGetInfo == null) {
                    break;
                }
                GetInfoAckPkg getInfoAckPkg = new GetInfoAckPkg(resultGetInfo);
                if (getInfoAckPkg.getCmd() == BTConstant.ACK_CMD_OK) {
                    if (getInfoAckPkg.getDataBufStr() == null) break;
                    String o2Info = getInfoAckPkg.getDataBufStr();
                    LogUtils.d(TAG, "dealData Constant.GET_INFO O2Info == " + o2Info);
                    // The decoded device is saved to preferences and the database and becomes the
                    // global current device only when the ack is OK and decoding succeeds.
                    O2Device o2Device = O2Device.decodeO2Device(o2Info, Constant.sDevice.getName());
                    if (o2Device == null) break;
                    LogUtils.d(TAG, "dealData Constant.GET_INFO o2Device == " + o2Device.toString());
                    PreferenceUtils.savePreferences(getApplicationContext(), "current_device_name", o2Device.getDeviceName());
                    PreferenceUtils.savePreferences(getApplicationContext(), "current_device_SN", o2Device.getSN());
                    try {
                        db.saveOrUpdate(o2Device);
                        Constant.sO2Device = o2Device;
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                // The follow-up runs whether or not the ack was OK, and the flags are checked in
                // order. A reconnect goes first, then the home-page timer or first home init
                // starts a download check, then a click from the device page asks for a refresh.
                if (Constant.reConnectEvent) {
                    EventBus.getDefault().post(new ServiceEvent(true));
                } else if (Constant.getInfoTimerEvent || Constant.isHomeFirstInit) {
                    LogUtils.d("startDownloadEvent started");
                    startDownloadEvent();
                } else if (Constant.getInfoClick) {
                    Constant.getInfoClick = false;
                    EventBus.getDefault().post(new FlushBVEvent(true));
                }
                break;
            // start reading a file
            case 2:
                byte[] resultStartRead = BTReadUtils.readData(result, BTConstant.COMMON_ACK_PKG_LENGTH, 2);
                if (resultStartRead == null) break;
                LogUtils.d("result" + resultStartRead.length);
                StartReadAckPkg startReadAckPkg = new StartReadAckPkg(resultStartRead);
                if (startReadAckPkg.getCmd() == BTConstant.ACK_CMD_OK) {
                    // Package count example: with a data length of 512 and fileSize 1300, num is
                    // 2, the remainder 276 makes num 3, and lastPkgBytes becomes 276 plus the
                    // package header length.
                    fileSize = startReadAckPkg.getFileSize();
                    dataPool = new byte[fileSize];
                    num = fileSize / BTConstant.READ_CONTENT_ACK_DATA_LENGTH;
                    lastPkgBytes = fileSize % BTConstant.READ_CONTENT_ACK_DATA_LENGTH;
                    num = num + (lastPkgBytes == 0 ? 0 : 1);
                    lastPkgBytes = lastPkgBytes + (lastPkgBytes == 0 ? 0 : BTConstant.READ_CONTENT_ACK_PKG_FRONT_LENGTH);
                    LogUtils.d(num + "num");
                    LogUtils.d(lastPkgBytes + "lastPkgBytes");
                    LogUtils.d(fileSize + "fileSize");
                    // Only package 0 is requested here. Every later request comes from the content
                    // case below.
                    BTWriteUtils.writeReadContentPkg(Constant.sDeviceAddress, mBle, 0);
                } else {
                    // A refused start-read skips this file and moves on to the next one or ends
                    // the run.
                    requestNextFile(fileList);
                }
                break;
            // end reading a file
            case 3:
                byte[] resultEndRead = BTReadUtils.readData(result, BTConstant.COMMON_ACK_PKG_LENGTH, 3);
                if (resultEndRead == null) break;
                LogUtils.d("result" + resultEndRead.length);
                // The end-read ack is what advances the run, so the next file is requested only
                // after the previous one was saved and closed.
                requestNextFile(fileList);
                break;
            // file content package
            case 4:
                // The fixed length, the size of the partial last package and the package count let
                // readContentData tell a full package from the short final one.
                byte[] resultReadContent = BTReadUtils.readContentData(result, 520, lastPkgBytes, num);
                if (resultReadContent == null) break;
                ReadContentAckPkg readContentAckPkg = new ReadContentAckPkg(resultReadContent);
                curNum = readContentAckPkg.getPkgNum();
                LogUtils.d(TAG, "READ_CONTENT resultReadContent.length == " + resultReadContent.length);
                byte[] resultBuf = readContentAckPkg.getDataBuf();
                downLoadSize += resultBuf.length;
                LogUtils.d(TAG, "READ_CONTENT downLoadSize " + downLoadSize);
                LogUtils.d(TAG, "READ_CONTENT  fileSize " + fileSize);
                // Progress example: 1024 of 2048 bytes received gives 0.5 * 100, which is 50.
                int progress = Double.valueOf(downLoadSize / fileSize * 100).intValue();
                LogUtils.d(TAG, "进度：" + progress);
                // Carries the percent, the 1-based index of the current file and the total number
                // of files.
                EventBus.getDefault().post(new IntEvent(progress, Constant.sFileNum + 1, fileList.length));
                byte[] tempContent = addDataToPool(resultBuf);
                // A null from the pool means the file is not complete yet. The old timer is
                // cancelled, the next package is asked for at once, and a fresh 15 s timer resends
                // the same request if nothing arrives.
                if (tempContent == null) {
                    stopReadData();
                    BTWriteUtils.writeReadContentPkg(Constant.sDeviceAddress, mBle, curNum + 1);
                    beginReadData(readDataTimerTask(), 15000L);
                } else {
                    stopReadData();
                    String mySn = Constant.sO2Device.getSN();
                    // Returns from dealData without saving when the index no longer points into
                    // the current list, for example after a page change reset it to -1.
                    if (fileList == null || Constant.sFileNum > fileList.length - 1) {
                        return;
                    }
                    String filePathName = fileList[Constant.sFileNum];
                    final SleepData sleepData = new SleepData(mySn, filePathName, tempContent, false);

                    // The database write runs on an xUtils background task. End-read is sent after
                    // the save attempt, even if it threw, so the run keeps moving.
                    x.task().run(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                DbManager db = x.getDb(((BleApplication) getApplicationContext()).getDaoConfig());
                                db.saveOrUpdate(sleepData);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            BTWriteUtils.writeEndReadPkg(Constant.sDeviceAddress, mBle);
                        }
                    });
                }
                break;
            // motor setting
            case 8:
                byte[] resultSetMotor = BTReadUtils.readData(result, BTConstant.COMMON_ACK_PKG_LENGTH, 8);
                if (resultSetMotor == null) break;
                ParaSyncAckPkg curMotorPkg = new ParaSyncAckPkg(resultSetMotor);
                // The update and reload run on a background task, and the success event and
                // intensityClick reset follow them there. A DbException skips both.
                if (curMotorPkg.getCmd() == BTConstant.ACK_CMD_OK) {
                    x.task().run(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Only the motor column of the row matching the current SN is
                                // changed, and the row is then read back so that
                                // Constant.sO2Device reflects the stored values.
                                db.update(O2Device.class, WhereBuilder.b("mSN", "=", Constant.sO2Device.getSN()), new KeyValue("mCurMotor", Constant.sCurMotor));
                                Constant.sO2Device = db.findById(O2Device.class, Constant.sO2Device.getSN());
                                if (Constant.sO2Device != null) {
                                    LogUtils.d("Constant.sO2Device == " + Constant.sO2Device.getCurMotor());
                                } else {
                                    LogUtils.d("Constant.sO2Device == " + Constant.sO2Device);
                                }
                                EventBus.getDefault().post(new DealDataEvent(true));
                                Constant.intensityClick = false;
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    EventBus.getDefault().post(new DealDataEvent(false));
                    Constant.intensityClick = false;
                }
                break;
            // oxygen threshold setting
            case 9:
                byte[] resultSetThreshold = BTReadUtils.readData(result, BTConstant.COMMON_ACK_PKG_LENGTH, 9);
                if (resultSetThreshold == null) break;
                ParaSyncAckPkg curOxiThrPkg = new ParaSyncAckPkg(resultSetThreshold);
                // Unlike the motor case, this update runs on the receiver's thread, and
                // DealDataEvent(true) is posted even if the database write threw.
                if (curOxiThrPkg.getCmd() == BTConstant.ACK_CMD_OK) {
                    try {
                        db.update(O2Device.class, WhereBuilder.b("mSN", "=", Constant.sO2Device.getSN()), new KeyValue("mCurOxiThr", Constant.sCurOxiThr));
                        Constant.sO2Device = db.findById(O2Device.class, Constant.sO2Device.getSN());
                        LogUtils.d(Constant.sO2Device.getCurOxiThr());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    EventBus.getDefault().post(new DealDataEvent(true));
                    Constant.thresholdClick = false;
                } else {
                    EventBus.getDefault().post(new DealDataEvent(false));
                    Constant.thresholdClick = false;
                }
                break;
            // pedometer target setting
            case 10:
                byte[] resultSetPedTar = BTReadUtils.readData(result, BTConstant.COMMON_ACK_PKG_LENGTH, 10);
                if (resultSetPedTar == null) break;
                ParaSyncAckPkg curPedTarPkg = new ParaSyncAckPkg(resultSetPedTar);
                // Same pattern for the pedometer target, but no click flag is cleared here.
                if (curPedTarPkg.getCmd() == BTConstant.ACK_CMD_OK) {
                    try {
                        db.update(O2Device.class, WhereBuilder.b("mSN", "=", Constant.sO2Device.getSN()), new KeyValue("mCurPedtar", Constant.sCurPedtar));
                        Constant.sO2Device = db.findById(O2Device.class, Constant.sO2Device.getSN());
                        LogUtils.d(Constant.sO2Device.getCurPedtar());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    EventBus.getDefault().post(new DealDataEvent(true));
                } else {
                    EventBus.getDefault().post(new DealDataEvent(false));
                }
                break;
            // instant parameters
            case 12:
                LogUtils.d("" + Constant.status);
                byte[] resultPara = BTReadUtils.readData(result, BTConstant.INSTANT_PARA_ACK_PKG_LENGTH, 12);
                if (resultPara == null) break;
                GetInstantParaAckPkg getInstantParaAckPkg = new GetInstantParaAckPkg(resultPara);
                if (getInstantParaAckPkg.getCmd() == BTConstant.ACK_CMD_OK) {
                    // Instant readings are only forwarded to the dashboard through
                    // FlushDashBoardEvent and are not stored.
                    ParaInstantData paraInstantData = new ParaInstantData(getInstantParaAckPkg.getDataBuf());
                    EventBus.getDefault().post(new FlushDashBoardEvent(paraInstantData));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Works out on a background task which files still need downloading for the current device.
     * DownloadEvent(true) is posted only when the list is non-null and getInfoTimerEvent is still
     * set. onPageSelected clears that flag when home is left, so isHomeFirstInit alone does not
     * start a download.
     */
    private void startDownloadEvent() {
        x.task().run(new Runnable() {
            @Override
            public void run() {
                String[] downloadList = ArrayUtils.downloadList(db, Constant.sO2Device);
                if (downloadList == null) {
                    return;
                } else {
                    LogUtils.d(TAG, "startDownloadEvent ");
                    if (!Constant.getInfoTimerEvent) {
                        return;
                    }
                    EventBus.getDefault().post(new DownloadEvent(true, downloadList));
                }
            }
        });
    }

    /**
     * Always creates a new Timer before scheduling, since the previous one may have been
     * cancelled. It always returns true.
     */
    private boolean beginReadData(TimerTask timerTask, Long timerDelay) {
        readDataTimer = new Timer();
        readDataTimer.schedule(timerTask, timerDelay);
        LogUtils.d("start Timer");
        return true;
    }

    /**
     * Cancels any pending retry and drops the timer. A second call finds null and only logs, so it
     * can also run from onDestroy.
     */
    private boolean stopReadData() {
        if (readDataTimer != null) {
            readDataTimer.cancel();
        }
        readDataTimer = null;
        LogUtils.d("stop Timer");
        return true;
    }

    /**
     * The task reads curNum when it fires, not when it is built, so it always asks for the package
     * after the last one received.
     */
    @NonNull
    private TimerTask readDataTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                BTWriteUtils.writeReadContentPkg(Constant.sDeviceAddress, mBle, curNum + 1);
            }
        };
    }

    /**
     * Constant.sFileNum is the index of the file just finished. Example with 3 files: at index 1
     * it moves on to index 2, and at index 2 the run ends, the index is reset to -1, the byte
     * count is cleared and DownloadEvent(false) is posted.
     */
    private void requestNextFile(String[] downloadList) {
        if (Constant.sFileNum >= downloadList.length - 1) {
            downLoadSize = 0;
            Constant.sFileNum = -1;
            LogUtils.d("读取文件结束!!!做下一步操作");
            EventBus.getDefault().post(new DownloadEvent(false, downloadList));
        } else {
            downloadNextFile(downloadList);
        }

    }

    /**
     * Advances the index, posts 0 % progress for the new file and clears the byte count before
     * sending start-read. The bounds check stops a write past the end of the list.
     */
    private void downloadNextFile(String[] downloadList) {
        ++Constant.sFileNum;
        LogUtils.d(TAG, Constant.sFileNum + "Constant.sFileNum");
        EventBus.getDefault().post(new IntEvent(0, Constant.sFileNum + 1, downloadList.length));
        downLoadSize = 0;
        if (Constant.sFileNum < downloadList.length) {
            LogUtils.d(Constant.sFileNum + "Constant.sFileNum");
            BTWriteUtils.writeStartReadPkg(Constant.sDeviceAddress, mBle, downloadList[Constant.sFileNum]);
        }
    }

    /**
     * Runs on an EventBus background thread. An empty or null list is ignored and the previous
     * fileList is kept. Otherwise the index, normally -1 after a reset, is advanced to the first
     * file and its start-read is sent.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onFileListEvent(@NonNull FileListEvent event) {
        LogUtils.d(TAG, "onFileListEvent ");
        String[] tempFileList = event.getFileList();
        if (tempFileList == null || tempFileList.length == 0) {
            LogUtils.d(TAG, "onFileListEvent tempFileList == null || tempFileList.length == 0");
            return;
        }
        fileList = tempFileList;
        ++Constant.sFileNum;
        LogUtils.d(TAG, "onFileListEvent Constant.sFileNum == " + Constant.sFileNum);
        LogUtils.d(TAG, "onFileListEvent fileList.length == " + fileList.length);
        if (Constant.sFileNum < fileList.length) {
            LogUtils.d(TAG, "fileList[Constant.sFileNum] == " + fileList[Constant.sFileNum]);
            BTWriteUtils.writeStartReadPkg(Constant.sDeviceAddress, mBle, fileList[Constant.sFileNum]);
        }
    }

    /**
     * Copies a package into dataPool at curNum times the per-package data length. For example,
     * package 2 with 512-byte packages lands at offset 1024. Null, empty, no pool or a copy past
     * the end of the pool all give null.
     */
    @Nullable
    public byte[] addDataToPool(@Nullable byte[] contents) {
        if (contents == null || contents.length == 0) return null;
        if (dataPool == null) return null;
        int curPos = curNum * BTConstant.READ_CONTENT_ACK_DATA_LENGTH;
        if (curPos + contents.length > dataPool.length) return null;
        System.arraycopy(contents, 0, dataPool, curPos, contents.length);
        LogUtils.d(dataPool.length + "dataPool");
        LogUtils.d(curPos + "curPos");
        LogUtils.d(curNum + "curNum");
        // Completion is decided by the package number alone: the pool is returned when the package
        // numbered num - 1 arrives, whether or not every earlier package was stored.
        if (curNum == num - 1) {
            return dataPool;
        }
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Constant.initStatusBar(this);
        // The receiver is registered before anything else, so BLE intents reach dealData while
        // this activity exists. It is unregistered in onDestroy.
        registerReceiver(mBleReceiver, BleService.getIntentFilter());
        ButterKnife.bind(this);
        // Registration makes the @Subscribe methods below, including onDeviceEvent for
        // BluetoothDevice posts, receive events.
        EventBus.getDefault().register(this);
        BleApplication application = (BleApplication) getApplication();
        mBle = application.getIBle();
        db = x.getDb(application.getDaoConfig());
        AppManager.getInstance().addActivity(this);
        mDoubleClickExitHelper = new DoubleClickExitHelper(this, mBle);
        // When no current device is held yet, it is restored from the database, by the SN saved in
        // preferences if there is one, otherwise the first stored row.
        if (Constant.sO2Device == null) {
            try {
                if (PreferenceUtils.readStrPreferences(getApplicationContext(), "current_device_SN") == null) {
                    Constant.sO2Device = db.selector(O2Device.class).findFirst();
                } else {
                    Constant.sO2Device = db.findById(O2Device.class, PreferenceUtils.readStrPreferences(getApplicationContext(), "current_device_SN"));
                }

            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // Picks the start page. With no device it starts on home. A device whose state is "0" also
        // starts on home and sets isHomeFirstInit, which lets the first info ack start a download
        // check. Any other state starts on the dashboard. A saved position overrides these
        // defaults.
        if (Constant.sO2Device == null) {
            initViews(savedInstanceState != null ? savedInstanceState.getInt(KEY_SELECTED_POSITION, 0) : 0);
        } else {
            if (Constant.sO2Device.getCurState().equals("0")) {
                LogUtils.d("0");
                initViews(savedInstanceState != null ? savedInstanceState.getInt(KEY_SELECTED_POSITION, 0) : 0);
                Constant.isHomeFirstInit = true;
            } else {
                LogUtils.d("1");
                initViews(savedInstanceState != null ? savedInstanceState.getInt(KEY_SELECTED_POSITION, 1) : 1);
                Constant.isDashboardFirstInit = true;
            }
        }

        // Watches the root layout so keyboard open and close reach the two callbacks at the end of
        // this class.
        new SoftKeyboardStateHelper(findViewById(R.id.ll_detail)).addSoftKeyboardStateListener(this);
    }

    /**
     * 保存当前的位置
     *
     * @param outState Bundle
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // The current page is saved so onCreate can pass it to initViews after a recreate.
        outState.putInt(KEY_SELECTED_POSITION, mViewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the bottom bar and pager with the same order of three items, so a tab index and a
     * page index always refer to the same screen.
     */
    private void initViews(int position) {
        mBottomNavBar.setMode(BottomNavigationBar.MODE_FIXED);
        mBottomNavBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        BottomNavigationItem itemHome = new BottomNavigationItem(R.drawable.home_selected, R.string.home)
                .setInactiveIconResource(R.drawable.home).setActiveColorResource(R.color.light_blue);
        BottomNavigationItem itemDashboard = new BottomNavigationItem(R.drawable.dashboard_selected, R.string.dashboard)
                .setInactiveIconResource(R.drawable.dashboard).setActiveColorResource(R.color.light_blue);
        BottomNavigationItem itemSetting = new BottomNavigationItem(R.drawable.device_selected, R.string.setting)
                .setInactiveIconResource(R.drawable.device).setActiveColorResource(R.color.light_blue);

        mBottomNavBar.addItem(itemHome).addItem(itemDashboard).addItem(itemSetting).setFirstSelectedPosition(position).initialise();

        mBottomNavBar.setTabSelectedListener(new BottomNavigationBar.SimpleOnTabSelectedListener() {

            @Override
            public void onTabSelected(final int position) {
                // ViewPager会调用OnPageChangeListener.onPageSelected
                mViewPager.setCurrentItem(position, false);
                // Leaving the home tab dismisses the HomeFragment progress dialog after 500 ms.
                if (position != 0) {
                    mBottomNavBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((HomeFragment) adapter.getItem(0)).dismissProgressDialog();
                        }
                    }, 500);
                }
            }
        });

        // Fragments are built only once per activity instance. mFragment is set to null again in
        // onDestroy.
        if (mFragment == null) {
            mFragment = new ArrayList<>();
            homeFragment = new HomeFragment();
            homeFragment.setViewPager(mViewPager);
            mFragment.add(homeFragment);
            dashboardFragment = new DashboardFragment();
            mFragment.add(dashboardFragment);
            deviceFragment = new DeviceFragment();
            mFragment.add(deviceFragment);
        }
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // The dashboard and device fragments get the adapter so they can reach the other pages
        // through getItem.
        dashboardFragment.setAdapter(adapter);
        deviceFragment.setAdapter(adapter);
        // 左右预加载页面的个数
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setCurrentItem(position);
        // The listener is added after the start page is set, so onPageSelected does not run for
        // the first page and the first-init flags set in onCreate survive.
        mViewPager.addOnPageChangeListener(this);
    }

    /**
     * A BeginUpdateEvent simply closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBeginUpdate(BeginUpdateEvent event) {
        finish();
    }

    /**
     * While connected, scanning is stopped. After a disconnect it is started, so device_found
     * broadcasts can drive a reconnect.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBooleanEvent(@NonNull BooleanEvent event) {
        if (event.isConnected()) {
            scanLeDevice(false);
        } else {
            scanLeDevice(true);
        }
    }

    /**
     * Receives the BluetoothDevice the receiver posts after service discovery. The device and its
     * address are stored and the address is saved, and reConnectEvent is set so the info ack posts
     * ServiceEvent instead of starting a download. Then device info is requested.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDeviceEvent(BluetoothDevice device) {
        Constant.sDevice = device;
        Constant.sDeviceAddress = Constant.sDevice.getAddress();
        PreferenceUtils.savePreferences(getApplicationContext(), "device_address", Constant.sDeviceAddress);
        Constant.reConnectEvent = true;
        BTWriteUtils.writeInfoPkg(Constant.sDeviceAddress, mBle);
    }

    /**
     * Does nothing while no BLE interface is available.
     */
    private void scanLeDevice(boolean scan) {
        if (mBle == null)
            return;

        if (scan) {
            mBle.startScan();
        } else
            mBle.stopScan();

    }

    /**
     * Maps BLE SDK broadcast actions to global flags, EventBus posts and dealData. Toasts are
     * posted to the UI thread through runOnUiThread.
     */
    @Nullable
    private final BroadcastReceiver mBleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, @NonNull Intent intent) {
            final String action = intent.getAction();
            if ("com.xtremeprog.sdk.ble.gatt_connected".equals(action)) {
                Constant.connected = true;
                EventBus.getDefault().post(new BooleanEvent(true));
            } else if ("com.xtremeprog.sdk.ble.gatt_disconnected".equals(action)) {
                Constant.connected = false;
                EventBus.getDefault().post(new BooleanEvent(false));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), R.string.disconnected, Toast.LENGTH_SHORT).show();
                    }
                });
            } else if ("com.xtremeprog.sdk.ble.service_discovered".equals(action)) {
                if (mDevice != null) {
                    EventBus.getDefault().post(mDevice);
                }
            } else if ("com.xtremeprog.sdk.ble.characteristic_read".equals(action)
                    || "com.xtremeprog.sdk.ble.characteristic_changed".equals(action)) {

                // The characteristic bytes arrive in the "VALUE" extra and are handed to dealData
                // for the request named by Constant.status.
                byte[] value = intent.getExtras().getByteArray("VALUE");
                dealData(value);

            } else if ("com.xtremeprog.sdk.ble.characteristic_write".equals(action)) {
                //success
                Constant.requestFailed = false;
            } else if ("com.xtremeprog.sdk.ble.request_failed".equals(action)) {
                //error
                Constant.requestFailed = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.ble_failed), Toast.LENGTH_SHORT).show();
                    }
                });
            } else if ("com.xtremeprog.sdk.ble.not_supported".equals(action)) {
                //not support ble
            } else if ("com.xtremeprog.sdk.ble.characteristic_notification".equals(action)) {
                //setNotification successfully
            } else if ("com.xtremeprog.sdk.ble.no_bt_adapter".equals(action)) {
                //no bt adapter
            } else if ("com.xtremeprog.sdk.ble.device_found".equals(action)) {
                // Found devices are acted on only during a reconnect, and only when the address
                // matches the stored device. The device is kept in mDevice so that
                // service_discovered can post it to onDeviceEvent.
                if (Constant.isReConnect) {
                    BluetoothDevice foundDevice = intent.getExtras().getParcelable("DEVICE");
                    if (foundDevice != null && foundDevice.getAddress() != null && !foundDevice.getAddress().equals("")) {
                        if (Constant.sDevice != null && Constant.sDevice.getAddress().equals(foundDevice.getAddress())) {
                            //do reconnect
                            mBle.requestConnect(foundDevice.getAddress());
                            mDevice = foundDevice;
                        }
                    }
                }
            }
        }
    };

    /**
     * Cancels any pending package retry and detaches the receiver, EventBus and the pager
     * listener, then drops the fragment list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopReadData();
        unregisterReceiver(mBleReceiver);
        EventBus.getDefault().unregister(this);
        if (mViewPager != null)
            mViewPager.removeOnPageChangeListener(this);
        mFragment = null;
    }

    /**
     * Back is delegated to the double-click exit helper, and other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return  keyCode == KeyEvent.KEYCODE_BACK ?
                mDoubleClickExitHelper.onKeyDown(keyCode, event) :
                super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Runs on every page change after the first. The first-init flags are cleared and the bottom
     * bar is synced without firing its listener again. TimerEvent(false) is posted only for the
     * dashboard, and TimerEvent(true) for the other pages.
     */
    @Override
    public void onPageSelected(int position) {
        Constant.isDashboardFirstInit = false;
        Constant.isHomeFirstInit = false;
        mBottomNavBar.selectTab(position, false);
        if (position != 1) {
            EventBus.getDefault().post(new TimerEvent(true));
        } else {
            EventBus.getDefault().post(new TimerEvent(false));
        }
        // On the device page, info is requested once per visit. getInfoClick blocks repeats until
        // the info ack or leaving the page clears it.
        if (position != 2) {
            EventBus.getDefault().post(new GetInfoEvent(true));
            Constant.getInfoClick = false;
        } else {
            if (!Constant.getInfoClick) {
                Constant.getInfoClick = true;
                EventBus.getDefault().post(new GetInfoEvent(false));
            }
        }
        // Leaving home stops the download run: the index goes back to -1, the byte count is
        // cleared, DownloadEvent(false) is posted with the current list and the progress dialog is
        // closed. Entering home sets getInfoTimerEvent again.
        if (position != 0) {
            EventBus.getDefault().post(new GetInfoTimerEvent(true));
            Constant.getInfoTimerEvent = false;
            LogUtils.d("getInfoTimerEvent canceled");
            downLoadSize = 0;
            Constant.sFileNum = -1;
            LogUtils.d("读取文件结束!!!做下一步操作");
            EventBus.getDefault().post(new DownloadEvent(false, fileList));
            ((HomeFragment) adapter.getItem(0)).dismissProgressDialog();
        } else {
            if (!Constant.getInfoTimerEvent) Constant.getInfoTimerEvent = true;
            EventBus.getDefault().post(new GetInfoTimerEvent(false));
            LogUtils.d("getInfoTimerEvent started");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        EventBus.getDefault().post(new KeyboardEvent(false));
    }

    @Override
    public void onSoftKeyboardClosed() {
        EventBus.getDefault().post(new KeyboardEvent(true));
    }

    /**
     * Pages come from mFragment, so getItem returns the same fragment instances that the rest of
     * the activity casts and calls, such as item 0 as HomeFragment.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragment.get(position);
        }

        @Override
        public int getCount() {
            return mFragment.size();
        }
    }
}
