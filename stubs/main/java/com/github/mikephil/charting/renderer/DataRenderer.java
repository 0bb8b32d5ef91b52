/*
 * Stand-in for the unavailable chart library (com.github.mikephil.charting, v2 API), compiled with
 * the app. Only what the app calls is here.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Paint;

/**
 * Holds the paint a chart's data is drawn with: every line, bar and mark uses it, so a shader
 * set on it (see {@link #getPaintRender()}) colours them all.
 */
public class DataRenderer {

    private final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Paint getPaintRender() {
        return mRenderPaint;
    }
}
