package com.evvelor.plusebito2CN.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.evvelor.chring.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Shown above a highlighted point of the SpO2 chart: the time of the point and the SpO2 reading
 * there. The reading comes from the first data set of the line data even when the vibration set
 * was hit, since both share the x indexes.
 */
public class SpO2MarkerView extends MarkerView {

    @Nullable private final LineData mLineData;
    private final TextView mTime;
    private final TextView mValue;

    public SpO2MarkerView(Context context, int layoutResource, @Nullable LineData lineData) {
        super(context, layoutResource);
        mLineData = lineData;
        mTime = (TextView) findViewById(R.id.tv_spo2_marker_time);
        mValue = (TextView) findViewById(R.id.tv_spo2_marker_value);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        int index = e.getXIndex();
        Entry reading = e;
        String time = "";
        if (mLineData != null) {
            List<String> xVals = mLineData.getXVals();
            if (index >= 0 && index < xVals.size()) {
                time = xVals.get(index);
            }
            ILineDataSet spo2Set = mLineData.getDataSetByIndex(0);
            Entry spo2 = spo2Set == null ? null : spo2Set.getEntryForXIndex(index);
            if (spo2 != null) {
                reading = spo2;
            }
        }
        mTime.setText(time);
        // A segment without a valid reading is outside 1..100 (e.g. a stored -1).
        int value = (int) reading.getVal();
        if (value > 0 && value <= 100) {
            mValue.setText(getContext().getString(R.string.chart_marker_spo2, value));
        } else {
            mValue.setText(R.string.chart_marker_spo2_none);
        }
    }

    /**
     * Centred over the point.
     */
    @Override
    public int getXOffset(float xpos) {
        return -(getWidth() / 2);
    }

    /**
     * Right above the point.
     */
    @Override
    public int getYOffset(float ypos) {
        return -getHeight();
    }
}
