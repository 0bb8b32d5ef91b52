/*
 * Stand-in for the unavailable chart library (com.github.mikephil.charting, v2 API), compiled with
 * the app. Only what the app calls is here.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * A small view the chart draws at a highlighted value. It inflates the given layout into itself;
 * the chart calls {@link #refreshContent} before each drawing and places the view by the offsets.
 */
public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this, true);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        measureAndLayout();
    }

    /**
     * Fills the views for the entry that is about to be shown.
     */
    public abstract void refreshContent(Entry e, Highlight highlight);

    /**
     * Horizontal offset of the view's left edge from the value's x position, in pixels.
     */
    public abstract int getXOffset(float xpos);

    /**
     * Vertical offset of the view's top edge from the value's y position, in pixels.
     */
    public abstract int getYOffset(float ypos);

    /**
     * Measures at the content's own size and lays the view out at (0, 0).
     */
    public void measureAndLayout() {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * Draws the view with its top-left corner at (left, top) of the canvas.
     */
    public void drawAt(Canvas canvas, float left, float top) {
        canvas.save();
        canvas.translate(left, top);
        draw(canvas);
        canvas.restore();
    }
}
