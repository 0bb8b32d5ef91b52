package com.evvelor.plusebito2CN.utils;

import android.support.annotation.Nullable;

import com.evvelor.plusebito2CN.mesurement.O2Device;
import com.evvelor.plusebito2CN.mesurement.SleepData;

import org.xutils.DbManager;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Works out which of the ring's files the app still has to read.
 */
public class ArrayUtils {

    private static final String TAG = "ArrayUtils";

    /**
     * The files in the ring's file list, in its order, that have no record stored for the ring's
     * serial number yet.
     *
     * @return the names, or null when there is nothing to download (no device, an empty list,
     * every file stored, or the stored records cannot be read)
     */
    @Nullable
    public static String[] downloadList(@Nullable DbManager db, @Nullable O2Device device) {
        if (db == null || device == null || device.getSN() == null || device.getFileList() == null) {
            return null;
        }
        // The file list column is kept in the database; the split array is not.
        String[] deviceFiles = O2Device.decodeFileList(device.getFileList());
        if (deviceFiles.length == 0) {
            return null;
        }

        Set<String> stored = new HashSet<>();
        try {
            List<DbModel> rows = db.selector(SleepData.class)
                    .where("mSN", "=", device.getSN())
                    .select("mFileName")
                    .findAll();
            if (rows != null) {
                for (DbModel row : rows) {
                    String name = row.getString("mFileName");
                    if (name != null) {
                        stored.add(name);
                    }
                }
            }
        } catch (DbException e) {
            LogUtils.d(TAG, "cannot read the stored records: " + e.getMessage());
            return null;
        }

        Set<String> missing = new LinkedHashSet<>();
        for (String name : deviceFiles) {
            if (name.length() != 0 && !stored.contains(name)) {
                missing.add(name);
            }
        }
        if (missing.isEmpty()) {
            return null;
        }
        return new ArrayList<>(missing).toArray(new String[0]);
    }
}
