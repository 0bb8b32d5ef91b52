package com.evvelor.plusebito2CN.link;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.Host;
import com.evvelor.plusebito2CN.activity.DetailActivity;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.bluetooth.BTConstant;
import com.evvelor.plusebito2CN.fragment.DashboardFragment;
import com.evvelor.plusebito2CN.fragment.DeviceFragment;
import com.evvelor.plusebito2CN.ring.RingStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J15: the ring drops in the middle of a record download and comes back. */
@RunWith(RobolectricTestRunner.class)
public class ReconnectTest {

    @Before
    public void setUp() {
        Host.reset();
    }

    @Test
    public void aDroppedRingGoesOfflineAndIsReconnected() {
        RingStandIn ring = new RingStandIn(RingRig.NAME, RingRig.ADDRESS, RingRig.info("SN0001", "2020-01-01,00:00:00", "0"));
        ring.file("20261201230000", new byte[40 + 5 * 200]);
        DetailActivity detail = RingRig.online(ring).get();
        ring.dropOn(BTConstant.CMD_WORD_READ_CONTENT);
        tab(detail, 1);
        tab(detail, 0);

        assertTrue(Host.idleUntil(() -> !Constant.connected, 10000));
        Host.idle(300);
        Dialog download = ShadowDialog.getLatestDialog();
        assertNotNull(download.findViewById(R.id.tv_msg));
        assertFalse(download.isShowing());
        assertEquals(detail.getString(R.string.disconnected), ShadowToast.getTextOfLatestToast());
        TextView dashboardState = view(detail, DashboardFragment.class).findViewById(R.id.tv_state);
        assertEquals(View.VISIBLE, dashboardState.getVisibility());
        assertEquals(detail.getString(R.string.device_offline), dashboardState.getText().toString());
        TextView deviceState = view(detail, DeviceFragment.class).findViewById(R.id.o2_disconnected);
        assertEquals(detail.getString(R.string.disconnected), deviceState.getText().toString());
        assertTrue(RingRig.scanning());

        int infos = count(ring, BTConstant.CMD_WORD_GET_INFO);
        ring.inRange(true).appear();
        assertTrue(Host.idleUntil(() -> Constant.connected && count(ring, BTConstant.CMD_WORD_GET_INFO) > infos, 10000));
        assertTrue(Host.idleUntil(() -> deviceState.getText().toString().equals(detail.getString(R.string.connected)), 5000));
        assertEquals(2, ring.connections());
        assertFalse(RingRig.scanning());
    }

    static void tab(DetailActivity activity, int index) {
        ViewGroup tabs = activity.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        tabs.getChildAt(index).performClick();
        Host.idle(300);
    }

    static View view(DetailActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static int count(RingStandIn ring, byte word) {
        int n = 0;
        for (byte w : ring.commandWords()) {
            if (w == word) {
                n++;
            }
        }
        return n;
    }
}
