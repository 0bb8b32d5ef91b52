/*
 * Follows a ring that advertises the updater name from the scan on MainActivity into DFUActivity
 * and its two DFU transfers. Tapping the ring must finish MainActivity and start DFUActivity with
 * the ring's address. That intent then builds DFUActivity, which downloads both zips and starts
 * the bootloader transfer. After the ring drops and the bootloader transfer is reported done, the
 * app transfer must start on a second connection to the ring.
 */
package com.evvelor.plusebito2CN.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evvelor.plusebito2CN.Host;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.fragment.DetailRig;
import com.evvelor.plusebito2CN.ring.RingStandIn;
import com.evvelor.plusebito2CN.update.UpdateRig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import no.nordicsemi.android.dfu.DfuBaseService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A ring in bootloader mode found by the scan gets the bootloader, then the app. */
@RunWith(RobolectricTestRunner.class)
public class DfuRecoveryTest {

    /**
     * The advertised name that sends a tapped ring to DFUActivity instead of the normal screens.
     */
    private static final String UPDATER = "O2BAND Updater";
    private static final String ADDRESS = "AA:BB:CC:DD:EE:02";

    @Rule
    public UpdateRig server = new UpdateRig("1.3.0", "1.1.0");

    @Before
    public void setUp() {
        Host.reset();
    }

    @Test
    public void anUpdaterRingGetsTheBootloaderThenTheAppAfterItRestarts() throws Exception {
        RingStandIn ring = new RingStandIn(UPDATER, ADDRESS, "{\"Model\":\"R1\"}");
        ActivityController<MainActivity> main = DetailRig.main();
        DetailRig.tap(main.get(), ring);
        // The tapped scan result is handled asynchronously, so MainActivity finishing is the sign
        // that it has started the next screen.
        assertTrue(Host.idleUntil(main.get()::isFinishing, 15000));
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(DFUActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ADDRESS, next.getStringExtra("dfuDeviceAddress"));
        // MainActivity is torn down before DFUActivity is built from the captured intent, so only
        // the DFU screen is alive during the transfers.
        main.pause().stop().destroy();
        Robolectric.buildActivity(DFUActivity.class, next).setup();

        Intent bootloader = UpdateRig.nextDfuStart(15000);
        assertNotNull(bootloader);
        assertEquals(ADDRESS, bootloader.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertEquals(UPDATER, bootloader.getStringExtra(DfuBaseService.EXTRA_DEVICE_NAME));
        NotificationManager notifications = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification channel named by DfuBaseService must exist by the time the first
        // transfer starts.
        assertNotNull(notifications.getNotificationChannel(DfuBaseService.NOTIFICATION_CHANNEL_DFU));
        assertTrue(bootloader.getStringExtra(DfuBaseService.EXTRA_FILE_PATH).endsWith("/bootloader.zip"));
        assertArrayEquals(server.served("bootloader"), Files.readAllBytes(new File(Constant.dir, "bootloader.zip").toPath()));
        assertArrayEquals(server.served("app"), Files.readAllBytes(new File(Constant.dir, "app.zip").toPath()));

        // The ring restarts once its new bootloader is written; the app connects to it again.
        ring.drop();
        UpdateRig.dfuCompleted(ADDRESS);
        Intent app = UpdateRig.nextDfuStart(15000);
        assertNotNull(app);
        // Two connections are expected: the one made from the scan, and a new one after the drop
        // that is made before the app transfer starts.
        assertEquals(2, ring.connections());
        assertEquals(ADDRESS, app.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertTrue(app.getStringExtra(DfuBaseService.EXTRA_FILE_PATH).endsWith("/app.zip"));
    }
}
