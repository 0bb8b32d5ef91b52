/*
 * Stand-in for the unavailable chart library (com.github.mikephil.charting, v2 API), compiled with
 * the app. Only what the app calls is here.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws bar data sets: one bar per entry from 0 to its value, centred in its x slot and narrowed
 * by the set's bar space, with an optional shadow, highlight overlay and value text.
 */
public class BarChartRenderer extends DataRenderer {

    private final BarChart mChart;
    private final RectF mBarRect = new RectF();
    private final Paint mShadowPaint = new Paint();

    public BarChartRenderer(BarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mShadowPaint.setStyle(Paint.Style.FILL);
        mHighlightPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Pixel rectangle of the bar of an entry in mBarRect; false when it is off screen.
     */
    private boolean barRect(IBarDataSet set, BarEntry e) {
        float halfSpace = set.getBarSpace() / 2f;
        float x = e.getXIndex();
        float val = e.getVal();
        mBarRect.set(x - 0.5f + halfSpace, Math.max(val, 0f), x + 0.5f - halfSpace, Math.min(val, 0f));
        Transformer transformer = mChart.getTransformer(set.getAxisDependency());
        transformer.rectValueToPixel(mBarRect);
        return mBarRect.right >= mViewPortHandler.contentLeft() && mBarRect.left <= mViewPortHandler.contentRight();
    }

    private float revealed() {
        return mChart.getXChartMin() + mChart.getDeltaX() * mAnimator.getPhaseX();
    }

    @Override
    public void drawData(Canvas c) {
        BarData data = mChart.getBarData();
        if (data == null) {
            return;
        }
        float revealed = revealed();
        for (IBarDataSet set : data.getDataSets()) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(set.getColor());
            mShadowPaint.setColor(set.getBarShadowColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (e.getXIndex() > revealed || !barRect(set, e)) {
                    continue;
                }
                if (mChart.isDrawBarShadowEnabled()) {
                    c.drawRect(mBarRect.left, mViewPortHandler.contentTop(), mBarRect.right,
                            mViewPortHandler.contentBottom(), mShadowPaint);
                }
                c.drawRect(mBarRect, mRenderPaint);
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        BarData data = mChart.getBarData();
        if (data == null) {
            return;
        }
        float revealed = revealed();
        for (Highlight h : indices) {
            IBarDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            BarEntry e = set.getEntryForXIndex(h.getXIndex());
            if (e == null || e.getXIndex() > revealed || !barRect(set, e)) {
                continue;
            }
            int color = set.getHighLightColor();
            mHighlightPaint.setColor(Color.argb(set.getHighLightAlpha(), Color.red(color), Color.green(color), Color.blue(color)));
            c.drawRect(mBarRect, mHighlightPaint);
        }
    }

    @Override
    public void drawValues(Canvas c) {
        BarData data = mChart.getBarData();
        if (data == null) {
            return;
        }
        int visible = mChart.getHighestVisibleXIndex() - mChart.getLowestVisibleXIndex() + 1;
        if (visible > MAX_VISIBLE_VALUE_COUNT) {
            return;
        }
        float gap = Utils.convertDpToPixel(4f);
        float revealed = revealed();
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            mValuePaint.setColor(set.getValueTextColor());
            mValuePaint.setTextSize(set.getValueTextSize());
            ValueFormatter formatter = set.getValueFormatter();
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (e.getXIndex() > revealed || !barRect(set, e)) {
                    continue;
                }
                String text = formatter.getFormattedValue(e.getVal(), e, s, mViewPortHandler);
                c.drawText(text, mBarRect.centerX(), mBarRect.top - gap, mValuePaint);
            }
        }
    }
}
