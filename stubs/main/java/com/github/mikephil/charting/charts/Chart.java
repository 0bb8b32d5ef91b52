/*
 * Stand-in for the unavailable chart library (com.github.mikephil.charting, v2 API), compiled with
 * the app. Only what the app calls is here.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the charts: holds the data, the legend, the x axis, the highlighted value and the
 * marker view, and draws the parts every chart has (legend, description, "no data" text,
 * marker). The plot itself is drawn by the subclass. Touches are left to the OnTouchListener
 * the app sets.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    {
        // first, so the sizes below are converted with this screen's density
        Utils.init(getContext());
    }

    /**
     * No gesture listener and no log output are ever set in this app.
     */
    private static final OnChartGestureListener GESTURE_LISTENER = null;
    private static final boolean LOG_ENABLED = false;

    protected T mData;

    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Legend mLegend = new Legend();
    protected final XAxis mXAxis = new XAxis();
    protected final DataRenderer mRenderer = new DataRenderer();

    /**
     * The highlighted value, null when none.
     */
    protected Highlight mHighlight;
    private MarkerView mMarkerView;

    /**
     * Share of the x range revealed by {@link #animateX(int)}, 0 to 1.
     */
    protected float mPhaseX = 1f;

    /**
     * Kept as given; the app's OnTouchListener takes every touch, so they steer nothing here.
     */
    private boolean mTouchEnabled = true;
    private boolean mHighLightPerTapEnabled = true;

    private String mDescription = "";
    private String mNoDataText = "No chart data available.";
    private String mNoDataTextDescription = "";

    private final Paint mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDescPaint.setColor(Color.BLACK);
        mDescPaint.setTextAlign(Paint.Align.RIGHT);
        mDescPaint.setTextSize(Utils.convertDpToPixel(9f));
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(Utils.convertDpToPixel(12f));
    }

    /**
     * Sets the data, clears the highlight and lays the chart out for it; null shows the
     * "no data" text.
     */
    public void setData(T data) {
        mData = data;
        mHighlight = null;
        if (data != null) {
            notifyDataSetChanged();
        }
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /**
     * Recomputes ranges, legend and offsets after the data or the size changed.
     */
    protected abstract void notifyDataSetChanged();

    /**
     * Draws axes, grid and data; the data is present and not empty.
     */
    protected abstract void drawChart(Canvas canvas);

    /**
     * The marker's anchor in pixels for a highlighted entry, or null while it is not shown.
     */
    protected abstract float[] getMarkerPosition(Entry e, Highlight highlight);

    /**
     * Takes the legend's labels and colours from the data sets.
     */
    protected void computeLegend() {
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            labels.add(set.getLabel());
            colors.add(set.getColor());
        }
        mLegend.setComputedLabels(labels);
        mLegend.setComputedColors(colors);
    }

    public void setDescription(String desc) {
        mDescription = desc != null ? desc : "";
    }

    public void setDescriptionColor(int color) {
        mDescPaint.setColor(color);
    }

    /**
     * Description text size in dp, kept between 6 and 16.
     */
    public void setDescriptionTextSize(float size) {
        mDescPaint.setTextSize(Utils.convertDpToPixel(Math.max(6f, Math.min(16f, size))));
    }

    /**
     * Text shown while the chart has no data.
     */
    public void setNoDataText(String text) {
        mNoDataText = text != null ? text : "";
    }

    /**
     * Second line below the "no data" text.
     */
    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text != null ? text : "";
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighLightPerTapEnabled = enabled;
    }

    public boolean isLogEnabled() {
        return LOG_ENABLED;
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return GESTURE_LISTENER;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public DataRenderer getRenderer() {
        return mRenderer;
    }

    /**
     * Reveals the data from left to right over the given time.
     */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseX = (Float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        mPhaseX = 0f;
        animator.start();
    }

    public void setMarkerView(MarkerView markerView) {
        mMarkerView = markerView;
    }

    /**
     * Highlights the value h points at, or clears the highlight for null (or a value that does
     * not exist). No selection listener is set in this app, so callListener tells no one.
     */
    public void highlightValue(Highlight h, boolean callListener) {
        boolean exists = h != null && mData != null && mData.getEntryForHighlight(h) != null;
        mHighlight = exists ? h : null;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
        if (mData != null) {
            notifyDataSetChanged();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            drawNoData(canvas);
            return;
        }
        drawChart(canvas);
        mLegend.draw(canvas, mViewPortHandler.getContentRect().left);
        if (!TextUtils.isEmpty(mDescription)) {
            float margin = Utils.convertDpToPixel(4f);
            canvas.drawText(mDescription, mViewPortHandler.getContentRect().right - margin,
                    mViewPortHandler.getContentRect().bottom - margin, mDescPaint);
        }
        drawMarker(canvas);
    }

    private void drawNoData(Canvas canvas) {
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        if (!TextUtils.isEmpty(mNoDataText)) {
            canvas.drawText(mNoDataText, x, y, mInfoPaint);
            y += Utils.getLineHeight(mInfoPaint);
        }
        if (!TextUtils.isEmpty(mNoDataTextDescription)) {
            canvas.drawText(mNoDataTextDescription, x, y, mInfoPaint);
        }
    }

    /**
     * Draws the marker view at the highlighted value, kept inside the view.
     */
    private void drawMarker(Canvas canvas) {
        if (mMarkerView == null || mHighlight == null) {
            return;
        }
        Entry e = mData.getEntryForHighlight(mHighlight);
        float[] pos = e == null ? null : getMarkerPosition(e, mHighlight);
        if (pos == null) {
            return;
        }
        mMarkerView.refreshContent(e, mHighlight);
        mMarkerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mMarkerView.layout(0, 0, mMarkerView.getMeasuredWidth(), mMarkerView.getMeasuredHeight());
        float left = pos[0] + mMarkerView.getXOffset(pos[0]);
        float top = pos[1] + mMarkerView.getYOffset(pos[1]);
        canvas.save();
        canvas.translate(Math.max(0f, Math.min(left, getWidth() - mMarkerView.getWidth())),
                Math.max(0f, Math.min(top, getHeight() - mMarkerView.getHeight())));
        mMarkerView.draw(canvas);
        canvas.restore();
    }
}
