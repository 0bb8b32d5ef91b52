/*
 * Stand-in for the unavailable chart library (com.github.mikephil.charting, v2 API), compiled with
 * the app. Only what the app calls is here.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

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

    private boolean mCustomMin = false;
    private boolean mCustomMax = false;
    private float mCustomMinValue = 0f;
    private float mCustomMaxValue = 0f;
    private final float mSpacePercent = 10f;

    private int mLabelCount = 6;
    private boolean mForceLabels = false;
    private boolean mGranularityEnabled = false;
    private final float mGranularity = 1f;
    private boolean mInverted = false;
    private YAxisValueFormatter mValueFormatter;

    /**
     * Range computed by {@link #calculate(float, float)}.
     */
    public float mAxisMinimum = 0f;
    public float mAxisMaximum = 0f;
    public float mAxisRange = 0f;

    /**
     * Label values computed by {@link #computeEntries(float, float)}, and their decimals.
     */
    public float[] mEntries = new float[0];
    public int mDecimals = 0;

    public YAxis(AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setAxisMinValue(float min) {
        mCustomMin = true;
        mCustomMinValue = min;
    }

    public void setAxisMaxValue(float max) {
        mCustomMax = true;
        mCustomMaxValue = max;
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

    public void setInverted(boolean inverted) {
        mInverted = inverted;
    }

    public boolean isInverted() {
        return mInverted;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /**
     * Sets the axis range for data from dataMin to dataMax.
     */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomMin ? mCustomMinValue : dataMin;
        float max = mCustomMax ? mCustomMaxValue : dataMax;
        float range = Math.abs(max - min);
        if (range == 0f) {
            if (!mCustomMax) {
                max = max + 1f;
            }
            if (!mCustomMin) {
                min = min - 1f;
            }
            range = Math.abs(max - min);
        }
        float space = range / 100f * mSpacePercent;
        mAxisMinimum = mCustomMin ? min : min - space;
        mAxisMaximum = mCustomMax ? max : max + space;
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }

    /**
     * Computes the label values for the range from min to max.
     */
    public void computeEntries(float min, float max) {
        float range = Math.abs(max - min);
        if (mLabelCount < 1 || range <= 0f || Float.isInfinite(range) || Float.isNaN(range)) {
            mEntries = new float[0];
            mDecimals = 0;
            return;
        }
        float interval;
        if (mForceLabels) {
            interval = range / (mLabelCount - 1);
            mEntries = new float[mLabelCount];
            for (int i = 0; i < mLabelCount; i++) {
                // the last label is the maximum itself, so labels compared against it match
                mEntries[i] = i == mLabelCount - 1 ? max : min + i * interval;
            }
        } else {
            interval = roundInterval(range / mLabelCount);
            if (mGranularityEnabled && interval < mGranularity) {
                interval = mGranularity;
            }
            double first = Math.ceil(min / interval) * interval;
            double last = Math.floor(max / interval) * interval;
            int count = 0;
            for (double f = first; f <= last + interval / 1000.0; f += interval) {
                count++;
            }
            mEntries = new float[count];
            double f = first;
            for (int i = 0; i < count; i++, f += interval) {
                // avoid printing -0
                mEntries[i] = f == 0.0 ? 0f : (float) f;
            }
        }
        mDecimals = interval < 1f ? (int) Math.ceil(-Math.log10(interval)) : 0;
    }

    /**
     * A "nice" interval of 1, 2, 5 or 10 times a power of ten, not below raw.
     */
    private static float roundInterval(float raw) {
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double normalized = raw / magnitude;
        double nice;
        if (normalized <= 1.0) {
            nice = 1.0;
        } else if (normalized <= 2.0) {
            nice = 2.0;
        } else if (normalized <= 5.0) {
            nice = 5.0;
        } else {
            nice = 10.0;
        }
        return (float) (nice * magnitude);
    }

    /**
     * The text of the label at index of {@link #mEntries}.
     */
    public String getFormattedLabel(int index) {
        if (index < 0 || index >= mEntries.length) {
            return "";
        }
        float value = mEntries[index];
        if (mValueFormatter != null) {
            return mValueFormatter.getFormattedValue(value, this);
        }
        StringBuilder pattern = new StringBuilder("###,###,###,##0");
        if (mDecimals > 0) {
            pattern.append('.');
            for (int i = 0; i < mDecimals; i++) {
                pattern.append('0');
            }
        }
        return new DecimalFormat(pattern.toString()).format(value);
    }
}
