/*
 * Sorts SleepData records in descending order of their file names read as numbers, so larger
 * numeric names come first; a null or empty name counts as 0.
 */
package com.evvelor.plusebito2CN.tools;

import android.support.annotation.NonNull;

import com.evvelor.plusebito2CN.mesurement.SleepData;

import java.util.Comparator;

public class ComparatorSleepData implements Comparator<SleepData> {
    @Override
    public int compare(@NonNull SleepData o1, @NonNull SleepData o2) {

        // A name that is not numeric makes parseDouble throw NumberFormatException during the
        // sort.
        double o1FileName = (o1.getFileName() == null || "".equals(o1.getFileName())) ? 0 : Double.parseDouble(o1.getFileName());
        double o2FileName = (o2.getFileName() == null || "".equals(o2.getFileName())) ? 0 : Double.parseDouble(o2.getFileName());

        if (o1FileName > o2FileName) {
            return -1;
        } else if (o1FileName < o2FileName) {
            return 1;
        } else {
            return 0;
        }
    }
}
