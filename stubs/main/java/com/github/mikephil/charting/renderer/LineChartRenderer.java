/*
 * Stand-in for the unavailable chart library (com.github.mikephil.charting, v2 API), compiled with
 * the app. Only what the app calls is here.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws line data sets: a polyline through the visible entries (or a triangle per entry), the
 * circles on the entries, the highlight cross lines and the value texts.
 */
public class LineChartRenderer extends DataRenderer {

    private final LineChart mChart;
    private final Path mPath = new Path();

    public LineChartRenderer(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    /**
     * Pixel positions of the entries of a set that are visible (plus one beyond each edge, so
     * lines leave the content area) and already revealed by the animation; null when none.
     */
    private float[] visiblePoints(ILineDataSet set) {
        int from = mChart.getLowestVisibleXIndex() - 1;
        int to = mChart.getHighestVisibleXIndex() + 1;
        float revealed = mChart.getXChartMin() + mChart.getDeltaX() * mAnimator.getPhaseX();
        int count = 0;
        float[] pts = new float[set.getEntryCount() * 2];
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            int x = e.getXIndex();
            if (x < from || x > to || x > revealed) {
                continue;
            }
            pts[count * 2] = x;
            pts[count * 2 + 1] = e.getVal();
            count++;
        }
        if (count == 0) {
            return null;
        }
        float[] result = new float[count * 2];
        System.arraycopy(pts, 0, result, 0, result.length);
        Transformer transformer = mChart.getTransformer(set.getAxisDependency());
        transformer.pointValuesToPixel(result);
        return result;
    }

    @Override
    public void drawData(Canvas c) {
        LineData data = mChart.getLineData();
        if (data == null) {
            return;
        }
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            float[] pts = visiblePoints(set);
            if (pts == null) {
                continue;
            }
            mRenderPaint.setColor(set.getColor());
            if (set.getMode() == LineDataSet.Mode.TRIANGLE) {
                drawTriangles(c, set, pts);
            } else {
                drawLinear(c, set, pts);
            }
            if (set.getCircleRadius() > 0f) {
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getCircleColor());
                for (int i = 0; i < pts.length; i += 2) {
                    if (mViewPortHandler.isInBounds(pts[i], pts[i + 1])) {
                        c.drawCircle(pts[i], pts[i + 1], set.getCircleRadius(), mRenderPaint);
                    }
                }
            }
        }
    }

    private void drawLinear(Canvas c, ILineDataSet set, float[] pts) {
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(set.getLineWidth());
        mPath.reset();
        mPath.moveTo(pts[0], pts[1]);
        for (int i = 2; i < pts.length; i += 2) {
            mPath.lineTo(pts[i], pts[i + 1]);
        }
        if (pts.length == 2) {
            // a single entry shows as a dot of the line's width
            c.drawPoint(pts[0], pts[1], mRenderPaint);
        } else {
            c.drawPath(mPath, mRenderPaint);
        }
    }

    /**
     * Each entry as an upward triangle whose base centre sits on its value.
     */
    private void drawTriangles(Canvas c, ILineDataSet set, float[] pts) {
        mRenderPaint.setStyle(Paint.Style.FILL);
        float half = set.getLineWidth() / 2f;
        float height = set.getLineWidth() * 2f;
        for (int i = 0; i < pts.length; i += 2) {
            float x = pts[i];
            float y = pts[i + 1];
            if (!mViewPortHandler.isInBounds(x, y)) {
                continue;
            }
            mPath.reset();
            mPath.moveTo(x - half, y);
            mPath.lineTo(x, y - height);
            mPath.lineTo(x + half, y);
            mPath.close();
            c.drawPath(mPath, mRenderPaint);
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData data = mChart.getLineData();
        if (data == null) {
            return;
        }
        float revealed = mChart.getXChartMin() + mChart.getDeltaX() * mAnimator.getPhaseX();
        for (Highlight h : indices) {
            ILineDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            Entry e = set.getEntryForXIndex(h.getXIndex());
            if (e == null || e.getXIndex() > revealed) {
                continue;
            }
            float[] pts = {e.getXIndex(), e.getVal()};
            mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
            mHighlightPaint.setColor(set.getHighLightColor());
            mHighlightPaint.setStrokeWidth(set.getHighlightLineWidth());
            mHighlightPaint.setPathEffect(set.getDashPathEffectHighlight());
            mPath.reset();
            mPath.moveTo(pts[0], mViewPortHandler.contentTop());
            mPath.lineTo(pts[0], mViewPortHandler.contentBottom());
            mPath.moveTo(mViewPortHandler.contentLeft(), pts[1]);
            mPath.lineTo(mViewPortHandler.contentRight(), pts[1]);
            c.drawPath(mPath, mHighlightPaint);
        }
    }

    @Override
    public void drawValues(Canvas c) {
        LineData data = mChart.getLineData();
        if (data == null) {
            return;
        }
        int from = mChart.getLowestVisibleXIndex();
        int to = mChart.getHighestVisibleXIndex();
        float revealed = mChart.getXChartMin() + mChart.getDeltaX() * mAnimator.getPhaseX();
        float gap = Utils.convertDpToPixel(5f);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            int visible = 0;
            for (int i = 0; i < set.getEntryCount(); i++) {
                int x = set.getEntryForIndex(i).getXIndex();
                if (x >= from && x <= to && x <= revealed) {
                    visible++;
                }
            }
            if (visible == 0 || visible > MAX_VISIBLE_VALUE_COUNT) {
                continue;
            }
            mValuePaint.setColor(set.getValueTextColor());
            mValuePaint.setTextSize(set.getValueTextSize());
            ValueFormatter formatter = set.getValueFormatter();
            Transformer transformer = mChart.getTransformer(set.getAxisDependency());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                int x = e.getXIndex();
                if (x < from || x > to || x > revealed) {
                    continue;
                }
                float[] pt = {x, e.getVal()};
                transformer.pointValuesToPixel(pt);
                if (mViewPortHandler.isInBounds(pt[0], pt[1])) {
                    c.drawText(formatter.getFormattedValue(e.getVal(), e, s, mViewPortHandler), pt[0], pt[1] - gap, mValuePaint);
                }
            }
        }
    }
}
