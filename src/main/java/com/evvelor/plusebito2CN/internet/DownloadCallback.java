package com.evvelor.plusebito2CN.internet;

import android.os.Handler;
import android.widget.Toast;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.utils.LogUtils;

import org.xutils.common.Callback;
import org.xutils.x;

import java.io.File;

/**
 * Reports the download of one firmware patch to the update screen. Both patches download at once
 * and each owns half of the screen's 0..100 bar, so every report is message 1004 with
 * arg1 = the patch's flag and arg2 = its share, 0..50. The share reaches 50 only when the file is
 * complete on disk, so the screen's total reaches 100 only when both patches are there. A failed
 * download takes its share back to 0 and is told to the user.
 */
public class DownloadCallback implements Callback.ProgressCallback<File> {

    private static final int MSG_DOWNLOAD_PROGRESS = 1004;
    private static final int HALF = 50;

    private final Handler mHandler;
    private final int mFlag;

    public DownloadCallback(Handler handler, int flag) {
        mHandler = handler;
        mFlag = flag;
    }

    @Override
    public void onWaiting() {
    }

    @Override
    public void onStarted() {
        sendProgress(0);
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        if (total <= 0) {
            return;
        }
        // The last step is left to onSuccess, when the file has its final name.
        sendProgress(Math.min((int) (current * HALF / total), HALF - 1));
    }

    @Override
    public void onSuccess(File result) {
        LogUtils.d("patch " + mFlag + " downloaded: " + result);
        sendProgress(HALF);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        LogUtils.d("patch " + mFlag + " download failed: " + ex);
        sendProgress(0);
        Toast.makeText(x.app(), R.string.update_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancelled(CancelledException cex) {
        LogUtils.d("patch " + mFlag + " download cancelled");
    }

    @Override
    public void onFinished() {
    }

    private void sendProgress(int share) {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_DOWNLOAD_PROGRESS, mFlag, share));
    }
}
