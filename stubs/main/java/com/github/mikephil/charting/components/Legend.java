/*
 * Stand-in for the unavailable chart library (com.github.mikephil.charting, v2 API), compiled with
 * the app. Only what the app calls is here.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of entries above or below the chart, each a coloured form and its data set's label.
 * Labels and colours are taken from the data when it is set; colours given by
 * {@link #setComputedColors(List)} replace them.
 */
public class Legend {

    public enum LegendForm {
        SQUARE,
        LINE
    }

    public enum LegendPosition {
        BELOW_CHART_LEFT,
        ABOVE_CHART_LEFT
    }

    private LegendForm mShape = LegendForm.SQUARE;
    private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
    private float mTextSize = Utils.convertDpToPixel(10f);
    private int mTextColor = Color.BLACK;
    private final float mFormSize = Utils.convertDpToPixel(8f);
    private final float mFormToTextSpace = Utils.convertDpToPixel(5f);
    private final float mXEntrySpace = Utils.convertDpToPixel(6f);
    private final float mOffset = Utils.convertDpToPixel(5f);

    private List<Integer> mColors = new ArrayList<>();
    private List<String> mLabels = new ArrayList<>();

    public void setForm(LegendForm shape) {
        mShape = shape;
    }

    public LegendForm getForm() {
        return mShape;
    }

    public void setPosition(LegendPosition position) {
        mPosition = position;
    }

    public LegendPosition getPosition() {
        return mPosition;
    }

    /**
     * Text size in dp, kept between 6 and 24.
     */
    public void setTextSize(float size) {
        mTextSize = Utils.convertDpToPixel(Math.max(6f, Math.min(24f, size)));
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    /**
     * Colours of the entries in data set order.
     */
    public void setComputedColors(List<Integer> colors) {
        mColors = colors != null ? new ArrayList<>(colors) : new ArrayList<Integer>();
    }

    public List<Integer> getColors() {
        return mColors;
    }

    /**
     * Labels of the entries in data set order; entries with an empty label are not drawn.
     */
    public void setComputedLabels(List<String> labels) {
        mLabels = labels != null ? new ArrayList<>(labels) : new ArrayList<String>();
    }

    public List<String> getLabels() {
        return mLabels;
    }

    public float getFormSize() {
        return mFormSize;
    }

    public float getFormToTextSpace() {
        return mFormToTextSpace;
    }

    public float getXEntrySpace() {
        return mXEntrySpace;
    }

    /**
     * Gap between the legend and the view's edge or the content area, in pixels.
     */
    public float getOffset() {
        return mOffset;
    }

    /**
     * True when at least one entry has a label to draw.
     */
    public boolean hasEntries() {
        for (String label : mLabels) {
            if (label != null && label.length() > 0) {
                return true;
            }
        }
        return false;
    }
}
