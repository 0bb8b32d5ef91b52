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

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the charts: holds the data, the legend, the x axis, the highlighted values and the
 * marker view, and draws the parts every chart has (legend, description, "no data" text,
 * markers). The plot itself is drawn by the subclass.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    {
        // first, so the sizes below are converted with this screen's density
        Utils.init(getContext());
    }

    protected T mData;

    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final ChartAnimator mAnimator = new ChartAnimator(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            postInvalidate();
        }
    });
    protected final Legend mLegend = new Legend();
    protected final XAxis mXAxis = new XAxis();
    protected DataRenderer mRenderer;

    /**
     * The highlighted values, null when none.
     */
    protected Highlight[] mIndicesToHighlight;
    protected MarkerView mMarkerView;

    private boolean mLogEnabled = false;
    private boolean mTouchEnabled = true;
    private boolean mHighLightPerTapEnabled = true;

    private String mDescription = "";
    private String mNoDataText = "No chart data available.";
    private String mNoDataTextDescription = "";

    private OnChartGestureListener mGestureListener;
    private OnChartValueSelectedListener mSelectionListener;

    private final Paint mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLegendLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLegendFormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
        initPaints();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        mDescPaint.setColor(Color.BLACK);
        mDescPaint.setTextAlign(Paint.Align.RIGHT);
        mDescPaint.setTextSize(Utils.convertDpToPixel(9f));
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(Utils.convertDpToPixel(12f));
        mLegendFormPaint.setStyle(Paint.Style.FILL);
        mLegendFormPaint.setStrokeWidth(Utils.convertDpToPixel(3f));
    }

    /**
     * Sets the data, clears the highlights and lays the chart out for it; null shows the
     * "no data" text.
     */
    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        if (data != null) {
            notifyDataSetChanged();
        }
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /**
     * Recomputes ranges, legend and offsets after the data changed.
     */
    protected abstract void notifyDataSetChanged();

    /**
     * The marker's anchor in pixels for a highlighted entry.
     */
    protected abstract float[] getMarkerPosition(Entry e, Highlight highlight);

    /**
     * Draws axes, grid and data; the data is present and not empty.
     */
    protected abstract void drawChart(Canvas canvas);

    /**
     * Takes the legend's labels and colours from the data sets.
     */
    protected void computeLegend() {
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        if (mData != null) {
            for (int i = 0; i < mData.getDataSetCount(); i++) {
                IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
                labels.add(set.getLabel());
                colors.add(set.getColor());
            }
        }
        mLegend.setComputedLabels(labels);
        mLegend.setComputedColors(colors);
    }

    /**
     * Height the legend takes above or below the content, 0 without labels.
     */
    protected float getLegendHeight() {
        if (!mLegend.hasEntries()) {
            return 0f;
        }
        mLegendLabelPaint.setTextSize(mLegend.getTextSize());
        return Math.max(Utils.getLineHeight(mLegendLabelPaint), mLegend.getFormSize()) + 2f * mLegend.getOffset();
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

    public boolean isTouchEnabled() {
        return mTouchEnabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighLightPerTapEnabled = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return mHighLightPerTapEnabled;
    }

    public void setLogEnabled(boolean enabled) {
        mLogEnabled = enabled;
    }

    public boolean isLogEnabled() {
        return mLogEnabled;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return mGestureListener;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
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
        mAnimator.animateX(durationMillis);
    }

    public void setMarkerView(MarkerView markerView) {
        mMarkerView = markerView;
    }

    /**
     * Highlights the value h points at, or clears the highlight for null (or a value that does
     * not exist); callListener tells the selection listener.
     */
    public void highlightValue(Highlight h, boolean callListener) {
        Entry e = null;
        if (h != null && mData != null) {
            e = mData.getEntryForHighlight(h);
        }
        if (e == null) {
            mIndicesToHighlight = null;
        } else {
            mIndicesToHighlight = new Highlight[]{h};
        }
        if (callListener && mSelectionListener != null) {
            if (e == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(e, h.getDataSetIndex(), h);
            }
        }
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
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
        drawLegend(canvas);
        drawDescription(canvas);
        drawMarkers(canvas);
    }

    private void drawNoData(Canvas canvas) {
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        boolean hasText = !TextUtils.isEmpty(mNoDataText);
        if (hasText) {
            canvas.drawText(mNoDataText, x, y, mInfoPaint);
        }
        if (!TextUtils.isEmpty(mNoDataTextDescription)) {
            float lineHeight = Utils.getLineHeight(mInfoPaint);
            canvas.drawText(mNoDataTextDescription, x, hasText ? y + lineHeight : y, mInfoPaint);
        }
    }

    private void drawDescription(Canvas canvas) {
        if (TextUtils.isEmpty(mDescription)) {
            return;
        }
        float margin = Utils.convertDpToPixel(4f);
        canvas.drawText(mDescription, getWidth() - mViewPortHandler.offsetRight() - margin,
                getHeight() - mViewPortHandler.offsetBottom() - margin, mDescPaint);
    }

    private void drawLegend(Canvas canvas) {
        if (!mLegend.hasEntries()) {
            return;
        }
        mLegendLabelPaint.setTextSize(mLegend.getTextSize());
        mLegendLabelPaint.setColor(mLegend.getTextColor());
        float formSize = mLegend.getFormSize();
        float rowHeight = Math.max(Utils.getLineHeight(mLegendLabelPaint), formSize);
        float top = mLegend.getPosition() == Legend.LegendPosition.ABOVE_CHART_LEFT
                ? mLegend.getOffset()
                : getHeight() - mLegend.getOffset() - rowHeight;
        float centerY = top + rowHeight / 2f;
        float baseline = centerY + Utils.getCenterBaselineOffset(mLegendLabelPaint);
        float x = mViewPortHandler.contentLeft();

        List<String> labels = mLegend.getLabels();
        List<Integer> colors = mLegend.getColors();
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i);
            if (TextUtils.isEmpty(label)) {
                continue;
            }
            int color;
            if (i < colors.size()) {
                color = colors.get(i);
            } else {
                IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
                color = set != null ? set.getColor() : mLegend.getTextColor();
            }
            mLegendFormPaint.setColor(color);
            if (mLegend.getForm() == Legend.LegendForm.LINE) {
                canvas.drawLine(x, centerY, x + formSize, centerY, mLegendFormPaint);
            } else {
                canvas.drawRect(x, centerY - formSize / 2f, x + formSize, centerY + formSize / 2f, mLegendFormPaint);
            }
            x += formSize + mLegend.getFormToTextSpace();
            canvas.drawText(label, x, baseline, mLegendLabelPaint);
            x += Utils.calcTextWidth(mLegendLabelPaint, label) + mLegend.getXEntrySpace();
        }
    }

    /**
     * Draws the marker view at each highlighted value that is inside the content and already
     * revealed, kept inside the view.
     */
    private void drawMarkers(Canvas canvas) {
        if (mMarkerView == null || !valuesToHighlight()) {
            return;
        }
        float revealed = mData.getXValCount() * mAnimator.getPhaseX();
        for (Highlight h : mIndicesToHighlight) {
            Entry e = mData.getEntryForHighlight(h);
            if (e == null || e.getXIndex() > revealed) {
                continue;
            }
            float[] pos = getMarkerPosition(e, h);
            if (!mViewPortHandler.isInBounds(pos[0], pos[1])) {
                continue;
            }
            mMarkerView.refreshContent(e, h);
            mMarkerView.measureAndLayout();
            float left = pos[0] + mMarkerView.getXOffset(pos[0]);
            float top = pos[1] + mMarkerView.getYOffset(pos[1]);
            left = Math.max(0f, Math.min(left, getWidth() - mMarkerView.getWidth()));
            top = Math.max(0f, Math.min(top, getHeight() - mMarkerView.getHeight()));
            mMarkerView.drawAt(canvas, left, top);
        }
    }
}
