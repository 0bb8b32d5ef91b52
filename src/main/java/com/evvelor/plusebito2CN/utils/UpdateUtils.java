/*
 * Splits an update file's bytes into packets of BTConstant.UPDATE_CONTENT_PKG_DATA_LENGTH bytes.
 * getPkgSize gives the packet count by rounding up. fileArrayToList uses that count to copy the
 * full chunks and then any shorter tail into a list, keeping file order.
 */
package com.evvelor.plusebito2CN.utils;

import android.support.annotation.NonNull;

import com.evvelor.plusebito2CN.bluetooth.BTConstant;

import java.util.ArrayList;

public class UpdateUtils {
    /**
     * 获取分包的个数
     */
    public static int getPkgSize(@NonNull byte[] fileArray) {

        // Ceiling division. With chunk length L, a file of 2L+3 bytes gives 3 packets, one of
        // exactly 2L bytes gives 2, and an empty array gives 0.
        if (fileArray.length % BTConstant.UPDATE_CONTENT_PKG_DATA_LENGTH == 0) {
            return fileArray.length / BTConstant.UPDATE_CONTENT_PKG_DATA_LENGTH;
        }
        return fileArray.length / BTConstant.UPDATE_CONTENT_PKG_DATA_LENGTH + 1;

    }

    /**
     * 分包
     *
     * @return 每包数据的大小为512 byte
     */
    @NonNull
    public static ArrayList<byte[]> fileArrayToList(@NonNull byte[] fileArray) {

        ArrayList<byte[]> packets = new ArrayList<>();
        byte[] temp;
        int remain = fileArray.length % BTConstant.UPDATE_CONTENT_PKG_DATA_LENGTH;
        int fullPackets = fileArray.length / BTConstant.UPDATE_CONTENT_PKG_DATA_LENGTH;
        int len = getPkgSize(fileArray);
        // A file shorter than one chunk is added as the same array, not a copy, so later writes to
        // either are shared. An empty file also lands here and yields one zero-length packet, even
        // though getPkgSize reports 0.
        if (fullPackets == 0) {
            packets.add(fileArray);
        } else if (remain != 0) {
            // Every packet except the last is a full-length copy, and the tail takes the remaining
            // remain bytes. E.g. 2L+3 bytes gives two L-byte packets and one 3-byte packet.
            for (int i = 0; i < len - 1; i++) {
                temp = new byte[BTConstant.UPDATE_CONTENT_PKG_DATA_LENGTH];
                System.arraycopy(fileArray, i * BTConstant.UPDATE_CONTENT_PKG_DATA_LENGTH, temp, 0, BTConstant.UPDATE_CONTENT_PKG_DATA_LENGTH);
                packets.add(temp);
            }
            temp = new byte[remain];
            System.arraycopy(fileArray, (len - 1) * BTConstant.UPDATE_CONTENT_PKG_DATA_LENGTH, temp, 0, remain);
            packets.add(temp);
        } else {
            // The length is an exact multiple here, so there are len full chunks and no tail.
            for (int i = 0; i < len; i++) {
                temp = new byte[BTConstant.UPDATE_CONTENT_PKG_DATA_LENGTH];
                System.arraycopy(fileArray, i * BTConstant.UPDATE_CONTENT_PKG_DATA_LENGTH, temp, 0, BTConstant.UPDATE_CONTENT_PKG_DATA_LENGTH);
                packets.add(temp);
            }
        }
        return packets;
    }
}
