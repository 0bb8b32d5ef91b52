/*
 * Draws a determinate bar from the current progress. setProgress asks for a redraw, and onMeasure
 * sizes the height to fit the line or the text, whichever is taller. onDraw places the filled
 * line, the percentage and the rest of the line between the left and right padding. One paint
 * draws both the lines and the text, and onDraw sets its stroke and colour each time it runs.
 */
package com.evvelor.plusebito2CN.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.evvelor.chring.R;

/**
 * A horizontal progress bar drawn as a thin line with the percentage written at the end of its
 * filled part: the filled line, then "n%", then the rest of the line.
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {

    /**
     * Its text size is set once in the constructor, and onDraw sets its stroke width and colour
     * for each line and the text.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Colour of the filled line and of the percentage. */
    private final int mReachedColor;

    /**
     * Colour of the line drawn after the percentage.
     */
    private final int mUnreachedColor;

    /**
     * Stroke width of both lines, and the least content height that onMeasure asks for.
     */
    private final float mBarHeight;

    /**
     * Gap kept between the text and the end of the line on each side of it.
     */
    private final float mTextOffset;

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        mReachedColor = ContextCompat.getColor(context, R.color.widget_progress);
        mUnreachedColor = ContextCompat.getColor(context, R.color.widget_track);
        mBarHeight = getResources().getDimension(R.dimen.widget_progress_bar_height);
        mTextOffset = getResources().getDimension(R.dimen.widget_progress_text_offset);
        mPaint.setTextSize(getResources().getDimension(R.dimen.widget_progress_text_size));
        setIndeterminate(false);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // The new value shows only after onDraw runs again, so the view is marked for redrawing.
        invalidate();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float textHeight = mPaint.descent() - mPaint.ascent();
        // For example, a 4px bar, 30.5px of text height and 2px padding above and below give
        // ceil(30.5) + 4 = 35, which resolveSize then caps or replaces according to the parent's
        // spec.
        int wanted = (int) Math.ceil(Math.max(mBarHeight, textHeight)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(@NonNull Canvas canvas) {
        // Integer percent: a progress of 33 with a max of 70 gives 3300 / 70 = 47.
        int percent = getProgress() * 100 / getMax();
        String text = percent + "%";
        float available = getWidth() - getPaddingLeft() - getPaddingRight();
        float textWidth = mPaint.measureText(text);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        float reachedEnd = available * percent / 100f;
        // With 200px available and 30px of text, 50% puts the text at 100 and leaves room. At 90%,
        // 180 + 30 > 200, so the text is moved to start at 170 and ends at the right edge.
        boolean noRoomLeft = reachedEnd + textWidth > available;
        if (noRoomLeft) {
            reachedEnd = available - textWidth;
        }

        canvas.save();
        canvas.translate(getPaddingLeft(), centerY);
        mPaint.setStrokeWidth(mBarHeight);

        mPaint.setColor(mReachedColor);
        float lineEnd = reachedEnd - mTextOffset;
        if (lineEnd > 0) {
            canvas.drawLine(0, 0, lineEnd, 0, mPaint);
        }
        // Ascent is negative, so -(descent + ascent) / 2 centres the glyphs on y = 0, the axis of
        // the line.
        canvas.drawText(text, reachedEnd, -(mPaint.descent() + mPaint.ascent()) / 2f, mPaint);

        // When the text was pushed to the right edge, no unfilled line is left to draw.
        if (!noRoomLeft) {
            float start = reachedEnd + textWidth + mTextOffset;
            if (start < available) {
                mPaint.setColor(mUnreachedColor);
                canvas.drawLine(start, 0, available, 0, mPaint);
            }
        }
        canvas.restore();
    }
}
