package com.evvelor.plusebito2CN.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.utils.FileDriver;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Shares a picture with other apps.
 */
public class ShareUtils {

    private static final String SHARE_DIR = "share";
    private static final String SHARE_FILE = "share.png";

    /**
     * Saves bitmap as a PNG in the app's share folder and opens the system chooser to send it
     * through the app's FileProvider ("PACKAGE.fileprovider", paths in res/xml/share_paths.xml).
     */
    public static void shareToNet(@NonNull Context context, @NonNull Bitmap bitmap) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        File dir = new File(Constant.dir, SHARE_DIR);
        FileDriver.write(dir, SHARE_FILE, png.toByteArray());
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                new File(dir, SHARE_FILE));

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/png");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent chooser = Intent.createChooser(send, context.getString(R.string.share_to));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(chooser);
    }
}
