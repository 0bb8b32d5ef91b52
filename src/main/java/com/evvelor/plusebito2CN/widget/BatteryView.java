/*
 * Custom view that paints a battery icon from three fields: charge level, a charging flag and fill
 * color. Each setter stores its value and calls invalidate, so onDraw repaints from the current
 * state. onDraw starts at the top-left corner and uses sizes from UIUtils.dip2px rather than the
 * view's measured size. It draws a black rounded outline, a colored fill whose width scales with
 * the level, a solid terminal on the right and, while charging, a bitmap over the body.
 */
package com.evvelor.plusebito2CN.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.utils.UIUtils;

/**
 * 自定义电池图标
 */

public class BatteryView extends View {
    /**
     * 电池电量
     */
    private int mPower = 100;
    /**
     * 是否正在充电
     */
    private boolean mIsCharging = false;

    /**
     * Default fill color; setColor replaces it and triggers a redraw.
     */
    private int color = Color.rgb(0x89, 0xcf, 0xc1);


    public BatteryView(Context context) {
        super(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BatteryView(Context context, AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        //图标尺寸
        int width = UIUtils.dip2px(getContext(), 45);
        int height = UIUtils.dip2px(getContext(),25);

        int tipWidth = UIUtils.dip2px(getContext(), 4);
        int tipHeight = UIUtils.dip2px(getContext(), 7);

        // In drawRoundRect, radius1 is the horizontal and radius2 the vertical corner radius, for
        // both the outline and the fill.
        int radius1 = UIUtils.dip2px(getContext(), 4);
        int radius2 = UIUtils.dip2px(getContext(), 6);

        int strokeWidth = UIUtils.dip2px(getContext(), 1);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        // The outline stroke is 2 px on every screen; strokeWidth (1 dp) is used only to inset the
        // fill.
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        int left =0;
                int right =left+width;
                int top = 0;
                int bottom = top+height;

        RectF rect = new RectF(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius1, radius2, paint);

        // setPower keeps mPower within 0–100, so power is a fraction from 0 to 1; at 0 the fill is
        // skipped entirely.
        float power = mPower / 100f;
        Paint tipPaint = new Paint(paint);
        tipPaint.setStyle(Paint.Style.FILL);

        Paint levelPaint = new Paint(paint);
        levelPaint.setStyle(Paint.Style.FILL);
        levelPaint.setColor(color);

        if (power != 0) {
            // The fill is inset by strokeWidth at top, left and bottom, and its right edge is
            // (width − strokeWidth)×power. On a 1080-wide screen at 50%, width is 95 px,
            // strokeWidth 2 px and height 53 px, so the fill spans x 2–46 and y 2–51.
            rect = new RectF(left + strokeWidth, top + strokeWidth, left
                    + (int) ((width - strokeWidth) * power),
                    top + strokeWidth + height - strokeWidth * 2);
            canvas.drawRoundRect(rect, radius1, radius2, levelPaint);
        }

        // The terminal starts at the body's right edge and is centred vertically; its top is
        // height/2 − tipHeight/2, using integer division.
        Rect tipRect = new Rect(
                right,
                top + height / 2 - tipHeight / 2,
                right + tipWidth,
                top + height / 2 - tipHeight / 2
                        + tipHeight
        );
        // tipPaint keeps the black color of paint but fills, so the tip is solid.
        canvas.drawRect(tipRect, tipPaint);

        if (mIsCharging) {

            // Enables anti-aliasing and bitmap filtering for the icon, which is scaled when drawn
            // next.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            // The icon is stretched into the body, inset by radius1 on each side. The cast needs
            // R.drawable.charged to be a BitmapDrawable, or a ClassCastException is thrown.
            rect = new RectF(left + radius1, top + radius1, right - radius1, bottom - radius1);
            canvas.drawBitmap(
                    ((BitmapDrawable) getResources().getDrawable(
                            R.drawable.charged)).getBitmap(), null, rect, paint);
        }

    }

    /**
     * 设置电池电量百分比(0-100)
     */


    public void setPower(int power) {
        // Out-of-range input is clamped, e.g. 120 becomes 100 and −5 becomes 0.
        mPower = power;
        if (mPower < 0) {
            mPower = 0;
        } else if (mPower > 100) {
            mPower = 100;
        }
        // 触发重绘
        invalidate();
    }

    /**
     * 获取电池电量百分比
     */
    public int getPower() {
        return mPower;
    }

    /**
     * 是否正在充电
     */
    public boolean isCharging() {
        return mIsCharging;
    }

    /**
     * 设置是否正在充电
     */
    public void setCharging(boolean isCharging) {
        this.mIsCharging = isCharging;
        // 触发重绘
        invalidate();
    }


    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }
}
