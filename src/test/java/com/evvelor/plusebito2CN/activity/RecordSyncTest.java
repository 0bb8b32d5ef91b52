/*
 * Checks that switching to the Home tab of a connected ring downloads only the record files not
 * yet stored, shows progress, and saves each file once. The ring holds three files, one of which
 * is stored beforehand. The test visits the Device tab and returns to Home, follows the download
 * dialog through watchProgress, then inspects the database and the commands the ring received. The
 * counters and the dialog are kept in fields because the polling lambda fills them across many
 * calls.
 */
package com.evvelor.plusebito2CN.activity;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.Host;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.bluetooth.BTConstant;
import com.evvelor.plusebito2CN.fragment.DetailRig;
import com.evvelor.plusebito2CN.mesurement.SleepData;
import com.evvelor.plusebito2CN.ring.RingStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.evvelor.plusebito2CN.fragment.DetailRig.SN;
import static com.evvelor.plusebito2CN.fragment.DetailRig.db;
import static com.evvelor.plusebito2CN.mesurement.RecordBytes.name;
import static com.evvelor.plusebito2CN.mesurement.RecordBytes.point;
import static com.evvelor.plusebito2CN.mesurement.RecordBytes.record;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Selecting the Home tab while connected downloads the ring's new record files. */
@RunWith(RobolectricTestRunner.class)
public class RecordSyncTest {

    /**
     * Holds the distinct texts the download dialog's counter showed, in the order they appeared.
     */
    private final List<String> counters = new ArrayList<>();
    /**
     * Holds the download dialog once it has been found. It stays null until then, and being set is
     * what stops watchProgress from attaching a second listener.
     */
    private Dialog progress;

    @Before
    public void setUp() {
        Host.reset();
    }

    /** Follows the download dialog: every n/N its counter shows. */
    private void watchProgress() {
        if (progress != null) {
            return;
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The download dialog is recognised by its tv_msg view. Its current text is recorded
            // first, because the listener only sees later changes.
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_msg) != null) {
                progress = dialog;
                TextView counter = dialog.findViewById(R.id.tv_msg);
                counters.add(counter.getText().toString());
                counter.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Repeated texts are skipped, so each counter value is listed once however
                        // often it is set.
                        if (!counters.contains(s.toString())) {
                            counters.add(s.toString());
                        }
                    }
                });
            }
        }
    }

    @Test
    public void selectingHomeDownloadsTheNewFilesOnce() throws Exception {
        // Builds 120 points for the longer file. Each value cycles with i so the data varies, and
        // every third point carries the 0x80 flag.
        int[][] night = new int[120][];
        for (int i = 0; i < night.length; i++) {
            night[i] = point(90 + i % 8, 55 + i % 20, i % 5, i % 3 == 0 ? 0x80 : 0);
        }
        byte[] old = record(2, "20261128220000", 25000, 94, 86, 2, 80, point(95, 60, 0, 0));
        byte[] longer = record(2, "20261130221500", 26000, 95, 85, 4, 72, night);
        byte[] newest = record(3, "20261201230000", 27000, 96, 88, 1, 90,
                point(97, 60, 1, 0), point(96, 61, 2, 0x80), point(95, 62, 3, 0));
        // Storing this file first means the ring's copy of it must not be downloaded. That leaves
        // two of the three files, hence "1/2" then "2/2".
        DetailRig.store(DetailRig.NAME, SN, old);
        RingStandIn ring = DetailRig.ring()
                .file(name(old), old).file(name(longer), longer).file(name(newest), newest);

        DetailActivity activity = DetailRig.online(ring).get();
        // from the Device tab (once its info reply is in) back to Home
        DetailRig.tab(activity, 2);
        // Constant.getInfoClick turning false is taken as the sign that the info reply has
        // arrived.
        assertTrue(Host.idleUntil(() -> !Constant.getInfoClick, 5000));
        DetailRig.tab(activity, 0);

        // Polls both for the dialog to appear, attaching the watcher when it does, and for the
        // dialog to close, allowing up to 30 s for both files.
        assertTrue(Host.idleUntil(() -> {
            watchProgress();
            return progress != null && !progress.isShowing();
        }, 30000));
        assertEquals(Arrays.asList("1/2", "2/2"), counters);
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.pb_num)).getProgress());

        // the info poll after the download finds nothing new: no file is asked for again
        assertTrue(Host.idleUntil(() -> Collections.frequency(ring.commandWords(), BTConstant.CMD_WORD_GET_INFO) == 4, 5000));
        Host.idle(1000);
        Map<String, SleepData> stored = new HashMap<>();
        for (SleepData data : db().findAll(SleepData.class)) {
            assertEquals(SN, data.getSN());
            // put returning null proves that no file name is stored twice.
            assertNull(stored.put(data.getFileName(), data));
        }
        assertEquals(3, stored.size());
        assertArrayEquals(longer, stored.get(name(longer)).getDataBuf());
        // The stored record keeps the raw bytes and a parsed O2 list: 120 entries for the longer
        // file's 120 points.
        assertEquals(120, stored.get(name(longer)).getO2List().size());
        assertEquals(6, stored.get(name(newest)).getO2List().size());
        // A newly downloaded record starts unread.
        assertFalse(stored.get(name(newest)).isRead());

        List<String> asked = new ArrayList<>();
        for (byte[] command : ring.commands()) {
            // Byte 1 of a command is its command word. The file name sits after the first 7 bytes
            // and before the last 2.
            if (command[1] == BTConstant.CMD_WORD_START_READ) {
                asked.add(new String(command, 7, command.length - 9, StandardCharsets.US_ASCII));
            }
        }
        // Only the two new files were asked for, each once and in this order.
        assertEquals(Arrays.asList(name(longer), name(newest)), asked);
        ListView list = activity.findViewById(R.id.O2DataList);
        // The Home list shows all three records, including the one stored before the download.
        assertEquals(3, list.getAdapter().getCount());
    }
}
