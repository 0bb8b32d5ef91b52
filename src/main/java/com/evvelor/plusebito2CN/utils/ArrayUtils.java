package com.evvelor.plusebito2CN.utils;

import android.support.annotation.Nullable;

import com.evvelor.plusebito2CN.mesurement.O2Device;
import com.evvelor.plusebito2CN.mesurement.SleepData;

import org.xutils.DbManager;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.HashSet;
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
     * @return the names, or null when there is nothing to download (no device, no file list,
     * every file stored, or the stored records cannot be read)
     */
    @Nullable
    public static String[] downloadList(DbManager db, @Nullable O2Device device) {
        if (device == null || device.getFileList() == null) {
            return null;
        }
        Set<String> stored = new HashSet<>();
        try {
            List<DbModel> rows = db.selector(SleepData.class)
                    .where("mSN", "=", device.getSN())
                    .select("mFileName")
                    .findAll();
            // No list at all while the record table does not exist yet.
            if (rows != null) {
                for (DbModel row : rows) {
                    stored.add(row.getString("mFileName"));
                }
            }
        } catch (DbException e) {
            LogUtils.d(TAG, "cannot read the stored records: " + e.getMessage());
            return null;
        }

        // The file list column is kept in the database; the split array is not.
        List<String> missing = new ArrayList<>();
        for (String name : O2Device.decodeFileList(device.getFileList())) {
            if (!stored.contains(name)) {
                missing.add(name);
            }
        }
        return missing.isEmpty() ? null : missing.toArray(new String[0]);
    }
}
