/*
 * Checks the screen that opens when a stored record is tapped in the Home list of the offline
 * detail screen. open stores a record and taps its row, then checks that the record became read
 * and that the tap started SleepDataActivity. It builds that activity from the captured intent.
 * The tests read values and charts from the views, toggle search and drive touch highlighting,
 * store a note through the command dialog, and check the image shared through a chooser.
 */
package com.evvelor.plusebito2CN.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.Host;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.fragment.DetailRig;
import com.evvelor.plusebito2CN.mesurement.SleepData;
import com.evvelor.plusebito2CN.widget.CommandDialog;
import com.evvelor.plusebito2CN.widget.HrChart;
import com.evvelor.plusebito2CN.widget.SpO2Chart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.evvelor.plusebito2CN.fragment.DetailRig.db;
import static com.evvelor.plusebito2CN.mesurement.RecordBytes.point;
import static com.evvelor.plusebito2CN.mesurement.RecordBytes.record;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tapped record opens SleepDataActivity with its values, charts, search, note and share. */
@RunWith(RobolectricTestRunner.class)
public class SleepDataActivityTest {

    /**
     * The record name, which is also the name of the file the screen writes to Constant.dir.
     */
    private static final String NAME = "20261201230000";

    @Before
    public void setUp() {
        Host.reset();
    }

    private static String text(SleepDataActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The values of the chart's first data set. */
    private static List<Float> values(Chart<?> chart) {
        List<Float> values = new ArrayList<>();
        ChartData<?> data = chart.getData();
        for (int i = 0; i < data.getDataSetByIndex(0).getEntryCount(); i++) {
            values.add(data.getDataSetByIndex(0).getEntryForIndex(i).getVal());
        }
        return values;
    }

    /** Note, its text, OK; then waits (on a background thread the note is stored or refused) until {@code done}. */
    private static void note(SleepDataActivity activity, String note, BooleanSupplier done) {
        // The command button opens the note dialog. The 100 ms idle lets its fragment be added
        // before the lookup by tag.
        activity.findViewById(R.id.btn_command).performClick();
        Host.idle(100);
        CommandDialog dialog = (CommandDialog) activity.getFragmentManager().findFragmentByTag("commandDialog");
        ((EditText) dialog.getView().findViewById(R.id.dialog_et_note)).setText(note);
        dialog.getView().findViewById(R.id.dialog_btn_ok).performClick();
        // The OK result is handled on another thread, so the check polls done for up to 5 s rather
        // than asserting at once.
        assertTrue(Host.idleUntil(done, 5000));
    }

    /** The record file stored, then tapped in the Home tab's list. */
    private static SleepDataActivity open(byte[] file) throws Exception {
        DetailRig.store(DetailRig.NAME, DetailRig.SN, file);
        DetailActivity home = DetailRig.offline().get();
        final ListView list = home.findViewById(R.id.O2DataList);
        // Waits for the list to hold its one row before tapping it.
        assertTrue(Host.idleUntil(() -> list.getChildCount() == 1, 5000));
        // The tap must both mark the record read in the database and start SleepDataActivity. The
        // captured intent is what builds the screen below.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SleepDataActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(db().findAll(SleepData.class).get(0).isRead());

        // The new activity is built from that intent, as the system would start it.
        SleepDataActivity activity = Robolectric.buildActivity(SleepDataActivity.class, open).setup().get();
        Host.idle(200);
        return activity;
    }

    private static byte[] file() {
        // Ten points make two chart points of five each. The heart rate 0xffff in the fourth point
        // is left out of the mean.
        return record(2, NAME, 27000, 95, 84, 6, 85,
                point(97, 60, 1, 0), point(95, 62, 3, 0), point(93, 64, 8, 0x80), point(96, 0xffff, 2, 0),
                point(94, 66, 0, 0), point(90, 70, 0, 0x80), point(88, 72, 5, 0), point(92, 71, 1, 0),
                point(91, 73, 2, 0), point(89, 74, 4, 0));
    }

    @Test
    public void aTappedRecordShowsItsValuesChartsNoteAndShare() throws Exception {
        byte[] file = file();
        SleepDataActivity activity = open(file);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_msg_sleep).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lin_msg_fitness).getVisibility());
        assertEquals("12月01日", text(activity, R.id.tv_data_date));
        // The values 95, 84, 6 and 85 given to record come back as 95%, 84%, 6 and 8.5. The value
        // 27000 comes back as 7 hours 30 minutes, since 27000 / 3600 = 7.5.
        assertEquals("95%", text(activity, R.id.tv_avSpO2_val));
        assertEquals("84%", text(activity, R.id.tv_lowSpO2_val));
        assertEquals("6", text(activity, R.id.tv_drops_val));
        assertEquals("8.5", text(activity, R.id.tv_O2Score_val));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_mark).getVisibility());
        assertTrue(activity.findViewById(R.id.iv_mark).getX() > 0);
        assertEquals("7" + activity.getString(R.string.hour) + "30" + activity.getString(R.string.min),
                text(activity, R.id.tv_sleepTime_val));
        // Opening the record also writes its raw bytes to a file in Constant.dir named after the
        // record.
        assertArrayEquals(file, Files.readAllBytes(new File(Constant.dir, NAME).toPath()));

        // five points per chart point: lowest SpO2, mean valid heart rate, highest motion
        SpO2Chart spo2 = activity.findViewById(R.id.chart_spo2);
        // SpO2 93 is the lowest of 97, 95, 93, 96, 94 and 88 the lowest of 90, 88, 92, 91, 89.
        // Heart rate 63 is (60 + 62 + 64 + 66) / 4 with 0xffff left out, and 72 is (70 + 72 + 71 +
        // 73 + 74) / 5. Motion 8 and 5 are the highest of 1, 3, 8, 2, 0 and of 0, 5, 1, 2, 4.
        assertEquals(Arrays.asList(93f, 88f), values(spo2));
        assertEquals(Arrays.asList(63f, 72f), values(activity.findViewById(R.id.chart_hr)));
        assertEquals(Arrays.asList(8f, 5f), values(activity.findViewById(R.id.chart_movement)));

        // The search button toggles highlighting on the SpO2 chart's data: the first tap turns it
        // on and the second turns it off.
        activity.findViewById(R.id.btn_search).performClick();
        assertTrue(spo2.getData().isHighlightEnabled());
        activity.findViewById(R.id.btn_search).performClick();
        assertFalse(spo2.getData().isHighlightEnabled());

        note(activity, "Slept well", () -> "Slept well".equals(text(activity, R.id.tv_note_val)));
        assertEquals("Slept well", db().findAll(SleepData.class).get(0).getNote());
        String tooLong = activity.getString(R.string.note_less_than_20);
        // "twenty-one characters" is 21 characters long, so the note is refused with the
        // note_less_than_20 toast, and both the stored and the shown note stay "Slept well".
        note(activity, "twenty-one characters", () -> tooLong.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Slept well", db().findAll(SleepData.class).get(0).getNote());
        assertEquals("Slept well", text(activity, R.id.tv_note_val));

        activity.findViewById(R.id.btn_share).performClick();
        Host.idle(200);
        // The chooser is looked for among the activities started by the application, not by the
        // activity.
        Intent chooser = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // the picture behind the shared uri, as its provider describes it
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("image/png", Host.app().getContentResolver().getType(uri));
        try (Cursor cursor = Host.app().getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertTrue(cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)).endsWith(".png"));
            assertTrue(cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)) > 0);
        }
    }

    @Test
    public void aFitnessRecordShowsTheFitnessValues() throws Exception {
        byte[] file = file();
        // Setting byte 1 to 1 makes the same record show the fitness panel instead of the sleep
        // panel, with the same values.
        file[1] = 1;
        SleepDataActivity activity = open(file);
        assertEquals(View.GONE, activity.findViewById(R.id.lin_msg_sleep).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_msg_fitness).getVisibility());
        assertEquals("95%", text(activity, R.id.tv_fitness_avSpO2_val));
        assertEquals("84%", text(activity, R.id.tv_fitness_lowestSpO2_val));
        assertEquals("6", text(activity, R.id.tv_fitness_drops_val));
        assertEquals("7" + activity.getString(R.string.hour) + "30" + activity.getString(R.string.min),
                text(activity, R.id.tv_fitness_recording_time_val));
    }

    @Test
    public void highlightingFollowsADragAndATapAfterACancelledZoom() throws Exception {
        SleepDataActivity activity = open(file());
        // Search is switched on first so that touches on the chart can highlight values.
        activity.findViewById(R.id.btn_search).performClick();
        HrChart hr = activity.findViewById(R.id.chart_hr);
        // Touches are placed inside the chart's content rectangle: 5 px from the left edge reaches
        // the first of the two values, and 5 px from the right edge reaches the second.
        RectF content = hr.getViewPortHandler().getContentRect();
        float y = content.centerY();
        float left = content.left + 5;

        // a finger drawn along the first value keeps it highlighted
        touch(hr, MotionEvent.ACTION_DOWN, left, y);
        touch(hr, MotionEvent.ACTION_MOVE, left + 30, y);
        touch(hr, MotionEvent.ACTION_MOVE, left + 40, y);
        // x index 0 is the first of the two chart points, still highlighted after the finger has
        // moved 40 px.
        assertEquals(0, highlighted(hr));
        touch(hr, MotionEvent.ACTION_UP, left + 40, y);

        // a two-finger zoom that a parent takes over, then a tap on the second value
        touch(hr, MotionEvent.ACTION_DOWN, left, y);
        // Builds a second pointer with id 1, 150 px to the right of the first. Its pointer index 1
        // is shifted into the action to start a pinch.
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = left;
        at[1].x = left + 150;
        at[0].y = at[1].y = y;
        hr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, ids, at, 0, 0, 1f, 1f, 0, 0, 0, 0));
        // The cancel ends the pinch the way a parent taking over the gesture would. The tap that
        // follows must still highlight the second value, x index 1.
        touch(hr, MotionEvent.ACTION_CANCEL, left, y);
        touch(hr, MotionEvent.ACTION_DOWN, content.right - 5, y);
        touch(hr, MotionEvent.ACTION_UP, content.right - 5, y);
        assertEquals(1, highlighted(hr));
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Each event uses the same time as both its down time and its event time, with one pointer
        // at (x, y) and no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** The x index the chart highlights, -1 for none. */
    private static int highlighted(Chart<?> chart) {
        // Reads the chart's private mHighlight field through reflection. A null value means
        // nothing is highlighted.
        Highlight h = ReflectionHelpers.getField(chart, "mHighlight");
        return h == null ? -1 : h.getXIndex();
    }
}
