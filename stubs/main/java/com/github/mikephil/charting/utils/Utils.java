/*
 * Stand-in for the unavailable chart library (com.github.mikephil.charting, v2 API), compiled with
 * the app. Only what the app calls is here.
 */
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Screen metrics and small helpers shared by the charts. {@link #init(Context)} is called by every
 * chart's constructor, so the fling limits are set before a touch listener made from charts asks
 * for them; until then sizes use the system density.
 */
public abstract class Utils {

    private static float sDensity = Resources.getSystem().getDisplayMetrics().density;
    private static int sMinimumFlingVelocity;
    private static int sMaximumFlingVelocity;

    public static void init(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        sMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        sMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        sDensity = context.getResources().getDisplayMetrics().density;
    }

    /**
     * dp to pixels with the screen density, e.g. 3 dp on a density-2 screen gives 6 px.
     */
    public static float convertDpToPixel(float dp) {
        return dp * sDensity;
    }

    /**
     * Height of one line of text of the paint (ascent plus descent), in pixels.
     */
    public static float getLineHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /**
     * Offset from a vertical centre line to the baseline that centres the paint's text on it.
     */
    public static float getCenterBaselineOffset(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return -(fm.ascent + fm.descent) / 2f;
    }

    public static int getMinimumFlingVelocity() {
        return sMinimumFlingVelocity;
    }

    public static int getMaximumFlingVelocity() {
        return sMaximumFlingVelocity;
    }

    /**
     * When one of several pointers lifts while moving against another one, the tracked velocity
     * is meaningless, so the tracker is cleared.
     */
    public static void velocityTrackerPointerUpCleanUpIfNecessary(MotionEvent ev, VelocityTracker tracker) {
        if (tracker == null) {
            return;
        }
        tracker.computeCurrentVelocity(1000, getMaximumFlingVelocity());
        final int upIndex = ev.getActionIndex();
        final int upId = ev.getPointerId(upIndex);
        final float upX = tracker.getXVelocity(upId);
        final float upY = tracker.getYVelocity(upId);
        for (int i = 0, count = ev.getPointerCount(); i < count; i++) {
            if (i == upIndex) {
                continue;
            }
            final int id = ev.getPointerId(i);
            final float dot = upX * tracker.getXVelocity(id) + upY * tracker.getYVelocity(id);
            if (dot < 0) {
                tracker.clear();
                break;
            }
        }
    }

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }
}
