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
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewParent;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart with an x axis of labelled indexes below the content and a left and a right y axis.
 * It lays out the content area between the axis labels and the legend, maps values to pixels
 * through the touch matrix of zoom and drag, draws grid, limit lines, axes and labels, and lets
 * the subclass draw the data inside the content area.
 */
public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>>
        extends Chart<T> {

    /**
     * No setter is called for these: pinch zoom stays off (two fingers zoom x only), a fling
     * decelerates keeping 0.9 of its speed per frame, and no axis is inverted.
     */
    private static final boolean PINCH_ZOOM_ENABLED = false;
    private static final boolean DRAG_DECELERATION_ENABLED = true;
    private static final float DRAG_DECELERATION_FRICTION_COEF = 0.9f;
    private static final boolean ANY_AXIS_INVERTED = false;

    private final float mMinOffset = Utils.convertDpToPixel(15f);
    private final float mLabelOffset = Utils.convertDpToPixel(5f);
    private final float mAxisLineWidth = Utils.convertDpToPixel(1f);
    private final float mLimitLineWidth = Utils.convertDpToPixel(2f);

    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);

    /**
     * The x value at the content's left edge and the x span of the content when not zoomed.
     */
    protected float mXChartMin = 0f;
    protected float mDeltaX = 1f;
    /** Width of the widest x label, measured when the data is set. */
    private float mXLabelWidth = 0f;

    private boolean mDragEnabled = true;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mHighlightPerDragEnabled = true;
    private boolean mDrawGridBackground = false;
    private boolean mDrawBorders = false;

    private final Paint mGridBackgroundPaint = new Paint();
    private final Paint mBorderPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Path mPath = new Path();
    private final Matrix mValueToPixel = new Matrix();
    private final Matrix mPixelToValue = new Matrix();

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.BLACK);
        mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        mLinePaint.setStyle(Paint.Style.STROKE);
    }

    // ---------------------------------------------------------------- data and layout

    @Override
    protected void notifyDataSetChanged() {
        calcXRange();
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
        mTextPaint.setTextSize(mXAxis.getTextSize());
        mXLabelWidth = 0f;
        for (String label : mData.getXVals()) {
            mXLabelWidth = Math.max(mXLabelWidth, mTextPaint.measureText(label));
        }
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

    /**
     * Lays out the content area below the legend and between the axis labels and the view's
     * edges, at least 15 dp from each edge.
     */
    public void calculateOffsets() {
        if (mData == null) {
            return;
        }
        float left = mAxisLeft.isEnabled() ? labelWidth(mAxisLeft) + mLabelOffset : 0f;
        float right = mAxisRight.isEnabled() ? labelWidth(mAxisRight) + mLabelOffset : 0f;
        float bottom = 0f;
        if (mXAxis.isDrawLabelsEnabled()) {
            mTextPaint.setTextSize(mXAxis.getTextSize());
            bottom = Utils.getLineHeight(mTextPaint) + mLabelOffset;
        }
        mViewPortHandler.restrainViewPort(Math.max(mMinOffset, left), Math.max(mMinOffset, mLegend.getHeight()),
                Math.max(mMinOffset, right), Math.max(mMinOffset, bottom));
    }

    private float labelWidth(YAxis axis) {
        mTextPaint.setTextSize(axis.getTextSize());
        float width = 0f;
        for (int i = 0; i < axis.mEntries.length; i++) {
            width = Math.max(width, mTextPaint.measureText(axis.getFormattedLabel(i)));
        }
        return width;
    }

    /**
     * Maps (x index, value) pairs of the given axis in place to pixels: values to content
     * coordinates (origin bottom-left, y negative upwards), then the touch matrix, then into the
     * content area.
     */
    protected void valuesToPixels(YAxis.AxisDependency dependency, float[] pts) {
        valueToPixelMatrix(dependency == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft).mapPoints(pts);
    }

    private Matrix valueToPixelMatrix(YAxis axis) {
        RectF content = mViewPortHandler.getContentRect();
        mValueToPixel.setTranslate(-mXChartMin, -axis.mAxisMinimum);
        mValueToPixel.postScale(content.width() / mDeltaX, -content.height() / axis.mAxisRange);
        mValueToPixel.postConcat(mViewPortHandler.getMatrixTouch());
        mValueToPixel.postTranslate(content.left, content.bottom);
        return mValueToPixel;
    }

    /**
     * The x value (a fractional index) at a pixel column, NaN while the content is empty.
     */
    private float xValueAt(float pixelX) {
        if (!valueToPixelMatrix(mAxisLeft).invert(mPixelToValue)) {
            return Float.NaN;
        }
        float[] pts = {pixelX, 0f};
        mPixelToValue.mapPoints(pts);
        return pts[0];
    }

    /**
     * The x index the animation has revealed up to.
     */
    protected float revealedX() {
        return mXChartMin + mDeltaX * mPhaseX;
    }

    /**
     * The entries of the set inside the content's x range (and one beyond each edge, so lines
     * leave the content area) that the animation has revealed.
     */
    protected <E extends Entry> List<E> visibleEntries(IDataSet<E> set) {
        RectF content = mViewPortHandler.getContentRect();
        float from = xValueAt(content.left) - 1f;
        float to = xValueAt(content.right) + 1f;
        List<E> entries = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            E e = set.getEntryForIndex(i);
            if (e.getXIndex() >= from && e.getXIndex() <= to && e.getXIndex() <= revealedX()) {
                entries.add(e);
            }
        }
        return entries;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public boolean isAnyAxisInverted() {
        return ANY_AXIS_INVERTED;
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

    public boolean isPinchZoomEnabled() {
        return PINCH_ZOOM_ENABLED;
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

    public boolean isDragDecelerationEnabled() {
        return DRAG_DECELERATION_ENABLED;
    }

    public float getDragDecelerationFrictionCoef() {
        return DRAG_DECELERATION_FRICTION_COEF;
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
        Matrix matrix = new Matrix(mViewPortHandler.getMatrixTouch());
        matrix.postScale(scaleX, scaleY, x, y);
        mViewPortHandler.refresh(matrix, this, false);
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
        float xValue = xValueAt(x);
        int xIndex = Math.round(xValue);
        if (Float.isNaN(xValue) || xIndex < 0 || xIndex >= mData.getXValCount()) {
            return null;
        }
        int best = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarLineScatterCandleBubbleDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            Entry e = set.getEntryForXIndex(xIndex);
            if (!set.isHighlightEnabled() || e == null) {
                continue;
            }
            float[] p = {e.getXIndex(), e.getVal()};
            valuesToPixels(set.getAxisDependency(), p);
            if (Math.abs(p[1] - y) < bestDistance) {
                bestDistance = Math.abs(p[1] - y);
                best = i;
            }
        }
        return best < 0 ? null : new Highlight(xIndex, best);
    }

    /**
     * The data set of the value nearest to the touch point, or null.
     */
    public IBarLineScatterCandleBubbleDataSet<? extends Entry> getDataSetByTouchPoint(float x, float y) {
        Highlight h = getHighlightByTouchPoint(x, y);
        return h == null ? null : mData.getDataSetByIndex(h.getDataSetIndex());
    }

    /**
     * The point of the entry, once revealed and while inside the content.
     */
    @Override
    protected float[] getMarkerPosition(Entry e, Highlight highlight) {
        float[] pts = {e.getXIndex(), e.getVal()};
        valuesToPixels(mData.getDataSetByIndex(highlight.getDataSetIndex()).getAxisDependency(), pts);
        boolean shown = e.getXIndex() <= revealedX() && mViewPortHandler.isInBounds(pts[0], pts[1]);
        return shown ? pts : null;
    }

    // ---------------------------------------------------------------- drawing

    /**
     * Draws the data sets inside the content area (clipped to it).
     */
    protected abstract void drawData(Canvas canvas);

    /**
     * Draws the highlight of an entry (revealed, of a set that allows highlighting).
     */
    protected abstract void drawHighlight(Canvas canvas, int dataSetIndex, Entry e);

    /**
     * Writes the formatted value of an entry centred above (x, y).
     */
    protected void drawValue(Canvas canvas, IDataSet<? extends Entry> set, int dataSetIndex, Entry e, float x, float y) {
        ValueFormatter formatter = set.getValueFormatter();
        String text = formatter == null ? String.valueOf(e.getVal())
                : formatter.getFormattedValue(e.getVal(), e, dataSetIndex, mViewPortHandler);
        mTextPaint.setTextSize(Utils.convertDpToPixel(9f));
        mTextPaint.setColor(set.getValueTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y - Utils.convertDpToPixel(4f), mTextPaint);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        // legend, axis and label settings may have changed since the data was set
        calculateOffsets();
        RectF content = mViewPortHandler.getContentRect();

        if (mDrawGridBackground) {
            canvas.drawRect(content, mGridBackgroundPaint);
        }
        drawXGridLines(canvas);
        drawYGridLines(canvas, mAxisLeft);
        drawYGridLines(canvas, mAxisRight);
        drawLimitLines(canvas, mAxisLeft, true);
        drawLimitLines(canvas, mAxisRight, true);

        int save = canvas.save();
        canvas.clipRect(content);
        drawData(canvas);
        if (mHighlight != null) {
            Entry e = mData.getEntryForHighlight(mHighlight);
            int index = mHighlight.getDataSetIndex();
            if (e != null && mData.getDataSetByIndex(index).isHighlightEnabled() && e.getXIndex() <= revealedX()) {
                drawHighlight(canvas, index, e);
            }
        }
        canvas.restoreToCount(save);

        drawLimitLines(canvas, mAxisLeft, false);
        drawLimitLines(canvas, mAxisRight, false);
        if (mDrawBorders) {
            canvas.drawRect(content, mBorderPaint);
        }
        drawXAxis(canvas);
        drawYAxis(canvas, mAxisLeft);
        drawYAxis(canvas, mAxisRight);
    }

    private float xPixel(int index) {
        float[] pts = {index, 0f};
        valuesToPixels(YAxis.AxisDependency.LEFT, pts);
        return pts[0];
    }

    /**
     * Every how many x indexes a label fits without overlapping its neighbour.
     */
    private int xLabelModulus() {
        float pxPerIndex = xPixel(1) - xPixel(0);
        if (pxPerIndex <= 0f) {
            return 1;
        }
        return Math.max(1, (int) Math.ceil((mXLabelWidth + Utils.convertDpToPixel(4f)) / pxPerIndex));
    }

    private void drawXGridLines(Canvas canvas) {
        if (!mXAxis.isDrawGridLinesEnabled()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        setLinePaint(mXAxis.getGridColor(), mAxisLineWidth);
        int modulus = xLabelModulus();
        for (int i = 0; i < mData.getXValCount(); i += modulus) {
            float x = xPixel(i);
            if (mViewPortHandler.isInBoundsX(x)) {
                canvas.drawLine(x, content.top, x, content.bottom, mLinePaint);
            }
        }
    }

    private void drawXAxis(Canvas canvas) {
        RectF content = mViewPortHandler.getContentRect();
        if (mXAxis.isDrawAxisLineEnabled()) {
            setLinePaint(mXAxis.getAxisLineColor(), mAxisLineWidth);
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, mLinePaint);
        }
        if (!mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        mTextPaint.setTextSize(mXAxis.getTextSize());
        mTextPaint.setColor(mXAxis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        float baseline = content.bottom + mLabelOffset - mTextPaint.getFontMetrics().ascent;
        List<String> xVals = mData.getXVals();
        int modulus = xLabelModulus();
        for (int i = 0; i < xVals.size(); i += modulus) {
            float x = xPixel(i);
            if (mViewPortHandler.isInBoundsX(x)) {
                canvas.drawText(mXAxis.getFormattedLabel(xVals.get(i), i, mViewPortHandler), x, baseline, mTextPaint);
            }
        }
    }

    /**
     * Pixel y of each label value of the axis, NaN for those outside the content.
     */
    private float[] yLabelPixels(YAxis axis) {
        float[] ys = new float[axis.mEntries.length];
        for (int i = 0; i < ys.length; i++) {
            float[] pts = {0f, axis.mEntries[i]};
            valuesToPixels(axis.getAxisDependency(), pts);
            ys[i] = mViewPortHandler.isInBoundsY(pts[1]) ? pts[1] : Float.NaN;
        }
        return ys;
    }

    private void drawYGridLines(Canvas canvas, YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        setLinePaint(axis.getGridColor(), mAxisLineWidth);
        for (float y : yLabelPixels(axis)) {
            if (!Float.isNaN(y)) {
                canvas.drawLine(content.left, y, content.right, y, mLinePaint);
            }
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        float lineX = left ? content.left : content.right;
        if (axis.isDrawAxisLineEnabled()) {
            setLinePaint(axis.getAxisLineColor(), mAxisLineWidth);
            canvas.drawLine(lineX, content.top, lineX, content.bottom, mLinePaint);
        }
        mTextPaint.setTextSize(axis.getTextSize());
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = left ? lineX - mLabelOffset : lineX + mLabelOffset;
        float[] ys = yLabelPixels(axis);
        for (int i = 0; i < ys.length; i++) {
            if (!Float.isNaN(ys[i])) {
                canvas.drawText(axis.getFormattedLabel(i), x, ys[i] + Utils.getCenterBaselineOffset(mTextPaint), mTextPaint);
            }
        }
    }

    /**
     * The axis' limit lines when they are set behind the data (behind) or in front of it.
     */
    private void drawLimitLines(Canvas canvas, YAxis axis, boolean behind) {
        if (axis.isDrawLimitLinesBehindDataEnabled() != behind) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        mTextPaint.setTextSize(axis.getTextSize());
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        for (LimitLine line : axis.getLimitLines()) {
            float[] pts = {0f, line.getLimit()};
            valuesToPixels(axis.getAxisDependency(), pts);
            if (!mViewPortHandler.isInBoundsY(pts[1])) {
                continue;
            }
            setLinePaint(line.getLineColor(), mLimitLineWidth);
            mLinePaint.setPathEffect(line.getDashPathEffect());
            mPath.reset();
            mPath.moveTo(content.left, pts[1]);
            mPath.lineTo(content.right, pts[1]);
            canvas.drawPath(mPath, mLinePaint);
            if (!TextUtils.isEmpty(line.getLabel())) {
                mTextPaint.setColor(line.getLineColor());
                canvas.drawText(line.getLabel(), content.right - mLabelOffset, pts[1] - mLimitLineWidth - mLabelOffset, mTextPaint);
            }
        }
    }

    private void setLinePaint(int color, float width) {
        mLinePaint.setColor(color);
        mLinePaint.setStrokeWidth(width);
        mLinePaint.setPathEffect(null);
    }
}
