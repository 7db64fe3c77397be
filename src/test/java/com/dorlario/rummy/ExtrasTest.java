/*
 * Robolectric tests that drive the home screen's achievements, daily quests and lucky wheel
 * buttons on a landscape 800x400 dp configuration. Before each test a fresh home screen is built.
 * The open helper clicks one of its buttons, checks the intent it started and builds that screen
 * from the intent. Quest progress and free spins are preset through static GamePreferences before
 * a screen is opened, and balances are read back from it afterwards. Delayed work such as
 * animations, ads and popups only runs when the main looper is idled, so each step is followed by
 * a timed idle.
 */
package com.dorlario.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import app.ads.ActionCallback;
import app.ads.InitCallback;
import app.ads.LevelPlayRewardedHelper;
import app.dialog.PopUpCollectCoins;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.util.GameUtils;
import utility.GamePreferences;

/** Achievements and daily quests and the lucky wheel, each reached from the home screen (mini games: app.minigame.MiniGamesTest). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class ExtrasTest {
    /**
     * Rebuilt by openHome before every test and used as the source of started intents.
     */
    private HomeScreen_new home;

    private static void idle(long ms) {
        // Runs every main-looper task due within the given time; without it, posted or delayed UI
        // work would never execute under Robolectric.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Before
    public void openHome() {
        home = Robolectric.buildActivity(HomeScreen_new.class).setup().get();
        // Lets the home screen's delayed startup work settle before any button is clicked.
        idle(1500);
    }

    /** Clicks a home button and starts the screen it opens, as the system would. */
    private <T extends Activity> T open(int button, Class<T> screen) {
        // The click only records the intent; the target activity is not created until it is built
        // from that intent below.
        home.findViewById(button).performClick();
        Intent next = started();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building from the recorded intent passes its extras to the new screen, as the system
        // would.
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        idle(1500);
        return activity;
    }

    /** The next screen started (requests without a component, such as permission requests, are skipped). */
    public static Intent started() {
        // Returns null once the queue of started activities is empty, so callers fail on the
        // component check rather than loop forever.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    private static View row(Activity list, int position) {
        GridView grid = list.findViewById(ResourceIds.gridAchievements);
        // Inflates the row fresh from the adapter, so its views reflect state at the time of the
        // call; earlier results are not updated, except where the test clicks on them.
        return grid.getAdapter().getView(position, null, grid);
    }

    /**
     * Confirms the latest AlertDialog shown, then idles so the work started by the positive button
     * can finish.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2000);
    }

    private static void collect() {
        // Uses the static dialog last shown by PopUpCollectCoins, so a popup must already be open
        // when this is called.
        PopUpCollectCoins.dialog.findViewById(R.id.txtCoinPopUpCollect).performClick();
        idle(2000);
    }

    // The two buttons open the achievements (19 rows) and the daily quests (11 rows) with their progress.
    @Test
    public void achievementsAndQuestsButtonsOpenTheirLists() {
        AchivementClass achievements = open(ResourceIds.achievementsButton, AchivementClass.class);
        assertEquals(19, ((GridView) achievements.findViewById(ResourceIds.gridAchievements)).getAdapter().getCount());
        // Set before the quests screen opens, so its rows are built with this count.
        GamePreferences.updateDailyMiniGamesCount(2);
        idle(1500);
        AchivementClass quests = open(ResourceIds.questsButton, AchivementClass.class);
        assertEquals(11, ((GridView) quests.findViewById(ResourceIds.gridAchievements)).getAdapter().getCount());
        View miniGames = row(quests, 7);
        // Two of five plays gives the text "(Played 2 of 5)" and a progress of 2 / 5 * 100 = 40.
        assertEquals("(Played 2 of 5)", ((TextView) miniGames.findViewById(ResourceIds.textDescription)).getText().toString());
        assertEquals(40, ((ProgressBar) miniGames.findViewById(ResourceIds.progressAchievement)).getProgress());
        assertEquals(View.VISIBLE, miniGames.findViewById(ResourceIds.buttonGo).getVisibility());
    }

    // A completed quest's collect adds its coins and diamonds through the popup and marks it claimed.
    @Test
    public void collectAddsRewardAndMarksClaimed() {
        // A count of 5 completes the watch-video quest, so its collect button is active.
        GamePreferences.updateDailyVideosCount(5);
        long coins = GamePreferences.getCoins();
        int diamonds = GamePreferences.getDiamonds();
        AchivementClass quests = open(ResourceIds.questsButton, AchivementClass.class);
        View watchVideo = row(quests, 9);
        watchVideo.findViewById(ResourceIds.buttonCollect).performClick();
        // Gives the collect popup time to appear before collect clicks it.
        idle(500);
        collect();
        // The single reward here is 500 coins and 1 diamond; the doubled test below expects 1000
        // and 2.
        assertEquals(coins + 500, GamePreferences.getCoins());
        assertEquals(diamonds + 1, GamePreferences.getDiamonds());
        assertTrue(GamePreferences.isDailyVideosClaimed());
        assertEquals(View.VISIBLE, watchVideo.findViewById(ResourceIds.textClaimed).getVisibility());
        assertEquals(View.GONE, watchVideo.findViewById(ResourceIds.buttonCollect).getVisibility());
    }

    // Collect x2 needs the network; it plays the rewarded ad, then the popup brings twice the reward.
    @Test
    public void collectDoubleAfterRewardedAd() {
        GamePreferences.updateDailyVideosCount(5);
        long coins = GamePreferences.getCoins();
        int diamonds = GamePreferences.getDiamonds();
        AchivementClass quests = open(ResourceIds.questsButton, AchivementClass.class);
        // Offline only a toast shows and nothing is paid.
        shadowOf((ConnectivityManager) quests.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network the click only shows a toast; no ad runs and balances are
        // unchanged.
        row(quests, 9).findViewById(ResourceIds.buttonCollectDouble).performClick();
        assertEquals(quests.getString(StringIds.noInternet), ShadowToast.getTextOfLatestToast());
        idle(1000);
        // Restores a connected Wi-Fi network so the second click proceeds to the ad.
        shadowOf((ConnectivityManager) quests.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        row(quests, 9).findViewById(ResourceIds.buttonCollectDouble).performClick();
        idle(500);
        // Confirms the dialog opened by the collect x2 click; the reward popup is then collected
        // at the doubled amount.
        confirm();
        collect();
        assertEquals(coins + 1000, GamePreferences.getCoins());
        assertEquals(diamonds + 2, GamePreferences.getDiamonds());
    }

    // "Go" on the spin-the-wheel quest closes the list and the home screen opens the wheel.
    @Test
    public void goTakesHomeToTheTask() {
        AchivementClass quests = open(ResourceIds.questsButton, AchivementClass.class);
        row(quests, 8).findViewById(ResourceIds.buttonGo).performClick();
        idle(500);
        // The list finishes itself, and the wheel is started through the home screen's intent
        // queue.
        assertTrue(quests.isFinishing());
        assertEquals(MySpinnerClass.class.getName(), started().getComponent().getClassName());
    }
    // A free spin turns the wheel and lands on a sector; collecting adds its prize: diamonds for 1 to 3, coins otherwise.
    @Test
    public void freeSpinLandsOnAPrizeAndCollectAddsIt() {
        // One round means exactly one free spin, which the spin consumes, leaving zero.
        GamePreferences.setTotalRounds(1);
        long coins = GamePreferences.getCoins();
        int diamonds = GamePreferences.getDiamonds();
        MySpinnerClass wheel = open(ResourceIds.spinButton, MySpinnerClass.class);
        wheel.findViewById(ResourceIds.spinButton).performClick();
        // Long enough for the spin animation to stop and the prize popup to appear.
        idle(6000);
        assertEquals(0, GamePreferences.getTotalRounds());
        // binarySearch requires wheelAngles in ascending order and the final rotation exactly
        // equal to one of them; otherwise the negative index throws and the test fails.
        int prize = wheel.prizes[Arrays.binarySearch(wheel.wheelAngles, (int) wheel.wheelImage.getRotation())];
        // The dialog's context wraps the wheel activity, which shows the popup belongs to this
        // screen.
        assertSame(wheel, ((ContextWrapper) PopUpCollectCoins.dialog.getContext()).getBaseContext());
        assertTrue(PopUpCollectCoins.dialog.isShowing());
        collect();
        // Prizes of 1 to 3 are diamonds, so a prize of 2 adds 2 diamonds and no coins; a prize of
        // 500 adds 500 coins and no diamonds.
        assertEquals(prize <= 3 ? diamonds + prize : diamonds, GamePreferences.getDiamonds());
        assertEquals(prize <= 3 ? coins : coins + prize, GamePreferences.getCoins());
        // The header texts must be refreshed after collecting, formatted the same way as
        // GameUtils.formatAmount.
        assertEquals(GameUtils.formatAmount(false, GamePreferences.getCoins()), ((TextView) wheel.findViewById(ResourceIds.totalCoinsText)).getText().toString());
        assertEquals(GameUtils.formatAmount(false, GamePreferences.getDiamonds()), ((TextView) wheel.findViewById(ResourceIds.spinCoinsText)).getText().toString());
        // Once the free spin is used, the video spin button takes its place.
        assertEquals(View.VISIBLE, wheel.findViewById(ResourceIds.videoSpinButton).getVisibility());
    }

    // With no free spin left only the video button shows; it spins the wheel after the rewarded ad.
    @Test
    public void noFreeSpinVideoButtonSpinsAfterTheAd() {
        GamePreferences.setTotalRounds(0);
        MySpinnerClass wheel = open(ResourceIds.spinButton, MySpinnerClass.class);
        assertEquals(View.GONE, wheel.findViewById(ResourceIds.spinButton).getVisibility());
        wheel.findViewById(ResourceIds.videoSpinButton).performClick();
        idle(500);
        confirm();
        idle(4000);
        // Only checks that the wheel stopped on a listed angle; the prize amount is not checked
        // here.
        assertTrue(Arrays.binarySearch(wheel.wheelAngles, (int) wheel.wheelImage.getRotation()) >= 0);
        assertSame(wheel, ((ContextWrapper) PopUpCollectCoins.dialog.getContext()).getBaseContext());
        assertTrue(PopUpCollectCoins.dialog.isShowing());
        // The ad spin does not consume or add free rounds.
        assertEquals(0, GamePreferences.getTotalRounds());
    }

    // A rewarded ad shown while its load is pending: once it has closed, the next load still answers.
    @Test
    public void loadAfterShowingDuringALoadAnswers() {
        LevelPlayRewardedHelper rewarded = new LevelPlayRewardedHelper(home);
        // A null callback is passed, and the load is left pending when the ad is shown.
        rewarded.loadAd(null);
        // An empty ActionCallback relies on the interface's default methods.
        rewarded.showAd(new ActionCallback() { });
        idle(1000);
        // A one-element array lets the anonymous callback set a flag, because captured locals must
        // be effectively final.
        boolean[] answered = {false};
        rewarded.loadAd(new InitCallback() {
            @Override
            public void onSuccess() {
                answered[0] = true;
            }
        });
        idle(1000);
        // The second load must call onSuccess within one second of idling, even though the first
        // load was interrupted by showing the ad.
        assertTrue(answered[0]);
    }
}
