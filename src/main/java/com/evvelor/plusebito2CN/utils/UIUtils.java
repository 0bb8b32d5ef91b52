/*
 * Converts between dp and pixels. dip2px picks a scale factor from the screen's pixel size, while
 * px2dip divides by the display density the system reports.
 */
package com.evvelor.plusebito2CN.utils;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

public class UIUtils {


    public static int dip2px(@NonNull Context context, float dpValue) {
        double scale = 2.82;
        final float density = context.getResources().getDisplayMetrics().density;
        final float width = context.getResources().getDisplayMetrics().widthPixels;
        final float height = context.getResources().getDisplayMetrics().heightPixels;
        LogUtils.d(density + "");
        LogUtils.d(Build.MODEL + "");
        LogUtils.d(Build.HARDWARE + "");
        LogUtils.d(width + "");
        LogUtils.d(height + "");
        // A width of 1080 selects 2.11 whatever the height, e.g. 45 dp gives 45×2.11+0.5 = 95.45,
        // truncated to 95. The other listed sizes use fixed factors, and all remaining screens
        // fall back to the real density. The initial 2.82 is always replaced.
        if (width == 1080) {
            scale = 2.11;
        } else if ((width == 1440 && height == 800) || (width == 1440 && height == 2560)) {
            scale = 2.82;
        } else if (width == 720 && height == 1280) {
            scale = 1.41;
        } else {
            scale = density;
        }
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(@NonNull Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer. Because
        // only density is used here, this reverses dip2px only on screens that took the density
        // branch.
        return (int) (pxValue / scale + 0.5f);
    }

}
