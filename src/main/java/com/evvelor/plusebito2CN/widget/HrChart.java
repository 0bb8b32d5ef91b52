package com.evvelor.plusebito2CN.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;

/**
 * The heart-rate chart of a record: a line chart of the pulse rate. SleepDataActivity sets its
 * axes, data and marker.
 */
public class HrChart extends LineChart {

    public HrChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
