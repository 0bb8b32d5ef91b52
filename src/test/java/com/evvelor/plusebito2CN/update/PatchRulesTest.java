/*
 * Checks two update rules under Robolectric: StringUtils.isUpdateAvailable comparing version
 * strings, and the progress messages DownloadUtils.downloadPatch sends to a Handler. For each
 * test, the UpdateRig rule serves an app zip and a bootloader zip over loopback. recorder catches
 * every message as it is sent and adds its flag, its share and a file-complete bit to the shared
 * reports list. The of method then filters that list by flag, and Host.idleUntil runs the app
 * until the downloads report their end or the time runs out.
 */
package com.evvelor.plusebito2CN.update;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.Host;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.internet.DownloadUtils;
import com.evvelor.plusebito2CN.utils.StringUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the update rests on: when a version is newer, and how the two downloads fill the bar. */
@RunWith(RobolectricTestRunner.class)
public class PatchRulesTest {

    /**
     * The two versions fix the served names, app_1.3.0.zip and bootloader_1.1.0.zip; a URL for any
     * other name, such as bootloader_9.9.9.zip, is not served.
     */
    @Rule
    public UpdateRig server = new UpdateRig("1.3.0", "1.1.0");

    /** Each progress message as sent: flag, share, and whether the patch's file was then complete. */
    private final List<int[]> reports = new ArrayList<>();

    @Before
    public void setUp() {
        Host.reset();
    }

    @Test
    public void anUpdateIsOfferedOnlyForAHigherVersionComparedPartByPartAsNumbers() {
        // Parts compare as numbers, not text: 10 beats 9 in the second part here, though "1.10.0"
        // sorts before "1.9.9" as a string.
        assertTrue(StringUtils.isUpdateAvailable("1.10.0", "1.9.9"));
        assertTrue(StringUtils.isUpdateAvailable("1.2.10", "1.2.9"));
        assertTrue(StringUtils.isUpdateAvailable("2.0.0", "1.9.9"));
        // Equal versions are not an update, and neither is an older first argument.
        assertFalse(StringUtils.isUpdateAvailable("1.2.0", "1.2.0"));
        assertFalse(StringUtils.isUpdateAvailable("1.2.9", "1.3.0"));
        assertFalse(StringUtils.isUpdateAvailable("1.9.9", "2.0.0"));
        // A null or empty version gives no update rather than an error.
        assertFalse(StringUtils.isUpdateAvailable(null, "1.0.0"));
        assertFalse(StringUtils.isUpdateAvailable("1.0.0", ""));
    }

    /**
     * Overrides sendMessageAtTime, where Handler's send methods end, and returns true without
     * queueing, so each message is checked at the moment it is sent, while the patch file may
     * still be partly written.
     */
    private Handler recorder(File app, File bootloader) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                assertEquals(1004, msg.what);
                try {
                    File file = msg.arg1 == 1 ? app : bootloader;
                    byte[] served = server.served(msg.arg1 == 1 ? "app" : "bootloader");
                    // Complete only when the target exists and holds exactly the bytes of the
                    // served zip, so a partly written file records 0.
                    boolean complete = file.exists() && Arrays.equals(served, Files.readAllBytes(file.toPath()));
                    reports.add(new int[]{msg.arg1, msg.arg2, complete ? 1 : 0});
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                return true;
            }
        };
    }

    private List<int[]> of(int flag) {
        List<int[]> mine = new ArrayList<>();
        for (int[] report : reports) {
            if (report[0] == flag) {
                mine.add(report);
            }
        }
        return mine;
    }

    @Test
    public void eachPatchFillsItsHalfOfTheBarAndTheLastStepOnlyWithItsFileComplete() {
        File app = new File(Constant.dir, "app.zip");
        File bootloader = new File(Constant.dir, "bootloader.zip");
        Handler handler = recorder(app, bootloader);
        DownloadUtils.downloadPatch(server.file("bootloader_1.1.0.zip"), bootloader.getPath(), 2, handler);
        DownloadUtils.downloadPatch(server.file("app_1.3.0.zip"), app.getPath(), 1, handler);
        assertTrue(Host.idleUntil(() -> of(1).size() > 0 && of(1).get(of(1).size() - 1)[1] == 50
                && of(2).size() > 0 && of(2).get(of(2).size() - 1)[1] == 50, 10000));

        // For each flag, shares never fall, every report but the last stays below 50, and the last
        // report, at 50, finds its file complete; two flags at 50 each make the full bar.
        for (int flag = 1; flag <= 2; flag++) {
            List<int[]> mine = of(flag);
            for (int i = 0; i < mine.size() - 1; i++) {
                assertTrue(mine.get(i)[1] <= mine.get(i + 1)[1]);
                assertTrue(mine.get(i)[1] < 50);
            }
            assertEquals(1, mine.get(mine.size() - 1)[2]);
        }
    }

    @Test
    public void aFailedDownloadTakesItsShareBackAndSaysSo() {
        File bootloader = new File(Constant.dir, "bootloader.zip");
        // No file of version 9.9.9 is served, so this download fails; the test then expects a
        // toast, a last share of 0 and no file left behind.
        DownloadUtils.downloadPatch(server.file("bootloader_9.9.9.zip"), bootloader.getPath(), 2,
                recorder(new File(Constant.dir, "app.zip"), bootloader));
        assertTrue(Host.idleUntil(() -> ShadowToast.getLatestToast() != null, 10000));
        assertEquals(Host.app().getString(R.string.update_failed), ShadowToast.getTextOfLatestToast());
        List<int[]> mine = of(2);
        assertEquals(0, mine.get(mine.size() - 1)[1]);
        assertFalse(bootloader.exists());
    }
}
