/*
 * Tests the checks MainActivity makes at start before it shows the scan dialog tagged "dialog".
 * Host.phone sets three phone conditions, which these tests pass in the order permissions,
 * Bluetooth, location. start builds the activity and idles 200 ms. With all three on, the dialog
 * appears and an LE scan starts. With one of them off, the matching permission request, prompt or
 * settings screen comes up instead.
 */
package com.evvelor.plusebito2CN.activity;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.Host;
import com.evvelor.plusebito2CN.fragment.FragmentScanDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gates MainActivity passes before the scan dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityGatesTest {

    @Before
    public void setUp() {
        Host.reset();
    }

    /**
     * setup() runs the full create, start and resume path. The short idle lets posted checks run
     * before the test inspects the screen.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle(200);
        return activity;
    }

    @Test
    public void allOnShowsTheScanDialogAndScans() {
        Host.phone(true, true, true);
        MainActivity activity = start();

        FragmentScanDialog scan = (FragmentScanDialog) activity.getFragmentManager().findFragmentByTag("dialog");
        assertTrue(scan.isVisible());
        // The scan counts as started once the shadow Bluetooth adapter holds a registered LE scan
        // callback, which is waited for up to 5 s.
        assertTrue(Host.idleUntil(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty(), 5000));
    }

    @Test
    public void bluetoothOffOffersTurnOnAndOfflineData() {
        Host.phone(true, false, true);
        MainActivity activity = start();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SweetAlertDialog);
        assertTrue(dialog.isShowing());
        // Confirming the prompt asks the system to turn Bluetooth on with request code 2002, and
        // the scan dialog is not shown in the meantime.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        assertEquals(2002, request.requestCode);
        assertNull(activity.getFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void missingPermissionsAreAskedAndARefusalStops() {
        Host.phone(false, true, true);
        MainActivity activity = start();

        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Two permissions are asked for at once. Refusing the first while granting the second is
        // enough to stop with the permission_needed toast and no scan dialog.
        assertEquals(2, asked.requestedPermissions.length);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        Host.idle(200);
        assertEquals(activity.getString(R.string.permission_needed), ShadowToast.getTextOfLatestToast());
        assertNull(activity.getFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void locationOffOpensItsSettings() {
        Host.phone(true, true, false);
        Activity activity = start();

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // The location settings screen is opened while the activity stays alive rather than
        // finishing.
        assertFalse(activity.isFinishing());
    }
}
