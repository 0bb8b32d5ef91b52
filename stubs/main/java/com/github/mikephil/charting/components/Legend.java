/*
 * Stand-in for the unavailable chart library (com.github.mikephil.charting, v2 API), compiled with
 * the app. Only what the app calls is here.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of entries above the chart, each a coloured form and its data set's label. Labels and
 * colours are taken from the data when it is set; colours given by
 * {@link #setComputedColors(List)} replace them.
 */
public class Legend {

    public enum LegendForm {
        SQUARE,
        LINE
    }

    /**
     * Where the legend goes; the app puts it above the chart, the only place this stand-in draws.
     */
    public enum LegendPosition {
        ABOVE_CHART_LEFT
    }

    private LegendForm mShape = LegendForm.SQUARE;
    private LegendPosition mPosition = LegendPosition.ABOVE_CHART_LEFT;
    private final float mFormSize = Utils.convertDpToPixel(8f);
    private final float mSpace = Utils.convertDpToPixel(5f);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private List<Integer> mColors = new ArrayList<>();
    private List<String> mLabels = new ArrayList<>();

    public Legend() {
        mLabelPaint.setTextSize(Utils.convertDpToPixel(10f));
        mLabelPaint.setColor(Color.BLACK);
        mFormPaint.setStrokeWidth(Utils.convertDpToPixel(3f));
    }

    public void setForm(LegendForm shape) {
        mShape = shape;
    }

    public void setPosition(LegendPosition position) {
        mPosition = position;
    }

    /**
     * Text size in dp, kept between 6 and 24.
     */
    public void setTextSize(float size) {
        mLabelPaint.setTextSize(Utils.convertDpToPixel(Math.max(6f, Math.min(24f, size))));
    }

    public void setTextColor(int color) {
        mLabelPaint.setColor(color);
    }

    /**
     * Colours of the entries in data set order.
     */
    public void setComputedColors(List<Integer> colors) {
        mColors = new ArrayList<>(colors);
    }

    /**
     * Labels of the entries in data set order; entries with an empty label are not drawn.
     */
    public void setComputedLabels(List<String> labels) {
        mLabels = new ArrayList<>(labels);
    }

    private boolean hasEntries() {
        for (String label : mLabels) {
            if (!TextUtils.isEmpty(label)) {
                return true;
            }
        }
        return false;
    }

    private float rowHeight() {
        return Math.max(Utils.getLineHeight(mLabelPaint), mFormSize);
    }

    /**
     * Height the legend takes above the content, 0 without labels.
     */
    public float getHeight() {
        return hasEntries() ? rowHeight() + 2f * mSpace : 0f;
    }

    /**
     * Draws the row from x at the top of the view; an entry without a colour takes the text's.
     */
    public void draw(Canvas canvas, float x) {
        float centerY = mSpace + rowHeight() / 2f;
        for (int i = 0; i < mLabels.size(); i++) {
            String label = mLabels.get(i);
            if (TextUtils.isEmpty(label)) {
                continue;
            }
            mFormPaint.setColor(i < mColors.size() ? mColors.get(i) : mLabelPaint.getColor());
            if (mShape == LegendForm.LINE) {
                canvas.drawLine(x, centerY, x + mFormSize, centerY, mFormPaint);
            } else {
                canvas.drawRect(x, centerY - mFormSize / 2f, x + mFormSize, centerY + mFormSize / 2f, mFormPaint);
            }
            x += mFormSize + mSpace;
            canvas.drawText(label, x, centerY + Utils.getCenterBaselineOffset(mLabelPaint), mLabelPaint);
            x += mLabelPaint.measureText(label) + mSpace;
        }
    }
}
