/*
 * Exercises the firmware update screen opened from the Device tab of a connected ring, against the
 * UpdateRig rule that offers version "1.3.0". open connects a ring, opens the screen and waits up
 * to 10 s for the offered version to show. Each test then taps the update button and watches what
 * follows: DFU start intents from UpdateRig, toasts, snackbars found by walking the window's
 * views, or dialogs found by tag. The DFU flow itself is driven from the test by reporting
 * completion or errors for the ring's address.
 */
package com.evvelor.plusebito2CN.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.Host;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.fragment.DetailRig;
import com.evvelor.plusebito2CN.ring.RingStandIn;
import com.evvelor.plusebito2CN.update.UpdateRig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.dfu.DfuBaseService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Device tab's update row, its gates, and the update from the update server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceUpdateTest {

    /**
     * The rule offers "1.3.0", which every call to open waits for. It also keeps the served bytes
     * that the downloaded zips are compared with.
     */
    @Rule
    public UpdateRig server = new UpdateRig("1.3.0", "1.1.0");

    @Before
    public void setUp() {
        Host.reset();
    }

    /**
     * Builds a ring that reports the given software version, battery text and state. The tests use
     * state "0" for an idle ring and "2" for a ring that is measuring.
     */
    private static RingStandIn ring(String softwareVer, String bat, String state) {
        return DetailRig.ring("SoftwareVer", softwareVer, "CurBAT", bat, "CurState", state);
    }

    /** Connects the ring from the scan, opens the Device tab and taps its update row. */
    private static DeviceUpdateActivity open(RingStandIn ring) {
        DetailActivity detail = DetailRig.online(ring).get();
        DetailRig.tab(detail, 2);
        DeviceUpdateActivity update = DetailRig.open(detail, R.id.rl_device_update, DeviceUpdateActivity.class);
        TextView offered = update.findViewById(R.id.FragmentO2InfoTextSoftwareNew);
        // Waiting until the offered version reads "1.3.0" makes every test start only after the
        // server's answer is on screen.
        assertTrue(Host.idleUntil(() -> "1.3.0".equals(offered.getText().toString()), 10000));
        return update;
    }

    private static void clickUpdate(DeviceUpdateActivity activity) {
        activity.findViewById(R.id.FragmentO2InfoBnUpdate).performClick();
    }

    private static DialogFragment dialog(DeviceUpdateActivity activity, String tag) {
        // The dialog may not be added yet, so the lookup waits up to 3 s for the tag before
        // casting.
        assertTrue(Host.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null, 3000));
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Walks the view tree depth first and collects the text of every view that has the support
     * library's snackbar text id, so a snackbar is found anywhere under the decor view.
     */
    private static List<String> snackbars(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getId() == android.support.design.R.id.snackbar_text) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(snackbars(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static boolean says(DeviceUpdateActivity activity, int text) {
        // True once a snackbar showing the given string resource appears within 3 s.
        return Host.idleUntil(() -> snackbars(activity.getWindow().getDecorView()).contains(activity.getString(text)), 3000);
    }

    @Test
    public void updateDownloadsBothPatchesThenHandsTheRingToDfuBootloaderFirst() throws Exception {
        DeviceUpdateActivity activity = open(ring("1.2.0", "80%", "0"));
        assertEquals("1.2.0", ((TextView) activity.findViewById(R.id.FragmentO2InfoTextSoftware)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.version_up_to_date).getVisibility());

        clickUpdate(activity);
        // The first DFU start must carry the bootloader zip for the ring's address. By then both
        // zips are already on disk, holding exactly the bytes the server sent.
        Intent bootloader = UpdateRig.nextDfuStart(15000);
        assertNotNull(bootloader);
        assertEquals(DetailRig.ADDRESS, bootloader.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertTrue(bootloader.getStringExtra(DfuBaseService.EXTRA_FILE_PATH).endsWith("/bootloader.zip"));
        assertArrayEquals(server.served("bootloader"), Files.readAllBytes(new File(Constant.dir, "bootloader.zip").toPath()));
        assertArrayEquals(server.served("app"), Files.readAllBytes(new File(Constant.dir, "app.zip").toPath()));

        // Reporting the bootloader transfer as complete is what makes the screen start the second
        // transfer, with app.zip.
        UpdateRig.dfuCompleted(DetailRig.ADDRESS);
        Intent app = UpdateRig.nextDfuStart(10000);
        assertNotNull(app);
        assertEquals(DetailRig.ADDRESS, app.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertTrue(app.getStringExtra(DfuBaseService.EXTRA_FILE_PATH).endsWith("/app.zip"));
    }

    @Test
    public void aTransferThatKeepsFailingIsStartedAgainThreeTimesThenReported() {
        DeviceUpdateActivity activity = open(ring("1.2.0", "80%", "0"));
        clickUpdate(activity);
        assertNotNull(UpdateRig.nextDfuStart(15000));
        // Each of the first three errors is followed by a new start. The fourth error gets no
        // start and shows the update_failed toast instead, so the limit is three restarts after
        // the first try.
        for (int retry = 0; retry < 3; retry++) {
            UpdateRig.dfuError(DetailRig.ADDRESS);
            assertNotNull(UpdateRig.nextDfuStart(5000));
        }
        UpdateRig.dfuError(DetailRig.ADDRESS);
        assertNull(UpdateRig.nextDfuStart(3000));
        assertEquals(activity.getString(R.string.update_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnreachableServerIsReportedAndAskedAgainOnlyOnUpdate() {
        // Points the update URL at port 1 on the loopback address, so the version request made
        // when the screen opens fails.
        System.setProperty("update.url", "http://127.0.0.1:1/update/snoreo2/beta");
        DetailActivity detail = DetailRig.online(ring("1.2.0", "80%", "0")).get();
        DetailRig.tab(detail, 2);
        DeviceUpdateActivity activity = DetailRig.open(detail, R.id.rl_device_update, DeviceUpdateActivity.class);
        assertTrue(Host.idleUntil(() -> ShadowToast.showedToast(activity.getString(R.string.update_failed)), 5000));
        // After the failure toast, two more idle seconds must add no toast, which shows that the
        // failed request is not retried on its own.
        Host.idle(1000);
        int shown = ShadowToast.shownToastCount();
        Host.idle(2000);
        assertEquals(shown, ShadowToast.shownToastCount());

        // A tap asks the server again, giving exactly one more failure toast and no further ones.
        clickUpdate(activity);
        assertTrue(Host.idleUntil(() -> ShadowToast.shownToastCount() == shown + 1, 5000));
        Host.idle(2000);
        assertEquals(shown + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void aMeasuringRingIsNotUpdatedAndOkClosesTheScreen() {
        // State "2" makes the tap open measuringDialog. Its OK button finishes the screen, and no
        // DFU transfer starts.
        DeviceUpdateActivity activity = open(ring("1.2.0", "80%", "2"));
        clickUpdate(activity);
        dialog(activity, "measuringDialog").getDialog().findViewById(R.id.dialog_btn_ok).performClick();
        assertTrue(activity.isFinishing());
        assertNull(UpdateRig.nextDfuStart(1500));
    }

    @Test
    public void offlineDroppedAndLowBatteryEachSayWhyAndUpToDateIsShown() {
        // Version "1.3.0" equals the offered version, so the up-to-date label shows. A battery of
        // "20%" is what later raises the low power dialog.
        RingStandIn ring = ring("1.3.0", "20%", "0");
        DeviceUpdateActivity activity = open(ring);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.version_up_to_date).getVisibility());

        ConnectivityManager network = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the tap stops at the network snackbar. The saved NetworkInfo is
        // put back before the next gate is tried.
        shadowOf(network).setActiveNetworkInfo(null);
        clickUpdate(activity);
        assertTrue(says(activity, R.string.network_not_available));

        shadowOf(network).setActiveNetworkInfo(online);
        clickUpdate(activity);
        DialogFragment lowPower = dialog(activity, "lowPowerDialog");
        assertTrue(lowPower.getDialog().isShowing());
        lowPower.dismiss();

        // Dropping the ring must clear Constant.connected before the tap. The disconnected
        // snackbar is then the reason shown, and no transfer starts.
        ring.drop();
        assertTrue(Host.idleUntil(() -> !Constant.connected, 5000));
        clickUpdate(activity);
        assertTrue(says(activity, R.string.ble_disconnected));
        assertNull(UpdateRig.nextDfuStart(1500));
    }
}
