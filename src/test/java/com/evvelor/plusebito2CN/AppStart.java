/*
 * Runs the app for a set time instead of asserting anything. start prepares the phone state and
 * the optional ring, builds MainActivity, then loops. Each round runs the main looper, calls the
 * ring's appear, switches to any activity the app has started and saves a screenshot. The shots
 * list lasts across rounds and keeps one key per distinct screen, so an unchanged screen is
 * written once. File numbers follow the order in which screens first appear.
 */
package com.evvelor.plusebito2CN;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvelor.plusebito2CN.activity.MainActivity;
import com.evvelor.plusebito2CN.ring.RingStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test; the README runs it): does the host's part, launches MainActivity under
 * Robolectric, lets the app run and writes a PNG of each screen it reaches to target/. With
 * -Dring.info=&lt;json file&gt; (and optionally -Dring.records=&lt;folder&gt;, -Dring.name,
 * -Dring.address) a ring stand-in holding that info and those record files is in range.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Keys of screens already written; its size also numbers the next file.
     */
    private final List<String> shots = new ArrayList<>();

    @Test
    public void start() throws IOException {
        // Permissions granted, Bluetooth on and location providers on.
        Host.phone(true, true, true);
        RingStandIn ring = ring();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Run time comes from the start.seconds property, 8 by default: -Dstart.seconds=20 gives
        // 20000 ms.
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 8) * 1000;
        while (System.currentTimeMillis() < end) {
            Host.idle(500);
            if (ring != null) {
                ring.appear();
            }
            activity = follow(activity);
            shoot(activity);
        }
    }

    /** The ring stand-in the command line asks for, or null. */
    private static RingStandIn ring() throws IOException {
        String info = System.getProperty("ring.info");
        // A missing or empty ring.info means no ring at all.
        if (info == null || info.isEmpty()) {
            return null;
        }
        RingStandIn ring = new RingStandIn(System.getProperty("ring.name", "O2BAND 1234"),
                System.getProperty("ring.address", "AA:BB:CC:DD:EE:01"),
                new String(Files.readAllBytes(new File(info).toPath()), StandardCharsets.UTF_8));
        String records = System.getProperty("ring.records");
        // listFiles gives null for a path that is missing or not a folder, which means no records.
        File[] files = records == null || records.isEmpty() ? null : new File(records).listFiles();
        if (files != null) {
            // Sorted so records are added in file-name order, whatever order the file system lists
            // them in.
            Arrays.sort(files);
            for (File file : files) {
                // Subfolders are skipped.
                if (file.isFile()) {
                    ring.file(file.getName(), Files.readAllBytes(file.toPath()));
                }
            }
        }
        System.out.println("ring: " + ring.name() + " " + ring.address() + " " + ring.info());
        return ring;
    }

    /** Starts the activity the app asked for, as the host would; else stays on the current one. */
    @SuppressWarnings("unchecked")
    private Activity follow(Activity current) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each start is
        // handled once. An intent with no component is consumed and ignored.
        Intent started = shadowOf(Host.app()).getNextStartedActivity();
        if (started == null || started.getComponent() == null) {
            return current;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
            // The started intent is passed on, so its extras reach the new activity; setup takes
            // it through create, start and resume.
            return Robolectric.buildActivity(type, started).setup().get();
        } catch (ClassNotFoundException e) {
            return current;
        }
    }

    /**
     * Draws the activity and the dialogs showing over it into one PNG, once per distinct screen
     * (the screens and the texts they show).
     */
    private void shoot(Activity activity) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // Before the first layout the decor has no width, and there is nothing to draw.
        if (decor.getWidth() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        StringBuilder name = new StringBuilder(activity.getClass().getSimpleName());
        StringBuilder texts = new StringBuilder();
        texts(decor, texts);
        // getShownDialogs lists every dialog shown so far, so dismissed ones are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing() || dialog.getWindow() == null) {
                continue;
            }
            View view = dialog.getWindow().getDecorView();
            canvas.save();
            // Centres each dialog: a 900x400 dialog over a 1080x1920 screen is drawn at (90, 760).
            canvas.translate((decor.getWidth() - view.getWidth()) / 2f, (decor.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
            name.append('-').append(dialog.getClass().getSimpleName());
            texts(view, texts);
        }
        String screen = name.toString();
        // The visible texts are part of the key, so the same screens with changed text, such as a
        // new percentage, give a new file.
        String key = screen + texts;
        if (shots.contains(key)) {
            return;
        }
        shots.add(key);
        // The file name looks like screen-3-MainActivity-Dialog.png. The target folder must
        // already exist, or FileOutputStream throws.
        File file = new File("target", "screen-" + shots.size() + "-" + screen + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }

    /**
     * Depth-first walk over shown views only. Each TextView, buttons and edit fields included,
     * adds its text after a '|'.
     */
    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.append('|').append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
