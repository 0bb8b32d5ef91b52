/*
 * Custom view that draws a 288-degree open ring: first the whole track in one colour, then the
 * filled part in another colour from the same start angle, with a main text and a smaller suffix
 * centred inside. Setters store the new value and call invalidate, so onDraw reads only fields and
 * recomputes all geometry from the current size and padding on each pass.
 */
package com.evvelor.plusebito2CN.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.evvelor.chring.R;

/**
 * An open ring (288 degrees, gap at the bottom) filled clockwise by the progress (0 to 100), with
 * a main text in its middle followed by a smaller suffix text (for example "95" and "%").
 */
public class ArcProgress extends View {

    private static final int MAX = 100;

    private static final float ARC_ANGLE = 288f;

    /** Starts at the lower left so the gap is centred at the bottom. */
    private static final float START_ANGLE = 270f - ARC_ANGLE / 2f;

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF mArcRect = new RectF();

    private final int mFinishedColor;

    private final int mUnfinishedColor;

    private final int mDefaultSize;

    @NonNull
    private String mMainText = "";

    @NonNull
    private String mSuffixText = "";

    private int mProgress = 0;

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFinishedColor = ContextCompat.getColor(context, R.color.widget_progress);
        mUnfinishedColor = ContextCompat.getColor(context, R.color.widget_track);
        mDefaultSize = getResources().getDimensionPixelSize(R.dimen.widget_arc_default_size);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setStrokeWidth(getResources().getDimension(R.dimen.widget_arc_stroke_width));
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.widget_text));
    }

    @NonNull
    public String getMainText() {
        return mMainText;
    }

    public void setMainText(@NonNull String mainText) {
        mMainText = mainText;
        invalidate();
    }

    public void setSuffixText(@NonNull String suffixText) {
        mSuffixText = suffixText;
        invalidate();
    }

    /**
     * @param progress 0 to 100; values outside are clamped
     */
    public void setProgress(int progress) {
        // Clamping keeps the sweep between 0 and 288 degrees; for example, 150 becomes 100 and -5
        // becomes 0.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize takes the default size unless the parent fixes a size or caps it lower, so
        // wrap_content gives the resource's default size.
        setMeasuredDimension(resolveSize(mDefaultSize, widthMeasureSpec),
                resolveSize(mDefaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The ring fits the smaller padded side, so a wide view draws a centred circle rather than
        // an oval.
        float diameter = Math.min(contentWidth, contentHeight);
        if (diameter <= 0) {
            return;
        }
        float cx = getPaddingLeft() + contentWidth / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;
        float halfStroke = mArcPaint.getStrokeWidth() / 2f;
        // Half the stroke is taken off so the stroke's outer edge stays inside the content box;
        // for a diameter of 200 and a stroke of 20, the radius is 90.
        float radius = diameter / 2f - halfStroke;
        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        mArcPaint.setColor(mUnfinishedColor);
        canvas.drawArc(mArcRect, START_ANGLE, ARC_ANGLE, false, mArcPaint);
        if (mProgress > 0) {
            mArcPaint.setColor(mFinishedColor);
            // The sweep scales linearly: progress 50 gives 144 degrees.
            canvas.drawArc(mArcRect, START_ANGLE, ARC_ANGLE * mProgress / MAX, false, mArcPaint);
        }

        // The main text and its suffix are centred together; the suffix shares the baseline.
        float mainSize = diameter * 0.28f;
        float suffixSize = mainSize * 0.4f;
        // One paint serves both texts, so its size is switched before each measure and each draw.
        mTextPaint.setTextSize(suffixSize);
        float suffixWidth = mTextPaint.measureText(mSuffixText);
        mTextPaint.setTextSize(mainSize);
        float mainWidth = mTextPaint.measureText(mMainText);
        // For text widths of 60 and 20, the pair starts at cx - 40.
        float left = cx - (mainWidth + suffixWidth) / 2f;
        // Offsetting by half of descent plus ascent centres the main text's glyph box vertically
        // on the ring's centre.
        float baseline = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(mMainText, left, baseline, mTextPaint);
        mTextPaint.setTextSize(suffixSize);
        canvas.drawText(mSuffixText, left + mainWidth, baseline, mTextPaint);
    }
}
