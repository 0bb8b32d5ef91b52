/*
 * Stand-in for the unavailable chart library (com.github.mikephil.charting, v2 API), compiled with
 * the app. Only what the app calls is here.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * The x axis: one label per x index of the data, thinned out so they do not overlap.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP,
        BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;
    private XAxisValueFormatter mValueFormatter;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setValueFormatter(XAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /**
     * The label drawn at an index: the formatter's text, or the data's label without one.
     */
    public String getFormattedLabel(String original, int index, ViewPortHandler viewPortHandler) {
        if (mValueFormatter == null) {
            return original;
        }
        return mValueFormatter.getXValue(original, index, viewPortHandler);
    }
}
