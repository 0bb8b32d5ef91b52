/*
 * Stand-in for the unavailable chart library (com.github.mikephil.charting, v2 API), compiled with
 * the app. Only what the app calls is here.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * A chart of bar data sets: each x index is one slot with its bar, from 0 to the value, centred
 * in it and narrowed by the set's bar space.
 */
public class BarChart extends BarLineChartBase<BarData> {

    /** Alpha of the colour laid over a highlighted bar. */
    private static final int HIGHLIGHT_ALPHA = 120;

    private boolean mDrawBarShadow = false;
    /** Paints the bar shadows and the highlight overlay. */
    private final Paint mShadePaint = new Paint();
    private final RectF mBarRect = new RectF();

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws the full-height slot of each bar behind it in the data set's shadow colour.
     */
    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    /**
     * Slots of width 1 centred on the indexes: the content spans -0.5 to count - 0.5.
     */
    @Override
    protected void calcXRange() {
        mXChartMin = -0.5f;
        mDeltaX = Math.max(1f, mData.getXValCount());
    }

    /**
     * The pixel rectangle of the entry's bar, in mBarRect.
     */
    private RectF barRect(IBarDataSet set, Entry e) {
        float half = (1f - set.getBarSpace()) / 2f;
        float[] pts = {e.getXIndex() - half, Math.max(e.getVal(), 0f), e.getXIndex() + half, Math.min(e.getVal(), 0f)};
        valuesToPixels(set.getAxisDependency(), pts);
        mBarRect.set(pts[0], pts[1], pts[2], pts[3]);
        return mBarRect;
    }

    @Override
    protected void drawData(Canvas canvas) {
        Paint paint = mRenderer.getPaintRender();
        RectF content = mViewPortHandler.getContentRect();
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor());
            mShadePaint.setColor(set.getBarShadowColor());
            for (BarEntry e : visibleEntries(set)) {
                RectF bar = barRect(set, e);
                if (mDrawBarShadow) {
                    canvas.drawRect(bar.left, content.top, bar.right, content.bottom, mShadePaint);
                }
                canvas.drawRect(bar, paint);
                if (set.isDrawValuesEnabled()) {
                    drawValue(canvas, set, s, e, bar.centerX(), bar.top);
                }
            }
        }
    }

    /**
     * The bar overlaid with the set's highlight colour.
     */
    @Override
    protected void drawHighlight(Canvas canvas, int dataSetIndex, Entry e) {
        IBarDataSet set = mData.getDataSetByIndex(dataSetIndex);
        int color = set.getHighLightColor();
        mShadePaint.setColor(Color.argb(HIGHLIGHT_ALPHA, Color.red(color), Color.green(color), Color.blue(color)));
        canvas.drawRect(barRect(set, e), mShadePaint);
    }
}
