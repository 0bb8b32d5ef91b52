package com.evvelor.plusebito2CN.utils;

import android.support.annotation.NonNull;

import java.util.ArrayList;

public class UpdateUtils {
    /**
     * 获取分包的个数
     */
    public static int getPkgSize(@NonNull byte[] fileArray) {

        // Ceiling of length/512, e.g. 1300 bytes -> 3 packets. An empty array gives 0.
        if (fileArray.length % 512 == 0) {
            return fileArray.length / 512;
        }
        return fileArray.length / 512 + 1;

    }

    /**
     * 分包
     *
     * @return 每包数据的大小为512 byte
     */
    @NonNull
    public static ArrayList<byte[]> fileArrayToList(@NonNull byte[] fileArray) {

        ArrayList<byte[]> mByteList = new ArrayList<>();
        byte[] temp;
        int remain = fileArray.length % 512;
        int mFileSize = fileArray.length / 512;
        int len = getPkgSize(fileArray);
        // Under 512 bytes, the input array itself is added as the only packet, not a copy. An
        // empty array yields one empty packet.
        if (mFileSize == 0) {
            mByteList.add(fileArray);
        } else if (remain != 0) {
            for (int i = 0; i < len - 1; i++) {
                temp = new byte[512];
                System.arraycopy(fileArray, i * 512, temp, 0, 512);
                mByteList.add(temp);
            }
            // The last packet holds only the remainder, e.g. 1300 bytes -> 512, 512, 276.
            temp = new byte[remain];
            System.arraycopy(fileArray, (len - 1) * 512, temp, 0, remain);
            mByteList.add(temp);
        } else {
            for (int i = 0; i < len; i++) {
                temp = new byte[512];
                System.arraycopy(fileArray, i * 512, temp, 0, 512);
                mByteList.add(temp);
            }
        }
        return mByteList;
    }
}
