/*
 * Rebuilds frames that arrive split across several packets by adding one packet per call to a
 * buffer held in static fields. Both methods share these fields, so all callers share a single
 * frame in progress. A packet that starts with 0x55 0x00 0xFF drops any partial frame. Each method
 * returns the whole frame once the byte count exactly equals the expected length, and returns null
 * otherwise. readContentData also tracks chunk numbering so that the last chunk of a transfer can
 * have its own shorter length.
 */
package com.evvelor.plusebito2CN.bluetooth;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evvelor.plusebito2CN.utils.LogUtils;

import java.util.Arrays;

public class BTReadUtils {

    /**
     * Holds the bytes gathered so far, or null between frames. The first packet is stored as the
     * caller's own array, and later packets are added through Arrays.copyOf into a new array.
     */
    @Nullable
    public static byte[] result = null;
    @NonNull
    public static Boolean flag = false;
    /**
     * Byte count of result. A frame completes only when this equals the expected size exactly, so
     * a count that goes past it stays unfinished until a header packet resets it.
     */
    public static int readCount = 0;
    @NonNull
    public static Boolean lastBytesFlag = false;
    /**
     * Zero-based index of the content chunk readContentData expects next. It wraps to 0 after the
     * final chunk.
     */
    public static int curNum = 0;

    /**
     * bytes must hold at least three elements for the header check. For example, with size 12 and
     * packets of 8 and 4 bytes, the first call stores 8 and returns null, and the second reaches
     * 12, returns all 12 bytes and resets the state.
     */
    public static byte[] readData(@NonNull byte[] bytes, int size, int conCmd) {
        // A packet starting with 0x55 0x00 0xFF begins a new frame
        if ((bytes[0] == 0x55) && (bytes[1] == 0x00) && (bytes[2] == (byte) 0xFF)) {
            LogUtils.d("read the head of data!");
            readCount = 0;
            result = null;
        }

        byte[] afterCopy = new byte[size];
        // Set again below for an accepted command, so a finished earlier frame is not reported.
        flag = false;

        // Only these command codes gather data. Any other code, such as 0 or 4, returns null and
        // leaves result and readCount unchanged.
        if ((conCmd == 1) || (conCmd == 2) || (conCmd == 3) || (conCmd == 8) || (conCmd == 9)
                || (conCmd == 10) || (conCmd == 5) || (conCmd == 7) || (conCmd == 6) || (conCmd == 11)
                || (conCmd == 12)) {
            if (readCount < size) {
                if (readCount == 0) {
                    result = bytes;
                    readCount += bytes.length;
                } else {
                    int befCopyLength = result.length;
                    result = Arrays.copyOf(result, result.length + bytes.length);
                    System.arraycopy(bytes, 0, result, befCopyLength, bytes.length);
                    readCount += bytes.length;
                }
                flag = false;
            }

            // The check runs after adding the packet, so a single packet exactly size bytes long
            // completes in the same call.
            if (readCount == size) {
                flag = true;
                readCount = 0;

                afterCopy = result;
                result = null;

                LogUtils.d(afterCopy.length + "result");
            }
        }
        if (flag) {
            return afterCopy;
        } else {
            return null;
        }
    }

    /**
     * This method reads a transfer of totalNum chunks of size bytes each, where lastSize is the
     * length of a shorter final chunk, or 0 if there is none. For example, with totalNum 3 and
     * lastSize 100, chunks 0 and 1 each gather size bytes and advance curNum, then chunk 2 gathers
     * 100 bytes, is returned, and resets curNum to 0.
     */
    public static byte[] readContentData(@NonNull byte[] bytes, int size,
                                         int lastSize, int totalNum) {
        // A packet starting with 0x55 0x00 0xFF begins a new frame
        if ((bytes[0] == 0x55) && (bytes[1] == 0x00) && (bytes[2] == (byte) 0xFF)) {
            readCount = 0;
            result = null;
        }

        byte[] lastPkg = new byte[lastSize];
        byte[] afterCopy = new byte[size];
        // The final chunk uses the shorter lastSize only when such a length was given.
        if ((lastSize != 0) && (curNum == totalNum - 1)) {
            if (readCount < lastSize) {
                if (readCount == 0) {
                    result = bytes;
                    readCount += bytes.length;
                } else {
                    int befCopyLength = result.length;
                    result = Arrays.copyOf(result, result.length + bytes.length);
                    System.arraycopy(bytes, 0, result, befCopyLength, bytes.length);
                    readCount += bytes.length;
                }
                flag = false;
                lastBytesFlag = false;
            }
            if (readCount == lastSize) {
                flag = true;
                lastBytesFlag = true;
                readCount = 0;

                lastPkg = result;
                result = null;

                curNum = 0;
                LogUtils.d(lastPkg.length + "result");
            }
        } else {
            if (readCount < size) {
                if (readCount == 0) {
                    result = bytes;
                    readCount += bytes.length;
                } else if (result != null) {
                    int befCopyLength = result.length;
                    result = Arrays.copyOf(result, result.length + bytes.length);
                    System.arraycopy(bytes, 0, result, befCopyLength, bytes.length);
                    readCount += bytes.length;
                }
                flag = false;
                lastBytesFlag = false;
            }
            if (readCount == size) {
                flag = true;
                lastBytesFlag = false;
                readCount = 0;

                afterCopy = result;
                result = null;
                // When there is no short final chunk, the last full-size chunk is the point where
                // curNum wraps.
                if ((lastSize == 0) && (curNum == totalNum - 1)) {
                    curNum = 0;
                } else {
                    curNum += 1;
                }

                LogUtils.d(afterCopy.length + "result");
            }
        }

        // lastBytesFlag decides whether the completed buffer is the final short chunk or a
        // full-size one.
        if (flag && (!lastBytesFlag)) {
            return afterCopy;
        } else if (flag && lastBytesFlag) {
            LogUtils.d(lastPkg[0] + "lastPkg[0]");
            return lastPkg;
        } else {
            return null;
        }


    }


}
