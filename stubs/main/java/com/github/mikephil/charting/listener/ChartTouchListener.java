/*
 * Stand-in for the unavailable chart library (com.github.mikephil.charting, v2 API), compiled with
 * the app. Only what the app calls is here.
 */
package com.github.mikephil.charting.listener;

/**
 * Holds the kinds of gesture reported to {@link OnChartGestureListener}.
 */
public abstract class ChartTouchListener {

    public enum ChartGesture {
        NONE,
        DRAG,
        X_ZOOM,
        Y_ZOOM,
        PINCH_ZOOM
    }
}
