/*
 * Robolectric tests of the profile, edit-profile, settings and help screens, each reached from a
 * home screen built fresh before every test. open() taps a button, checks the recorded intent and
 * builds the target from it, so screens chain from home to profile to edit, or from settings to
 * help. The profile test first plays four rounds through the real Playing screen, so that the
 * counts it reads back are the ones the game stored in GamePreferences. The avatar tests hand
 * results straight back with receiveResult in place of real picker and crop apps. The settings
 * tests read SoundManager's private music player and sound pool by reflection to see the toggles
 * take effect.
 */
package com.dorlario.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedDrawable;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.resources.RawIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.util.GameUtils;
import app.util.SoundManager;
import utility.GamePreferences;

/** Profile, profile editing, settings and help, each reached from the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class ProfileTest {
    /**
     * Home controller shared by all tests. Pausing and resuming it makes home show values that
     * other screens saved.
     */
    private ActivityController<HomeScreen_new> home;

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // The background music gets a playable source, as a device would give it.
    @Before
    public void startHome() {
        // Answers every data source with a default MediaInfo, so ShadowMediaPlayer accepts
        // whatever music source is set. Without it, the settings test could not find the music
        // playing.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        home = Robolectric.buildActivity(HomeScreen_new.class).setup();
        // Gives home's start-up work, including starting the music, 1.5 seconds of looper time
        // before any test taps it.
        idle(1500);
    }

    /** Clicks a home button and starts the screen it opens. */
    private <T extends Activity> T open(Activity from, int buttonId, Class<T> screen) {
        from.findViewById(buttonId).performClick();
        // Runs work the tap posted before the started intent is read; the idle after the build
        // does the same for the new screen.
        idle(100);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T opened = Robolectric.buildActivity(screen, next).setup().get();
        idle(100);
        return opened;
    }

    // Rounds played by the game itself at 4, 3, 2 and 2 players: each deal counts a game played,
    // the seat left with no tiles wins (seat 0, a robot, seat 0, a robot). The profile shows them
    // per table size, with the balances and the records the wins wrote: highest coins 100,300
    // (100,000 - the bet of 100 + the pot of 400) and the biggest pot, 400. Coins end at
    // 100,000 - 4 bets + the pots 400 and 200.
    @Test
    public void profileShowsWhatTheGameWrote() {
        // Stored as this process's own id; with any other id, screens restart from Splash, as
        // changedProcessRestartsFromSplash shows.
        GamePreferences.setProcessId(android.os.Process.myPid());
        GamePreferences.setCoins(100000L);
        GamePreferences.setDiamonds(7);
        GameUtils.bootAmount = 100;
        GameUtils.totalRounds = 1;
        // Each pair is {player count, seat whose hand is emptied}; that seat wins its round.
        int[][] rounds = {{4, 0}, {3, 1}, {2, 0}, {2, 1}};
        for (int[] round : rounds) {
            GameUtils.maxPlayers = round[0];
            // Cleared before each game is built, so each Playing starts its own new deal.
            GamePreferences.setAutoPlay(false);
            Playing game = Robolectric.buildActivity(Playing.class).setup().get();
            // Waits up to 40 × 500 ms = 20 seconds of looper time until seat 0 is to move and may
            // meld, so the round has been dealt.
            for (int i = 0; i < 40 && !(game.turnIndex == 0 && game.canMeld); i++) idle(500);
            // An emptied hand counts no points, so this seat becomes the round's winner.
            Playing.players.get(round[1]).getSelectedCards().clear();
            game.showRoundResult();
            // Ten seconds of looper time let the round's end, including the writes to the stored
            // counts, finish before the next round or the profile.
            idle(10000);
        }

        home.pause().resume();
        // Opened only after home resumes, so the profile reads the stored values written by all
        // four rounds.
        UserProfile profile = open(home.get(), ResourceIds.profileButton, UserProfile.class);
        assertEquals("GUEST", text(profile, ResourceIds.userNameText));
        assertTrue(((ImageView) profile.findViewById(ResourceIds.avatarImage)).getDrawable() != null);
        assertEquals("1", text(profile, ResourceIds.infoText1));
        assertEquals("100,200", text(profile, ResourceIds.infoText2));
        // Diamonds were set to 7 at the start; the rounds leave them unchanged.
        assertEquals("7", text(profile, ResourceIds.infoText3));
        // columns: 4, 3 and 2 players
        assertEquals("1 1 100%", text(profile, ResourceIds.gamesPlayedValue1) + " " + text(profile, ResourceIds.gamesWonValue1) + " " + text(profile, ResourceIds.successRateValue1));
        assertEquals("1 0 0%", text(profile, ResourceIds.gamesPlayedValue2) + " " + text(profile, ResourceIds.gamesWonValue2) + " " + text(profile, ResourceIds.successRateValue2));
        // Two 2-player rounds, one won by seat 0: 1 won of 2 played is 50%.
        assertEquals("2 1 50%", text(profile, ResourceIds.gamesPlayedValue3) + " " + text(profile, ResourceIds.gamesWonValue3) + " " + text(profile, ResourceIds.successRateValue3));
        View records = profile.findViewById(ResourceIds.recordsContainer);
        // Tiles are picked by child index in the records container, so this call uses the View
        // overload of text.
        assertEquals("100,300", text(records, 0));
        assertEquals("400", text(records, 1));
    }

    private static String text(View records, int tile) {
        // Takes a child index, not a view id, and reads that tile's recordValue text.
        return ((TextView) ((android.view.ViewGroup) records).getChildAt(tile).findViewById(ResourceIds.recordValue)).getText().toString();
    }

    // Edit profile: an empty name keeps the screen open with its message; a name is saved and the
    // home screen shows it.
    @Test
    public void editProfileSavesTheName() {
        UserProfile profile = open(home.get(), ResourceIds.profileButton, UserProfile.class);
        EditProfile edit = open(profile, ResourceIds.editProfileButton, EditProfile.class);
        EditText name = edit.findViewById(ResourceIds.et_user_name);
        name.setText("");
        // An empty name must not save; the screen stays open and shows its message as a toast.
        edit.findViewById(ResourceIds.btn_save).performClick();
        assertFalse(edit.isFinishing());
        assertEquals(edit.getString(StringIds.enter_name_message), ShadowToast.getTextOfLatestToast());

        name.setText("Zed");
        edit.findViewById(ResourceIds.btn_save).performClick();
        // A non-empty name saves and the screen finishes; home shows the name only after it
        // resumes.
        assertTrue(edit.isFinishing());
        home.pause().resume();
        assertEquals("Zed", text(home.get(), ResourceIds.userNameText));
    }

    // Change avatar: the photo picker's image goes through the crop screen, and the cropped
    // picture becomes the avatar on the profile and home screens.
    @Test
    public void pickedAndCroppedPhotoBecomesTheAvatar() throws Exception {
        UserProfile profile = open(home.get(), ResourceIds.profileButton, UserProfile.class);
        EditProfile edit = open(profile, ResourceIds.editProfileButton, EditProfile.class);
        edit.findViewById(ResourceIds.btn_change_avatar).performClick();
        // The picker is started for a result; its recorded intent is also the key that
        // receiveResult matches.
        Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.getAction());

        // Any content URI works here: the test only checks that the crop intent passes it on.
        Uri picked = Uri.parse("content://media/picker/0/42");
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        idle(100);
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(picked, crop.intent.getData());
        // No crop app runs, so the test writes a 33 × 33 PNG to the crop's output path itself; the
        // avatar width of 33 later shows that this file was used.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            Bitmap.createBitmap(33, 33, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        idle(100);
        assertTrue(edit.isFinishing());

        // A newly built profile screen has to load the avatar from what was saved, not from the
        // edit screen's memory.
        assertEquals(33, avatarWidth(Robolectric.buildActivity(UserProfile.class).setup().get(), ResourceIds.avatarImage));
        home.pause().resume();
        assertEquals(33, avatarWidth(home.get(), ResourceIds.profileImage));
    }

    // A dismissed picker hides the loading overlay and crops nothing; a failed crop shows its
    // error and keeps the screen open with the avatar unchanged.
    @Test
    public void dismissedPickerAndFailedCropKeepTheAvatar() {
        EditProfile edit = Robolectric.buildActivity(EditProfile.class).setup().get();
        idle(100);
        // Clears intents started during setup, so the next read returns the picker.
        shadowOf(edit).clearNextStartedActivities();
        edit.findViewById(ResourceIds.btn_change_avatar).performClick();
        // The loading overlay is shown as soon as the picker is started.
        assertEquals(View.VISIBLE, edit.findViewById(ResourceIds.loading_layout).getVisibility());
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, edit.findViewById(ResourceIds.loading_layout).getVisibility());
        // After a cancel no crop is started, so there is no further intent for a result.
        assertEquals(null, shadowOf(edit).getNextStartedActivityForResult());

        edit.findViewById(ResourceIds.btn_change_avatar).performClick();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/picker/0/7")));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        // Crop.RESULT_ERROR carries a Throwable under "error"; the screen shows its message as the
        // toast.
        shadowOf(edit).receiveResult(crop, Crop.RESULT_ERROR, new Intent().putExtra("error", new RuntimeException("Crop failed")));
        assertEquals("Crop failed", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // The first-run flag is still set, so nothing was saved for the failed crop.
        assertTrue(GamePreferences.isFirstRun());
    }

    // A stored process id of another process sends the screen back to Splash.
    @Test
    public void changedProcessRestartsFromSplash() {
        // One more than this process's id is never this process, so the profile has to restart
        // from Splash.
        GamePreferences.setProcessId(android.os.Process.myPid() + 1);
        UserProfile profile = open(home.get(), ResourceIds.profileButton, UserProfile.class);
        assertEquals(Splash.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertTrue(profile.isFinishing());
    }

    private static int avatarWidth(Activity a, int id) {
        // Assumes the image view holds a RoundedDrawable; its source bitmap gives the avatar's
        // pixel width.
        return ((RoundedDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getSourceBitmap().getWidth();
    }

    // Settings: each toggle is stored; sound effects off stops the click sounds, music off
    // pauses the music.
    @Test
    public void settingsTogglesAreStoredAndObeyed() {
        Rummy_Setting settings = open(home.get(), ResourceIds.settingsButton, Rummy_Setting.class);
        // The SoundManager instance whose private musicPlayer and soundPool fields the test reads.
        SoundManager sounds = SoundManager.getInstance(settings);
        MediaPlayer music = ReflectionHelpers.getField(sounds, "musicPlayer");
        assertTrue(music.isPlaying());

        // One click on each of the four boxes; the assertion below ORs the four stored flags, so
        // it passes only if every one of them is off.
        settings.findViewById(ResourceIds.chk_notifications).performClick();
        settings.findViewById(ResourceIds.chk_haptic).performClick();
        settings.findViewById(ResourceIds.chk_animations).performClick();
        settings.findViewById(ResourceIds.chk_auto_sort).performClick();
        assertFalse(GamePreferences.isSoundOn() || GamePreferences.isMusicOn() || GamePreferences.isAnimationsOn() || GamePreferences.isAutoSort());
        assertFalse(music.isPlaying());
        // A newly built settings screen shows the stored state, and building it must not restart
        // the music.
        Rummy_Setting reopened = Robolectric.buildActivity(Rummy_Setting.class).setup().get();
        assertFalse(((CheckBox) reopened.findViewById(ResourceIds.chk_notifications)).isChecked() || ((CheckBox) reopened.findViewById(ResourceIds.chk_auto_sort)).isChecked());
        assertFalse(music.isPlaying());

        SoundPool pool = ReflectionHelpers.getField(sounds, "soundPool");
        // Forgets earlier plays, so the following checks see only the sound of the help tap.
        shadowOf(pool).clearPlayed();
        settings.findViewById(ResourceIds.btn_help).performClick();
        assertFalse(shadowOf(pool).wasResourcePlayed(RawIds.cardSound));

        // Clicking chk_notifications again turns the click sound back on, so the next help tap
        // plays cardSound.
        settings.findViewById(ResourceIds.chk_notifications).performClick();
        settings.findViewById(ResourceIds.btn_help).performClick();
        assertTrue(shadowOf(pool).wasResourcePlayed(RawIds.cardSound));
    }

    // Settings' buttons: rate opens the store page, privacy its web page, feedback an e-mail.
    @Test
    public void settingsButtonsOpenStorePrivacyAndMail() {
        Rummy_Setting settings = open(home.get(), ResourceIds.settingsButton, Rummy_Setting.class);
        settings.findViewById(ResourceIds.btn_rate).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + settings.getPackageName(), rate.getDataString());

        settings.findViewById(ResourceIds.btn_privacy).performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertTrue(privacy.getDataString().startsWith("http"));

        // Opening the privacy page finishes the settings screen, so a new one is built for
        // feedback.
        assertTrue(settings.isFinishing());
        settings = Robolectric.buildActivity(Rummy_Setting.class).setup().get();
        settings.findViewById(ResourceIds.btn_feedback).performClick();
        // The started intent wraps the mail intent under EXTRA_INTENT, as a chooser does.
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
    }

    // Without a store app, rate opens the store's web page; without a browser, privacy tells so.
    @Test
    public void rateFallsBackToTheWebStoreAndPrivacyWithoutBrowserSaysSo() {
        Rummy_Setting settings = open(home.get(), ResourceIds.settingsButton, Rummy_Setting.class);
        // With activity checking on, startActivity throws ActivityNotFoundException for any intent
        // nothing resolves.
        shadowOf(settings.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + settings.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(web, browser);

        settings.findViewById(ResourceIds.btn_rate).performClick();
        assertEquals(web.getData(), shadowOf(settings).getNextStartedActivity().getData());
        settings.findViewById(ResourceIds.btn_privacy).performClick();
        // The privacy intent resolves to nothing, so the screen shows this toast instead of
        // starting a browser.
        assertEquals("NO ANY BROWSER AVAILABLE", ShadowToast.getTextOfLatestToast());
    }

    // Help, opened from settings, shows the rules in five tabs, one at a time.
    @Test
    public void helpShowsFiveTabsOneAtATime() {
        Rummy_Setting settings = open(home.get(), ResourceIds.settingsButton, Rummy_Setting.class);
        Help help = open(settings, ResourceIds.btn_help, Help.class);
        // Tab 1's text is shown without any tap.
        assertEquals(help.getString(StringIds.helpText1), text(help, ResourceIds.tabText));
        int[] tabs = {ResourceIds.helpTab2, ResourceIds.helpTab3, ResourceIds.helpTab4};
        int[] texts = {StringIds.helpText2, StringIds.helpText3, StringIds.helpText4};
        for (int i = 0; i < 3; i++) {
            help.findViewById(tabs[i]).performClick();
            assertEquals(help.getString(texts[i]), text(help, ResourceIds.tabText));
            assertEquals(View.GONE, help.findViewById(ResourceIds.lastTabLayout).getVisibility());
            // Tabs 2 to 4 reuse one text view; extraText is visible only on tab 3 (i == 1).
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, help.findViewById(ResourceIds.extraText).getVisibility());
        }
        // Tab 5 swaps to its own layout and hides the shared one.
        help.findViewById(ResourceIds.helpTab5).performClick();
        assertEquals(help.getString(StringIds.helpText5), text(help, ResourceIds.lastTabText));
        assertEquals(View.VISIBLE, help.findViewById(ResourceIds.lastTabLayout).getVisibility());
        assertEquals(View.GONE, help.findViewById(ResourceIds.tabLayout).getVisibility());
    }
}
