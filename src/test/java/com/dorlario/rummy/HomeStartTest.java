package com.dorlario.rummy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.resources.ResourceIds;
import app.util.GameUtils;
import utility.GamePreferences;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class HomeStartTest {

    // Coins spent in the gift store show on the home screen: both use the one coin key.
    @Test
    public void coinsSpentInGiftStoreShowOnHome() {
        GiftStore store = Robolectric.buildActivity(GiftStore.class).setup().get();
        GamePreferences.setNotificationTime(store.prices[0] + 1234);
        GridView grid = (GridView) store.findViewById(ResourceIds.gridItems);
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.btnYes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HomeScreen_new home = Robolectric.buildActivity(HomeScreen_new.class).setup().get();
        assertEquals(GameUtils.formatAmount(false, 1234), ((TextView) home.findViewById(ResourceIds.coinsText)).getText().toString());
    }

    // A tournament tier's PLAY starts a game in that tier's room.
    @Test
    public void tournamentTierPlayStartsGame() {
        HomeScreen_new home = Robolectric.buildActivity(HomeScreen_new.class).setup().get();
        home.findViewById(ResourceIds.tournamentButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) home.findViewById(ResourceIds.tournamentGrid);
        shadowOf(grid).populateItems();
        grid.getChildAt(0).findViewById(ResourceIds.tournamentItemButton).performClick();
        home.findViewById(ResourceIds.detailPlayButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Playing.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(4, GamePreferences.getRoomId());
    }

    // Both daily reminders stay scheduled (one alarm each).
    @Test
    public void bothDailyRemindersAreScheduled() {
        HomeScreen_new home = Robolectric.buildActivity(HomeScreen_new.class).setup().get();
        AlarmManager alarmManager = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());
    }
}
