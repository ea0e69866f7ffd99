/*
 * Command-line entry point that starts the stub servers, runs the nested Screen test through
 * JUnit, stops the servers and exits with 0 on success or 1 on failure. Screen starts the launcher
 * activity or the one named in the second argument, and follows screens that finish at once to the
 * one they started. It then waits for images, draws the window into a bitmap and writes it as a
 * PNG to the path given in the first argument.
 */
package com.brinedor.locker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** The host's start command: starts the replacement servers, then the launcher (or the named activity) under Robolectric, and saves the screen as a PNG. */
public class StartApp {

    public static void main(String[] args) throws java.io.IOException {
        // Robolectric loads the test class again in its sandbox, so the arguments go by system property.
        System.setProperty("start.png", args[0]);
        // An empty value, as when only the PNG path is given, means the launcher activity.
        System.setProperty("start.activity", args.length > 1 ? args[1] : "");
        com.brinedor.stubserver.StubServers.start();
        Result result;
        try {
            result = JUnitCore.runClasses(Screen.class);
        } finally {
            // The servers stop even when the run throws.
            com.brinedor.stubserver.StubServers.stop();
        }
        // Failure traces go to stderr before the exit code reports the result.
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screen extends RobolectricHost {
        @Test
        public void start() throws Exception {
            String png = System.getProperty("start.png");
            String activity = System.getProperty("start.activity");
            android.app.Application app = RuntimeEnvironment.getApplication();
            Intent intent = activity.isEmpty()
                    ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                    : new Intent().setClassName(app, activity);
            Activity shown = start(intent);
            Intent next;
            // A screen that finishes at once hands on to the one it started (the splash to the guide).
            while (shown.isFinishing() && (next = shadowOf(shown).getNextStartedActivity()) != null) {
                shown = start(next);
            }
            View screen = shown.getWindow().getDecorView();
            // At least 1 by 1, since createBitmap rejects a zero size and the decor view may not
            // be laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas); // the first frame starts the images' fade-in
            // One simulated second lets the fade started by the first draw run out before the
            // second draw.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            screen.draw(canvas);
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Started " + shown.getClass().getName() + "; screen saved to " + png);
        }

        @SuppressWarnings("unchecked")
        private static Activity start(Intent intent) throws Exception {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start and resume and makes it visible.
            Activity shown = Robolectric.buildActivity(cls, intent).setup().get();
            // 40 rounds of 50 ms, two seconds in all, advance the looper clock and real time
            // together, so work on other threads can post back and then be run.
            for (int i = 0; i < 40; i++) { // images decode on other threads, post back and fade in
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                Thread.sleep(50);
            }
            return shown;
        }
    }
}
