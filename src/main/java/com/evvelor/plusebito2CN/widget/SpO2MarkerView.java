package com.evvelor.plusebito2CN.widget;

import android.content.Context;

import com.evvelor.chring.R;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

/**
 * The marker of the SpO2 chart: the SpO2 reading at the point. The reading comes from the first
 * data set of the line data even when the vibration set was hit, since both share the x indexes.
 */
public class SpO2MarkerView extends RecordMarkerView {

    public SpO2MarkerView(Context context, int layoutResource, LineData lineData) {
        super(context, layoutResource, lineData);
    }

    @Override
    String reading(Entry e, LineData lineData) {
        // A segment without a valid reading is outside 1..100 (e.g. a stored -1).
        int value = (int) lineData.getDataSetByIndex(0).getEntryForXIndex(e.getXIndex()).getVal();
        if (value > 0 && value <= 100) {
            return getContext().getString(R.string.chart_marker_spo2, value);
        }
        return getContext().getString(R.string.chart_marker_spo2_none);
    }
}
