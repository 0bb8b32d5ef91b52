/*
 * Stand-in for the unavailable chart library (com.github.mikephil.charting, v2 API), compiled with
 * the app. Only what the app calls is here.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * A small view the chart draws at the highlighted value. It inflates the given layout into
 * itself; the chart calls {@link #refreshContent} before each drawing and places the view by the
 * offsets.
 */
public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this, true);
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
}
