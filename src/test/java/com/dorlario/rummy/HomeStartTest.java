/*
 * Robolectric tests that build the home screen and drive it with taps and main-looper idling. One
 * follows a tournament tier's PLAY through to the game screen and the room id it stores; the other
 * checks how a stored coin balance is formatted.
 */
package com.dorlario.rummy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.resources.ResourceIds;
import utility.GamePreferences;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class HomeStartTest {

    // A tournament tier's PLAY starts a game in that tier's room.
    @Test
    public void tournamentTierPlayStartsGame() {
        HomeScreen_new home = Robolectric.buildActivity(HomeScreen_new.class).setup().get();
        home.findViewById(ResourceIds.tournamentButton).performClick();
        // Runs the work the tap posted to the main looper, so the tournament grid exists before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) home.findViewById(ResourceIds.tournamentGrid);
        // Creates the grid's child views from its adapter without a layout pass; without this,
        // getChildAt(0) returns null.
        shadowOf(grid).populateItems();
        grid.getChildAt(0).findViewById(ResourceIds.tournamentItemButton).performClick();
        home.findViewById(ResourceIds.detailPlayButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Playing.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(4, GamePreferences.getRoomId());
    }

    // A balance of 123,056 reads 123.05K: the hundredths keep their leading zero.
    @Test
    public void balanceKeepsZeroAfterThePoint() {
        // Stored before the screen is built, so the screen reads it while being created. 123,056 /
        // 1,000 = 123.056 is shown as 123.05: the third decimal is cut, not rounded up to 123.06.
        GamePreferences.setCoins(123056);
        HomeScreen_new home = Robolectric.buildActivity(HomeScreen_new.class).setup().get();
        assertEquals("123.05K", ((TextView) home.findViewById(ResourceIds.coinsText)).getText().toString());
    }
}
