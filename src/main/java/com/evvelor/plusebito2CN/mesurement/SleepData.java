/*
 * Turns one sleep recording's byte payload into a database row, and rebuilds views of that row on
 * demand. The four-argument constructor reads a fixed header of little-endian fields and copies
 * the per-point bytes into o2DataBuf. For file version 3 it writes every point twice into both
 * o2DataBuf and dataBuf. Rows read back through the no-argument constructor rely on
 * getSleepDataItem to reparse dataBuf and on getO2List to slice o2DataBuf, so both see the same,
 * possibly doubled, points. getO2Device finds the device row whose mSN equals this record's mSN.
 */
package com.evvelor.plusebito2CN.mesurement;

import android.support.annotation.NonNull;

import com.evvelor.plusebito2CN.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

@Table(name = "sleepData")
public class SleepData {
    /**
     * Whole payload as stored: the bytes as received, or for version 3 the header followed by the
     * doubled points.
     */
    @Column(name = "dataBuf")
    private byte[] dataBuf;
    /**
     * Point bytes only, with the header removed; this is what getO2List slices.
     */
    @Column(name = "o2DataBuf")
    private byte[] o2DataBuf;
    @Column(name = "mAverageSPO2")
    private byte mAverageSPO2;
    @Column(name = "mDropTimes")
    private byte mDropTimes;
    @Column(name = "mDeviceMode")
    private byte mDeviceMode;
    @Column(name = "mLowestSPO2")
    private byte mLowestSPO2;
    @Column(name = "m3PercentODI")
    private byte m3PercentODI;
    @Column(name = "m4PercentODI")
    private byte m4PercentODI;
    @Column(name = "mPercentOfAsleepTime")
    private byte mPercentOfAsleepTime;
    @Column(name = "mFileVer")
    private byte mFileVer;
    @Column(name = "mSleepTime")
    private int mSleepTime;
    @Column(name = "mRecordingTime")
    private int mRecordingTime;
    /**
     * Recording start in epoch milliseconds, built from header bytes 2 to 8 in the JVM's default
     * time zone.
     */
    @Column(name = "mStartTime")
    private Long mStartTime;
    @Column(name = "mSize")
    private int mSize;
    @Column(name = "mLowSPO2Time")
    private int mLowSPO2Time;
    @Column(name = "mStepResult")
    private int mStepResult;
    @Column(name = "mSN")
    private String mSN;

    /**
     * Queries the O2Device table on the shared mSN value and returns the first match.
     */
    public O2Device getO2Device(@NonNull DbManager db) throws DbException {
        return db.selector(O2Device.class).where("mSN", "=", mSN).findFirst();
    }

    /**
     * Either "--" when header byte 25 is 0xff, or the decimal text of that byte times 0.1.
     */
    @Column(name = "mO2Score")
    private String mO2Score;
    @Column(name = "mFileName")
    private String mFileName;

    @Column(name = "note")
    private String note;

    /**
     * Always false after parsing; only setUploaded changes it.
     */
    @Column(name = "mIsUploaded")
    private boolean mIsUploaded;
    @Column(name = "mIsRead")
    private boolean mIsRead;
    /**
     * Primary key filled by the database on insert, so a freshly parsed object holds 0 until it is
     * saved.
     */
    @Column(isId = true, name = "mId", autoGen = true)
    private int mId;

    /**
     * Left empty so rows read back from the table can be created before their columns are filled
     * in.
     */
    public SleepData() {
    }

    /**
     * No length check is made: a payload shorter than COMMONITEM_LEN fails at the allocation just
     * below, and one shorter than 30 bytes fails on the header reads.
     */
    public SleepData(String SN, String fileName, @NonNull byte[] nowBuf, boolean isRead) {
        this.mSN = SN;
        this.mFileName = fileName;

        // Copy of the point bytes that follow the header; the version 3 branch reads from it, and
        // the other branch stores it as is.
        byte[] temp = new byte[nowBuf.length - MesurementConstant.COMMONITEM_LEN];
        System.arraycopy(nowBuf, MesurementConstant.COMMONITEM_LEN, temp, 0, nowBuf.length - MesurementConstant.COMMONITEM_LEN);
        this.dataBuf = nowBuf;
        this.mIsRead = isRead;
        this.mIsUploaded = false;
        this.mFileVer = nowBuf[0];
        this.mDeviceMode = nowBuf[1];
        // Year is bytes 2 and 3, low byte first: 0x10 and 0x02 give 16 + 512 = 528. The month byte
        // is lowered by one because GregorianCalendar counts months from zero.
        this.mStartTime = (new GregorianCalendar((nowBuf[2] & 0xff) + ((nowBuf[3] & 0xff) << 8),
                (nowBuf[4] & 0xff) - 1, (nowBuf[5] & 0xff), (nowBuf[6] & 0xff),
                (nowBuf[7] & 0xff), (nowBuf[8] & 0xff))).getTime().getTime();

        // Four bytes, low byte first: 0x00, 0x01, 0x00, 0x00 give 256.
        this.mSize = (nowBuf[9] & 0xff) | ((nowBuf[10] & 0xff) << 8) | ((nowBuf[11] & 0xff) << 16) | ((nowBuf[12] & 0xff) << 24);
        this.mRecordingTime = (nowBuf[13] & 0xff) | ((nowBuf[14] & 0xff) << 8);
        this.mSleepTime = (nowBuf[15] & 0xff) | ((nowBuf[16] & 0xff) << 8);
        this.mAverageSPO2 = nowBuf[17];
        this.mLowestSPO2 = nowBuf[18];
        this.m3PercentODI = nowBuf[19];
        this.m4PercentODI = nowBuf[20];
        this.mPercentOfAsleepTime = nowBuf[21];
        this.mLowSPO2Time = (nowBuf[22] & 0xff) | ((nowBuf[23] & 0xff) << 8); //最低血氧时间
        this.mDropTimes = nowBuf[24];
        // The byte is signed, so it is multiplied as -128 to 127: 0x32 gives 50 * 0.1 = 5.0 and
        // the text "5.0".
        float tempScore = (float) (nowBuf[25] * 0.1);
        this.mO2Score = nowBuf[25] == (byte) 0xff ? "--" : tempScore + "";//血氧评分
        this.mStepResult = (nowBuf[26] & 0xff) | ((nowBuf[27] & 0xff) << 8) | ((nowBuf[28] & 0xff) << 16) | ((nowBuf[29] & 0xff) << 24);
        this.note = "";
        if (this.mFileVer == 3) {
            // 版本3的文件每个数据点复制为两个
            this.o2DataBuf = new byte[(nowBuf.length - MesurementConstant.COMMONITEM_LEN) * 2];
            // Each pass takes item i from temp at i * O2ITEM_LEN and writes it at output offset i
            // * 10 and again O2ITEM_LEN bytes later; the pass count is the doubled length divided
            // by 10.
            for (int i = 0; i < this.o2DataBuf.length / 10; i++) {
                byte[] tempByte = new byte[MesurementConstant.O2ITEM_LEN];
                System.arraycopy(temp, i * MesurementConstant.O2ITEM_LEN, tempByte, 0, MesurementConstant.O2ITEM_LEN);
                System.arraycopy(tempByte, 0, this.o2DataBuf, i * 10, MesurementConstant.O2ITEM_LEN);
                System.arraycopy(tempByte, 0, this.o2DataBuf, i * 10 + MesurementConstant.O2ITEM_LEN, MesurementConstant.O2ITEM_LEN);
            }
            // Header copied unchanged, followed by the doubled points, so SleepDataItem built from
            // dataBuf later sees the same points as o2DataBuf.
            byte[] buf = new byte[MesurementConstant.COMMONITEM_LEN + (nowBuf.length - MesurementConstant.COMMONITEM_LEN) * 2];
            System.arraycopy(nowBuf, 0, buf, 0, MesurementConstant.COMMONITEM_LEN);
            System.arraycopy(o2DataBuf, 0, buf, MesurementConstant.COMMONITEM_LEN, this.o2DataBuf.length);
            this.dataBuf = buf;
        } else {
            // Other versions keep the payload as received and the undoubled points.
            this.dataBuf = nowBuf;
            this.o2DataBuf = temp;
        }
    }

    public
    @NonNull
    SleepDataItem getSleepDataItem() {
        // Parses dataBuf afresh on each call, so changes made with setDataBuf show up here but not
        // in this object's own header fields.
        return new SleepDataItem(dataBuf);
    }

    public @NonNull
    ArrayList<O2Item> getO2List() {
        ArrayList<O2Item> o2List = new ArrayList<>();
        // Only whole chunks are taken; a trailing remainder shorter than O2ITEM_LEN is ignored.
        for (int i = 0; i < o2DataBuf.length / MesurementConstant.O2ITEM_LEN; i++) {
            byte[] temp = new byte[MesurementConstant.O2ITEM_LEN];
            System.arraycopy(o2DataBuf, i * MesurementConstant.O2ITEM_LEN, temp, 0, MesurementConstant.O2ITEM_LEN);
            O2Item o2Item = new O2Item(temp);
            o2List.add(o2Item);
        }
        if (o2List.size() != o2DataBuf.length / MesurementConstant.O2ITEM_LEN) {
            LogUtils.d("O2List size error!");
        }
        return o2List;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getSN() {
        return mSN;
    }

    public void setSN(String SN) {
        this.mSN = SN;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public byte[] getDataBuf() {
        return dataBuf;
    }

    /**
     * Replaces the stored payload without recomputing the header fields or o2DataBuf.
     */
    public void setDataBuf(byte[] buf) {
        this.dataBuf = buf;
    }

    public boolean isRead() {
        return mIsRead;
    }

    public void setRead(boolean read) {
        mIsRead = read;
    }

    public byte getDeviceMode() {
        return mDeviceMode;
    }

    public void setDeviceMode(byte deviceMode) {
        this.mDeviceMode = deviceMode;
    }

    public byte getFileVer() {
        return mFileVer;
    }

    public void setFileVer(byte fileVer) {
        this.mFileVer = fileVer;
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

    public int getSleepTime() {
        return mSleepTime;
    }

    public void setSleepTime(int sleepTime) {
        this.mSleepTime = sleepTime;
    }

    public int getRecordingTime() {
        return mRecordingTime;
    }

    public void setRecordingTime(int recordingTime) {
        this.mRecordingTime = recordingTime;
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

    public String getO2Score() {
        return mO2Score;
    }

    public void setO2Score(String o2Score) {
        this.mO2Score = o2Score;
    }

    public int getStepResult() {
        return mStepResult;
    }

    public void setStepResult(int stepResult) {
        this.mStepResult = stepResult;
    }

    public byte[] getO2DataBuf() {
        return o2DataBuf;
    }

    /**
     * getO2List reads this array, while dataBuf and getSleepDataItem keep the old points.
     */
    public void setO2DataBuf(byte[] o2DataBuf) {
        this.o2DataBuf = o2DataBuf;
    }

    public boolean isUploaded() {
        return mIsUploaded;
    }

    public void setUploaded(boolean uploaded) {
        mIsUploaded = uploaded;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints both byte arrays in full, so long recordings give very long text.
        return "SleepData{" +
                "mId=" + mId +
                ", mSN='" + mSN + '\'' +
                ", mFileName='" + mFileName + '\'' +
                ", dataBuf=" + Arrays.toString(dataBuf) +
                ", mIsRead=" + mIsRead +
                ", mIsUploaded=" + mIsUploaded +
                ", mFileVer=" + mFileVer +
                ", mDeviceMode=" + mDeviceMode +
                ", mStartTime=" + mStartTime +
                ", mSize=" + mSize +
                ", mRecordingTime=" + mRecordingTime +
                ", mSleepTime=" + mSleepTime +
                ", mAverageSPO2=" + mAverageSPO2 +
                ", mLowestSPO2=" + mLowestSPO2 +
                ", m3PercentODI=" + m3PercentODI +
                ", m4PercentODI=" + m4PercentODI +
                ", mPercentOfAsleepTime=" + mPercentOfAsleepTime +
                ", mLowSPO2Time=" + mLowSPO2Time +
                ", mDropTimes=" + mDropTimes +
                ", mO2Score='" + mO2Score + '\'' +
                ", mStepResult=" + mStepResult +
                ", o2DataBuf=" + Arrays.toString(o2DataBuf) +
                ", note='" + note + '\'' +
                '}';
    }
}
