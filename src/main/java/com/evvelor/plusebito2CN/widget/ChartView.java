package com.evvelor.plusebito2CN.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.NonNull;
import android.view.View;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.element.ChartItem;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Trend chart of one value per record (e.g. the sleep score) by date, drawn by hand.
 * <p>
 * The time axis ends at the day (year scale: the month) of the newest valid record, or today when
 * there is none, and reaches back one week (7 days), one month (one day per day of the month
 * before) or one year (12 months), see {@link #switchScale(byte)}. Each slot shows the mean of the
 * records that fall in it; slots with values are joined by a line in date order, empty slots are
 * left out. The value axis runs from the minimum to the maximum given by
 * {@link #initParams(int, int, int, int)} with n grid steps; values outside are drawn at its edge.
 */
public class ChartView extends View {

    private static final byte SCALE_WEEK = 1;
    private static final byte SCALE_MONTH = 2;
    private static final byte SCALE_YEAR = 3;

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    @NonNull private final List<ChartItem> mItems;
    private final int mChartWidth;
    private final int mChartHeight;
    private byte mScale;

    private float mMax;
    private float mMin;
    private int mSteps;
    private float mInvalid;

    /** Start of each slot and the mean value in it (NaN when it has none). */
    @NonNull private Date[] mSlotDates = new Date[0];
    @NonNull private float[] mSlotValues = new float[0];

    private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final DecimalFormat mValueFormat = new DecimalFormat("0.#");

    /**
     * @param list        the records' values and dates
     * @param scale       the time scale to start with: 1 week, 2 month, 3 year
     * @param chartWidth  width to take, e.g. the measured width of the pager holding the chart
     *                    (0 or less: the width the parent offers)
     * @param chartHeight height to take, likewise (0 or less: the height the parent offers)
     */
    public ChartView(Context context, @NonNull List<ChartItem> list, byte scale, int chartWidth, int chartHeight) {
        super(context);
        mItems = list;
        mScale = scale;
        mChartWidth = chartWidth;
        mChartHeight = chartHeight;

        Resources res = getResources();
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setColor(res.getColor(R.color.chart_view_grid));
        mGridPaint.setStrokeWidth(1f);
        mTextPaint.setColor(res.getColor(R.color.chart_view_text));
        mTextPaint.setTextSize(res.getDimension(R.dimen.chart_view_text_size));
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(res.getColor(R.color.light_blue));
        mLinePaint.setStrokeWidth(res.getDimension(R.dimen.chart_view_line_width));
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setColor(res.getColor(R.color.chart_view_point));
    }

    /**
     * Sets the value axis and which value marks a missing reading.
     *
     * @param max     value at the top of the chart
     * @param min     value at the bottom
     * @param n       number of grid steps between them (labels at each step)
     * @param invalid records with exactly this value are left out
     */
    public void initParams(int max, int min, int n, int invalid) {
        mMax = max;
        mMin = min;
        mSteps = n;
        mInvalid = invalid;
        buildSlots();
        invalidate();
    }

    /**
     * Shows the week (1), month (2) or year (3) up to the newest record; other values are
     * ignored.
     */
    public void switchScale(byte scale) {
        if (scale != SCALE_WEEK && scale != SCALE_MONTH && scale != SCALE_YEAR) {
            return;
        }
        mScale = scale;
        buildSlots();
        invalidate();
    }

    private boolean isValid(@NonNull ChartItem item) {
        return item.getValue() != mInvalid;
    }

    /**
     * Midnight of the date's day, or for the year scale midnight of the first of its month.
     */
    @NonNull
    private Calendar slotStart(@NonNull Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (mScale == SCALE_YEAR) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        return c;
    }

    /**
     * Slot of a date counted from the first slot; negative or past the end when outside.
     */
    private int slotIndex(@NonNull Calendar first, @NonNull Date date) {
        Calendar c = slotStart(date);
        if (mScale == SCALE_YEAR) {
            return (c.get(Calendar.YEAR) - first.get(Calendar.YEAR)) * 12
                    + c.get(Calendar.MONTH) - first.get(Calendar.MONTH);
        }
        // rounding absorbs days of 23 or 25 hours at daylight-saving changes
        return (int) Math.round((c.getTimeInMillis() - first.getTimeInMillis()) / (double) DAY_MILLIS);
    }

    private void buildSlots() {
        Date newest = null;
        for (ChartItem item : mItems) {
            if (isValid(item) && (newest == null || item.getDate().after(newest))) {
                newest = item.getDate();
            }
        }
        Calendar last = slotStart(newest != null ? newest : new Date());
        Calendar first = (Calendar) last.clone();
        switch (mScale) {
            case SCALE_YEAR:
                first.add(Calendar.MONTH, -11);
                break;
            case SCALE_MONTH:
                first.add(Calendar.MONTH, -1);
                first.add(Calendar.DAY_OF_MONTH, 1);
                break;
            default:
                first.add(Calendar.DAY_OF_MONTH, -6);
                break;
        }
        int count = slotIndex(first, last.getTime()) + 1;

        mSlotDates = new Date[count];
        mSlotValues = new float[count];
        float[] sums = new float[count];
        int[] counts = new int[count];
        Calendar c = (Calendar) first.clone();
        for (int i = 0; i < count; i++) {
            mSlotDates[i] = c.getTime();
            c.add(mScale == SCALE_YEAR ? Calendar.MONTH : Calendar.DAY_OF_MONTH, 1);
        }
        for (ChartItem item : mItems) {
            if (!isValid(item)) {
                continue;
            }
            int index = slotIndex(first, item.getDate());
            if (index >= 0 && index < count) {
                sums[index] += item.getValue();
                counts[index]++;
            }
        }
        for (int i = 0; i < count; i++) {
            mSlotValues[i] = counts[i] > 0 ? sums[i] / counts[i] : Float.NaN;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fallbackWidth = getResources().getDisplayMetrics().widthPixels;
        int fallbackHeight = getResources().getDimensionPixelSize(R.dimen.chart_view_default_height);
        setMeasuredDimension(measure(mChartWidth, widthMeasureSpec, fallbackWidth),
                measure(mChartHeight, heightMeasureSpec, fallbackHeight));
    }

    /**
     * The wanted size within the parent's limit; without a wanted size, the space offered.
     */
    private static int measure(int wanted, int spec, int fallback) {
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        }
        if (mode == MeasureSpec.AT_MOST) {
            return wanted > 0 ? Math.min(wanted, size) : size;
        }
        return wanted > 0 ? wanted : fallback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float padding = getResources().getDimension(R.dimen.chart_view_padding);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float centerOffset = -(fm.ascent + fm.descent) / 2f;

        String[] valueLabels = new String[mSteps + 1];
        float labelWidth = 0f;
        for (int i = 0; i <= mSteps; i++) {
            valueLabels[i] = mValueFormat.format(mMin + (mMax - mMin) * i / mSteps);
            labelWidth = Math.max(labelWidth, mTextPaint.measureText(valueLabels[i]));
        }

        float left = padding + labelWidth + padding / 2f;
        float right = width - padding * 2f;
        float top = padding + lineHeight / 2f;
        float bottom = height - padding - lineHeight - padding / 2f;

        // value grid and labels
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= mSteps; i++) {
            float y = bottom - (bottom - top) * i / mSteps;
            canvas.drawLine(left, y, right, y, mGridPaint);
            canvas.drawText(valueLabels[i], left - padding / 2f, y + centerOffset, mTextPaint);
        }

        // date labels, the newest slot always labelled, the others as often as they fit
        int count = mSlotDates.length;
        float slotWidth = (right - left) / count;
        SimpleDateFormat format = new SimpleDateFormat(getResources().getString(
                mScale == SCALE_YEAR ? R.string.chart_view_month_format : R.string.chart_view_day_format),
                Locale.getDefault());
        String[] dateLabels = new String[count];
        float dateWidth = 0f;
        for (int i = 0; i < count; i++) {
            dateLabels[i] = format.format(mSlotDates[i]);
            dateWidth = Math.max(dateWidth, mTextPaint.measureText(dateLabels[i]));
        }
        int labelStep = Math.max(1, (int) Math.ceil((dateWidth + padding / 2f) / slotWidth));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        float dateBaseline = bottom + padding / 2f - fm.ascent;
        for (int i = count - 1; i >= 0; i -= labelStep) {
            canvas.drawText(dateLabels[i], left + slotWidth * (i + 0.5f), dateBaseline, mTextPaint);
        }

        // the trend line and its points, one for each slot with values
        float[] xs = new float[count];
        float[] ys = new float[count];
        int points = 0;
        for (int i = 0; i < count; i++) {
            if (!Float.isNaN(mSlotValues[i])) {
                float value = Math.max(mMin, Math.min(mMax, mSlotValues[i]));
                xs[points] = left + slotWidth * (i + 0.5f);
                ys[points] = bottom - (bottom - top) * (value - mMin) / (mMax - mMin);
                points++;
            }
        }
        if (points == 0) {
            canvas.drawText(getResources().getString(R.string.chart_view_no_data),
                    (left + right) / 2f, (top + bottom) / 2f + centerOffset, mTextPaint);
            return;
        }
        mPath.reset();
        mPath.moveTo(xs[0], ys[0]);
        for (int i = 1; i < points; i++) {
            mPath.lineTo(xs[i], ys[i]);
        }
        canvas.drawPath(mPath, mLinePaint);
        float radius = getResources().getDimension(R.dimen.chart_view_point_radius);
        for (int i = 0; i < points; i++) {
            canvas.drawCircle(xs[i], ys[i], radius, mPointPaint);
        }
    }
}
