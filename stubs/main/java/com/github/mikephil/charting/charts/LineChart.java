/*
 * Stand-in for the unavailable chart library (com.github.mikephil.charting, v2 API), compiled with
 * the app. Only what the app calls is here.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * A chart of line data sets: a polyline through the entries (or a triangle per entry), the
 * circles on the entries, the highlight cross lines and the value texts.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineData getLineData() {
        return mData;
    }

    @Override
    protected void drawData(Canvas canvas) {
        Paint paint = mRenderer.getPaintRender();
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSetByIndex(s);
            List<Entry> entries = visibleEntries(set);
            float[] pts = new float[entries.size() * 2];
            for (int i = 0; i < entries.size(); i++) {
                pts[2 * i] = entries.get(i).getXIndex();
                pts[2 * i + 1] = entries.get(i).getVal();
            }
            valuesToPixels(set.getAxisDependency(), pts);
            paint.setColor(set.getColor());
            if (set.getMode() == LineDataSet.Mode.TRIANGLE) {
                // each entry as an upward triangle whose base centre sits on its value
                paint.setStyle(Paint.Style.FILL);
                float half = set.getLineWidth() / 2f;
                for (int i = 0; i < pts.length; i += 2) {
                    mPath.reset();
                    mPath.moveTo(pts[i] - half, pts[i + 1]);
                    mPath.lineTo(pts[i], pts[i + 1] - 2f * set.getLineWidth());
                    mPath.lineTo(pts[i] + half, pts[i + 1]);
                    mPath.close();
                    canvas.drawPath(mPath, paint);
                }
            } else if (pts.length > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(set.getLineWidth());
                mPath.reset();
                mPath.moveTo(pts[0], pts[1]);
                for (int i = 2; i < pts.length; i += 2) {
                    mPath.lineTo(pts[i], pts[i + 1]);
                }
                if (pts.length == 2) {
                    // a single entry shows as a dot of the line's width
                    canvas.drawPoint(pts[0], pts[1], paint);
                } else {
                    canvas.drawPath(mPath, paint);
                }
            }
            for (int i = 0; i < entries.size(); i++) {
                if (set.getCircleRadius() > 0f) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getCircleColor());
                    canvas.drawCircle(pts[2 * i], pts[2 * i + 1], set.getCircleRadius(), paint);
                }
                if (set.isDrawValuesEnabled()) {
                    drawValue(canvas, set, s, entries.get(i), pts[2 * i], pts[2 * i + 1]);
                }
            }
        }
    }

    /**
     * A vertical and a horizontal line through the entry.
     */
    @Override
    protected void drawHighlight(Canvas canvas, int dataSetIndex, Entry e) {
        ILineDataSet set = mData.getDataSetByIndex(dataSetIndex);
        float[] pts = {e.getXIndex(), e.getVal()};
        valuesToPixels(set.getAxisDependency(), pts);
        RectF content = mViewPortHandler.getContentRect();
        mLinePaint.setColor(set.getHighLightColor());
        mLinePaint.setStrokeWidth(set.getHighlightLineWidth());
        mLinePaint.setPathEffect(set.getDashPathEffectHighlight());
        mPath.reset();
        mPath.moveTo(pts[0], content.top);
        mPath.lineTo(pts[0], content.bottom);
        mPath.moveTo(content.left, pts[1]);
        mPath.lineTo(content.right, pts[1]);
        canvas.drawPath(mPath, mLinePaint);
    }
}
