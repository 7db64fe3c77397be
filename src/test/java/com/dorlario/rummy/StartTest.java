/*
 * Checks the start path: Splash started and resumed opens HomeScreen_new after three seconds of
 * resumed time, and the home screen then shows a new player's coins, diamonds, level, name and
 * picture. Looper time is moved by hand so the three-second mark can be approached, held while
 * paused and then passed. The drawn home screen is saved as a PNG under target.
 */
package com.dorlario.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.resources.ResourceIds;

/** The program's start: Splash, then after three seconds HomeScreen_new with the starting balances. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h400dp-land")
public class StartTest {

    @Test
    public void splashOpensHomeScreenAfterThreeSeconds() throws Exception {
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        // 2900 ms is just short of three seconds, so nothing may have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        // Splash's start waits while the screen is paused
        splash.pause();
        // Half a second while paused would cross three seconds if the wait kept counting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.resume();
        // Runs whatever is left of the wait after resume, which must now start the home screen.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(HomeScreen_new.class.getName(), next.getComponent().getClassName());

        // Built from the intent Splash sent, so the home screen starts as it would after the
        // splash.
        HomeScreen_new home = Robolectric.buildActivity(HomeScreen_new.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Activity reached: " + home.getClass().getName());
        // The starting coins must show in the short form GameUtils formats.
        assertEquals("50.0K", text(home, ResourceIds.coinsText));
        assertEquals("5", text(home, ResourceIds.diamondsText));
        assertEquals("LV: 1", text(home, ResourceIds.levelText));
        assertEquals("GUEST", text(home, ResourceIds.userNameText));
        assertNotNull(((ImageView) home.findViewById(ResourceIds.profileImage)).getDrawable());

        // NATIVE graphics mode gives real pixels, so drawing the decor view into an ARGB_8888
        // bitmap captures the screen as laid out.
        View root = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory of the test run.
        File png = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getPath());
    }

    private static String text(HomeScreen_new home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
