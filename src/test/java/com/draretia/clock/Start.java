/*
 * When started from main, runs its own test through JUnit so the Robolectric runner sets up the
 * Android sandbox, prints failures on standard error and exits 1 if any failed, else 0. The test
 * fixes the device clock, takes MainActivity through its full startup, lets the main looper run
 * pending work, renders the window to a PNG and prints the class of the fragment in the activity
 * container.
 */
package com.draretia.clock;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.draretia.clock.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Opens the app as a user does, with Robolectric as the device (`mvn -B -q test-compile
 * exec:exec@start`): launches MainActivity, draws the screen to target/screen.png and prints which
 * clock shows. Surefire does not run it, as its name does not end in Test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The device's clock starts in 1970: set it to this machine's time.
        SystemClock.setCurrentTimeMillis(new Date().getTime());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs tasks posted during startup, such as fragment commits, so the clock is in place
        // before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // The decor view has its laid-out size here; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must exist.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Object clock = activity.getSupportFragmentManager().findFragmentById(ViewIds.activity_container);
        System.out.println("Showing " + clock.getClass().getSimpleName() + "; screen drawn to " + file.getAbsolutePath());
    }
}
