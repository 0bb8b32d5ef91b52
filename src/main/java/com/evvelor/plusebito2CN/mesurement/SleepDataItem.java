/*
 * Decodes a sleep recording payload into header values and a list of O2Item points, then reduces
 * that list to one value per group of n points. The constructor reads the same header layout as
 * SleepData, with the score kept as a raw byte, and cuts each O2ITEM_LEN bytes after
 * COMMONITEM_LEN into an O2Item. The getSimple methods walk O2List in consecutive groups of n, and
 * a trailing partial group is dropped. When the constructor rejects its input, O2List stays null,
 * so three of them return null and getSimpleVibrationList returns an empty list.
 */
package com.evvelor.plusebito2CN.mesurement;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evvelor.plusebito2CN.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

//40字节的说明+每个数据点5字节
public class SleepDataItem implements Serializable {
    /**
     * Fixed so that serialized instances stay readable while the field set is unchanged.
     */
    private static final long serialVersionUID = 7489723040177818688L;
    private byte mFileVer;
    private byte mDeviceMode;
    private Long mStartTime;
    private int mSize;
    private int mRecordingTime;
    private int mSleepTime;
    private byte mAverageSPO2;
    private byte mLowestSPO2;
    private byte m3PercentODI;
    private byte m4PercentODI;
    private byte mPercentOfAsleepTime;
    private int mLowSPO2Time;
    private byte mDropTimes;
    /**
     * Raw header byte 25; 0xff is not turned into "--" here as it is in SleepData.
     */
    private byte mO2Score;
    private int mStepResult;
    /**
     * Null when the constructor rejected its input; otherwise holds one item per whole point.
     */
    private ArrayList<O2Item> O2List;
    /**
     * The array passed to the constructor itself, set only after a successful parse.
     */
    private byte[] buf;

    /**
     * 输入数据为40字节的说明，后面每5字节为一个数据点。
     */
    public SleepDataItem(@NonNull byte[] nowBuf) {
        // A payload shorter than the 30 header bytes read below, or not a multiple of 5, leaves
        // every field at its default, with mStartTime, O2List and buf null. Lengths of 30 and 35
        // pass and give an empty list.
        if (nowBuf.length < 30 || (nowBuf.length - MesurementConstant.COMMONITEM_LEN) % MesurementConstant.O2ITEM_LEN != 0) {
            LogUtils.d("SleepDataItem length error!");
            return;
        }
        this.mFileVer = nowBuf[0];
        this.mDeviceMode = nowBuf[1];
        // Same decoding as in SleepData: year from bytes 2 and 3 with the low byte first, and a
        // zero-based month.
        this.mStartTime = (new GregorianCalendar((nowBuf[2] & 0xff) + ((nowBuf[3] & 0xff) << 8), (nowBuf[4] & 0xff) - 1, (nowBuf[5] & 0xff), (nowBuf[6] & 0xff), (nowBuf[7] & 0xff), (nowBuf[8] & 0xff))).getTime().getTime();
        this.mSize = (nowBuf[9] & 0xff) | ((nowBuf[10] & 0xff) << 8) | ((nowBuf[11] & 0xff) << 16) | ((nowBuf[12] & 0xff) << 24);
        this.mRecordingTime = (nowBuf[13] & 0xff) | ((nowBuf[14] & 0xff) << 8);
        this.mSleepTime = (nowBuf[15] & 0xff) | ((nowBuf[16] & 0xff) << 8);
        this.mAverageSPO2 = nowBuf[17];
        this.mLowestSPO2 = nowBuf[18];
        this.m3PercentODI = nowBuf[19];
        this.m4PercentODI = nowBuf[20];
        this.mPercentOfAsleepTime = nowBuf[21];
        this.mLowSPO2Time = (nowBuf[22] & 0xff) | ((nowBuf[23] & 0xff) << 8);
        this.mDropTimes = nowBuf[24];
        this.mO2Score = nowBuf[25];
        this.mStepResult = (nowBuf[26] & 0xff) | ((nowBuf[27] & 0xff) << 8) | ((nowBuf[28] & 0xff) << 16) | ((nowBuf[29] & 0xff) << 24);
        this.O2List = new ArrayList<>();
        // Number of points: for 7 points the payload holds COMMONITEM_LEN + 7 * O2ITEM_LEN bytes,
        // and the check above makes the division exact.
        int temp = (nowBuf.length - MesurementConstant.COMMONITEM_LEN) / MesurementConstant.O2ITEM_LEN;
        for (int i = 0; i < temp; i++) {
            byte[] tempBuf = new byte[MesurementConstant.O2ITEM_LEN];
            // Item i starts right after the header, at COMMONITEM_LEN + i * O2ITEM_LEN.
            System.arraycopy(nowBuf, (MesurementConstant.COMMONITEM_LEN + i * MesurementConstant.O2ITEM_LEN), tempBuf, 0, MesurementConstant.O2ITEM_LEN);
            O2Item item = new O2Item(tempBuf);
            O2List.add(item);
        }
        if (O2List.size() !=temp ) {
            LogUtils.d("O2List size error!");
        }
        buf = nowBuf;
    }

    public byte getFileVer() {
        return mFileVer;
    }

    public void setFileVer(byte fileVer) {
        this.mFileVer = fileVer;
    }

    public byte getDeviceMode() {
        return mDeviceMode;
    }

    public void setDeviceMode(byte deviceMode) {
        this.mDeviceMode = deviceMode;
    }

    public Long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(Long startTime) {
        this.mStartTime = startTime;
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        this.mSize = size;
    }

    public int getRecordingTime() {
        return mRecordingTime;
    }

    public void setRecordingTime(int recordingTime) {
        this.mRecordingTime = recordingTime;
    }

    public int getSleepTime() {
        return mSleepTime;
    }

    public void setSleepTime(int sleepTime) {
        this.mSleepTime = sleepTime;
    }

    public byte getAverageSPO2() {
        return mAverageSPO2;
    }

    public void setAverageSPO2(byte averageSPO2) {
        this.mAverageSPO2 = averageSPO2;
    }

    public byte getLowestSPO2() {
        return mLowestSPO2;
    }

    public void setLowestSPO2(byte lowestSPO2) {
        this.mLowestSPO2 = lowestSPO2;
    }

    public byte getM3PercentODI() {
        return m3PercentODI;
    }

    public void setM3PercentODI(byte m3PercentODI) {
        this.m3PercentODI = m3PercentODI;
    }

    public byte getM4PercentODI() {
        return m4PercentODI;
    }

    public void setM4PercentODI(byte m4PercentODI) {
        this.m4PercentODI = m4PercentODI;
    }

    public byte getPercentOfAsleepTime() {
        return mPercentOfAsleepTime;
    }

    public void setPercentOfAsleepTime(byte percentOfAsleepTime) {
        this.mPercentOfAsleepTime = percentOfAsleepTime;
    }

    public int getLowSPO2Time() {
        return mLowSPO2Time;
    }

    public void setLowSPO2Time(int lowSPO2Time) {
        this.mLowSPO2Time = lowSPO2Time;
    }

    public byte getDropTimes() {
        return mDropTimes;
    }

    public void setDropTimes(byte dropTimes) {
        this.mDropTimes = dropTimes;
    }

    public byte getO2Score() {
        return mO2Score;
    }

    public void setO2Score(byte o2Score) {
        this.mO2Score = o2Score;
    }

    public int getStepResult() {
        return mStepResult;
    }

    public void setStepResult(int stepResult) {
        this.mStepResult = stepResult;
    }

    public ArrayList<O2Item> getO2List() {
        return O2List;
    }

    /**
     * 从O2List中简要的获取只有spO2的一个list
     *
     * @return 每个分段spO2最小值的List
     */
    @Nullable
    public List<Integer> getSimpleSpO2List(int n) {
        // Returns null both for an unparsed object and for a group size of zero or less.
        if (O2List == null || n <= 0) {
            return null;
        }
        //计算有几个分段
        int count = O2List.size() / n;
        List<Integer> temp = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Starts at 255 so that the first reading always replaces it; each group yields its
            // lowest SpO2.
            int spO2Temp = 255;
            // Because i stays below count, the bound always works out to n.
            for (int j = 0; j < Math.min(n, O2List.size() - i * n); j++) {
                spO2Temp = Math.min(spO2Temp, O2List.get(i * n + j).getSPO2());
            }
            temp.add(spO2Temp);
        }
        return temp;
    }

    @Nullable
    public List<Integer> getSimpleVibrationList(int n) {
        // Created before the guard, so this method returns an empty list where the others return
        // null.
        List<Integer> temp = new ArrayList<>();
        if (O2List == null || n <= 0) {
            return temp;
        }
        //计算有几个分段
        int count = O2List.size() / n;
        for (int i = 0; i < count; i++) {
            // Takes the step increment of the first point in each group and ignores the rest.
            int vibrationTemp = O2List.get(i * n).getStepIncrement();
            temp.add(vibrationTemp);
        }
        return temp;
    }

    @Nullable
    public List<Integer> getSimplePrList(int n) {
        if (O2List == null || n <= 0) {
            return null;
        }
        //计算有几个分段
        int count = O2List.size() / n;
        List<Integer> temp = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int sumPR = 0;
            int cCount = 0;
            for (int j = 0; j < Math.min(n, O2List.size() - i * n); j++) {
                // Readings of 0xffff are left out of both the sum and the count.
                if (O2List.get(i * n + j).getHR() != 0xffff) {
                    cCount++;
                    sumPR += O2List.get(i * n + j).getHR();
                }
            }
            if (cCount == 0) {
                // A group in which every reading is 0xffff reports 0xffff rather than a number.
                temp.add(0xffff);
            } else {
                // Integer average: 60, 61 and one 0xffff give 121 / 2 = 60.
                temp.add(sumPR / cCount);
            }
        }
        return temp;
    }

    @Nullable
    public List<Integer> getSimpleMovementList(int n) {
        if (O2List == null || n <= 0) {
            return null;
        }
        //计算有几个分段
        int count = O2List.size() / n;
        List<Integer> temp = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Starts at -1 so that any movement value of zero or more replaces it; each group
            // yields its largest value.
            int movementTemp = -1;
            for (int j = 0; j < Math.min(n, O2List.size() - i * n); j++) {
                movementTemp = Math.max(movementTemp, O2List.get(i * n + j).getMovementValue());
            }
            temp.add(movementTemp);
        }
        return temp;
    }

    public void setO2List(ArrayList<O2Item> O2List) {
        this.O2List = O2List;
    }

    public byte[] getBuf() {
        return buf;
    }

    /**
     * Static accessor for the fixed serialization id.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
