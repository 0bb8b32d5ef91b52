package com.evvelor.plusebito2CN.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.evvelor.chring.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * Shown above a highlighted point of the heart-rate chart: the time of the point and the pulse
 * rate there. A segment without a valid rate carries 0xFFFF and shows as "--".
 */
public class HrMarkerView extends MarkerView {

    private static final int INVALID_HR = 0xffff;

    @Nullable private final LineData mLineData;
    private final TextView mTime;
    private final TextView mValue;

    public HrMarkerView(Context context, int layoutResource, @Nullable LineData lineData) {
        super(context, layoutResource);
        mLineData = lineData;
        mTime = (TextView) findViewById(R.id.tv_hr_marker_time);
        mValue = (TextView) findViewById(R.id.tv_hr_marker_value);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        int index = e.getXIndex();
        String time = "";
        if (mLineData != null) {
            List<String> xVals = mLineData.getXVals();
            if (index >= 0 && index < xVals.size()) {
                time = xVals.get(index);
            }
        }
        mTime.setText(time);
        int value = (int) e.getVal();
        if (value > 0 && value != INVALID_HR) {
            mValue.setText(getContext().getString(R.string.chart_marker_hr, value));
        } else {
            mValue.setText(R.string.chart_marker_hr_none);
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
