/*
 * Launches the app from its launcher activity in Robolectric and follows each screen it starts
 * until one starts nothing for 5 s. It then draws that last screen to target/screen.png and prints
 * its class name. Each started intent's component names the next activity class to build, and the
 * main looper advances in 200 ms steps during the wait.
 */
package com.rentalio.kitaboo.cloudreader;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import standin.StandInServer;

/**
 * Starts the app as the launcher does, against the stand-in server, follows the screens it opens,
 * prints the one it stays on and draws it to target/screen.png (README: "Start the app").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Gets the shared StandInServer before any screen makes a request.
        StandInServer.shared();
        // the user allows storage when the splash asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // setClass gives the intent a component, which the loop reads to pick the activity class.
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(
                RuntimeEnvironment.getApplication(), LaunchActivity.class);
        Activity screen = null;
        while (next != null) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            // Cleared so that the loop ends unless this screen starts another within 5 s of real
            // time.
            next = null;
            long end = System.currentTimeMillis() + 5000;
            while (next == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                next = shadowOf(screen).getNextStartedActivity();
            }
        }
        View root = screen.getWindow().getDecorView().getRootView();
        // Math.max keeps both sides at 1 pixel or more, since createBitmap rejects a zero width or
        // height, as a window that was never laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen reached: " + screen.getClass().getName() + " (drawn to target/screen.png)");
    }
}
