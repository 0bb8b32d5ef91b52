/*
 * Stand-in for the unavailable chart library (com.github.mikephil.charting, v2 API), compiled with
 * the app. Only what the app calls is here.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * A chart with an x axis of labelled indexes and a left and a right y axis. It lays out the
 * content area between the axis labels and the legend, maps values to pixels through each axis'
 * transformer (which includes the touch matrix of zoom and drag), draws grid, limit lines, axes
 * and labels, and lets its renderer draw the data inside the content area.
 * <p>
 * Without an OnTouchListener of its own, a tap highlights the value under the finger, a double
 * tap zooms in and a drag moves a zoomed chart (or highlights when fully zoomed out).
 */
public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>>
        extends Chart<T> {

    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);

    /**
     * The x value at the content's left edge and the x span of the content when not zoomed.
     */
    protected float mXChartMin = 0f;
    protected float mDeltaX = 1f;

    private boolean mDragEnabled = true;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mPinchZoomEnabled = false;
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mHighlightPerDragEnabled = true;
    private boolean mDragDecelerationEnabled = true;
    private float mDragDecelerationFrictionCoef = 0.9f;
    private boolean mDrawGridBackground = false;
    private boolean mDrawBorders = false;

    private final float mMinOffset = Utils.convertDpToPixel(15f);
    private float mXLabelWidth = 0f;
    /** Text size mXLabelWidth was measured with; negative when it must be measured again. */
    private float mXLabelWidthTextSize = -1f;

    private final Paint mGridBackgroundPaint = new Paint();
    private final Paint mBorderPaint = new Paint();
    private final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mLinePath = new Path();

    private final GestureDetector mGestureDetector;
    private final Matrix mSavedMatrix = new Matrix();
    private final PointF mTouchStart = new PointF();
    private final float mTouchSlop;
    private boolean mDragging = false;

    public BarLineChartBase(Context context) {
        super(context);
        mGestureDetector = new GestureDetector(context, new ChartGestureHandler());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        initPaints();
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new ChartGestureHandler());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        initPaints();
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mGestureDetector = new GestureDetector(context, new ChartGestureHandler());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        initPaints();
    }

    private void initPaints() {
        mGridBackgroundPaint.setStyle(Paint.Style.FILL);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.BLACK);
        mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        mLinePaint.setStyle(Paint.Style.STROKE);
    }

    // ---------------------------------------------------------------- data and layout

    @Override
    protected void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        calcXRange();
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
        mXLabelWidthTextSize = -1f;
        computeLegend();
        calculateOffsets();
    }

    /**
     * Line charts put the first x index on the left edge and the last on the right one.
     */
    protected void calcXRange() {
        mXChartMin = 0f;
        mDeltaX = Math.max(1f, mData.getXValCount() - 1);
    }

    public float getXChartMin() {
        return mXChartMin;
    }

    public float getDeltaX() {
        return mDeltaX;
    }

    /**
     * Lays out the content area between the legend, the axis labels and the view's edges (at
     * least 15 dp each) and prepares the value-to-pixel mapping for it.
     */
    public void calculateOffsets() {
        float left = 0f;
        float right = 0f;
        float top = 0f;
        float bottom = 0f;

        float legendHeight = getLegendHeight();
        if (mLegend.getPosition() == Legend.LegendPosition.ABOVE_CHART_LEFT) {
            top += legendHeight;
        } else {
            bottom += legendHeight;
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
            left += requiredLabelWidth(mAxisLeft) + mAxisLeft.getLabelOffset();
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled()) {
            right += requiredLabelWidth(mAxisRight) + mAxisRight.getLabelOffset();
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
            float height = Utils.getLineHeight(mAxisLabelPaint) + mXAxis.getLabelOffset();
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom += height;
            } else {
                top += height;
            }
        }
        mViewPortHandler.restrainViewPort(Math.max(mMinOffset, left), Math.max(mMinOffset, top),
                Math.max(mMinOffset, right), Math.max(mMinOffset, bottom));
        prepareMatrices();
    }

    private float requiredLabelWidth(YAxis axis) {
        axis.computeEntries(axis.mAxisMinimum, axis.mAxisMaximum);
        mAxisLabelPaint.setTextSize(axis.getTextSize());
        float width = 0f;
        for (int i = 0; i < axis.mEntries.length; i++) {
            width = Math.max(width, Utils.calcTextWidth(mAxisLabelPaint, axis.getFormattedLabel(i)));
        }
        return width;
    }

    private void prepareMatrices() {
        mLeftAxisTransformer.prepareMatrixValuePx(mXChartMin, mDeltaX, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXChartMin, mDeltaX, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
        mLeftAxisTransformer.prepareMatrixOffset(mAxisLeft.isInverted());
        mRightAxisTransformer.prepareMatrixOffset(mAxisRight.isInverted());
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public boolean isAnyAxisInverted() {
        return mAxisLeft.isInverted() || mAxisRight.isInverted();
    }

    /**
     * First x index at or left of the content's left edge (0 while not laid out).
     */
    public int getLowestVisibleXIndex() {
        float[] pts = {mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom()};
        if (mData == null || !mLeftAxisTransformer.pixelsToValue(pts)) {
            return 0;
        }
        return Math.max(0, (int) Math.floor(pts[0]));
    }

    /**
     * Last x index at or right of the content's right edge (the last one while not laid out).
     */
    public int getHighestVisibleXIndex() {
        int last = mData == null ? 0 : Math.max(0, mData.getXValCount() - 1);
        float[] pts = {mViewPortHandler.contentRight(), mViewPortHandler.contentBottom()};
        if (mData == null || !mLeftAxisTransformer.pixelsToValue(pts)) {
            return last;
        }
        return Math.min(last, (int) Math.ceil(pts[0]));
    }

    // ---------------------------------------------------------------- settings

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    /**
     * Allows or forbids zooming on both axes.
     */
    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return mScaleXEnabled;
    }

    public boolean isScaleYEnabled() {
        return mScaleYEnabled;
    }

    /**
     * With pinch zoom both axes scale together; without, a two-finger gesture zooms x only.
     */
    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return mPinchZoomEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return mDoubleTapToZoomEnabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public boolean isHighlightPerDragEnabled() {
        return mHighlightPerDragEnabled;
    }

    public void setDragDecelerationEnabled(boolean enabled) {
        mDragDecelerationEnabled = enabled;
    }

    public boolean isDragDecelerationEnabled() {
        return mDragDecelerationEnabled;
    }

    /**
     * Share of the fling velocity kept per frame, 0 (stops at once) to below 1.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = Math.max(0f, Math.min(0.999f, coef));
    }

    public float getDragDecelerationFrictionCoef() {
        return mDragDecelerationFrictionCoef;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
    }

    /**
     * Border width in dp.
     */
    public void setBorderWidth(float width) {
        mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(width));
    }

    public boolean hasNoDragOffset() {
        return mViewPortHandler.hasNoDragOffset();
    }

    public boolean isFullyZoomedOut() {
        return mViewPortHandler.isFullyZoomedOut();
    }

    /**
     * Zooms by the factors around (x, y) in content coordinates (x from the content's left, y
     * negative upwards from its bottom).
     */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        Matrix save = mViewPortHandler.zoom(scaleX, scaleY, x, y);
        mViewPortHandler.refresh(save, this, false);
        calculateOffsets();
        postInvalidate();
    }

    /**
     * Lets the parent (e.g. a ScrollView) take touches again.
     */
    public void enableScroll() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    /**
     * Keeps the parent from taking over the touches while the chart is dragged or zoomed.
     */
    public void disableScroll() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    // ---------------------------------------------------------------- highlighting

    /**
     * The value nearest to the touch point: the x index under the finger, and among the data
     * sets that allow highlighting and have a value there, the one whose value is closest in y.
     * Null outside the x range or when no set qualifies.
     */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) {
            return null;
        }
        float[] pts = {x, y};
        if (!mLeftAxisTransformer.pixelsToValue(pts)) {
            return null;
        }
        int xIndex = Math.round(pts[0]);
        if (xIndex < 0 || xIndex >= mData.getXValCount()) {
            return null;
        }
        int best = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarLineScatterCandleBubbleDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            Entry e = set.getEntryForXIndex(xIndex);
            if (e == null) {
                continue;
            }
            float[] p = {e.getXIndex(), e.getVal()};
            getTransformer(set.getAxisDependency()).pointValuesToPixel(p);
            float distance = Math.abs(p[1] - y);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best < 0 ? null : new Highlight(xIndex, best);
    }

    /**
     * The data set of the value nearest to the touch point, or null.
     */
    public IBarLineScatterCandleBubbleDataSet getDataSetByTouchPoint(float x, float y) {
        Highlight h = getHighlightByTouchPoint(x, y);
        return h == null ? null : mData.getDataSetByIndex(h.getDataSetIndex());
    }

    @Override
    protected float[] getMarkerPosition(Entry e, Highlight highlight) {
        IBarLineScatterCandleBubbleDataSet<? extends Entry> set = mData.getDataSetByIndex(highlight.getDataSetIndex());
        float[] pts = {e.getXIndex(), e.getVal()};
        getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
        return pts;
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchEnabled() || mData == null) {
            return super.onTouchEvent(event);
        }
        mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mSavedMatrix.set(mViewPortHandler.getMatrixTouch());
                mTouchStart.set(event.getX(), event.getY());
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - mTouchStart.x;
                float dy = event.getY() - mTouchStart.y;
                boolean moved = Math.hypot(dx, dy) > mTouchSlop;
                if (!mDragging && moved && mDragEnabled && !isFullyZoomedOut()) {
                    mDragging = true;
                    disableScroll();
                }
                if (mDragging) {
                    Matrix matrix = new Matrix(mSavedMatrix);
                    matrix.postTranslate(dx, isAnyAxisInverted() ? -dy : dy);
                    mViewPortHandler.refresh(matrix, this, true);
                } else if (moved && mHighlightPerDragEnabled) {
                    highlightValue(getHighlightByTouchPoint(event.getX(), event.getY()), true);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    enableScroll();
                }
                mDragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    private class ChartGestureHandler extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (!isHighlightPerTapEnabled()) {
                return false;
            }
            Highlight h = getHighlightByTouchPoint(e.getX(), e.getY());
            Highlight current = valuesToHighlight() ? mIndicesToHighlight[0] : null;
            highlightValue(h != null && h.equalTo(current) ? null : h, true);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!mDoubleTapToZoomEnabled) {
                return false;
            }
            float x = e.getX() - mViewPortHandler.offsetLeft();
            float y = isAnyAxisInverted()
                    ? -(e.getY() - mViewPortHandler.offsetTop())
                    : -(getMeasuredHeight() - e.getY() - mViewPortHandler.offsetBottom());
            zoom(mScaleXEnabled ? 1.4f : 1f, mScaleYEnabled ? 1.4f : 1f, x, y);
            return true;
        }
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void drawChart(Canvas canvas) {
        // legend, axis and label settings may have changed since the data was set
        calculateOffsets();
        computeVisibleAxis(mAxisLeft, mLeftAxisTransformer);
        computeVisibleAxis(mAxisRight, mRightAxisTransformer);
        RectF content = mViewPortHandler.getContentRect();

        if (mDrawGridBackground) {
            canvas.drawRect(content, mGridBackgroundPaint);
        }
        drawXGridLines(canvas);
        drawYGridLines(canvas, mAxisLeft, mLeftAxisTransformer);
        drawYGridLines(canvas, mAxisRight, mRightAxisTransformer);

        if (mAxisLeft.isDrawLimitLinesBehindDataEnabled()) {
            drawLimitLines(canvas, mAxisLeft, mLeftAxisTransformer);
        }
        if (mAxisRight.isDrawLimitLinesBehindDataEnabled()) {
            drawLimitLines(canvas, mAxisRight, mRightAxisTransformer);
        }

        int save = canvas.save();
        canvas.clipRect(content);
        mRenderer.drawData(canvas);
        if (valuesToHighlight()) {
            mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        }
        canvas.restoreToCount(save);

        if (!mAxisLeft.isDrawLimitLinesBehindDataEnabled()) {
            drawLimitLines(canvas, mAxisLeft, mLeftAxisTransformer);
        }
        if (!mAxisRight.isDrawLimitLinesBehindDataEnabled()) {
            drawLimitLines(canvas, mAxisRight, mRightAxisTransformer);
        }
        if (mDrawBorders) {
            canvas.drawRect(content, mBorderPaint);
        }
        drawXAxis(canvas);
        drawYAxis(canvas, mAxisLeft, mLeftAxisTransformer);
        drawYAxis(canvas, mAxisRight, mRightAxisTransformer);
        mRenderer.drawValues(canvas);
    }

    /**
     * Label values for the y range that is visible (the whole axis unless zoomed in y).
     */
    private void computeVisibleAxis(YAxis axis, Transformer transformer) {
        float min = axis.mAxisMinimum;
        float max = axis.mAxisMaximum;
        if (!mViewPortHandler.isFullyZoomedOutY() && mViewPortHandler.contentHeight() > 10f) {
            float[] pts = {0f, mViewPortHandler.contentTop(), 0f, mViewPortHandler.contentBottom()};
            if (transformer.pixelsToValue(pts)) {
                min = Math.min(pts[1], pts[3]);
                max = Math.max(pts[1], pts[3]);
            }
        }
        axis.computeEntries(min, max);
    }

    /**
     * Width of the widest x label of the data at the axis' text size.
     */
    private float xLabelWidth() {
        if (mXLabelWidthTextSize != mXAxis.getTextSize()) {
            mXLabelWidthTextSize = mXAxis.getTextSize();
            mAxisLabelPaint.setTextSize(mXLabelWidthTextSize);
            mXLabelWidth = 0f;
            for (String label : mData.getXVals()) {
                mXLabelWidth = Math.max(mXLabelWidth, Utils.calcTextWidth(mAxisLabelPaint, label));
            }
        }
        return mXLabelWidth;
    }

    /**
     * Every how many x indexes a label fits without overlapping its neighbour.
     */
    private int xLabelModulus() {
        float pxPerIndex = mViewPortHandler.contentWidth() * mViewPortHandler.getScaleX() / mDeltaX;
        if (pxPerIndex <= 0f) {
            return 1;
        }
        float needed = xLabelWidth() + Utils.convertDpToPixel(4f);
        return Math.max(1, (int) Math.ceil(needed / pxPerIndex));
    }

    private float xIndexToPixel(int index) {
        float[] pts = {index, 0f};
        mLeftAxisTransformer.pointValuesToPixel(pts);
        return pts[0];
    }

    private void drawXGridLines(Canvas canvas) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) {
            return;
        }
        setLinePaint(mXAxis.getGridColor(), mXAxis.getGridLineWidth(), null);
        int modulus = xLabelModulus();
        int to = getHighestVisibleXIndex();
        for (int i = getLowestVisibleXIndex(); i <= to; i++) {
            if (i % modulus != 0) {
                continue;
            }
            float x = xIndexToPixel(i);
            if (mViewPortHandler.isInBoundsX(x)) {
                canvas.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mLinePaint);
            }
        }
    }

    private void drawYGridLines(Canvas canvas, YAxis axis, Transformer transformer) {
        if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled()) {
            return;
        }
        setLinePaint(axis.getGridColor(), axis.getGridLineWidth(), null);
        for (float value : axis.mEntries) {
            float[] pts = {0f, value};
            transformer.pointValuesToPixel(pts);
            if (mViewPortHandler.isInBoundsY(pts[1])) {
                canvas.drawLine(mViewPortHandler.contentLeft(), pts[1], mViewPortHandler.contentRight(), pts[1], mLinePaint);
            }
        }
    }

    private void drawLimitLines(Canvas canvas, YAxis axis, Transformer transformer) {
        List<LimitLine> lines = axis.getLimitLines();
        if (lines.isEmpty()) {
            return;
        }
        mAxisLabelPaint.setTextSize(axis.getTextSize());
        mAxisLabelPaint.setTextAlign(Paint.Align.RIGHT);
        for (LimitLine line : lines) {
            float[] pts = {0f, line.getLimit()};
            transformer.pointValuesToPixel(pts);
            if (!mViewPortHandler.isInBoundsY(pts[1])) {
                continue;
            }
            setLinePaint(line.getLineColor(), line.getLineWidth(), line.getDashPathEffect());
            mLinePath.reset();
            mLinePath.moveTo(mViewPortHandler.contentLeft(), pts[1]);
            mLinePath.lineTo(mViewPortHandler.contentRight(), pts[1]);
            canvas.drawPath(mLinePath, mLinePaint);
            if (!TextUtils.isEmpty(line.getLabel())) {
                mAxisLabelPaint.setColor(line.getLineColor());
                canvas.drawText(line.getLabel(), mViewPortHandler.contentRight() - axis.getLabelOffset(),
                        pts[1] - line.getLineWidth() - axis.getLabelOffset(), mAxisLabelPaint);
            }
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float lineY = bottom ? mViewPortHandler.contentBottom() : mViewPortHandler.contentTop();
        if (mXAxis.isDrawAxisLineEnabled()) {
            setLinePaint(mXAxis.getAxisLineColor(), mXAxis.getAxisLineWidth(), null);
            canvas.drawLine(mViewPortHandler.contentLeft(), lineY, mViewPortHandler.contentRight(), lineY, mLinePaint);
        }
        if (!mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
        float baseline = bottom
                ? lineY + mXAxis.getLabelOffset() - fm.ascent
                : lineY - mXAxis.getLabelOffset() - fm.descent;
        List<String> xVals = mData.getXVals();
        int modulus = xLabelModulus();
        int to = getHighestVisibleXIndex();
        for (int i = getLowestVisibleXIndex(); i <= to && i < xVals.size(); i++) {
            if (i % modulus != 0) {
                continue;
            }
            float x = xIndexToPixel(i);
            if (!mViewPortHandler.isInBoundsX(x)) {
                continue;
            }
            String label = mXAxis.getFormattedLabel(xVals.get(i), i, mViewPortHandler);
            if (label != null) {
                canvas.drawText(label, x, baseline, mAxisLabelPaint);
            }
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, Transformer transformer) {
        if (!axis.isEnabled()) {
            return;
        }
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        float lineX = left ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
        if (axis.isDrawAxisLineEnabled()) {
            setLinePaint(axis.getAxisLineColor(), axis.getAxisLineWidth(), null);
            canvas.drawLine(lineX, mViewPortHandler.contentTop(), lineX, mViewPortHandler.contentBottom(), mLinePaint);
        }
        if (!axis.isDrawLabelsEnabled()) {
            return;
        }
        mAxisLabelPaint.setTextSize(axis.getTextSize());
        mAxisLabelPaint.setColor(axis.getTextColor());
        mAxisLabelPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = left ? lineX - axis.getLabelOffset() : lineX + axis.getLabelOffset();
        float centerOffset = Utils.getCenterBaselineOffset(mAxisLabelPaint);
        for (int i = 0; i < axis.mEntries.length; i++) {
            float[] pts = {0f, axis.mEntries[i]};
            transformer.pointValuesToPixel(pts);
            if (!mViewPortHandler.isInBoundsY(pts[1])) {
                continue;
            }
            String label = axis.getFormattedLabel(i);
            if (label != null) {
                canvas.drawText(label, x, pts[1] + centerOffset, mAxisLabelPaint);
            }
        }
    }

    private void setLinePaint(int color, float width, PathEffect effect) {
        mLinePaint.setColor(color);
        mLinePaint.setStrokeWidth(width);
        mLinePaint.setPathEffect(effect);
    }
}
