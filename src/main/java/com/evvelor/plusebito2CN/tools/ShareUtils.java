package com.evvelor.plusebito2CN.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares a picture with other apps.
 */
public class ShareUtils {

    private static final String TAG = "ShareUtils";
    private static final String SHARE_DIR = "share";
    private static final String SHARE_FILE = "share.png";

    /**
     * Saves bitmap as a PNG in the app's share folder and opens the system chooser to send it. The
     * picture goes out through the app's FileProvider ("PACKAGE.fileprovider", paths in
     * res/xml/share_paths.xml); where none is declared, as a file URI.
     */
    public static void shareToNet(@NonNull Context context, @Nullable Bitmap bitmap) {
        if (bitmap == null) {
            LogUtils.d(TAG, "nothing to share");
            return;
        }
        if (Constant.dir == null) {
            Constant.initDir(context);
        }
        File file = savePng(new File(Constant.dir, SHARE_DIR), bitmap);
        if (file == null) {
            ToastUtils.show(context, context.getString(R.string.share_failed));
            return;
        }

        String authority = context.getPackageName() + ".fileprovider";
        Uri uri;
        if (context.getPackageManager().resolveContentProvider(authority, 0) != null) {
            uri = FileProvider.getUriForFile(context, authority, file);
        } else {
            uri = Uri.fromFile(file);
        }

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/png");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent chooser = Intent.createChooser(send, context.getString(R.string.share_to));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(chooser);
    }

    @Nullable
    private static File savePng(@NonNull File dir, @NonNull Bitmap bitmap) {
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.d(TAG, "cannot create " + dir);
            return null;
        }
        File file = new File(dir, SHARE_FILE);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
            out.flush();
            return file;
        } catch (IOException e) {
            LogUtils.d(TAG, "cannot write " + file + ": " + e.getMessage());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
