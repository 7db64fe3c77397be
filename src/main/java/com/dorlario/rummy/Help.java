/*
 * Shows a five-tab rules popup in a full-screen activity. onCreate loads the five tab texts and
 * images into titles and icons, wires the tab clicks through setupTabs (which shows tab 0 first),
 * and sizes the views in layoutViews from scaled design measurements. Each tab click calls
 * showTab, which hides and reconfigures one shared set of content views, so switching tabs doesn't
 * leave the previous tab's extras visible. The process-id check in onCreate and onResume sends the
 * app back to Splash after a process restart. onResume also pauses or resumes music depending on
 * whether the screen was opened from play.
 */
package com.dorlario.rummy;

import app.util.GameUtils;
import app.util.SoundManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.AnimRes;
import app.resources.ColorRes;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleIds;

import utility.GamePreferences;

public class Help extends Activity {
    /**
     * Tab texts and image resources, indexed by tab number 0 to 4; onCreate replaces both arrays
     * with five-element ones before setupTabs calls showTab, which keeps showTab(4) in range.
     */
    String[] titles = new String[4];
    int[] icons = new int[4];
    /**
     * Set from the isFromPlay intent extra; onResume pauses music when it is true and resumes
     * music when it is false.
     */
    boolean fromPlay = false;

    /**
     * Shows tab 0 at once, then gives each of the five tab views a listener. The listener plays
     * the card sound, shows its tab, sets the selected background on itself and sets the normal
     * one on the other four. showTab reads titles and icons, so this must run after onCreate fills
     * them.
     */
    private void setupTabs() {
        showTab(0);

        findViewById(ResourceIds.helpTab1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                showTab(0);
                findViewById(ResourceIds.helpTab1).setBackground(Help.this.getResources().getDrawable(DrawableIds.tabSelected));
                findViewById(ResourceIds.helpTab2).setBackground(Help.this.getResources().getDrawable(DrawableIds.tabNormal));
                findViewById(ResourceIds.helpTab3).setBackground(Help.this.getResources().getDrawable(DrawableIds.tabNormal));
                findViewById(ResourceIds.helpTab4).setBackground(Help.this.getResources().getDrawable(DrawableIds.tabNormal));
                findViewById(ResourceIds.helpTab5).setBackground(Help.this.getResources().getDrawable(DrawableIds.tabNormal));

            }
        });
        findViewById(ResourceIds.helpTab2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                showTab(1);
                findViewById(ResourceIds.helpTab1).setBackground(Help.this.getResources().getDrawable(DrawableIds.tabNormal));
                findViewById(ResourceIds.helpTab2).setBackground(Help.this.getResources().getDrawable(DrawableIds.tabSelected));
                findViewById(ResourceIds.helpTab3).setBackground(Help.this.getResources().getDrawable(DrawableIds.tabNormal));
                findViewById(ResourceIds.helpTab4).setBackground(Help.this.getResources().getDrawable(DrawableIds.tabNormal));
                findViewById(ResourceIds.helpTab5).setBackground(Help.this.getResources().getDrawable(DrawableIds.tabNormal));
            }
        });
        findViewById(ResourceIds.helpTab3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                showTab(2);
                findViewById(ResourceIds.helpTab1).setBackground(Help.this.getResources().getDrawable(DrawableIds.tabNormal));
                findViewById(ResourceIds.helpTab2).setBackground(Help.this.getResources().getDrawable(DrawableIds.tabNormal));
                findViewById(ResourceIds.helpTab3).setBackground(Help.this.getResources().getDrawable(DrawableIds.tabSelected));
                findViewById(ResourceIds.helpTab4).setBackground(Help.this.getResources().getDrawable(DrawableIds.tabNormal));
                findViewById(ResourceIds.helpTab5).setBackground(Help.this.getResources().getDrawable(DrawableIds.tabNormal));
            }
        });
        findViewById(ResourceIds.helpTab4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                showTab(3);
                findViewById(ResourceIds.helpTab1).setBackground(Help.this.getResources().getDrawable(DrawableIds.tabNormal));
                findViewById(ResourceIds.helpTab2).setBackground(Help.this.getResources().getDrawable(DrawableIds.tabNormal));
                findViewById(ResourceIds.helpTab3).setBackground(Help.this.getResources().getDrawable(DrawableIds.tabNormal));
                findViewById(ResourceIds.helpTab4).setBackground(Help.this.getResources().getDrawable(DrawableIds.tabSelected));
                findViewById(ResourceIds.helpTab5).setBackground(Help.this.getResources().getDrawable(DrawableIds.tabNormal));
            }
        });
        findViewById(ResourceIds.helpTab5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                showTab(4);
                findViewById(ResourceIds.helpTab1).setBackground(Help.this.getResources().getDrawable(DrawableIds.tabNormal));
                findViewById(ResourceIds.helpTab2).setBackground(Help.this.getResources().getDrawable(DrawableIds.tabNormal));
                findViewById(ResourceIds.helpTab3).setBackground(Help.this.getResources().getDrawable(DrawableIds.tabNormal));
                findViewById(ResourceIds.helpTab4).setBackground(Help.this.getResources().getDrawable(DrawableIds.tabNormal));
                findViewById(ResourceIds.helpTab5).setBackground(Help.this.getResources().getDrawable(DrawableIds.tabSelected));
            }
        });
    }

    /**
     * finish comes first, then overridePendingTransition: 0 gives no enter animation for the
     * activity coming back, and AnimRes.exitAnim plays as this one leaves.
     */
    private void closeActivity() {
        finish();
        overridePendingTransition(0, AnimRes.exitAnim);
    }

    /**
     * Hides the system bars using the same flag value as onWindowFocusChanged. It applies that
     * value again whenever the system reports the fullscreen flag cleared, e.g. after the user
     * swipes the bars in. It is called from onCreate and again from onResume, and each call
     * replaces the previous listener.
     */
    private void applyImmersiveMode() {
        // Immersive full-screen flags
        getWindow().getDecorView().setSystemUiVisibility(5894);

        final View decorView = getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // A set FULLSCREEN bit means the bars are still hidden, so only a cleared
                        // bit triggers reapplying.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(5894);
                        }
                    }
                });
    }

    /**
     * The size goes through GameUtils.scaleInt and is applied in raw pixels, so it follows the
     * game's scaling rather than the system font-size setting; every help label is also forced to
     * capitals.
     */
    private void applyTextStyle(TextView textView, int sizeDp) {
        textView.setTypeface(GamePreferences.regularTypeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(sizeDp));
        textView.setAllCaps(true);
    }

    /**
     * Sizes each element from one scaled design measurement and derives the rest by design ratios,
     * multiplying before dividing so integer math loses little. For example, if scaleInt(355)
     * gives 710, the header width is 710 * 620 / 355 = 1240. The layout params objects are changed
     * in place, and this runs in onCreate before the first layout pass.
     */
    private void layoutViews() {
        int popupWidth = GameUtils.scaleInt(635);
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.popupFrame).getLayoutParams();
        frameParams.width = popupWidth;

        int headerHeight = GameUtils.scaleInt(355);
        FrameLayout.LayoutParams headerParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.popupBackground).getLayoutParams();
        headerParams.height = headerHeight;
        headerParams.width = headerHeight * 620 / 355;

        int titleHeight = GameUtils.scaleInt(36);
        FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.titleText).getLayoutParams();
        titleParams.height = titleHeight;
        titleParams.topMargin = titleHeight * 10 / 36;
        applyTextStyle((TextView) findViewById(ResourceIds.titleText), 29);

        // The scaled 322 sets the container's height; its width and left margin are 115/322 and
        // 7/322 of that height.
        int tabContainerWidth = GameUtils.scaleInt(322);
        LinearLayout.LayoutParams tabContainerParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.tabContainer).getLayoutParams();
        tabContainerParams.height = tabContainerWidth;
        tabContainerParams.width = tabContainerWidth * 115 / 322;
        tabContainerParams.leftMargin = tabContainerWidth * 7 / 322;

        TextView[] tabButtons = new TextView[]{
                (TextView) findViewById(ResourceIds.helpTab1),
                (TextView) findViewById(ResourceIds.helpTab2),
                (TextView) findViewById(ResourceIds.helpTab3),
                (TextView) findViewById(ResourceIds.helpTab4),
                (TextView) findViewById(ResourceIds.helpTab5)
        };

        // All five tabs get the same size: 45 scaled units high, 102/45 of that wide, and a 10/45
        // gap below.
        for (TextView tabButton : tabButtons) {
            int tabHeight = GameUtils.scaleInt(45);
            LinearLayout.LayoutParams tabParams = (LinearLayout.LayoutParams) tabButton.getLayoutParams();
            tabParams.height = tabHeight;
            tabParams.width = tabHeight * 102 / 45;
            tabParams.bottomMargin = tabHeight * 10 / 45;
            tabButton.setPadding(0, 0, 0, GameUtils.scaleInt(2));
            applyTextStyle(tabButton, 13);
        }

        // The fifth tab needs no gap below it, so the margin the loop gave it is cleared; the loop
        // must run first.
        LinearLayout.LayoutParams lastTabParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.helpTab5).getLayoutParams();
        lastTabParams.bottomMargin = 0;

        int closeButtonHeight = GameUtils.scaleInt(52);
        FrameLayout.LayoutParams closeButtonParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.closeButton).getLayoutParams();
        closeButtonParams.height = closeButtonHeight;
        closeButtonParams.width = closeButtonHeight * 48 / 52;

        int contentHeight = GameUtils.scaleInt(280);
        LinearLayout.LayoutParams contentFrameParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.contentFrame).getLayoutParams();
        contentFrameParams.height = contentHeight;
        contentFrameParams.width = contentHeight * 475 / 280;
        contentFrameParams.bottomMargin = contentHeight * 23 / 280;

        // Back presses are ignored, so this close button is how the user leaves the screen.
        findViewById(ResourceIds.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                closeActivity();
            }
        });
    }

    /**
     * Reconfigures the shared content views for tab index 0 to 4. It first resets what only some
     * tabs change: the extra text, the extra image and the tabText bottom margin. This means
     * leaving tab 2 or 3 leaves none of their extras behind. Tabs 0 to 3 fill tabLayout with
     * titles[index] and icons[index], while tab 4 uses lastTabLayout with its own padding and a
     * fixed-ratio image. Example: showTab(2) shows tabLayout with titles[2] plus the extra text
     * and draw-help image, and lastTabLayout stays gone.
     */
    private void showTab(int index) {
        findViewById(ResourceIds.extraText).setVisibility(View.GONE);
        findViewById(ResourceIds.extraImage).setVisibility(View.GONE);

        ((LinearLayout.LayoutParams) findViewById(ResourceIds.tabText).getLayoutParams()).bottomMargin = GameUtils.scaleInt(0);
        // Only tab 3 gets a 20-unit gap below its text.
        if (index == 3) {
            ((LinearLayout.LayoutParams) findViewById(ResourceIds.tabText).getLayoutParams()).bottomMargin = GameUtils.scaleInt(20);
        }

        // Tab 2 also shows a fixed instruction string and an image, each with a 10-unit top
        // margin.
        if (index == 2) {
            TextView textView = (TextView) findViewById(ResourceIds.extraText);
            textView.setVisibility(View.VISIBLE);
            applyTextStyle(textView, 20);
            textView.setTextColor(getResources().getColor(ColorRes.helpTextColor));
            textView.setText("IF YOU MAKE NO MELDS IN YOUR TURN, YOU HAVE TO CLICK 'DRAW' BUTTON TO DRAW A NEW TILE FROM THE STACK");

            ImageView imageView = (ImageView) findViewById(ResourceIds.extraImage);
            imageView.setImageResource(DrawableIds.drawHelpImage);
            imageView.setVisibility(View.VISIBLE);

            ((LinearLayout.LayoutParams) imageView.getLayoutParams()).topMargin = GameUtils.scaleInt(10);
            ((LinearLayout.LayoutParams) textView.getLayoutParams()).topMargin = GameUtils.scaleInt(10);
        }

        // Both layouts are hidden first; the two index checks below are exclusive and cover every
        // index, so exactly one ends up visible.
        findViewById(ResourceIds.tabLayout).setVisibility(View.GONE);
        findViewById(ResourceIds.lastTabLayout).setVisibility(View.GONE);

        if (index != 4) {
            findViewById(ResourceIds.tabLayout).setVisibility(View.VISIBLE);
            TextView textView = (TextView) findViewById(ResourceIds.tabText);
            applyTextStyle(textView, 20);
            textView.setTextColor(getResources().getColor(ColorRes.helpTextColor));
            textView.setText(titles[index]);

            findViewById(ResourceIds.tabImage).setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) findViewById(ResourceIds.tabImage);
            imageView.setImageResource(icons[index]);
            ((LinearLayout.LayoutParams) imageView.getLayoutParams()).topMargin = GameUtils.scaleInt(10);
        }

        if (index == 4) {
            findViewById(ResourceIds.lastTabLayout).setVisibility(View.VISIBLE);
            TextView textView = (TextView) findViewById(ResourceIds.lastTabText);
            applyTextStyle(textView, 20);
            textView.setTextColor(getResources().getColor(ColorRes.helpTextColor));
            textView.setText(titles[index]);
            textView.setPadding(GameUtils.scaleInt(10), 0, GameUtils.scaleInt(5), 0);

            findViewById(ResourceIds.lastTabImage).setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) findViewById(ResourceIds.lastTabImage);
            // The image is 199 scaled units high and 355/199 of that wide; e.g. a height of 398
            // gives 398 * 355 / 199 = 710.
            int imageHeight = GameUtils.scaleInt(199);
            LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.lastTabImage).getLayoutParams();
            imageParams.height = imageHeight;
            imageParams.width = imageHeight * 355 / 199;
            imageView.setImageResource(icons[index]);
            ((LinearLayout.LayoutParams) imageView.getLayoutParams()).topMargin = GameUtils.scaleInt(10);
        }
    }

    /**
     * Empty and without calling super, so the system back action neither finishes nor animates
     * this activity.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, e.g. after a dialog closes, reapplies the immersive flags.
        if (hasFocus) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(5894);
        }
    }

    // Goes back to the splash screen when the stored process id no longer matches this process.
    public boolean checkProcessRestart() {
        // A stored id of 0 counts as nothing recorded, and a match means this is still the same
        // process; either way the screen carries on. Otherwise, e.g. with 1234 stored and myPid
        // returning 5678, finishAffinity closes this activity and those below it in the task that
        // share its affinity, and Splash is started.
        if (GamePreferences.getProcessId() == 0 || GamePreferences.getProcessId() == android.os.Process.myPid()) {
            return false;
        }
        Log.d("TAG", "MyPIDisChanged: ---------------------->");
        this.finishAffinity();
        startActivity(new Intent(getApplicationContext(), Splash.class));
        // Both callers return at once on true, so no layout, listeners or music changes are set up
        // on a screen that is closing.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 26 and up the help theme is forced onto the activity's theme before
        // super.onCreate, so it is in place before the window and content are set up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            this.getTheme().applyStyle(StyleIds.helpTheme, true);

        super.onCreate(savedInstanceState);

        // super.onCreate has already run, as the framework requires, before this early return.
        if (checkProcessRestart()) return;

        setContentView(LayoutIds.help);
        // A missing extra reads as false, so onResume resumes the music.
        fromPlay = getIntent().getBooleanExtra("isFromPlay", false);
        titles = new String[]{
                getResources().getString(StringIds.helpText1),
                getResources().getString(StringIds.helpText2),
                getResources().getString(StringIds.helpText3),
                getResources().getString(StringIds.helpText4),
                getResources().getString(StringIds.helpText5)
        };
        icons = new int[]{
                DrawableIds.helpImage1,
                DrawableIds.helpImage2,
                DrawableIds.helpImage3,
                DrawableIds.helpImage4,
                DrawableIds.helpImage5
        };

        // Order matters: setupTabs calls showTab(0), which reads titles and icons, and layoutViews
        // then styles the tab views and wires the close button.
        applyImmersiveMode();
        setupTabs();
        layoutViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeated here because onResume also runs when the activity returns from the background,
        // not only right after onCreate.
        if (checkProcessRestart()) return;

        applyImmersiveMode();
        if (!fromPlay)
            SoundManager.getInstance(this).resumeMusic();
        else SoundManager.getInstance(this).pauseMusic();
    }
}
