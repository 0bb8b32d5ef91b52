package com.evvelor.plusebito2CN.widget;

import android.content.Context;
import android.widget.TextView;

import com.evvelor.chring.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Shown right above a highlighted point of a record chart, centred on it: the time of the point
 * (the x value of the chart's line data at its index) and the reading there.
 */
abstract class RecordMarkerView extends MarkerView {

    private final LineData mLineData;
    private final TextView mTime;
    private final TextView mValue;

    RecordMarkerView(Context context, int layoutResource, LineData lineData) {
        super(context, layoutResource);
        mLineData = lineData;
        mTime = (TextView) findViewById(R.id.tv_marker_time);
        mValue = (TextView) findViewById(R.id.tv_marker_value);
    }

    /**
     * The text of the reading at the highlighted entry.
     */
    abstract String reading(Entry e, LineData lineData);

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        mTime.setText(mLineData.getXVals().get(e.getXIndex()));
        mValue.setText(reading(e, mLineData));
    }

    @Override
    public int getXOffset(float xpos) {
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        return -getHeight();
    }
}
