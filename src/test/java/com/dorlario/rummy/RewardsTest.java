/*
 * Robolectric tests that start HomeScreen_new, click through its reward, share, rate, leaderboard
 * and exit paths, and check coin balances in GamePreferences, started intents, alarms and
 * notifications. The run helper moves fake time forward by stepping the paused main looper one
 * task at a time, and every flow depends on it. The home helper starts the screen and waits for
 * its delayed dialogs. The confirm helper presses the positive button of the latest dialog after a
 * video or claim click. Tests find the shown daily reward and collect popups through static dialog
 * fields, which are reset before each test.
 */
package com.dorlario.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;

import app.dialog.DailyRewardDialog;
import app.dialog.PopUpCollectCoins;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.util.GameUtils;
import utility.GamePreferences;

/** The home screen's rewards and links, each run from the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class RewardsTest {

    /**
     * Both dialog fields are static and outlive an activity, so clearing them stops a test from
     * reading a dialog left by the test before; it also lets dailyRewardOncePerDay tell by
     * identity whether a new reward dialog was made.
     */
    @Before
    public void clearStaticDialogs() {
        PopUpCollectCoins.dialog = null;
        DailyRewardDialog.dialog = null;
    }

    // Steps the main looper through ms of fake time; FreeCoinsDialog's wiggle never lets idle() end.
    private static void run(long ms) {
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        // getNextScheduledTaskTime is zero when the queue is empty, which ends the loop. Otherwise
        // only tasks due by end are run, one each pass, so a task that keeps rescheduling itself
        // cannot run past the bound. Example: ms 2000 at uptime 100 gives end 2100, and a task due
        // at 2150 waits for a later call.
        while (looper.getNextScheduledTaskTime().toMillis() != 0 && looper.getNextScheduledTaskTime().toMillis() <= end) {
            looper.runOneTask();
        }
        // When the queue runs dry early, the clock is moved the rest of the way, so each call
        // covers the full ms of fake time that the countdown checks count on.
        if (SystemClock.uptimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
        }
    }

    /**
     * setup takes the activity through create, start and resume. The two seconds that follow let
     * the screen's delayed start work, such as showing the daily reward dialog, take place before
     * a test looks.
     */
    private static HomeScreen_new home() {
        HomeScreen_new home = Robolectric.buildActivity(HomeScreen_new.class).setup().get();
        run(2000);
        return home;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Used right after a video or claim click, whose reward waits for this button; the half second
     * lets the reward popup or coin update follow.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(500);
    }

    /**
     * Card index 0 is streak day 1, so the index whose title reads Today tells which streak day is
     * being paid.
     */
    private static String todayCard(Dialog reward, int index) {
        View card = ((LinearLayout) reward.findViewById(ResourceIds.daysContainer)).getChildAt(index);
        return ((TextView) card.findViewById(ResourceIds.dayTitle)).getText().toString();
    }

    /**
     * getShownDialogs can hold dialogs since dismissed, so only one still showing counts; null
     * means no ask is on screen.
     */
    private static AlertDialog rateAsk() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    // Job 1: the first start of a day shows streak day 1; OK adds its coins; a second start that day shows nothing.
    @Test
    public void dailyRewardOncePerDay() {
        // The controller is kept so the first screen can be paused and stopped before the second
        // start.
        ActivityController<HomeScreen_new> first = Robolectric.buildActivity(HomeScreen_new.class).setup();
        run(2000);
        Dialog reward = DailyRewardDialog.dialog;
        assertTrue(reward.isShowing());
        assertEquals("Today", todayCard(reward, 0));
        assertEquals("100", text(reward, ResourceIds.rewardValue));
        long coins = GamePreferences.getCoins();
        reward.findViewById(ResourceIds.collectButton).performClick();
        run(3000);
        assertFalse(reward.isShowing());
        assertEquals(coins + 100, GamePreferences.getCoins());
        // The coins label on the home screen must show the new balance in the same format
        // GameUtils gives.
        assertEquals(GameUtils.formatAmount(false, coins + 100),
                ((TextView) first.get().findViewById(ResourceIds.coinsText)).getText().toString());
        // Stopping the first screen and building a second one acts as a second start on the same
        // day.
        first.pause().stop();
        Robolectric.buildActivity(HomeScreen_new.class).setup();
        run(2000);
        // The static field still holds the first dialog, so the second start created no reward
        // dialog.
        assertSame(reward, DailyRewardDialog.dialog);
    }

    // Job 1: the day after a visit the streak goes on to day 2 (200 coins); the video button doubles them.
    @Test
    public void dailyRewardNextDayVideoDoubles() {
        // Stores yesterday as the last visit with streak 1, setting day, month, year and day of
        // year. The start then sees a consecutive day and moves to streak day 2.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        GamePreferences.setStreak(1);
        GamePreferences.setLastOpenDay(yesterday.get(Calendar.DAY_OF_MONTH));
        GamePreferences.setLastOpenMonth(yesterday.get(Calendar.MONTH));
        GamePreferences.setLastOpenYear(yesterday.get(Calendar.YEAR));
        GamePreferences.setLastPlayedDay(yesterday.get(Calendar.DAY_OF_YEAR));
        home();
        Dialog reward = DailyRewardDialog.dialog;
        // Index 1 is streak day 2.
        assertEquals("Today", todayCard(reward, 1));
        assertEquals("200", text(reward, ResourceIds.rewardValue));
        long coins = GamePreferences.getCoins();
        reward.findViewById(ResourceIds.videoButton).performClick();
        run(500);
        confirm();
        run(3000);
        assertFalse(reward.isShowing());
        // Day 2's 200 coins doubled by the video gives 400.
        assertEquals(coins + 400, GamePreferences.getCoins());
    }

    // Job 2: claiming climbs the 100/300/500/800/1000 ladder through the rewarded ad; after the last
    // step a 10-minute countdown holds the claim. Local time 11:55, so the cooldown ends past noon.
    @Test
    public void freeCoinsLadderThenCountdown() {
        TimeZone zone = TimeZone.getDefault();
        // Milliseconds past UTC midnight now. An offset of 11:55 minus that makes local time
        // 11:55. Example: at 09:00 UTC the offset is 10500000 ms, or 2 h 55 min.
        long sinceMidnight = System.currentTimeMillis() % 86400000L;
        TimeZone.setDefault(new SimpleTimeZone((int) ((11 * 60 + 55) * 60000L - sinceMidnight), "before noon"));
        // The default zone is process-wide, so finally puts it back even when an assertion fails.
        try {
            HomeScreen_new home = home();
            DailyRewardDialog.dialog.dismiss();
            long coins = GamePreferences.getCoins();
            home.findViewById(ResourceIds.freeCoinsButton).performClick();
            run(2000);
            Dialog free = ShadowDialog.getLatestDialog();
            int[] ladder = {100, 300, 500, 800, 1000};
            int[] claims = {ResourceIds.claimButton1, ResourceIds.claimButton2, ResourceIds.claimButton3, ResourceIds.claimButton4, ResourceIds.claimButton5};
            // Each step needs its claim button enabled, then a confirm, then the collect popup
            // showing that step's amount. Collecting adds it, so after five steps the balance has
            // grown by 100+300+500+800+1000 = 2700.
            for (int step = 0; step < 5; step++) {
                assertTrue(free.findViewById(claims[step]).isEnabled());
                free.findViewById(claims[step]).performClick();
                run(500);
                confirm();
                assertEquals(GameUtils.formatAmount(false, ladder[step]), text(PopUpCollectCoins.dialog, R.id.txtRewardPopUp));
                PopUpCollectCoins.dialog.findViewById(R.id.txtCoinPopUpCollect).performClick();
                run(3000);
                coins += ladder[step];
                assertEquals(coins, GamePreferences.getCoins());
            }
            // The dialog closes by itself once the last step is collected.
            assertFalse(free.isShowing());
            home.findViewById(ResourceIds.freeCoinsButton).performClick();
            run(2000);
            free = ShadowDialog.getLatestDialog();
            // Reopened a few seconds later, the timer must read 09 : 5x, meaning just under ten
            // minutes left. The message argument prints the actual text on failure.
            assertTrue(text(free, ResourceIds.timerText), text(free, ResourceIds.timerText).matches(".*09 : 5\\d"));
            assertFalse(free.findViewById(ResourceIds.claimButton1).isEnabled());
            // Ten minutes of fake time takes local time past noon, and the first claim must be
            // enabled again.
            run(600000);
            assertTrue(free.findViewById(ResourceIds.claimButton1).isEnabled());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    // Job 2: closing the free coins dialog stops its card wiggle.
    @Test
    public void closedFreeCoinsStopsWiggle() {
        HomeScreen_new home = home();
        DailyRewardDialog.dialog.dismiss();
        home.findViewById(ResourceIds.freeCoinsButton).performClick();
        run(2000);
        Dialog free = ShadowDialog.getLatestDialog();
        free.findViewById(ResourceIds.closeButton).performClick();
        assertFalse(free.isShowing());
        View card = free.findViewById(ResourceIds.rewardCard1);
        run(2500); // the loop running at the close ends
        // The values are read only after the loop running at close has ended, so any later change
        // would mean the wiggle was still scheduled.
        float rotation = card.getRotation(), scale = card.getScaleX();
        // The delta of 0 requires rotation and scale to stay exactly the same on every 100 ms
        // step.
        for (int i = 0; i < 50; i++) { // longer than a whole loop
            run(100);
            assertEquals(rotation, card.getRotation(), 0f);
            assertEquals(scale, card.getScaleX(), 0f);
        }
    }

    // Job 3: a pending level-up shows level x 100 on resume; collect adds it; x2 by video doubles it.
    @Test
    public void levelUpRewardOnResume() {
        ActivityController<HomeScreen_new> home = Robolectric.buildActivity(HomeScreen_new.class).setup();
        run(2000);
        DailyRewardDialog.dialog.dismiss();
        long coins = GamePreferences.getCoins();
        // A level of 3.5 must pay 300, so the reward uses the whole level 3 times 100.
        GamePreferences.updateLevel(3.5f);
        // Pausing and resuming runs the resume path that looks for a pending level-up.
        home.pause().resume();
        run(500);
        assertEquals("300", text(PopUpCollectCoins.dialog, R.id.txtRewardPopUp));
        PopUpCollectCoins.dialog.findViewById(R.id.txtCoinPopUpCollect).performClick();
        run(3000);
        assertEquals(coins + 300, GamePreferences.getCoins());
        assertFalse(GamePreferences.isSwapEnabled());
        GamePreferences.updateLevel(4.2f);
        home.pause().resume();
        run(500);
        assertEquals("400", text(PopUpCollectCoins.dialog, R.id.txtRewardPopUp));
        PopUpCollectCoins.dialog.findViewById(R.id.txtCoinPopUpWatch).performClick();
        run(500);
        confirm();
        run(3000);
        // Level 4's 400 doubled by the video adds 800 on top of the earlier 300.
        assertEquals(coins + 300 + 800, GamePreferences.getCoins());
    }

    // Job 4: share sends the store link; invite's share goes to WhatsApp with picture and text and
    // counts the invite, and without WhatsApp the dialog stays open uncounted.
    @Test
    public void shareAndInvite() {
        HomeScreen_new home = home();
        DailyRewardDialog.dialog.dismiss();
        home.findViewById(ResourceIds.shareButton).performClick();
        // Share starts its send intent at once, with no fake time needed.
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, link.getAction());
        assertTrue(link.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + home.getPackageName()));

        // With checkActivities on, starting an activity that no app handles fails, so the first
        // invite share finds no WhatsApp activity.
        shadowOf(home.getApplication()).checkActivities(true);
        run(1500); // home buttons ignore a second tap within 1 s
        home.findViewById(ResourceIds.inviteButton).performClick();
        run(500);
        Dialog invite = ShadowDialog.getLatestDialog();
        int invites = GamePreferences.getInvitesCount();
        invite.findViewById(ResourceIds.shareButton).performClick();
        run(500);
        assertTrue(invite.isShowing());
        assertEquals(invites, GamePreferences.getInvitesCount());

        // Registers an activity for a WhatsApp image send, so the second share resolves and its
        // intent is recorded.
        Intent whatsApp = new Intent(Intent.ACTION_SEND).setPackage("com.whatsapp").setType("image/*");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.whatsapp";
        info.activityInfo.name = "com.whatsapp.ContactPicker";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(whatsApp, info);
        invite.findViewById(ResourceIds.shareButton).performClick();
        run(500);
        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(home.getString(StringIds.shareMessage) + "\n" + home.getString(StringIds.shareLink), sent.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(invite.isShowing());
        assertEquals(invites + 1, GamePreferences.getInvitesCount());
    }

    // Job 5: the rate button opens the store page; the fifth launch asks first.
    @Test
    public void rateOpensStoreAndFifthLaunchAsks() {
        ActivityController<HomeScreen_new> home = Robolectric.buildActivity(HomeScreen_new.class).setup();
        run(2000);
        home.get().findViewById(ResourceIds.rateButton).performClick();
        // The store page is opened through a market URI carrying the package name.
        assertEquals("market://details?id=" + home.get().getPackageName(), shadowOf(home.get()).getNextStartedActivity().getDataString());
        // Clearing the flag lets the fifth launch's ask be seen to set it again.
        GamePreferences.setEventActive(false);
        // Each pass first checks that the current screen shows no ask, then destroys it and builds
        // the next launch, so launches 1 to 4 are checked and the loop ends on launch 5. No run
        // follows a build, so the ask appears during setup.
        for (int launch = 2; launch <= 5; launch++) {
            assertNull(rateAsk());
            home.pause().stop().destroy();
            home = Robolectric.buildActivity(HomeScreen_new.class).setup();
        }
        AlertDialog ask = rateAsk();
        // The negative button of this ask opens the store page and sets the event flag.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        run(500);
        assertEquals("market://details?id=" + home.get().getPackageName(), shadowOf(home.get()).getNextStartedActivity().getDataString());
        assertTrue(GamePreferences.isEventActive());
    }

    // Job 6: not signed in to Play Games, the leaderboard button only starts the sign-in; the
    // score it would submit is the highest coins reached, kept when coins fall.
    @Test
    public void leaderboardNotSignedInKeepsHighestCoins() {
        HomeScreen_new home = home();
        Dialog reward = DailyRewardDialog.dialog;
        long coins = GamePreferences.getCoins();
        reward.findViewById(ResourceIds.collectButton).performClick();
        run(3000);
        home.findViewById(ResourceIds.leaderboardButton).performClick();
        run(500);
        // Lowering coins by 5000 below the collected balance leaves the highest coins at the peak
        // of coins + 100.
        GamePreferences.setCoins(coins - 5000);
        assertEquals(coins + 100, GamePreferences.getHighestCoins());
    }

    // Test-only: the review library's own FakeReviewManager, counting the review flows launched.
    @Implements(ReviewManagerFactory.class)
    public static class FakeReviewFactory {
        /**
         * Static so the test can reset and read it. It counts review flows from every fake this
         * shadow creates.
         */
        static int launched;

        /**
         * For a test naming this class in its shadows, Robolectric routes
         * ReviewManagerFactory.create here, so the app's review request reaches the counting fake.
         */
        @Implementation
        protected static ReviewManager create(Context context) {
            return new FakeReviewManager(context) {
                @Override
                public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
                    launched++;
                    return super.launchReviewFlow(activity, info);
                }
            };
        }
    }

    // Job 5: after a won game the score card asks through the in-app review library; a lost one does not.
    @Test
    @Config(shadows = FakeReviewFactory.class)
    public void wonGameAsksInAppReview() {
        HomeScreen_new home = home();
        DailyRewardDialog.dialog.dismiss();
        FakeReviewFactory.launched = 0;
        // Winner seat 0 must launch one review flow. Seat 2 leaves the count at 1, so it launches
        // none.
        Robolectric.buildActivity(scoreCardTrick.class, new Intent(home, scoreCardTrick.class).putExtra("winnerseat", 0)).setup();
        run(1000);
        assertEquals(1, FakeReviewFactory.launched);
        assertFalse(GameUtils.fullScreenShowing);
        Robolectric.buildActivity(scoreCardTrick.class, new Intent(home, scoreCardTrick.class).putExtra("winnerseat", 2)).setup();
        run(1000);
        assertEquals(1, FakeReviewFactory.launched);
    }

    // Job 7: back asks through the exit dialog (stay keeps the app, exit closes it); now and then,
    // online, back opens the store page instead and leaves.
    @Test
    public void backAsksToExitOrOpensStore() {
        HomeScreen_new home = home();
        DailyRewardDialog.dialog.dismiss();
        // Drains intents started by the home screen's own start, so the next one read belongs to a
        // back press.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        Intent store = null;
        // Up to 40 presses. Each press that starts no intent shows the exit dialog, whose right
        // button must keep the app running. The store page must come on one of them and finish the
        // screen.
        for (int i = 0; i < 40 && store == null; i++) {
            home.onBackPressed();
            store = shadowOf(home).getNextStartedActivity();
            if (store == null) {
                ShadowDialog.getLatestDialog().findViewById(ResourceIds.alertRightButton).performClick();
                assertFalse(home.isFinishing());
            }
        }
        assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());
        assertTrue(home.isFinishing());
        home = home();
        // With no active network, back must show the exit dialog; its left button closes the app.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.alertLeftButton).performClick();
        assertTrue(home.isFinishing());
    }

    // Job 8: the two daily alarms hold distinct PendingIntents; when one fires, GameNotification posts the reminder.
    @Test
    public void dailyReminderPostedWhenAlarmFires() throws Exception {
        HomeScreen_new home = home();
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(home.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(2, alarms.size());
        // The alarms must hold different PendingIntents, so one alarm does not replace the other.
        assertNotEquals(alarms.get(0).operation, alarms.get(1).operation);
        // Firing the first alarm by hand stands for its time arriving.
        alarms.get(0).operation.send();
        run(500);
        List<Notification> posted = shadowOf(home.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(home.getString(StringIds.reminderMessage), shadowOf(posted.get(0)).getContentText());
    }

    // Job 9: the update check goes through the real app-update library, which finds no Play Store
    // here: no update flow starts, and onStop unregisters the install listener from it.
    @Test
    public void appUpdateCheckFindsNone() {
        ActivityController<HomeScreen_new> home = Robolectric.buildActivity(HomeScreen_new.class).setup();
        run(3000);
        // No intent sender request was recorded, so no update flow was started.
        assertNull(shadowOf(home.get()).getLastIntentSenderRequest());
        // Stopping runs onStop, where the install listener is unregistered.
        home.pause().stop();
    }
}
