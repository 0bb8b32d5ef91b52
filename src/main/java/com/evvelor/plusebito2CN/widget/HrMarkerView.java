package com.evvelor.plusebito2CN.widget;

import android.content.Context;

import com.evvelor.chring.R;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

/**
 * The marker of the heart-rate chart: the pulse rate at the point. A segment without a valid rate
 * carries 0xFFFF and shows as "--".
 */
public class HrMarkerView extends RecordMarkerView {

    private static final int INVALID_HR = 0xffff;

    public HrMarkerView(Context context, int layoutResource, LineData lineData) {
        super(context, layoutResource, lineData);
    }

    @Override
    String reading(Entry e, LineData lineData) {
        int value = (int) e.getVal();
        if (value > 0 && value != INVALID_HR) {
            return getContext().getString(R.string.chart_marker_hr, value);
        }
        return getContext().getString(R.string.chart_marker_hr_none);
    }
}
