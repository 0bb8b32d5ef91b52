package com.evvelor.plusebito2CN.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.Host;
import com.evvelor.plusebito2CN.activity.DetailActivity;
import com.evvelor.plusebito2CN.activity.MainActivity;
import com.evvelor.plusebito2CN.application.BleApplication;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.mesurement.O2Device;
import com.evvelor.plusebito2CN.ring.RingStandIn;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Brings the app to DetailActivity the way its user does, for the settings and dashboard tests.
 */
public final class DetailRig {

    public static final String NAME = "O2BAND 1234";
    public static final String ADDRESS = "AA:BB:CC:DD:EE:01";

    private DetailRig() {
    }

    /** The info JSON of a ring (the fields O2Device reads). */
    public static String info(String sn, String bat, String batState, String motor, String oxiThr, String state) {
        try {
            return new JSONObject().put("Region", "EU").put("Model", "R1").put("HardwareVer", "A")
                    .put("SoftwareVer", "1.0.0").put("BootloaderVer", "0.1.0").put("CurPedtar", "5000")
                    .put("SN", sn).put("CurTIME", "2020-01-01,00:00:00").put("CurBAT", bat)
                    .put("CurBatState", batState).put("CurOxiThr", oxiThr).put("CurMotor", motor)
                    .put("CurMode", "0").put("CurState", state).put("FileList", "").toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static DbManager db() {
        return x.getDb(((BleApplication) Host.app()).getDaoConfig());
    }

    /** A ring an earlier connection stored: its row in the database. */
    public static O2Device store(String name, String sn, String motor, String oxiThr) throws DbException {
        O2Device device = O2Device.decodeO2Device(info(sn, "80%", "0", motor, oxiThr, "0"), name);
        db().saveOrUpdate(device);
        return device;
    }

    /** Bluetooth off: MainActivity's warning dialog, "view offline data", then DetailActivity. */
    public static ActivityController<DetailActivity> offline() {
        Host.phone(true, false, true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.idle(200);
        Dialog warning = ShadowDialog.getLatestDialog();
        warning.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        return handOver(main);
    }

    /**
     * All gates open: the scan dialog lists the ring, a tap connects, the app reads its info and
     * sets its clock, then DetailActivity opens with the ring connected.
     */
    public static ActivityController<DetailActivity> online(RingStandIn ring) {
        Host.phone(true, true, true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Host.idleUntil(() -> ring.appear() > 0, 5000));
        ListView list = main.get().getFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.list_device);
        assertTrue(Host.idleUntil(() -> list.getChildCount() == 1, 5000));
        list.getChildAt(0).performClick();
        assertTrue(Host.idleUntil(() -> shadowOf(main.get()).peekNextStartedActivity() != null, 15000));
        assertTrue(Constant.connected);
        return handOver(main);
    }

    /** Builds the DetailActivity MainActivity asked for, and ends MainActivity as the system would. */
    static ActivityController<DetailActivity> handOver(ActivityController<MainActivity> main) {
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        main.pause().stop().destroy();
        ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class, next).setup();
        Host.idle(300);
        return detail;
    }

    /** Taps the bottom bar's tab (0 Home, 1 Dashboard, 2 Device). */
    public static void tab(DetailActivity activity, int index) {
        ViewGroup tabs = activity.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        tabs.getChildAt(index).performClick();
        Host.idle(300);
    }

    public static <T extends Fragment> T fragment(DetailActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
