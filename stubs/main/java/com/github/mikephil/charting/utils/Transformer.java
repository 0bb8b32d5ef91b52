/*
 * Stand-in for the unavailable chart library (com.github.mikephil.charting, v2 API), compiled with
 * the app. Only what the app calls is here.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Maps chart values (x index, y value) of one axis to pixels: values to content coordinates
 * (origin bottom-left, y negative upwards), then the touch matrix, then the offset into the view.
 */
public class Transformer {

    private final Matrix mMatrixValueToPx = new Matrix();
    private final Matrix mMatrixOffset = new Matrix();
    private final Matrix mMatrixBuffer = new Matrix();
    private final Matrix mMatrixInverse = new Matrix();
    private final ViewPortHandler mViewPortHandler;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        float scaleX = deltaX != 0f ? mViewPortHandler.contentWidth() / deltaX : 0f;
        float scaleY = deltaY != 0f ? mViewPortHandler.contentHeight() / deltaY : 0f;
        mMatrixValueToPx.reset();
        mMatrixValueToPx.postTranslate(-xChartMin, -yChartMin);
        mMatrixValueToPx.postScale(scaleX, -scaleY);
    }

    /**
     * Normal axes put the content's origin at the bottom-left of the content area; an inverted
     * axis mirrors y so the minimum sits at the top.
     */
    public void prepareMatrixOffset(boolean inverted) {
        mMatrixOffset.reset();
        if (!inverted) {
            mMatrixOffset.postTranslate(mViewPortHandler.offsetLeft(),
                    mViewPortHandler.getChartHeight() - mViewPortHandler.offsetBottom());
        } else {
            mMatrixOffset.setScale(1f, -1f);
            mMatrixOffset.postTranslate(mViewPortHandler.offsetLeft(), mViewPortHandler.offsetTop());
        }
    }

    private Matrix valueToPixelMatrix() {
        mMatrixBuffer.set(mMatrixValueToPx);
        mMatrixBuffer.postConcat(mViewPortHandler.getMatrixTouch());
        mMatrixBuffer.postConcat(mMatrixOffset);
        return mMatrixBuffer;
    }

    /**
     * Converts pairs of (x, y) values in place to pixels.
     */
    public void pointValuesToPixel(float[] pts) {
        valueToPixelMatrix().mapPoints(pts);
    }

    public void rectValueToPixel(RectF rect) {
        valueToPixelMatrix().mapRect(rect);
    }

    /**
     * Converts pairs of pixel coordinates in place to (x, y) values; false (pixels untouched)
     * while the content area is still empty.
     */
    public boolean pixelsToValue(float[] pixels) {
        if (!valueToPixelMatrix().invert(mMatrixInverse)) {
            return false;
        }
        mMatrixInverse.mapPoints(pixels);
        return true;
    }
}
