package com.evvelor.plusebito2CN.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Window;

import com.evvelor.chring.R;

/**
 * One app-wide "loading" dialog: show(Context) puts it up (replacing one still showing) and
 * cancel() takes it down.
 */
public class JProgressDialog {

    private static Dialog sDialog;

    /** The context sDialog was shown in. */
    private static Context sOwner;

    private JProgressDialog() {
    }

    public static void show(@NonNull Context context) {
        cancel();
        sDialog = new Dialog(context);
        sDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sDialog.setContentView(R.layout.dialog_progress);
        sDialog.setCanceledOnTouchOutside(false);
        sOwner = context;
        sDialog.show();
    }

    public static void cancel() {
        // A dialog whose activity is already gone went with its window.
        if (sDialog != null && sDialog.isShowing() && !((Activity) sOwner).isDestroyed()) {
            sDialog.dismiss();
        }
        sDialog = null;
        sOwner = null;
    }
}
