/*
 * Stand-in for the unavailable chart library (com.github.mikephil.charting, v2 API), compiled with
 * the app. Only what the app calls is here.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * A y axis (left or right). Its range is the data's range plus 10 % above and below, unless a
 * minimum or maximum is given. Label values are spread over the range: with a forced count
 * exactly that many from minimum to maximum, otherwise at a round interval.
 */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT,
        RIGHT
    }

    private final AxisDependency mAxisDependency;

    private boolean mEnabled = true;
    private Float mCustomMin = null;
    private Float mCustomMax = null;
    private int mLabelCount = 6;
    private boolean mForceLabels = false;
    private boolean mGranularityEnabled = false;
    private YAxisValueFormatter mValueFormatter;
    private final List<LimitLine> mLimitLines = new ArrayList<>();
    private boolean mDrawLimitLinesBehindData = false;

    /**
     * Range and label values computed by {@link #calculate(float, float)}.
     */
    public float mAxisMinimum = 0f;
    public float mAxisRange = 0f;
    public float[] mEntries = new float[0];

    public YAxis(AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setAxisMinValue(float min) {
        mCustomMin = min;
    }

    public void setAxisMaxValue(float max) {
        mCustomMax = max;
    }

    /**
     * Number of labels (2..25); with force the labels sit exactly at even steps from the
     * minimum to the maximum.
     */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = force;
    }

    /**
     * When enabled, the interval between labels is never below 1.
     */
    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public void addLimitLine(LimitLine limitLine) {
        mLimitLines.add(limitLine);
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }

    public void setDrawLimitLinesBehindData(boolean enabled) {
        mDrawLimitLinesBehindData = enabled;
    }

    public boolean isDrawLimitLinesBehindDataEnabled() {
        return mDrawLimitLinesBehindData;
    }

    /**
     * Sets the axis range and its label values for data from dataMin to dataMax.
     */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomMin != null ? mCustomMin : dataMin;
        float max = mCustomMax != null ? mCustomMax : dataMax;
        if (min == max) {
            // an empty range is widened by 1 on each side that is not given
            max += mCustomMax == null ? 1f : 0f;
            min -= mCustomMin == null ? 1f : 0f;
        }
        float space = Math.abs(max - min) / 10f;
        min = mCustomMin != null ? min : min - space;
        max = mCustomMax != null ? max : max + space;
        mAxisMinimum = min;
        mAxisRange = Math.abs(max - min);

        if (mAxisRange == 0f) {
            mEntries = new float[0];
        } else if (mForceLabels) {
            mEntries = new float[mLabelCount];
            for (int i = 0; i < mLabelCount; i++) {
                // the last label is the maximum itself, so labels compared against it match
                mEntries[i] = i == mLabelCount - 1 ? max : min + i * mAxisRange / (mLabelCount - 1);
            }
        } else {
            double interval = roundInterval(mAxisRange / mLabelCount);
            if (mGranularityEnabled && interval < 1.0) {
                interval = 1.0;
            }
            double first = Math.ceil(min / interval) * interval;
            int count = (int) Math.floor((max - first) / interval + 0.001) + 1;
            mEntries = new float[Math.max(0, count)];
            for (int i = 0; i < mEntries.length; i++) {
                // avoid printing -0
                mEntries[i] = (float) (first + i * interval) + 0f;
            }
        }
    }

    /**
     * A "nice" interval of 1, 2, 5 or 10 times a power of ten, not below raw.
     */
    private static double roundInterval(double raw) {
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double normalized = raw / magnitude;
        double nice = normalized <= 1.0 ? 1.0 : normalized <= 2.0 ? 2.0 : normalized <= 5.0 ? 5.0 : 10.0;
        return nice * magnitude;
    }

    /**
     * The text of the label at index of {@link #mEntries}.
     */
    public String getFormattedLabel(int index) {
        float value = mEntries[index];
        return mValueFormatter == null ? String.valueOf(value) : mValueFormatter.getFormattedValue(value, this);
    }
}
