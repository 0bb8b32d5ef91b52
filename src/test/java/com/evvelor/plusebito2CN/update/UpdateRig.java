package com.evvelor.plusebito2CN.update;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evvelor.plusebito2CN.Host;
import com.evvelor.plusebito2CN.bluetooth.DfuService;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import no.nordicsemi.android.dfu.DfuBaseService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The update tests' rig: the update server stand-in on a free loopback port for the test's length
 * (update.url points the app at it), serving an app and a bootloader zip of the given versions,
 * and the host's part around the DFU service.
 */
public class UpdateRig extends ExternalResource {

    private final TemporaryFolder folder = new TemporaryFolder();
    private final String appVersion;
    private final String bootloaderVersion;
    private UpdateServer server;
    private String before;

    public UpdateRig(String appVersion, String bootloaderVersion) {
        this.appVersion = appVersion;
        this.bootloaderVersion = bootloaderVersion;
    }

    @Override
    protected void before() throws Throwable {
        folder.create();
        zip("app_" + appVersion + ".zip");
        zip("bootloader_" + bootloaderVersion + ".zip");
        server = UpdateServer.start(folder.getRoot(), 0);
        before = System.setProperty("update.url", server.url());
    }

    @Override
    protected void after() {
        if (before == null) {
            System.clearProperty("update.url");
        } else {
            System.setProperty("update.url", before);
        }
        server.stop();
        folder.delete();
    }

    /** The URL of a file of the served folder. */
    public String file(String name) {
        return "http://127.0.0.1:" + server.port() + "/files/" + name;
    }

    /** The zip served for "app" or "bootloader". */
    public byte[] served(String kind) throws IOException {
        String version = kind.equals("app") ? appVersion : bootloaderVersion;
        return Files.readAllBytes(new File(folder.getRoot(), kind + "_" + version + ".zip").toPath());
    }

    private void zip(String name) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(folder.getRoot(), name)))) {
            out.putNextEntry(new ZipEntry("manifest.json"));
            StringBuilder text = new StringBuilder("{\"patch\":\"" + name + "\"}");
            for (int i = 0; i < 3000; i++) {
                text.append(' ').append(i * 7919 % 10007);
            }
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
    }

    /** The next start of DfuService within the given time, or null. */
    public static Intent nextDfuStart(long millis) {
        Intent[] found = new Intent[1];
        Host.idleUntil(() -> {
            for (Intent started; (started = shadowOf(Host.app()).getNextStartedService()) != null; ) {
                if (DfuService.class.getName().equals(started.getComponent().getClassName())) {
                    found[0] = started;
                    return true;
                }
            }
            return false;
        }, millis);
        return found[0];
    }

    /** What DfuService reports when a transfer to the ring has failed (the ring out of range). */
    public static void dfuError(String address) {
        LocalBroadcastManager.getInstance(Host.app()).sendBroadcast(new Intent(DfuBaseService.BROADCAST_ERROR)
                .putExtra(DfuBaseService.EXTRA_DATA, DfuBaseService.ERROR_DEVICE_DISCONNECTED)
                .putExtra(DfuBaseService.EXTRA_ERROR_TYPE, DfuBaseService.ERROR_TYPE_OTHER)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, address));
    }

    /** What DfuService reports when a transfer to the ring has completed. */
    public static void dfuCompleted(String address) {
        LocalBroadcastManager.getInstance(Host.app()).sendBroadcast(new Intent(DfuBaseService.BROADCAST_PROGRESS)
                .putExtra(DfuBaseService.EXTRA_DATA, DfuBaseService.PROGRESS_COMPLETED)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, address));
    }
}
