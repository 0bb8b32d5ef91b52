/*
 * Makes three bar and line charts react to one touch stream as a group, so they pan, zoom,
 * highlight and fling together. onTouch feeds three GestureDetectors, whose tap, long-press,
 * double-tap and fling callbacks all come back into this object. It then runs a state machine on
 * mTouchMode: a down saves each chart's matrix, a second finger picks a zoom mode, and moves drag
 * or zoom by resetting each matrix to its snapshot and applying the total change. After each
 * event, every matrix goes back through its chart's ViewPortHandler.refresh. computeScroll is
 * public and advances a fling one step per call, replaying synthetic moves through performDrag.
 */
package com.evvelor.plusebito2CN.tools;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Extends SimpleOnGestureListener so the detectors built in the constructor can call back into
 * this same object, and implements OnTouchListener to receive the raw events that drive drag and
 * zoom.
 */
public class MyBarLineChartTouchListener<T extends BarLineChartBase<? extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>>> extends
        GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    /**
     * Values for mTouchMode. NONE means no drag or zoom is running, so the gesture detectors still
     * get events. POST_ZOOM is set when one finger of a multi-touch gesture lifts; it matches no
     * ACTION_MOVE branch, so nothing moves until every finger is up.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int X_ZOOM = 2;
    private static final int Y_ZOOM = 3;
    private static final int PINCH_ZOOM = 4;
    private static final int POST_ZOOM = 5;
    protected static final int ROTATE = 6;
    /**
     * the last recognized gesture
     */
    @NonNull
    private ChartTouchListener.ChartGesture mLastGesture = ChartTouchListener.ChartGesture.NONE;

    /**
     * integer field that holds the current touch-state
     */
    private int mTouchMode = NONE;

    /**
     * Working transform for chart 1. The constructor replaces it with the caller's matrix, and
     * after each event it is replaced again by what refresh returns.
     */
    private Matrix mMatrix1 = new Matrix();
    /**
     * Snapshots taken by saveTouchStart. Drag and zoom always start over from these, so each move
     * applies the total offset or scale since the gesture began rather than adding up per-event
     * steps.
     */
    @NonNull
    private Matrix mSavedMatrix1 = new Matrix();
    @NonNull
    private Matrix mSavedMatrix2 = new Matrix();
    @NonNull
    private Matrix mSavedMatrix3 = new Matrix();
    /**
     * Shared by all three charts: the position of the last down or pointer-down. Drag deltas and
     * the 25 px drag threshold are measured from it.
     */
    @NonNull
    private PointF mTouchStartPoint = new PointF();
    /**
     * Midpoint of the first two pointers at pointer-down, used as the zoom pivot for every later
     * move of that gesture.
     */
    @NonNull
    private PointF mTouchPointCenter = new PointF();

    /**
     * Pointer spacings captured at pointer-down, used as denominators for the zoom scale. For
     * example, fingers 200 px apart that spread to 300 px give a pinch scale of 1.5.
     */
    private float mSavedXDist = 1.f;
    private float mSavedYDist = 1.f;
    private float mSavedDist = 1.f;
    /**
     * Obtained lazily on the first event and recycled on ACTION_CANCEL, so each cancelled gesture
     * leads to a fresh tracker.
     */
    private VelocityTracker mVelocityTracker;

    /**
     * Animation-clock time of the last fling step. computeScroll uses it to turn velocity into
     * distance.
     */
    private long mDecelerationLastTime = 0;

    /**
     * Fling position, advanced by each computeScroll step and fed to performDrag as a synthetic
     * touch point.
     */
    @NonNull
    private PointF mDecelerationCurrentPoint = new PointF();
    /**
     * Fling velocity in px per second. A value of (0, 0) means no fling is running.
     */
    @NonNull
    private PointF mDecelerationVelocity = new PointF();

    /**
     * Chart 1 also supplies the shared values: the zoom pivot in getTrans, the friction
     * coefficient, and the highlight-per-drag flag.
     */
    private T mChart1, mChart2, mChart3;
    /**
     * All three detectors get the same events and report to this same listener, so one physical
     * gesture can reach a callback once per detector.
     */
    private GestureDetector mGestureDetector1;
    private GestureDetector mGestureDetector2;
    private GestureDetector mGestureDetector3;

    /**
     * No initializer. These are set only by the constructor, from the caller's matrices.
     */
    private Matrix mMatrix2;
    private Matrix mMatrix3;

    /**
     * the last highlighted objects, one per chart
     */
    @Nullable
    private Highlight mLastHighlighted1;
    @Nullable
    private Highlight mLastHighlighted2;
    @Nullable
    private Highlight mLastHighlighted3;

    /**
     * Argument order puts chart3 last, after the three matrices. Each matrix pairs with the chart
     * of the same number and becomes that chart's working transform.
     */
    public MyBarLineChartTouchListener(@NonNull T chart1, @NonNull T chart2, Matrix matrix1, Matrix matrix2, Matrix matrix3, @NonNull T chart3) {
        this.mChart1 = chart1;
        this.mMatrix1 = matrix1;

        this.mChart2 = chart2;
        this.mMatrix2 = matrix2;

        this.mChart3 = chart3;
        this.mMatrix3 = matrix3;
        final float dragTriggerDistDP = 3f;
        final float minScalePointerDistDP = 3.5f;

        Utils.convertDpToPixel(dragTriggerDistDP);
        Utils.convertDpToPixel(minScalePointerDistDP);

        // Each detector is built with this object as its listener, so the callbacks below act on
        // all three charts whichever detector fires.
        mGestureDetector1 = new GestureDetector(chart1.getContext(), this);

        mGestureDetector2 = new GestureDetector(chart2.getContext(), this);

        mGestureDetector3 = new GestureDetector(chart3.getContext(), this);
    }

    /**
     * Consumes every event it receives. The detectors see it first, then the touch mode decides
     * between drag, zoom, highlight drag and fling, and finally all three matrices are refreshed.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, @NonNull MotionEvent event) {

        // Every event goes into the tracker before the switch, so the velocity read at ACTION_UP
        // includes the lifting event itself.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        // Releases the tracker on cancel so the next gesture starts with no stale movement
        // history.
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL && mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }

        // The detectors are fed only while no drag or zoom is running, so once mTouchMode leaves
        // NONE, taps and long presses cannot fire until the gesture ends.
        if (mTouchMode == NONE) {
            mGestureDetector1.onTouchEvent(event);
            mGestureDetector2.onTouchEvent(event);
            mGestureDetector3.onTouchEvent(event);
        }

        // If any one chart has drag and both scale axes turned off, the event ends here. The
        // detectors may have seen it, but no drag, zoom or refresh happens for any chart.
        if (!mChart1.isDragEnabled() && (!mChart1.isScaleXEnabled() && !mChart1.isScaleYEnabled()))
            return true;

        if (!mChart2.isDragEnabled() && (!mChart2.isScaleXEnabled() && !mChart2.isScaleYEnabled()))
            return true;
        if (!mChart3.isDragEnabled() && (!mChart3.isScaleXEnabled() && !mChart3.isScaleYEnabled()))
            return true;
        // Masking removes the pointer-index bits, so pointer-down and pointer-up from any finger
        // match their cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // Listeners hear about the new gesture before any state changes. A running fling is
            // halted, and the matrices are snapshotted as the base for this gesture.
            case MotionEvent.ACTION_DOWN:
                startAction(event);
                // Stop any current animation.
                stopDeceleration();

                saveTouchStart(event);

                break;
            // Removes the lifted pointer from the velocity data. POST_ZOOM then blocks the
            // remaining finger from dragging or zooming until it lifts too.
            case MotionEvent.ACTION_POINTER_UP:
                Utils.velocityTrackerPointerUpCleanUpIfNecessary(event, mVelocityTracker);
                mTouchMode = POST_ZOOM;
                break;
            case MotionEvent.ACTION_UP:

                // Velocity in px per second (units of 1000 ms), capped at the platform's maximum
                // fling velocity and read for the first pointer only.
                VelocityTracker velocityTracker = mVelocityTracker;
                final int pointerId = event.getPointerId(0);
                velocityTracker.computeCurrentVelocity(1000,
                        Utils.getMaximumFlingVelocity());
                final float yVelocity = velocityTracker.getYVelocity(pointerId);
                final float xVelocity = velocityTracker.getXVelocity(pointerId);

                // A fling starts only after a real drag, with speed above the platform minimum on
                // either axis, and only if all three charts allow deceleration.
                if ((Math.abs(xVelocity) > Utils.getMinimumFlingVelocity() ||
                        Math.abs(yVelocity) > Utils.getMinimumFlingVelocity()) &&
                        mTouchMode == DRAG &&
                        mChart1.isDragDecelerationEnabled() &&
                        mChart2.isDragDecelerationEnabled() &&
                        mChart3.isDragDecelerationEnabled()) {

                    stopDeceleration();

                    // Seeds the fling from the lift position and velocity, then asks each chart to
                    // redraw on the next animation frame.
                    mDecelerationLastTime = AnimationUtils.currentAnimationTimeMillis();
                    mDecelerationCurrentPoint = new PointF(event.getX(), event.getY());
                    mDecelerationVelocity = new PointF(xVelocity, yVelocity);
                    Utils.postInvalidateOnAnimation(mChart1);
                    Utils.postInvalidateOnAnimation(mChart2);
                    Utils.postInvalidateOnAnimation(mChart3);
                }

                // Any zoom mode, POST_ZOOM included, can change the axis ranges, so offsets are
                // recalculated for every chart.
                if (mTouchMode == X_ZOOM ||
                        mTouchMode == Y_ZOOM ||
                        mTouchMode == PINCH_ZOOM ||
                        mTouchMode == POST_ZOOM) {

                    // Range might have changed, which means that Y-axis labels
                    // could have changed in size, affecting Y-axis size.
                    // So we need to recalculate offsets.
                    mChart1.calculateOffsets();
                    mChart1.postInvalidate();

                    mChart2.calculateOffsets();
                    mChart2.postInvalidate();
                    mChart3.calculateOffsets();
                    mChart3.postInvalidate();
                }
                // Ends the gesture: the mode goes back to NONE so the detectors get events again,
                // and parent views may scroll again.
                mTouchMode = NONE;
                mChart1.enableScroll();
                mChart2.enableScroll();
                mChart3.enableScroll();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A parent took the gesture over: it ends like a lift, without a fling.
                mTouchMode = NONE;
                mChart1.enableScroll();
                mChart2.enableScroll();
                mChart3.enableScroll();
                break;
            // A second finger: parent scrolling is blocked, and both the matrices and the start
            // point are re-snapshotted, so the zoom is measured from this moment.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    mChart1.disableScroll();
                    mChart2.disableScroll();
                    mChart3.disableScroll();
                    saveTouchStart(event);

                    // get the distance between the pointers of the touch event
                    mSavedXDist = getXDist(event);
                    mSavedYDist = getYDist(event);
                    mSavedDist = spacing(event);

                    // Fingers 10 px apart or less leave the mode unchanged. Otherwise pinch zoom
                    // is used only if all three charts allow it, and X-axis zoom is used if not.
                    if (mSavedDist > 10f) {
                        if (mChart1.isPinchZoomEnabled() && mChart2.isPinchZoomEnabled() && mChart3.isPinchZoomEnabled())
                            mTouchMode = PINCH_ZOOM;
                        else {
                            mTouchMode = X_ZOOM;
                        }
                    }

                    midPoint(mTouchPointCenter, event);

                }
                break;
            // DRAG and the zoom modes block parent scrolling on every move, but they act only if
            // all three charts allow that action.
            case MotionEvent.ACTION_MOVE:
                if (mTouchMode == DRAG) {
                    mChart1.disableScroll();
                    mChart2.disableScroll();
                    mChart3.disableScroll();
                    if (mChart1.isDragEnabled() && mChart2.isDragEnabled() && mChart3.isDragEnabled())
                        performDrag(event);

                } else if (mTouchMode == X_ZOOM ||
                        mTouchMode == Y_ZOOM ||
                        mTouchMode == PINCH_ZOOM) {
                    mChart1.disableScroll();
                    mChart2.disableScroll();
                    mChart3.disableScroll();
                    if ((mChart1.isScaleXEnabled() || mChart1.isScaleYEnabled()) &&
                            (mChart2.isScaleXEnabled() || mChart2.isScaleYEnabled()) &&
                            (mChart3.isScaleXEnabled() || mChart3.isScaleYEnabled()))
                        performZoom(event);

                } else if (mTouchMode == NONE && Math.abs(
                        distance(event.getX(), mTouchStartPoint.x, event.getY(), mTouchStartPoint.y))
                        > 25f) {

                    // No chart has a drag offset. If any chart is fully zoomed out or has drag
                    // disabled, the move becomes a highlight drag and the mode stays NONE, so
                    // every later move is checked again. Otherwise a real drag begins.
                    if (mChart1.hasNoDragOffset() && mChart2.hasNoDragOffset() && mChart3.hasNoDragOffset()) {

                        if (mChart1.isFullyZoomedOut() || mChart2.isFullyZoomedOut() || mChart3.isFullyZoomedOut() ||
                                !mChart1.isDragEnabled() || !mChart2.isDragEnabled() || !mChart3.isDragEnabled()) {
                            mLastGesture = ChartTouchListener.ChartGesture.DRAG;
                            if (mChart1.isHighlightPerDragEnabled()) {
                                performHighlightDrag(event);
                            }

                        } else {
                            mTouchMode = DRAG;
                        }

                    } else {

                        // Some chart has a drag offset, so panning starts right away.
                        mLastGesture = ChartTouchListener.ChartGesture.DRAG;
                        mTouchMode = DRAG;
                    }
                }

                break;
        }

        // perform the transformation, update the chart
        mMatrix1 = mChart1.getViewPortHandler().refresh(mMatrix1, mChart1, true);
        mMatrix2 = mChart2.getViewPortHandler().refresh(mMatrix2, mChart2, true);
        mMatrix3 = mChart3.getViewPortHandler().refresh(mMatrix3, mChart3, true);
        return true; // indicate event was handled
    }

    /**
     * saves the current Matrix state and the touch-start point
     */
    private void saveTouchStart(@NonNull MotionEvent event) {
        // Snapshots each chart's matrix. All three writes to mTouchStartPoint use the same
        // coordinates, so it ends up as this event's point.
        mSavedMatrix1.set(mMatrix1);
        mTouchStartPoint.set(event.getX(), event.getY());
        mChart1.getDataSetByTouchPoint(event.getX(), event.getY());
        mSavedMatrix2.set(mMatrix2);
        mTouchStartPoint.set(event.getX(), event.getY());
        mChart2.getDataSetByTouchPoint(event.getX(), event.getY());
        mSavedMatrix3.set(mMatrix3);
        mTouchStartPoint.set(event.getX(), event.getY());
        mChart3.getDataSetByTouchPoint(event.getX(), event.getY());
    }

    /**
     * Sets each matrix back to its snapshot, then translates it by the total movement since the
     * start point. For example, a start of (100, 200) and a current point of (160, 180) give (60,
     * -20). Because the result depends only on the current point, repeated calls with one point
     * give the same matrix.
     */
    private void performDrag(@NonNull MotionEvent event) {
        mLastGesture = ChartTouchListener.ChartGesture.DRAG;

        mMatrix1.set(mSavedMatrix1);
        mMatrix2.set(mSavedMatrix2);
        mMatrix3.set(mSavedMatrix3);

        final PointF pt = new PointF(event.getX(), event.getY());

        final OnChartGestureListener l1 = mChart1.getOnChartGestureListener();
        final OnChartGestureListener l2 = mChart2.getOnChartGestureListener();
        final OnChartGestureListener l3 = mChart3.getOnChartGestureListener();
        // When a chart has an inverted axis, only the vertical delta is negated, both for the
        // matrix and for the listener, so (60, -20) becomes (60, 20).
        if (!mChart1.isAnyAxisInverted()) {
            mMatrix1.postTranslate(pt.x - mTouchStartPoint.x, pt.y - mTouchStartPoint.y);
            if (l1 != null) {
                l1.onChartTranslate(event, pt.x - mTouchStartPoint.x, pt.y - mTouchStartPoint.y);
            }

        }
        else {
            mMatrix1.postTranslate(pt.x - mTouchStartPoint.x, -(pt.y - mTouchStartPoint.y));
            if (l1 != null) {
                l1.onChartTranslate(event, pt.x - mTouchStartPoint.x, -(pt.y - mTouchStartPoint.y));
            }

        }

        if (!mChart2.isAnyAxisInverted()) {
            mMatrix2.postTranslate(pt.x - mTouchStartPoint.x, pt.y - mTouchStartPoint.y);
            if (l2 != null) {
                l2.onChartTranslate(event, pt.x - mTouchStartPoint.x, pt.y - mTouchStartPoint.y);
            }
        }
        else {
            mMatrix2.postTranslate(pt.x - mTouchStartPoint.x, -(pt.y - mTouchStartPoint.y));
            if (l2 != null) {
                l2.onChartTranslate(event, pt.x - mTouchStartPoint.x, -(pt.y - mTouchStartPoint.y));
            }
        }

        if (!mChart3.isAnyAxisInverted()) {
            mMatrix3.postTranslate(pt.x - mTouchStartPoint.x, pt.y - mTouchStartPoint.y);
            if (l3 != null) {
                l3.onChartTranslate(event, pt.x - mTouchStartPoint.x, pt.y - mTouchStartPoint.y);
            }
        }
        else {
            mMatrix3.postTranslate(pt.x - mTouchStartPoint.x, -(pt.y - mTouchStartPoint.y));
            if (l3 != null) {
                l3.onChartTranslate(event, pt.x - mTouchStartPoint.x, -(pt.y - mTouchStartPoint.y));
            }
        }
    }

    /**
     * Needs at least two pointers more than 10 px apart. Each mode resets the matrices to their
     * snapshots and scales about a pivot from chart 1's geometry that all three charts share.
     */
    private void performZoom(@NonNull MotionEvent event) {

        if (event.getPointerCount() >= 2) {

            // get the distance between the pointers
            final float totalDist = spacing(event);

            if (totalDist > 10f) {

                // get the translation
                final PointF t = getTrans(mTouchPointCenter.x, mTouchPointCenter.y);

                // take actions depending on the activated touch mode
                if (mTouchMode == PINCH_ZOOM) {

                    mLastGesture = ChartTouchListener.ChartGesture.PINCH_ZOOM;

                    // Ratio of current spacing to spacing at pointer-down. 200 px growing to 300
                    // px gives 1.5 (zoom in), and shrinking to 150 px gives 0.75.
                    final float scale = totalDist / mSavedDist; // total scale

                    mMatrix1.set(mSavedMatrix1);
                    mMatrix1.postScale(scale, scale, t.x, t.y);
                    mMatrix2.set(mSavedMatrix2);
                    mMatrix2.postScale(scale, scale, t.x, t.y);
                    mMatrix3.set(mSavedMatrix3);
                    mMatrix3.postScale(scale, scale, t.x, t.y);

                } else if (mTouchMode == X_ZOOM) {

                    mLastGesture = ChartTouchListener.ChartGesture.X_ZOOM;

                    // Only the horizontal spacing counts. The y scale of 1 keeps the vertical
                    // range as it is.
                    final float xDist = getXDist(event);
                    final float scaleX = xDist / mSavedXDist; // x-axis scale

                    mMatrix1.set(mSavedMatrix1);
                    mMatrix1.postScale(scaleX, 1f, t.x, t.y);
                    mMatrix2.set(mSavedMatrix2);
                    mMatrix2.postScale(scaleX, 1f, t.x, t.y);
                    mMatrix3.set(mSavedMatrix3);
                    mMatrix3.postScale(scaleX, 1f, t.x, t.y);

                } else if (mTouchMode == Y_ZOOM) {

                    mLastGesture = ChartTouchListener.ChartGesture.Y_ZOOM;

                    // Same as the X case but on vertical spacing, with the x scale fixed at 1.
                    final float yDist = getYDist(event);
                    final float scaleY = yDist / mSavedYDist; // y-axis-scale

                    mMatrix1.set(mSavedMatrix1);
                    mMatrix1.postScale(1f, scaleY, t.x, t.y);
                    mMatrix2.set(mSavedMatrix2);
                    mMatrix2.postScale(1f, scaleY, t.x, t.y);
                    mMatrix3.set(mSavedMatrix3);
                    mMatrix3.postScale(1f, scaleY, t.x, t.y);

                }
            }
        }
    }

    /**
     * Euclidean distance. The parameters alternate x, start x, y, start y.
     */
    private static float distance(float eventX, float startX, float eventY, float startY) {
        float dx = eventX - startX;
        float dy = eventY - startY;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Averages pointers 0 and 1 only. For example, (100, 200) and (300, 400) give (200, 300).
     */
    private static void midPoint(@NonNull PointF point, @NonNull MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2f, y / 2f);
    }

    /**
     * returns the distance between two pointer touch points
     */
    private static float spacing(@NonNull MotionEvent event) {
        // Uses pointers 0 and 1. Offsets of 30 and 40 px give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * calculates the distance on the x-axis between two pointers (fingers on
     * the display)
     */
    private static float getXDist(@NonNull MotionEvent e) {
        return Math.abs(e.getX(0) - e.getX(1));
    }

    /**
     * calculates the distance on the y-axis between two pointers (fingers on
     * the display)
     */
    private static float getYDist(@NonNull MotionEvent e) {
        return Math.abs(e.getY(0) - e.getY(1));
    }

    /**
     * Returns the translation x, y, centered of the touch action relative to 000
     */
    @NonNull
    private PointF getTrans(float x, float y) {

        final ViewPortHandler vph = mChart1.getViewPortHandler();

        float xTrans = x - vph.offsetLeft();
        float yTrans = 0f;

        if (mChart1.isAnyAxisInverted()) {
            yTrans = -(y - vph.offsetTop());

        } else {
            yTrans = -(mChart1.getMeasuredHeight() - y - vph.offsetBottom());
        }

        return new PointF(xTrans, yTrans);
    }

    /**
     * returns the matrix object the listener holds
     */
    public Matrix getMatrix() {
        // Gives only chart 1's working matrix, as last assigned from refresh.
        return mMatrix1;
    }

    /**
     * returns the touch mode the listener is currently in
     */
    public int getTouchMode() {
        // One of the int constants above: NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM or POST_ZOOM.
        return mTouchMode;
    }

    /**
     * Goes through the charts in order. The first chart with a gesture listener is notified and
     * the method returns at once, so later charts are neither notified nor zoomed. Earlier charts
     * without a listener zoom in by 1.4 on both axes about the tap point, using chart 1's pivot
     * mapping.
     */
    @Override
    public boolean onDoubleTap(@NonNull MotionEvent e) {
        final OnChartGestureListener l1 = mChart1.getOnChartGestureListener();
        if (l1 != null) {
            l1.onChartDoubleTapped(e);
            return super.onDoubleTap(e);
        }
        if (mChart1.isDoubleTapToZoomEnabled()) {
            final PointF p = getTrans(e.getX(), e.getY());
            mChart1.zoom(1.4f, 1.4f, p.x, p.y);
            if (mChart1.isLogEnabled()) {
                Log.i("BarlineChartTouch", "Double-Tap, Zooming In, x: " + p.x + ", y: " + p.y);
            }
        }

        final OnChartGestureListener l2 = mChart2.getOnChartGestureListener();
        if (l2 != null) {
            l2.onChartDoubleTapped(e);
            return super.onDoubleTap(e);
        }
        if (mChart2.isDoubleTapToZoomEnabled()) {
            final PointF p = getTrans(e.getX(), e.getY());
            mChart2.zoom(1.4f, 1.4f, p.x, p.y);
            if (mChart2.isLogEnabled()) {
                Log.i("BarlineChartTouch", "Double-Tap, Zooming In, x: " + p.x + ", y: " + p.y);
            }
        }

        final OnChartGestureListener l3 = mChart3.getOnChartGestureListener();
        if (l3 != null) {
            l3.onChartDoubleTapped(e);
            return super.onDoubleTap(e);
        }
        if (mChart3.isDoubleTapToZoomEnabled()) {
            final PointF p = getTrans(e.getX(), e.getY());
            mChart3.zoom(1.4f, 1.4f, p.x, p.y);
            if (mChart3.isLogEnabled()) {
                Log.i("BarlineChartTouch", "Double-Tap, Zooming In, x: " + p.x + ", y: " + p.y);
            }
        }
        return super.onDoubleTap(e);
    }

    /**
     * Each chart's listener, if set, is told about the long press. A chart without a listener only
     * logs, and only while no drag or zoom is running.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        final OnChartGestureListener l1 = mChart1.getOnChartGestureListener();
        if (l1 != null) {
            l1.onChartLongPressed(e);
        } else if (mTouchMode == NONE) {
            Log.i("BarlineChartTouch", "Longpress, resetting zoom and drag, adjusting chart bounds to screen.");
        }

        final OnChartGestureListener l2 = mChart2.getOnChartGestureListener();
        if (l2 != null) {
            l2.onChartLongPressed(e);
        } else if (mTouchMode == NONE) {
            Log.i("BarlineChartTouch", "Longpress, resetting zoom and drag, adjusting chart bounds to screen.");
        }
        final OnChartGestureListener l3 = mChart3.getOnChartGestureListener();
        if (l3 != null) {
            l3.onChartLongPressed(e);
        } else if (mTouchMode == NONE) {
            Log.i("BarlineChartTouch", "Longpress, resetting zoom and drag, adjusting chart bounds to screen.");
        }
    }

    /**
     * Each chart looks up its own highlight at the same screen point. Hitting the value that is
     * already highlighted keeps it; hitting nothing clears it.
     */
    private void performHighlightDrag(@NonNull MotionEvent e) {

        // equalTo against a null last highlight counts as a new value. When the same value is hit
        // again, no branch runs, so no repeat highlight call is made.
        Highlight h = mChart1.getHighlightByTouchPoint(e.getX(), e.getY());
        if (h != null && !h.equalTo(mLastHighlighted1)) {
            mLastHighlighted1 = h;
            mChart1.highlightValue(h, true);

        } else if (h == null) {
            mChart1.highlightValue(null, true);
            mLastHighlighted1 = null;

        }

        Highlight h2 = mChart2.getHighlightByTouchPoint(e.getX(), e.getY());
        if (h2 != null && !h2.equalTo(mLastHighlighted2)) {
            mLastHighlighted2 = h2;
            mChart2.highlightValue(h2, true);

        } else if (h2 == null) {
            mChart2.highlightValue(null, true);
            mLastHighlighted2 = null;

        }

        Highlight h3 = mChart3.getHighlightByTouchPoint(e.getX(), e.getY());
        if (h3 != null && !h3.equalTo(mLastHighlighted3)) {
            mLastHighlighted3 = h3;
            mChart3.highlightValue(h3, true);

        } else if (h3 == null) {
            mChart3.highlightValue(null, true);
            mLastHighlighted3 = null;

        }
    }

    /**
     * Each listener is told first, then highlighting toggles: a new value is highlighted, while
     * hitting the current value or nothing clears it. This differs from highlight drag, which
     * keeps a repeated value.
     */
    @Override
    public boolean onSingleTapUp(@NonNull MotionEvent e) {
        final OnChartGestureListener l1 = mChart1.getOnChartGestureListener();
        if (l1 != null) {
            l1.onChartSingleTapped(e);
        }

        Highlight h = mChart1.getHighlightByTouchPoint(e.getX(), e.getY());
        if (h != null && !h.equalTo(mLastHighlighted1)) {
            mLastHighlighted1 = h;
            mChart1.highlightValue(h, true);

        } else {
            mChart1.highlightValue(null, true);
            mLastHighlighted1 = null;

        }

        final OnChartGestureListener l2 = mChart2.getOnChartGestureListener();
        if (l2 != null) {
            l2.onChartSingleTapped(e);
        }

        Highlight h2 = mChart2.getHighlightByTouchPoint(e.getX(), e.getY());
        if (h2 != null && !h2.equalTo(mLastHighlighted2)) {
            mLastHighlighted2 = h2;
            mChart2.highlightValue(h2, true);

        } else {
            mChart2.highlightValue(null, true);
            mLastHighlighted2 = null;

        }

        final OnChartGestureListener l3 = mChart3.getOnChartGestureListener();
        if (l3 != null) {
            l3.onChartSingleTapped(e);
        }

        Highlight h3 = mChart3.getHighlightByTouchPoint(e.getX(), e.getY());
        if (h3 != null && !h3.equalTo(mLastHighlighted3)) {
            mLastHighlighted3 = h3;
            mChart3.highlightValue(h3, true);

        } else {
            mChart3.highlightValue(null, true);
            mLastHighlighted3 = null;

        }

        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {

        return super.onSingleTapConfirmed(e);
    }


    /**
     * Only forwards the fling to each listener. The chart's own deceleration starts at ACTION_UP
     * from the velocity tracker, not here.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        final OnChartGestureListener l1 = mChart1.getOnChartGestureListener();
        if (l1 != null) {
            l1.onChartFling(e1, e2, velocityX, velocityY);
        }

        final OnChartGestureListener l2 = mChart2.getOnChartGestureListener();
        if (l2 != null) {
            l2.onChartFling(e1, e2, velocityX, velocityY);
        }

        final OnChartGestureListener l3 = mChart3.getOnChartGestureListener();
        if (l3 != null) {
            l3.onChartFling(e1, e2, velocityX, velocityY);
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }


    /**
     * Sets the deceleration-velocity to zero
     */
    private void stopDeceleration() {
        // Zero velocity is the marker that computeScroll checks to decide whether a fling is
        // running.
        mDecelerationVelocity = new PointF(0f, 0f);
    }

    /**
     * Sends mLastGesture, which is never reset between gestures, so at a down it still holds the
     * last gesture of the previous touch sequence, or NONE before the first.
     */
    private void startAction(MotionEvent event) {
        final OnChartGestureListener l1 = mChart1.getOnChartGestureListener();
        if (l1 != null) {
            l1.onChartGestureStart(event, mLastGesture);
        }

        final OnChartGestureListener l2 = mChart2.getOnChartGestureListener();
        if (l2 != null) {
            l2.onChartGestureStart(event, mLastGesture);
        }

        final OnChartGestureListener l3 = mChart3.getOnChartGestureListener();
        if (l3 != null) {
            l3.onChartGestureStart(event, mLastGesture);
        }
    }

    /**
     * One fling step per call. Velocity is multiplied by chart 1's friction, then moves the point
     * by velocity times the seconds elapsed. For example, 2000 px/s with friction 0.9 over 16 ms
     * moves 1800 × 0.016 = 28.8 px. Because performDrag measures from mTouchStartPoint, the fling
     * continues the earlier drag.
     */
    public void computeScroll() {
        if (mDecelerationVelocity.x == 0f && mDecelerationVelocity.y == 0f)
            return; // There's no deceleration in progress



        long currentTime = AnimationUtils.currentAnimationTimeMillis();

        mDecelerationVelocity.x *= mChart1.getDragDecelerationFrictionCoef();
        mDecelerationVelocity.y *= mChart1.getDragDecelerationFrictionCoef();

        final float timeInterval = (float)(currentTime - mDecelerationLastTime) / 1000.f;

        final float distanceX = mDecelerationVelocity.x * timeInterval;
        final float distanceY = mDecelerationVelocity.y * timeInterval;

        mDecelerationCurrentPoint.x += distanceX;
        mDecelerationCurrentPoint.y += distanceY;

        // A one-pointer ACTION_MOVE at the fling position, with no meta state. It is recycled once
        // performDrag has read it.
        final MotionEvent event = MotionEvent.obtain(
                currentTime,
                currentTime,
                MotionEvent.ACTION_MOVE,
                mDecelerationCurrentPoint.x,
                mDecelerationCurrentPoint.y,
                0
        );

        performDrag(event);


        event.recycle();
        // Refreshes without invalidating. Redraws are requested just below, either for the next
        // frame or as the final repaint.
        mMatrix1 = mChart1.getViewPortHandler().refresh(mMatrix1, mChart1, false);
        mMatrix2 = mChart2.getViewPortHandler().refresh(mMatrix2, mChart2, false);
        mMatrix3 = mChart3.getViewPortHandler().refresh(mMatrix3, mChart3, false);

        mDecelerationLastTime = currentTime;

        // The fling continues while either velocity component is at least 0.01 px/s. After that,
        // offsets are recalculated once and the velocity is zeroed, so later calls return at once.
        if(Math.abs(mDecelerationVelocity.x) >= 0.01 || Math.abs(mDecelerationVelocity.y) >= 0.01) {
            Utils.postInvalidateOnAnimation(mChart1);
            Utils.postInvalidateOnAnimation(mChart2);
            Utils.postInvalidateOnAnimation(mChart3);
        } else {
            // Range might have changed, which means that Y-axis labels
            // could have changed in size, affecting Y-axis size.
            // So we need to recalculate offsets.
            mChart1.calculateOffsets();
            mChart1.postInvalidate();
            mChart2.calculateOffsets();
            mChart2.postInvalidate();
            mChart3.calculateOffsets();
            mChart3.postInvalidate();

            stopDeceleration();
        }
    }

    /**
     * The possible touch actions.
     */
    public enum ChartGesture {
        /**
         * no chart gesture has been done yet
         */
        NONE,
        /**
         * the chart is being dragged
         */
        DRAG,
        /**
         * the chart is being zoomed on the X-Axis
         */
        X_ZOOM,
        /**
         * the chart is being zoomed on the Y-Axis
         */
        Y_ZOOM,
        /**
         * the chart is being zoomed by a pinch gesture
         */
        PINCH_ZOOM,
        /**
         * the chart is being rotated
         */
        ROTATE,
        /**
         * the chart is being tapped
         */
        SINGLE_TAP,
        /**
         * the chart is being double-tapped
         */
        DOUBLE_TAP,
        /**
         * the chart is being long-pressed
         */
        LONG_PRESS,
        /**
         * a fling gesture is being executed
         */
        FLING
    }

}
