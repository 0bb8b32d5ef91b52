/*
 * Models one oximeter device as a row of the o2device table, built from the device's JSON status
 * reply. decodeO2Device turns raw text into an instance or null. The constructor copies each JSON
 * key into a String column, then splits the comma-separated FileList into mFiles and mDeviceFiles
 * and keeps its bytes in myFiles. Stored SleepData rows are linked to a device by serial number
 * through getSleepData. decodeFileList gives the split list without building a device.
 */
package com.evvelor.plusebito2CN.mesurement;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evvelor.plusebito2CN.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

/**
 * The unique index on mSN means two rows can never share a serial; a plain insert of a repeated
 * serial is refused by the database.
 */
@Table(
        name = "o2device",
        onCreated = "CREATE UNIQUE INDEX index_name ON o2device(mSN)"
)
public class O2Device {

    @Column(name = "mRegion")
    private String mRegion;

    @Column(name = "mModel")
    private String mModel;

    @Column(name = "mHardwareVer")
    private String mHardwareVer;

    @Column(name = "mSoftwareVer")
    private String mSoftwareVer;

    @Column(name = "mBootloaderVer")
    private String mBootloaderVer;

    /**
     * Serial number is the primary key and is supplied by the device, not generated, so it must be
     * set before the object is saved.
     */
    @Column(autoGen = false, isId = true, name = "mSN")
    private String mSN;

    @Column(name = "mCurTIME")
    private String mCurTIME;

    @Column(name = "mCurBAT")
    private String mCurBAT;

    @Column(name = "mCurBatState")
    private String mCurBatState;

    @Column(name = "mCurOxiThr")
    private String mCurOxiThr;

    @Column(name = "mCurMotor")
    private String mCurMotor;

    @Column(name = "mCurPedtar")
    private String mCurPedtar;

    @Column(name = "mCurMode")
    private String mCurMode;

    @Column(name = "mCurState")
    private String mCurState;

    @Column(name = "mFileList")
    private String mFileList;

    /**
     * Byte copy of mFileList taken when the JSON constructor runs; the setters do not keep it in
     * step with mFileList.
     */
    @Column(name = "myFiles")
    private byte[] myFiles;

    @Column(name = "mDeviceName")
    private String mDeviceName;

    /**
     * mDeviceFiles, mFiles and mFileName carry no column annotation, so they are not stored; for a
     * device read back from the table, decodeFileList(getFileList()) rebuilds the split list.
     */
    private String[] mDeviceFiles;

    private ArrayList<String> mFiles;

    /**
     * Scratch buffer for the parse loop; after the constructor it still holds any text that
     * followed the last comma, which toString prints.
     */
    private StringBuffer mFileName;

    public O2Device() {

    }

    /**
     * Looks up stored SleepData rows whose mSN column equals this device's serial, so mSN must be
     * set for the query to match anything.
     */
    public List<SleepData> getSleepData(@NonNull DbManager db) throws DbException {
        return db.selector(SleepData.class).where("mSN", "=", mSN).findAll();
    }

    /**
     * Every key read with getString is required: a missing one throws JSONException, which
     * decodeO2Device turns into a null result. The device name is not part of the JSON and comes
     * from the caller.
     */
    public O2Device(@NonNull JSONObject jsonObject, String mDeviceName) throws JSONException {
        this.mRegion = jsonObject.getString("Region");
        this.mModel = jsonObject.getString("Model");
        this.mHardwareVer = jsonObject.getString("HardwareVer");
        this.mSoftwareVer = jsonObject.getString("SoftwareVer");
        this.mBootloaderVer = jsonObject.getString("BootloaderVer");
        this.mCurPedtar = jsonObject.getString("CurPedtar");
        this.mSN = jsonObject.getString("SN");
        this.mCurTIME = jsonObject.getString("CurTIME");
        this.mCurBAT = jsonObject.getString("CurBAT");
        this.mCurBatState = jsonObject.getString("CurBatState");
        // Only CurOxiThr and CurMotor are optional; when absent they default to "88" and "-1".
        this.mCurOxiThr = jsonObject.optString("CurOxiThr", "88");
        this.mCurMotor = jsonObject.optString("CurMotor", "-1");
        this.mCurMode = jsonObject.getString("CurMode");
        this.mCurState = jsonObject.getString("CurState");
        this.mFileList = jsonObject.getString("FileList");

        //解析文件列表
        char[] fileListChars = mFileList.toCharArray();
        // Splits on commas by hand, and each name is added only when a comma ends it. So
        // "a.dat,b.dat," gives [a.dat, b.dat], "a.dat,b.dat" gives [a.dat] with b.dat left in
        // mFileName, and ",," gives two empty names.
        mFileName = new StringBuffer();
        mFiles = new ArrayList<>();
        for (char fileListChar : fileListChars) {
            if (fileListChar != ',') {
                mFileName.append(fileListChar);
            } else {
                mFiles.add(mFileName.toString());
                mFileName.setLength(0);
            }
        }
        // Copies the list into a plain array so both forms are available through getFiles and
        // getDeviceFiles.
        mDeviceFiles = new String[mFiles.size()];
        for (int i = 0; i < mFiles.size(); i++) {
            mDeviceFiles[i] = mFiles.get(i);
        }

        // Encoded with the platform default charset, as String.getBytes() with no argument always
        // is.
        this.myFiles = mFileList.getBytes();

        this.mDeviceName = mDeviceName;
    }

    /**
     * Returns null for null or empty text, for text that is not valid JSON and for JSON that lacks
     * a required key; the exception is printed and logged rather than passed on.
     */
    @Nullable
    public static O2Device decodeO2Device(@Nullable String rawData, String mDeviceName) {
        if (rawData != null && rawData.length() != 0) {
            try {
                return new O2Device(new JSONObject(rawData), mDeviceName);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.d("解析数据异常");
                return null;
            }
        }
        return null;
    }

    /**
     * Static form of the constructor's split with the same rule: a name counts only when a comma
     * follows it, so an empty string or text without commas gives an empty array.
     */
    @NonNull
    public static String[] decodeFileList(@NonNull String fileList) {
        char[] fileListChars = fileList.toCharArray();
        StringBuilder fileName = new StringBuilder();
        ArrayList<String> files = new ArrayList<>();
        for (char fileListChar : fileListChars) {
            if (fileListChar != ',') {
                fileName.append(fileListChar);
            } else {
                files.add(fileName.toString());
                fileName.setLength(0);
            }
        }
        String[] deviceFiles = new String[files.size()];
        for (int i = 0; i < files.size(); i++) {
            deviceFiles[i] = files.get(i);
        }
        return deviceFiles;
    }

    public String getRegion() {
        return mRegion;
    }

    public void setRegion(String mRegion) {
        this.mRegion = mRegion;
    }

    public String getModel() {
        return mModel;
    }

    public void setModel(String mModel) {
        this.mModel = mModel;
    }

    public String getHardwareVer() {
        return mHardwareVer;
    }

    public void setHardwareVer(String mHardwareVer) {
        this.mHardwareVer = mHardwareVer;
    }

    public String getSoftwareVer() {
        return mSoftwareVer;
    }

    public void setSoftwareVer(String mSoftwareVer) {
        this.mSoftwareVer = mSoftwareVer;
    }

    public String getSN() {
        return mSN;
    }

    public void setSN(String mSN) {
        this.mSN = mSN;
    }

    public String getCurTIME() {
        return mCurTIME;
    }

    public void setCurBAT(String mCurBAT) {
        this.mCurBAT = mCurBAT;
    }

    public void setCurTIME(String mCurTIME) {
        this.mCurTIME = mCurTIME;
    }

    public String getCurBAT() {
        return mCurBAT;
    }

    public void setCurOxiThr(String mCurOxiThr) {
        this.mCurOxiThr = mCurOxiThr;
    }

    public String getCurOxiThr() {
        return mCurOxiThr;
    }

    public void setCurMotor(String mCurMotor) {
        this.mCurMotor = mCurMotor;
    }

    public String getCurMotor() {
        return mCurMotor;
    }

    /**
     * Replaces only the raw string; mFiles, mDeviceFiles and myFiles keep the values from the
     * earlier parse.
     */
    public void setFileList(String mFileList) {
        this.mFileList = mFileList;
    }

    /**
     * Does not update mDeviceFiles, so getFiles and getDeviceFiles can disagree after this call.
     */
    public void setFiles(ArrayList<String> mFiles) {
        this.mFiles = mFiles;
    }

    public String getFileList() {
        return mFileList;
    }

    public ArrayList<String> getFiles() {
        return mFiles;
    }

    public String getCurPedtar() {
        return mCurPedtar;
    }

    public void setCurPedtar(String mCurPedtar) {
        this.mCurPedtar = mCurPedtar;
    }

    public String[] getDeviceFiles() {
        return mDeviceFiles;
    }

    public void setDeviceFiles(String[] mDeviceFiles) {
        this.mDeviceFiles = mDeviceFiles;
    }

    public byte[] getMyFiles() {
        return myFiles;
    }

    public void setMyFiles(byte[] myFiles) {
        this.myFiles = myFiles;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    public String getCurMode() {
        return mCurMode;
    }

    public void setCurMode(String mCurMode) {
        this.mCurMode = mCurMode;
    }

    public String getBootloaderVer() {
        return mBootloaderVer;
    }

    public void setBootloaderVer(String mBootloaderVer) {
        this.mBootloaderVer = mBootloaderVer;
    }

    public String getCurBatState() {
        return mCurBatState;
    }

    public void setCurBatState(String mCurBatState) {
        this.mCurBatState = mCurBatState;
    }

    public String getCurState() {
        return mCurState;
    }

    public void setCurState(String mCurState) {
        this.mCurState = mCurState;
    }

    /**
     * Includes the non-persisted fields and prints myFiles as a list of signed byte values.
     */
    @NonNull
    @Override
    public String toString() {
        return "O2Device{" +
                "mRegion='" + mRegion + '\'' +
                ", mModel='" + mModel + '\'' +
                ", mHardwareVer='" + mHardwareVer + '\'' +
                ", mSoftwareVer='" + mSoftwareVer + '\'' +
                ", mSN='" + mSN + '\'' +
                ", mBootloaderVer='" + mBootloaderVer + '\'' +
                ", mCurTIME='" + mCurTIME + '\'' +
                ", mCurBAT='" + mCurBAT + '\'' +
                ", mCurBatState='" + mCurBatState + '\'' +
                ", mCurOxiThr='" + mCurOxiThr + '\'' +
                ", mCurMotor='" + mCurMotor + '\'' +
                ", mCurPedtar='" + mCurPedtar + '\'' +
                ", mCurMode='" + mCurMode + '\'' +
                ", mCurState='" + mCurState + '\'' +
                ", mFileList='" + mFileList + '\'' +
                ", myFiles=" + Arrays.toString(myFiles) +
                ", mDeviceName='" + mDeviceName + '\'' +
                ", mDeviceFiles=" + Arrays.toString(mDeviceFiles) +
                ", mFiles=" + mFiles +
                ", mFileName=" + mFileName +
                '}';
    }
}
