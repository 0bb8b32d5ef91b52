/*
 * Stand-in for the unavailable chart library (com.github.mikephil.charting, v2 API), compiled with
 * the app. Only what the app calls is here.
 */
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * What the line chart reads from a line data set.
 */
public interface ILineDataSet extends IBarLineScatterCandleBubbleDataSet<Entry> {

    LineDataSet.Mode getMode();

    float getLineWidth();

    int getCircleColor();

    float getCircleRadius();

    float getHighlightLineWidth();

    /**
     * The dash of the highlight lines, or null for solid lines.
     */
    DashPathEffect getDashPathEffectHighlight();
}
