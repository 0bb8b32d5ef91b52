package com.evvelor.plusebito2CN.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.Window;

import com.evvelor.chring.R;

/**
 * One app-wide "loading" dialog: show(Context) puts it up (replacing one still showing) and
 * cancel() takes it down. Both may be called from any thread; the work is done on the main thread.
 */
public class JProgressDialog {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static Dialog sDialog;

    /** The context sDialog was shown in. */
    private static Context sOwner;

    private JProgressDialog() {
    }

    public static void show(@NonNull final Context context) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissCurrent();
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_progress);
                dialog.setCanceledOnTouchOutside(false);
                sDialog = dialog;
                sOwner = context;
                dialog.show();
            }
        });
    }

    public static void cancel() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissCurrent();
            }
        });
    }

    private static void dismissCurrent() {
        Dialog dialog = sDialog;
        Context owner = sOwner;
        sDialog = null;
        sOwner = null;
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // A dialog whose activity is already gone went with its window.
        if (owner instanceof Activity && ((Activity) owner).isDestroyed()) {
            return;
        }
        dialog.dismiss();
    }

    private static void runOnMain(@NonNull Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN_HANDLER.post(task);
        }
    }
}
