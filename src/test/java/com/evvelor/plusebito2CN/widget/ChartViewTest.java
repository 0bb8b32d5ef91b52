/*
 * Checks ChartView's week and year scales by drawing it into Drawn, a Canvas that only records
 * circle centres as points, texts, and each line's starting y. When the chart has no width, draw
 * lays it out at 600 x 300 first, so a chart never attached to a window still draws. The test
 * switches scales on one chart and redraws it each time.
 */
package com.evvelor.plusebito2CN.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.evvelor.plusebito2CN.Host;
import com.evvelor.plusebito2CN.element.ChartItem;
import com.evvelor.plusebito2CN.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** ChartView's time scales: which records it draws, one point per day or month. */
@RunWith(RobolectricTestRunner.class)
public class ChartViewTest {

    /** Records the points, texts and grid lines a chart draws. */
    public static class Drawn extends Canvas {
        public final List<float[]> points = new ArrayList<>();
        public final List<String> texts = new ArrayList<>();
        /**
         * Only each line's start y is kept; the test reads the first one as the level that values
         * are measured up from.
         */
        public final List<Float> lines = new ArrayList<>();

        Drawn(int width, int height) {
            super(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            points.add(new float[]{cx, cy});
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            lines.add(startY);
        }
    }

    /** Draws the chart (at 600 x 300 when it has no size yet). */
    public static Drawn draw(View chart) {
        // Width 0 means the chart was never laid out; EXACTLY specs force 600 x 300 whatever size
        // the chart asks for.
        if (chart.getWidth() == 0) {
            chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            chart.layout(0, 0, 600, 300);
        }
        Drawn canvas = new Drawn(chart.getWidth(), chart.getHeight());
        chart.draw(canvas);
        return canvas;
    }

    private static ChartItem item(float value, String date) {
        return new ChartItem(value, StringUtils.fileNameToDate(date));
    }

    @Test
    public void weekMonthAndYearTakeTheRecordsUpToTheNewest() {
        // The 12/9 item carries 0xff, the same value as initParams' last argument; since the
        // expected week ends on 12/1, that record neither draws a point nor sets the newest date.
        List<ChartItem> items = Arrays.asList(
                item(8.5f, "20261201230000"), item(7.0f, "20261201010000"),
                item(9.0f, "20261126220000"), item(6.0f, "20261103220000"),
                item(5.0f, "20260815220000"), item(4.0f, "20251215220000"),
                item(0xff, "20261209220000"));
        ChartView chart = new ChartView(Host.app(), items, (byte) 1, 600, 300);
        chart.initParams(10, 0, 6, 0xff);

        // week 11/25..12/1: one point for 12/1 (two records), one for 11/26
        Drawn week = draw(chart);
        // The two 12/1 records merge into one point and 11/3 falls before 11/25, leaving two
        // points.
        assertEquals(2, week.points.size());
        assertTrue(week.texts.containsAll(Arrays.asList("11/25", "12/1")));
        chart.switchScale((byte) 3);
        // year Jan..Dec 2026: December, November, August (not December 2025)
        Drawn year = draw(chart);
        // One point per month: December from the 12/1 records, November from 11/26 and 11/3, and
        // August.
        assertEquals(3, year.points.size());
        assertTrue(year.texts.containsAll(Arrays.asList("Jan", "Dec")));

        // both 12/1 records share one point at their mean: 7.75 against 9.0 for 11/26
        chart.switchScale((byte) 1);
        week = draw(chart);
        float bottom = week.lines.get(0);
        // The mean of 8.5 and 7.0 is 7.75; against 9.0 the heights above that level give a ratio
        // of about 0.861, with point 0 being 11/26 and point 1 being 12/1.
        assertEquals(7.75f / 9.0f, (bottom - week.points.get(1)[1]) / (bottom - week.points.get(0)[1]), 0.01f);
    }
}
