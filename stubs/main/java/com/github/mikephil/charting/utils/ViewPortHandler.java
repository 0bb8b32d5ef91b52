/*
 * Stand-in for the unavailable chart library (com.github.mikephil.charting, v2 API), compiled with
 * the app. Only what the app calls is here.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

/**
 * The chart's content area (the view minus the offsets for axes and legend) and its touch matrix.
 * <p>
 * The touch matrix works on content coordinates whose origin is the content's bottom-left corner:
 * x grows to the right, y is negative upwards (the content spans x 0..width, y -height..0). A scale
 * below 1 is not allowed, and the translation is limited so the scaled content always covers the
 * content area.
 */
public class ViewPortHandler {

    private final Matrix mMatrixTouch = new Matrix();
    private final RectF mContentRect = new RectF();
    private final float[] mValues = new float[9];

    private float mChartWidth = 0f;
    private float mChartHeight = 0f;

    private float mScaleX = 1f;
    private float mScaleY = 1f;
    private float mTransX = 0f;
    private float mTransY = 0f;

    /**
     * The view size; the chart lays the content out in it again.
     */
    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop,
                Math.max(offsetLeft, mChartWidth - offsetRight),
                Math.max(offsetTop, mChartHeight - offsetBottom));
    }

    public float offsetLeft() {
        return mContentRect.left;
    }

    public float offsetTop() {
        return mContentRect.top;
    }

    public float offsetBottom() {
        return mChartHeight - mContentRect.bottom;
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public Matrix getMatrixTouch() {
        return mMatrixTouch;
    }

    /**
     * Takes the new matrix as the touch matrix, limits its scale and translation, optionally
     * invalidates the chart, and writes the limited matrix back into newMatrix, which is returned.
     */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        newMatrix.getValues(mValues);
        float width = mContentRect.width();
        float height = mContentRect.height();
        mScaleX = Math.max(1f, mValues[Matrix.MSCALE_X]);
        mScaleY = Math.max(1f, mValues[Matrix.MSCALE_Y]);
        // x' = transX + x * scaleX must cover 0..width: transX in [width * (1 - scaleX), 0].
        mTransX = Math.min(Math.max(mValues[Matrix.MTRANS_X], width * (1f - mScaleX)), 0f);
        // y' = transY + y * scaleY must cover -height..0: transY in [0, height * (scaleY - 1)].
        mTransY = Math.max(Math.min(mValues[Matrix.MTRANS_Y], height * (mScaleY - 1f)), 0f);
        mValues[Matrix.MSCALE_X] = mScaleX;
        mValues[Matrix.MSCALE_Y] = mScaleY;
        mValues[Matrix.MTRANS_X] = mTransX;
        mValues[Matrix.MTRANS_Y] = mTransY;
        mMatrixTouch.setValues(mValues);
        if (invalidate) {
            chart.invalidate();
        }
        newMatrix.set(mMatrixTouch);
        return newMatrix;
    }

    public boolean isFullyZoomedOut() {
        return mScaleX <= 1f && mScaleY <= 1f;
    }

    /**
     * True while the content sits at its origin, i.e. it has not been dragged away.
     */
    public boolean hasNoDragOffset() {
        return mTransX == 0f && mTransY == 0f;
    }

    public boolean isInBoundsX(float x) {
        return x >= mContentRect.left - 1f && x <= mContentRect.right + 1f;
    }

    public boolean isInBoundsY(float y) {
        return y >= mContentRect.top - 1f && y <= mContentRect.bottom + 1f;
    }

    public boolean isInBounds(float x, float y) {
        return isInBoundsX(x) && isInBoundsY(y);
    }
}
