package com.evvelor.plusebito2CN.utils;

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
     */
    public static void write(File dir, String fileName, byte[] data) {
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, fileName));
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LogUtils.d(TAG, "cannot write " + fileName + ": " + e.getMessage());
        }
    }

    public static boolean isFileExist(File dir, String fileName) {
        return new File(dir, fileName).isFile();
    }

    public static void delFile(File dir, String fileName) {
        new File(dir, fileName).delete();
    }
}
