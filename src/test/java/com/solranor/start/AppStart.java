/*
 * Starts the local backend, launches the Login activity under Robolectric with native graphics,
 * and lets the main looper run for a second. It then draws the window's decor view into a bitmap
 * and writes it to target/start.png, printing that path.
 */
package com.solranor.start;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.solranor.fsfbase.View.Login;
import com.solranor.server.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part of a start: the backend stand-in, the launcher activity under Robolectric, and a
 * PNG of what its screen shows. Run it with `mvn -B test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Backend backend = Backend.start();
        try {
            Login login = Robolectric.buildActivity(Login.class).setup().get();
            // Idling runs the work posted to the main looper in that time, so the drawing shows
            // its results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View screen = login.getWindow().getDecorView();
            // createBitmap refuses a zero width or height, so this relies on setup() having laid
            // out the decor view.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is made absolute so the printed location can be found from any working
            // directory.
            File png = new File("target/start.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen of the first start: " + png);
        } finally {
            backend.stop();
        }
    }
}
