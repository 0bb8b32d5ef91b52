/*
 * Stand-in for the unavailable chart library (com.github.mikephil.charting, v2 API), compiled with
 * the app. Only what the app calls is here.
 */
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Screen metrics and small helpers shared by the charts. {@link #init(Context)} is called by every
 * chart's constructor; before that the system metrics and the platform's fling limits are used.
 */
public abstract class Utils {

    private static DisplayMetrics sMetrics;
    private static int sMinimumFlingVelocity = -1;
    private static int sMaximumFlingVelocity = -1;

    public static void init(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        sMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        sMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        sMetrics = context.getResources().getDisplayMetrics();
    }

    private static DisplayMetrics metrics() {
        return sMetrics != null ? sMetrics : Resources.getSystem().getDisplayMetrics();
    }

    /**
     * dp to pixels with the screen density, e.g. 3 dp on a density-2 screen gives 6 px.
     */
    public static float convertDpToPixel(float dp) {
        return dp * metrics().density;
    }

    /**
     * Width of the text drawn with the paint, in pixels.
     */
    public static float calcTextWidth(Paint paint, String text) {
        return text == null ? 0f : paint.measureText(text);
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
        return sMinimumFlingVelocity >= 0 ? sMinimumFlingVelocity : ViewConfiguration.getMinimumFlingVelocity();
    }

    public static int getMaximumFlingVelocity() {
        return sMaximumFlingVelocity >= 0 ? sMaximumFlingVelocity : ViewConfiguration.getMaximumFlingVelocity();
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
