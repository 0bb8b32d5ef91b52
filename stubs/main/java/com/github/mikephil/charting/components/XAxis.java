/*
 * Stand-in for the unavailable chart library (com.github.mikephil.charting, v2 API), compiled with
 * the app. Only what the app calls is here.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * The x axis below the content: one label per x index of the data, thinned out so they do not
 * overlap.
 */
public class XAxis extends AxisBase {

    /**
     * Where the labels go; the app puts them at the bottom, the only place this stand-in draws.
     */
    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.BOTTOM;
    private boolean mDrawLabels = true;
    private XAxisValueFormatter mValueFormatter;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setValueFormatter(XAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /**
     * The label drawn at an index: the formatter's text, or the data's label without one.
     */
    public String getFormattedLabel(String original, int index, ViewPortHandler viewPortHandler) {
        return mValueFormatter == null ? original : mValueFormatter.getXValue(original, index, viewPortHandler);
    }
}
