package com.evvelor.plusebito2CN.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;

/**
 * The motion chart of a record: one bar per time slot for the movement measured in it.
 * SleepDataActivity sets its axes and data.
 */
public class MovementChart extends BarChart {

    public MovementChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
