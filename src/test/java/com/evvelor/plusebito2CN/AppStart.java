package com.evvelor.plusebito2CN;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evvelor.plusebito2CN.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test; the README runs it): does the host's part, launches MainActivity under
 * Robolectric, lets the app run and writes a PNG of each screen it reaches to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private final List<String> shots = new ArrayList<>();

    @Test
    public void start() throws IOException {
        Host.phone(true, true, true);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 8) * 1000;
        while (System.currentTimeMillis() < end) {
            Host.idle(500);
            activity = follow(activity);
            shoot(activity);
        }
    }

    /** Starts the activity the app asked for, as the host would; else stays on the current one. */
    @SuppressWarnings("unchecked")
    private Activity follow(Activity current) {
        Intent started = shadowOf(Host.app()).getNextStartedActivity();
        if (started == null || started.getComponent() == null) {
            return current;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
            return Robolectric.buildActivity(type, started).setup().get();
        } catch (ClassNotFoundException e) {
            return current;
        }
    }

    /** Draws the activity and the dialogs showing over it into one PNG, once per distinct screen. */
    private void shoot(Activity activity) throws IOException {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        StringBuilder name = new StringBuilder(activity.getClass().getSimpleName());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing() || dialog.getWindow() == null) {
                continue;
            }
            View view = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((decor.getWidth() - view.getWidth()) / 2f, (decor.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
            name.append('-').append(dialog.getClass().getSimpleName());
        }
        String screen = name.toString();
        if (shots.contains(screen)) {
            return;
        }
        shots.add(screen);
        File file = new File("target", "screen-" + shots.size() + "-" + screen + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
