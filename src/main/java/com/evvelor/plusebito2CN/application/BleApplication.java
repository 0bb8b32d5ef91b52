/*
 * Sets up process-wide services at app start: it binds to the BLE service, initialises xUtils and
 * the storage directory, builds the database configuration and installs a default handler for
 * uncaught exceptions. The IBle handle becomes available through getIBle only after the service
 * connection callback runs, so callers before that receive null. The database configuration built
 * here is what getDaoConfig hands to the rest of the app.
 */
package com.evvelor.plusebito2CN.application;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evvelor.plusebito2CN.utils.LogUtils;
import com.xtremeprog.sdk.ble.BleService;
import com.xtremeprog.sdk.ble.IBle;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class BleApplication extends Application {
    private DbManager.DaoConfig daoConfig;

    @Nullable
    private BleService mService;
    private IBle mBle;

    public DbManager.DaoConfig getDaoConfig() {
        return daoConfig;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Binding is asynchronous: BIND_AUTO_CREATE starts the service if needed, and mBle is only
        // set later in onServiceConnected.
        bindService(new Intent(this, BleService.class), mServiceConnection,
                Service.BIND_AUTO_CREATE);
        x.Ext.init(this);

        //初始化存储目录
        Constant.initDir(this);
        // Constant.dir must be set before the database configuration below, which places the
        // database file in that directory.
        LogUtils.d(Constant.dir.toString());
        x.Ext.setDebug(false); // 是否输出debug日志

        //配置数据库的版本升级
        daoConfig = new DbManager.DaoConfig()
                .setDbName("PlusebitO2.db")
                .setDbDir(Constant.dir)
                .setDbVersion(9)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(@NonNull DbManager db) {
                        //开启WAL, 对写入加速提升巨大
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setAllowTransaction(true) // 开启事务
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(@NonNull DbManager db, int oldVersion, int newVersion) {
                        try {
                            // The whole database is dropped instead of migrated, so stored records
                            // are lost whenever the version passed to setDbVersion is raised.
                            db.dropDb();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                });

        // Replaces the default handler for every thread that has none of its own, and hands each
        // exception on to the previous default handler.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                BleApplication.this.handleUncaughtException(t, e);
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });

    }

    @Nullable
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, @NonNull IBinder rawBinder) {
            // The cast holds only for the binder of the in-process BleService, which is the
            // service bound in onCreate.
            mService = ((BleService.LocalBinder) rawBinder).getService();
            mBle = mService.getBle();
            if (mBle != null) {
                if (!mBle.adapterEnabled()) {
                    mBle.adapterEnabled();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName classname) {
            mService = null;

        }
    };

    public IBle getIBle() {
        return mBle;
    }

    private void handleUncaughtException(Thread t, Throwable e) {
    }
}
