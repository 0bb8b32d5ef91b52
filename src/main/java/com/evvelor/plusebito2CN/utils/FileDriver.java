package com.evvelor.plusebito2CN.utils;

import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files in one of the app's folders.
 */
public class FileDriver {

    private static final String TAG = "FileDriver";

    /**
     * Writes data to dir/fileName, replacing any file there and creating dir when needed.
     *
     * @return whether the whole file was written
     */
    public static boolean write(@Nullable File dir, @Nullable String fileName, @Nullable byte[] data) {
        if (dir == null || fileName == null || fileName.length() == 0 || data == null) {
            return false;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.d(TAG, "cannot create " + dir);
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, fileName));
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            LogUtils.d(TAG, "cannot write " + fileName + ": " + e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static boolean isFileExist(@Nullable File dir, @Nullable String fileName) {
        return dir != null && fileName != null && new File(dir, fileName).isFile();
    }

    /**
     * Deletes dir/fileName.
     *
     * @return whether the file is gone
     */
    public static boolean delFile(@Nullable File dir, @Nullable String fileName) {
        if (dir == null || fileName == null) {
            return false;
        }
        File file = new File(dir, fileName);
        return !file.exists() || file.delete();
    }
}
