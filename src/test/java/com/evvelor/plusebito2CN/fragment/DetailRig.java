package com.evvelor.plusebito2CN.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.Host;
import com.evvelor.plusebito2CN.activity.DetailActivity;
import com.evvelor.plusebito2CN.activity.MainActivity;
import com.evvelor.plusebito2CN.application.BleApplication;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.mesurement.O2Device;
import com.evvelor.plusebito2CN.mesurement.RecordBytes;
import com.evvelor.plusebito2CN.mesurement.SleepData;
import com.evvelor.plusebito2CN.ring.RingStandIn;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's way through the app for the tests: a ring's info, the rings and records an earlier
 * connection stored, MainActivity's gates and scan dialog to DetailActivity (connected or
 * offline), its tabs and the swipe menus of its lists.
 */
public final class DetailRig {

    public static final String NAME = "O2BAND 1234";
    public static final String ADDRESS = "AA:BB:CC:DD:EE:01";
    public static final String SN = "SN0001";

    private DetailRig() {
    }

    /** A ring's info JSON (the fields O2Device reads), the given key/value pairs set over its defaults. */
    public static String info(String sn, String... set) {
        try {
            JSONObject info = new JSONObject().put("Region", "EU").put("Model", "R1").put("HardwareVer", "A")
                    .put("SoftwareVer", "1.0.0").put("BootloaderVer", "0.1.0").put("CurPedtar", "5000")
                    .put("SN", sn).put("CurTIME", "2020-01-01,00:00:00").put("CurBAT", "80%")
                    .put("CurBatState", "0").put("CurOxiThr", "88").put("CurMotor", "20")
                    .put("CurMode", "0").put("CurState", "0").put("FileList", "");
            for (int i = 0; i < set.length; i += 2) {
                info.put(set[i], set[i + 1]);
            }
            return info.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The ring {@link #NAME} at {@link #ADDRESS}, serial number {@link #SN}, with these info values. */
    public static RingStandIn ring(String... set) {
        return new RingStandIn(NAME, ADDRESS, info(SN, set));
    }

    public static DbManager db() {
        return x.getDb(((BleApplication) Host.app()).getDaoConfig());
    }

    /** A ring an earlier connection stored, and its records (each named by its start). */
    public static O2Device store(String name, String sn, byte[]... records) throws DbException {
        StringBuilder files = new StringBuilder();
        for (byte[] record : records) {
            files.append(RecordBytes.name(record)).append(',');
        }
        O2Device device = O2Device.decodeO2Device(info(sn, "FileList", files.toString()), name);
        db().saveOrUpdate(device);
        for (byte[] record : records) {
            db().save(new SleepData(sn, RecordBytes.name(record), record, false));
        }
        return device;
    }

    public static boolean scanning() {
        return !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty();
    }

    public static FragmentScanDialog scanDialog(MainActivity main) {
        return (FragmentScanDialog) main.getFragmentManager().findFragmentByTag("dialog");
    }

    public static ListView deviceList(MainActivity main) {
        return scanDialog(main).getView().findViewById(R.id.list_device);
    }

    /** All gates open: MainActivity up, its scan dialog scanning. */
    public static ActivityController<MainActivity> main() {
        Host.phone(true, true, true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Host.idleUntil(DetailRig::scanning, 5000));
        return main;
    }

    /** The ring shows up in the scan, is listed alone, and the user taps it. */
    public static void tap(MainActivity main, RingStandIn ring) {
        ring.appear();
        ListView list = deviceList(main);
        assertTrue(Host.idleUntil(() -> list.getChildCount() == 1, 5000));
        list.getChildAt(0).performClick();
    }

    /**
     * All gates open: the scan dialog lists the ring, a tap connects, the app reads its info and
     * sets its clock, then DetailActivity opens with the ring connected.
     */
    public static ActivityController<DetailActivity> online(RingStandIn ring) {
        ActivityController<MainActivity> main = main();
        tap(main.get(), ring);
        assertTrue(Host.idleUntil(() -> shadowOf(main.get()).peekNextStartedActivity() != null, 15000));
        assertTrue(Constant.connected);
        return handOver(main);
    }

    /** Bluetooth off: MainActivity's warning dialog, "view offline data", then DetailActivity. */
    public static ActivityController<DetailActivity> offline() {
        ActivityController<DetailActivity> detail = offlineAtOnce();
        Host.idle(300);
        return detail;
    }

    /** As {@link #offline()}, but returns as DetailActivity comes up, before its tabs' delayed work runs. */
    public static ActivityController<DetailActivity> offlineAtOnce() {
        Host.phone(true, false, true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.idle(200);
        Dialog warning = ShadowDialog.getLatestDialog();
        warning.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        return start(main);
    }

    /** Builds the DetailActivity MainActivity asked for, and ends MainActivity as the system would. */
    public static ActivityController<DetailActivity> handOver(ActivityController<MainActivity> main) {
        ActivityController<DetailActivity> detail = start(main);
        Host.idle(300);
        return detail;
    }

    private static ActivityController<DetailActivity> start(ActivityController<MainActivity> main) {
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        main.pause().stop().destroy();
        return Robolectric.buildActivity(DetailActivity.class, next).setup();
    }

    /** Taps the bottom bar's tab (0 Home, 1 Dashboard, 2 Device). */
    public static void tab(DetailActivity activity, int index) {
        ViewGroup tabs = activity.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        tabs.getChildAt(index).performClick();
        Host.idle(300);
    }

    /** Taps the view and builds the screen it starts, as the host does. */
    public static <T extends Activity> T open(Activity from, int view, Class<T> type) {
        from.findViewById(view).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T opened = Robolectric.buildActivity(type, next).setup().get();
        Host.idle(300);
        return opened;
    }

    public static <T extends Fragment> T fragment(DetailActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Swipes the list's row to the left until its menu shows, then taps the menu's delete item. */
    public static void swipeDelete(ListView rows, int position) {
        View row = rows.getChildAt(position);
        float y = row.getTop() + row.getHeight() / 2f;
        float x = rows.getWidth() * 0.9f;
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 25, y, 0));
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 250, y, 0));
        Host.idle(500);
        assertTrue(((ViewGroup) row).getChildAt(0).getLeft() < 0);
        ArrayList<View> delete = new ArrayList<>();
        row.findViewsWithText(delete, rows.getContext().getString(R.string.delete), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, delete.size());
        assertTrue(delete.get(0).isShown());
        delete.get(0).performClick();
        Host.idle(500);
    }
}
