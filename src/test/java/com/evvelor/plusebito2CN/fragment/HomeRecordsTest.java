/*
 * Checks the Home tab of a DetailActivity opened without a ring. Three stored records must be
 * listed newest first, showing their score and their read state. The Week, Month and Year buttons
 * must redraw the chart with one point per period, and swiping the top row must delete that record
 * from both the list and the database. The second test taps a scale button and then destroys the
 * activity before the chart's first refresh. It lets the delayed work run and passes as long as
 * nothing throws.
 */
package com.evvelor.plusebito2CN.fragment;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.Host;
import com.evvelor.plusebito2CN.activity.DetailActivity;
import com.evvelor.plusebito2CN.mesurement.SleepData;
import com.evvelor.plusebito2CN.widget.ChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.evvelor.plusebito2CN.fragment.DetailRig.db;
import static com.evvelor.plusebito2CN.mesurement.RecordBytes.record;
import static com.evvelor.plusebito2CN.widget.ChartViewTest.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Home tab lists the stored records, draws their scores and deletes one by its swipe menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeRecordsTest {

    @Before
    public void setUp() {
        // Runs before each test, so both tests start from the same host state.
        Host.reset();
    }

    /**
     * Searches depth first: the view itself is checked before its children, and children are
     * checked in index order. The first view of the given type wins, and null means none was
     * found. With several charts under one parent, only the earliest is returned.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each row is built fresh through getView with no recycled view, so the text and colour come
     * from the adapter's current data. The returned list follows adapter positions.
     */
    private static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = list.getAdapter().getView(i, null, list).findViewById(id);
            // unread rows are set bold and black, read ones plain grey
            texts.add(text.getText() + (text.getCurrentTextColor() == Color.BLACK ? " bold" : ""));
        }
        return texts;
    }

    /**
     * The chart is looked up again after each click, and the assertion counts the points it
     * actually draws rather than the data behind it.
     */
    private void clickAndCount(DetailActivity activity, int button, int points) {
        activity.findViewById(button).performClick();
        ChartView chart = find(activity.findViewById(R.id.O2ChartViewPager), ChartView.class);
        assertEquals(points, draw(chart).points.size());
    }

    @Test
    public void listsNewestFirstDrawsScoresAndDeletesBySwipe() throws Exception {
        // The records are stored out of date order, with scores 90 (Aug 15), 85 (Dec 1) and 72
        // (Nov 20). Listed newest first and shown divided by ten, they read 8.5, 7.2, 9.0.
        DetailRig.store(DetailRig.NAME, DetailRig.SN,
                record(2, "20260815213000", 27000, 95, 84, 3, 90),
                record(2, "20261201230000", 27000, 95, 84, 3, 85),
                record(2, "20261120221500", 27000, 95, 84, 3, 72));
        // Only the Nov 20 record is marked read, so only "7.2" is expected without " bold".
        db().update(SleepData.class, WhereBuilder.b("mFileName", "=", "20261120221500"), new KeyValue("mIsRead", true));

        DetailActivity activity = DetailRig.offline().get();
        final ListView list = activity.findViewById(R.id.O2DataList);
        // The list fills in asynchronously, so this polls until all three rows are there, for at
        // most 5000 ms.
        assertTrue(Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 5000));
        assertEquals(Arrays.asList("8.5 bold", "7.2", "9.0 bold"), column(list, R.id.o2_tv_first_value));

        // the week up to 12/1 holds one record, the month two, the year three months
        clickAndCount(activity, R.id.O2BnWeek, 1);
        clickAndCount(activity, R.id.O2BnMonth, 2);
        clickAndCount(activity, R.id.O2BnYear, 3);

        // Row 0 is the newest record, the one from Dec 1.
        DetailRig.swipeDelete(list, 0);

        // The remaining rows keep their order and their read state.
        assertEquals(Arrays.asList("7.2", "9.0 bold"), column(list, R.id.o2_tv_first_value));
        List<String> stored = new ArrayList<>();
        // The database is checked too, not just the adapter, so the swipe must really delete the
        // stored record.
        for (SleepData data : db().findAll(SleepData.class)) {
            stored.add(data.getFileName());
        }
        assertEquals(2, stored.size());
        // With the size check just above, this pins the stored set to exactly these two file
        // names.
        assertTrue(stored.containsAll(Arrays.asList("20260815213000", "20261120221500")));
    }

    @Test
    public void aScaleTapAndLeavingBeforeTheFirstRefreshAreIgnored() throws Exception {
        DetailRig.store(DetailRig.NAME, DetailRig.SN, record(2, "20261201230000", 27000, 95, 84, 3, 85));
        ActivityController<DetailActivity> detail = DetailRig.offlineAtOnce();
        // the chart is built a second after the tab starts
        detail.get().findViewById(R.id.O2BnMonth).performClick();
        // The activity is torn down while the delayed chart build is still pending.
        detail.pause().stop().destroy();
        // 1500 ms covers the one-second delay. The test has no assertion: the pending refresh must
        // not fail after destroy.
        Host.idle(1500);
    }
}
