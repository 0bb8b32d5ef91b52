package com.evvelor.plusebito2CN.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;

/**
 * The SpO2 chart of a record: a line chart whose first data set is the SpO2 reading and whose
 * second marks the vibration alerts. SleepDataActivity sets its axes, data and marker.
 */
public class SpO2Chart extends LineChart {

    public SpO2Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
