package com.evvelor.plusebito2CN.internet;

import android.os.Handler;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownloadUtils {

    // One two-thread executor serves every download; a pool per call would never be shut down.
    private static final PriorityExecutor EXECUTOR = new PriorityExecutor(2, true);

    /**
     * Starts a GET download of url into savePath; the caller keeps the returned handle to cancel
     * it.
     */
    public static Callback.Cancelable downloadPatch(String url, String savePath,
                                                    final int flag, Handler handler) {
        RequestParams params = new RequestParams(url);
        params.setAutoResume(true);//断点下载
        params.setAutoRename(false);
        params.setSaveFilePath(savePath);//下载到哪个目录
        params.setExecutor(EXECUTOR);

        params.setCancelFast(true);

        return x.http().get(params, new DownloadCallback(handler, flag));
    }
}
