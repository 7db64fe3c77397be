/*
 * Shows the settings dialog. It scales the settings layout from fixed design sizes, fills four
 * checkboxes from GamePreferences and writes each toggle back. Taps on the help, rate, privacy,
 * feedback and close buttons lead to other screens or apps. onCreate runs the process check, then
 * layoutViews, then restoreCheckBoxes. The checkbox listeners are attached in layoutViews and can
 * fire when restoreCheckBoxes sets their state, so settingsLoaded keeps those first runs silent.
 * Each return to the foreground repeats the process check and hides the system bars again.
 */
package com.dorlario.rummy;

import app.util.GameUtils;
import app.util.SoundManager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.resources.AnimRes;
import app.resources.ResourceIds;
import app.resources.StyleIds;
import app.resources.LayoutIds;

import utility.GamePreferences;

/**
 * Acts as the click listener for the four text buttons and the close button; onClick tells them
 * apart by comparing the view with findViewById results.
 */
public class Rummy_Setting extends Activity implements View.OnClickListener {
    Button backButton;

    /**
     * Stays false while restoreCheckBoxes seeds the checkboxes, so the listeners skip the click
     * sound for those programmatic changes; it is set to true once, at the end of that method.
     */
    boolean settingsLoaded = false;

    /**
     * Opens the Help screen with the shared enter and exit animations; this screen is not
     * finished, so it stays beneath Help.
     */
    private void openHelp() {
        Intent i = new Intent(getApplicationContext(), Help.class);
        startActivity(i);
        overridePendingTransition(AnimRes.enter, AnimRes.exit);
    }

    /**
     * Plays the card sound and closes this screen; the 0 passed for the enter side means no
     * animation runs for the screen that reappears.
     */
    private void exitToHome() {
        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
        finish();
        overridePendingTransition(0, AnimRes.exit);
    }

    /**
     * Opens the privacy page in whatever app handles a plain view intent; if none exists,
     * startActivity throws and a short toast is shown instead.
     */
    private void openPrivacyPolicy() {
        try {
            GameUtils.cardsSorted = true;
            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://studio.example/privacypolicy.html"));
            startActivity(intent2);
        } catch (Exception e) {
            Toast.makeText(this, "NO ANY BROWSER AVAILABLE", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the event flag in GamePreferences, then tries the store app's market URI; when no app
     * can handle that, ActivityNotFoundException leads to the same product page opened over the
     * web.
     */
    private void rateApp() {
        GamePreferences.setEventActive(true);
        try {
            GameUtils.cardsSorted = true;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            startActivity(intent);
        } catch (ActivityNotFoundException e1) {
            GameUtils.cardsSorted = true;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(intent);
        }
    }

    /**
     * Applies visibility value 5894 to the decor view and installs a listener that reapplies it
     * whenever the bars return; onWindowFocusChanged also reapplies it when focus comes back.
     */
    private void enableImmersiveMode() {
        getWindow().getDecorView().setSystemUiVisibility(5894);
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int arg0) {
                // Re-hide the system bars once they become visible again
                if ((arg0 & 4) == 0)
                    decorView.setSystemUiVisibility(5894);
            }
        });
    }

    /**
     * Sets each checkbox from its stored preference: chk_notifications reads isSoundOn and
     * chk_haptic reads isMusicOn. Any box whose state changes here runs its layoutViews listener,
     * which writes the same value back and, for chk_haptic, resumes or pauses music.
     */
    private void restoreCheckBoxes() {
        ((CheckBox) findViewById(ResourceIds.chk_notifications)).setChecked(GamePreferences.isSoundOn());

        ((CheckBox) findViewById(ResourceIds.chk_haptic)).setChecked(GamePreferences.isMusicOn());
        ((CheckBox) findViewById(ResourceIds.chk_animations)).setChecked(GamePreferences.isAnimationsOn());
        ((CheckBox) findViewById(ResourceIds.chk_auto_sort)).setChecked(GamePreferences.isAutoSort());

        // From here on, toggles play the card sound.
        settingsLoaded = true;
    }


    /**
     * Uses the shared regular typeface, upper-case display and a pixel size from
     * GameUtils.scaleInt, so text scales through the same function as the layout sizes.
     */
    private void applyTextStyle(TextView textView, int size) {
        textView.setTypeface(GamePreferences.regularTypeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(size));
        textView.setAllCaps(true);
    }

    /**
     * Each size goes through GameUtils.scaleInt once, and the paired dimension and margins are
     * derived from that scaled value by the design ratio, keeping proportions. Integer division
     * truncates each result. The method also attaches the button click listeners and the
     * checked-change listeners that persist each option.
     */
    private void layoutViews() {

        LinearLayout.LayoutParams layoutParams;
        FrameLayout.LayoutParams layoutParams1;

        layoutParams1 = (FrameLayout.LayoutParams) findViewById(ResourceIds.frm_dialog).getLayoutParams();
        layoutParams1.width = GameUtils.scaleInt(588);

        int img_h = GameUtils.scaleInt(325);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(ResourceIds.img_background).getLayoutParams();
        // Width keeps the 570:325 design aspect; if scaleInt(325) gives 650, the width is
        // 650*570/325 = 1140.
        layoutParams1.width = (img_h * 570) / 325;
        layoutParams1.height = img_h;

        img_h = GameUtils.scaleInt(36);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(ResourceIds.tv_title).getLayoutParams();
        layoutParams1.height = img_h;
        // Top margin is 8/36 of the scaled title height; a height of 72 gives 16.
        layoutParams1.topMargin = (img_h * 8) / 36;
        applyTextStyle((TextView) findViewById(ResourceIds.tv_title), 29);      // settings Title

        img_h = GameUtils.scaleInt(247);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(ResourceIds.frm_options).getLayoutParams();
        layoutParams1.width = (img_h * 520) / 247;
        layoutParams1.height = img_h;
        // At a scaled height of 494 the frame is 494*520/247 = 1040 wide with a top margin of
        // 494*15/247 = 30.
        layoutParams1.topMargin = (img_h * 15) / 247;

        layoutParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.lin_checkboxes).getLayoutParams();
        layoutParams.width = GameUtils.scaleInt(490);

        // Four checkboxes and four labels, styled in the separate loops below.
        CheckBox[] chboLabel = {(CheckBox) findViewById(ResourceIds.chk_haptic), (CheckBox) findViewById(ResourceIds.chk_notifications),
                (CheckBox) findViewById(ResourceIds.chk_auto_sort), (CheckBox) findViewById(ResourceIds.chk_animations)};

        TextView[] textViews = {(TextView) findViewById(ResourceIds.tv_haptic), (TextView) findViewById(ResourceIds.tv_notifications),
                (TextView) findViewById(ResourceIds.tv_auto_sort), (TextView) findViewById(ResourceIds.tv_animations)};

        for (TextView textView : textViews) {
            applyTextStyle(textView, 19);
        }
        for (CheckBox checkbox : chboLabel) {
            int size = GameUtils.scaleInt(65);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) checkbox.getLayoutParams();
            // Each box is 61:65 wide to tall; scaleInt(65) = 130 gives a width of 122.
            params.width = (size * 61) / 65;
            params.height = size;
        }


        // The help, feedback, rate and privacy views are sized as 129:55 buttons with a top margin
        // of 10/55 of their height; a height of 110 gives a width of 258 and a margin of 20.
        TextView[] textBack = {(TextView) findViewById(ResourceIds.btn_help),
                (TextView) findViewById(ResourceIds.btn_feedback), (TextView) findViewById(ResourceIds.btn_rate),
                (TextView) findViewById(ResourceIds.btn_privacy)};
        for (TextView textView : textBack) {
            int buttonHeight = GameUtils.scaleInt(55);
            int buttonWidth = (buttonHeight * 129) / 55;

            layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.width = buttonWidth;
            layoutParams.height = buttonHeight;
            layoutParams.topMargin = (buttonHeight * 10) / 55;
            textView.setPadding(0, 0, 0, GameUtils.scaleInt(4));

            applyTextStyle(textView, 17);

            // Sends these taps to onClick on this activity.
            textView.setOnClickListener(this);
        }
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.btn_help).getLayoutParams()).rightMargin = GameUtils.scaleInt(60);
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.btn_rate).getLayoutParams()).rightMargin = GameUtils.scaleInt(60);


        layoutParams1 = (FrameLayout.LayoutParams) findViewById(ResourceIds.btn_close).getLayoutParams();
        int iw = GameUtils.scaleInt(52);
        // At a scaled height of 104 the close button is 96 wide with a top margin of 20.
        layoutParams1.width = (iw * 48) / 52;
        layoutParams1.height = iw;
        layoutParams1.topMargin = (iw * 10) / 52;

        // backButton is the btn_close view that onCreate looks up before calling layoutViews, so
        // onClick's btn_close branch handles it.
        backButton.setOnClickListener(this);

        ((CheckBox) findViewById(ResourceIds.chk_animations)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // settingsLoaded is still false during restoreCheckBoxes, so the sound plays only
                // for user taps; the preference is written in both cases.
                if (settingsLoaded) {
                    SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                }
                GamePreferences.setAnimationsOn(isChecked);
            }
        });

        ((CheckBox) findViewById(ResourceIds.chk_notifications)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (settingsLoaded) {
                    SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                }
                GamePreferences.setSoundOn(isChecked);
            }
        });

        ((CheckBox) findViewById(ResourceIds.chk_auto_sort)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (settingsLoaded) {
                    SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                }
                GamePreferences.setAutoSort(isChecked);
            }
        });
        ((CheckBox) findViewById(ResourceIds.chk_haptic)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (settingsLoaded) {
                    SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                }
                // Besides storing the flag, this box resumes or pauses background music right away
                // through the shared SoundManager.
                GamePreferences.setMusicOn(isChecked);
                if (isChecked)
                    SoundManager.getInstance(Rummy_Setting.this).resumeMusic();
                else
                    SoundManager.getInstance(Rummy_Setting.this).pauseMusic();
            }
        });
    }


    // Restarts from the splash screen when the stored process id no longer matches
    public boolean restartIfProcessChanged() {
        // A stored id of 0 passes the check; any other id that differs from the current pid
        // finishes every activity in the task and starts Splash again. Callers return at once on
        // true to skip the rest of their setup.
        if (GamePreferences.getProcessId() != 0 && GamePreferences.getProcessId() != Process.myPid()) {
            Log.d("TAG", "MyPIDisChanged: ---------------------->");
            finishAffinity();
            startActivity(new Intent(getApplicationContext(), Splash.class));
            return true;
        }
        return false;
    }

    /**
     * ACTION_SENDTO with a bare mailto URI targets email apps, and the recipient and subject
     * travel as extras. If launching fails, a toast reports it and the stack trace is printed.
     */
    protected void sendFeedbackEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@studio.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Rummy-Offline For Android v-" + "2.0.9");

        try {
            GameUtils.cardsSorted = true;
            startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
        } catch (Exception e) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Compares the clicked view by identity with each button looked up again by id. Rate, privacy
     * and feedback pause music before leaving for another app. Privacy and feedback also close
     * this screen right after launching; help and rate keep it open.
     */
    @Override
    public void onClick(View v) {

        if (v == findViewById(ResourceIds.btn_help)) {
            SoundManager.getInstance(this).playSound(SoundManager.cardSoundId);
            openHelp();
        } else if (v == findViewById(ResourceIds.btn_rate)) {

            SoundManager.getInstance(this).pauseMusic();
            SoundManager.getInstance(this).playSound(SoundManager.cardSoundId);
            rateApp();
        } else if (v == findViewById(ResourceIds.btn_privacy)) {
            SoundManager.getInstance(this).pauseMusic();
            openPrivacyPolicy();
            exitToHome();
        } else if (v == findViewById(ResourceIds.btn_feedback)) {
            SoundManager.getInstance(this).pauseMusic();
            sendFeedbackEmail();
            exitToHome();
        } else if (v == findViewById(ResourceIds.btn_close)) {
            exitToHome();
        }
    }

    /**
     * Left empty, so the back key does nothing here; leaving goes through the dialog's buttons.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(StyleIds.ActivityTheme, true);
        }
        super.onCreate(savedInstanceState);
        // Stops before inflating the layout when a restart was triggered, because this activity is
        // already finishing.
        if (restartIfProcessChanged()) return;
        setContentView(LayoutIds.activity_setting);
        enableImmersiveMode();

        // Must be set before layoutViews, which attaches the click listener to it.
        backButton = findViewById(ResourceIds.btn_close);
        layoutViews();
        // Runs after layoutViews, while settingsLoaded is still false, so any listener the
        // restored values trigger stays silent.
        restoreCheckBoxes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on every resume, not only at creation.
        if (restartIfProcessChanged()) return;
        enableImmersiveMode();
        SoundManager.getInstance(this).resumeMusic();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Hides the bars again once another window, such as the email chooser, gives focus
            // back.
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
