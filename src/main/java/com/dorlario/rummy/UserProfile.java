/*
 * Shows the player's profile screen: avatar, name, level, coins and diamonds, two record tiles,
 * and a three-column table of games played, games won and success rate. onCreate sets the layout
 * first. layoutViews then sizes every view from GameUtils.scaleInt and wires the close and edit
 * buttons, populateStatRows inflates the record tiles, and setupStatsViews fills the table. All
 * three look views up by id, so they need setContentView to have run first. Every figure comes
 * from GamePreferences static getters, and the only instance state is the fromPlay flag. onCreate
 * and onResume both first call restartIfProcessChanged and stop when it returns true.
 */
package com.dorlario.rummy;

import app.resources.AnimRes;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StyleIds;
import app.util.GameUtils;
import app.util.SoundManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import utility.GamePreferences;

/**
 * Activity that handles its own clicks: onClick serves both the close and edit-profile buttons
 * that layoutViews registers.
 */
public class UserProfile extends Activity implements View.OnClickListener {
    /**
     * Only the length of this array is used, and it decides how many record tiles populateStatRows
     * inflates; index i here lines up with statLabels[i] and getStatRecord(i).
     */
    private static String[] statKeys = {"highestCoins", "biggestHandWon"};
    /**
     * Tile titles, upper-cased before display; must be at least as long as statKeys or
     * populateStatRows throws ArrayIndexOutOfBoundsException on the missing index.
     */
    private static String[] statLabels = {"Highest Coin Level", "Biggest Hand Won"};
    /**
     * Set in onCreate from the "isFromPlay" extra, false when absent; when true the edit button is
     * hidden and onResume pauses the music instead of resuming it.
     */
    boolean fromPlay = false;

    /**
     * Sizes the three stat columns and nine rows, styles labels and values, and fills the table;
     * column index 0, 1 and 2 is passed to getGamesPlayed and getGamesWon alike.
     */
    private void setupStatsViews() {
        int scaleInt = GameUtils.scaleInt(145);
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.statsContainer).getLayoutParams()).topMargin = (scaleInt * 40) / 145;
        LinearLayout[] linearLayoutArr = new LinearLayout[3];
        linearLayoutArr[0] = (LinearLayout) findViewById(ResourceIds.statsColumn1);
        linearLayoutArr[1] = (LinearLayout) findViewById(ResourceIds.statsColumn2);
        linearLayoutArr[2] = (LinearLayout) findViewById(ResourceIds.statsColumn3);
        // Each column is 110:145 wide-to-high with a 5/145 left gap; the first column's gap is
        // zeroed after the loop so the row starts flush.
        for (int i = 0; i < 3; i++) {
            View view = linearLayoutArr[i];
            int scaleInt2 = GameUtils.scaleInt(145);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.height = scaleInt2;
            layoutParams.width = (scaleInt2 * 110) / 145;
            layoutParams.leftMargin = (scaleInt2 * 5) / 145;
        }
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.statsColumn1).getLayoutParams()).leftMargin = 0;
        LinearLayout[] linearLayoutArr2 = new LinearLayout[9];
        linearLayoutArr2[0] = (LinearLayout) findViewById(ResourceIds.statRow1);
        linearLayoutArr2[1] = (LinearLayout) findViewById(ResourceIds.statRow2);
        linearLayoutArr2[2] = (LinearLayout) findViewById(ResourceIds.statRow3);
        linearLayoutArr2[3] = (LinearLayout) findViewById(ResourceIds.statRow4);
        linearLayoutArr2[4] = (LinearLayout) findViewById(ResourceIds.statRow5);
        linearLayoutArr2[5] = (LinearLayout) findViewById(ResourceIds.statRow6);
        linearLayoutArr2[6] = (LinearLayout) findViewById(ResourceIds.statRow7);
        linearLayoutArr2[7] = (LinearLayout) findViewById(ResourceIds.statRow8);
        linearLayoutArr2[8] = (LinearLayout) findViewById(ResourceIds.statRow9);
        // Each of the nine rows is 43 scaled units high with a 5/43 top margin.
        for (int i2 = 0; i2 < 9; i2++) {
            View view2 = linearLayoutArr2[i2];
            int scaleInt3 = GameUtils.scaleInt(43);
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) view2.getLayoutParams();
            layoutParams2.height = scaleInt3;
            layoutParams2.topMargin = (scaleInt3 * 5) / 43;
        }
        // Label views get 3 scaled units of top padding and 15-unit text.
        TextView[] textViewArr = {(TextView) findViewById(ResourceIds.gamesPlayedLabel1), (TextView) findViewById(ResourceIds.gamesPlayedLabel2), (TextView) findViewById(ResourceIds.gamesPlayedLabel3), (TextView) findViewById(ResourceIds.gamesWonLabel1), (TextView) findViewById(ResourceIds.gamesWonLabel2), (TextView) findViewById(ResourceIds.gamesWonLabel3)};
        for (int i3 = 0; i3 < 6; i3++) {
            TextView textView = textViewArr[i3];
            textView.setPadding(0, GameUtils.scaleInt(3), 0, 0);
            applyTextStyle(textView, 15);
        }
        // Value and success-rate views get only 1 unit of top padding, with the same 15-unit text
        // as the labels.
        TextView[] textViewArr2 = {(TextView) findViewById(ResourceIds.gamesPlayedValue1), (TextView) findViewById(ResourceIds.gamesPlayedValue2), (TextView) findViewById(ResourceIds.gamesPlayedValue3), (TextView) findViewById(ResourceIds.gamesWonValue1), (TextView) findViewById(ResourceIds.gamesWonValue2), (TextView) findViewById(ResourceIds.gamesWonValue3), (TextView) findViewById(ResourceIds.successRateLabel1), (TextView) findViewById(ResourceIds.successRateLabel2), (TextView) findViewById(ResourceIds.successRateLabel3), (TextView) findViewById(ResourceIds.successRateValue1), (TextView) findViewById(ResourceIds.successRateValue2), (TextView) findViewById(ResourceIds.successRateValue3)};
        for (int i4 = 0; i4 < 12; i4++) {
            TextView textView2 = textViewArr2[i4];
            textView2.setPadding(0, GameUtils.scaleInt(1), 0, 0);
            applyTextStyle(textView2, 15);
        }
        ((TextView) findViewById(ResourceIds.gamesPlayedLabel1)).setText("Game Played");
        ((TextView) findViewById(ResourceIds.gamesPlayedLabel2)).setText("Game Played");
        ((TextView) findViewById(ResourceIds.gamesPlayedLabel3)).setText("Game Played");
        ((TextView) findViewById(ResourceIds.gamesWonLabel1)).setText("Game Won");
        ((TextView) findViewById(ResourceIds.gamesWonLabel2)).setText("Game Won");
        ((TextView) findViewById(ResourceIds.gamesWonLabel3)).setText("Game Won");
        ((TextView) findViewById(ResourceIds.successRateLabel1)).setText("Success Rate");
        ((TextView) findViewById(ResourceIds.successRateLabel2)).setText("Success Rate");
        ((TextView) findViewById(ResourceIds.successRateLabel3)).setText("Success Rate");
        ((TextView) findViewById(ResourceIds.gamesPlayedValue1)).setText(String.valueOf(getGamesPlayed(0)));
        ((TextView) findViewById(ResourceIds.gamesPlayedValue2)).setText(String.valueOf(getGamesPlayed(1)));
        ((TextView) findViewById(ResourceIds.gamesPlayedValue3)).setText(String.valueOf(getGamesPlayed(2)));
        ((TextView) findViewById(ResourceIds.gamesWonValue1)).setText(String.valueOf(getGamesWon(0)));
        ((TextView) findViewById(ResourceIds.gamesWonValue2)).setText(String.valueOf(getGamesWon(1)));
        ((TextView) findViewById(ResourceIds.gamesWonValue3)).setText(String.valueOf(getGamesWon(2)));
        // The rate is wins over games played as a float percentage, guarded against division by
        // zero; the int cast truncates, so 7 wins of 9 gives 77.77… and shows "77%", and 0 games
        // played shows "0%".
        float f = (getGamesPlayed(0) != 0 ? (float) getGamesWon(0) / getGamesPlayed(0) : 0.0f) * 100.0f;
        ((TextView) findViewById(ResourceIds.successRateValue1)).setText(String.format("%s%%", String.valueOf((int) f)));
        float f2 = (getGamesPlayed(1) != 0 ? (float) getGamesWon(1) / getGamesPlayed(1) : 0.0f) * 100.0f;
        ((TextView) findViewById(ResourceIds.successRateValue2)).setText(String.format("%s%%", String.valueOf((int) f2)));
        float f3 = (getGamesPlayed(2) != 0 ? (float) getGamesWon(2) / getGamesPlayed(2) : 0.0f) * 100.0f;
        ((TextView) findViewById(ResourceIds.successRateValue3)).setText(String.format("%s%%", String.valueOf((int) f3)));
    }

    /**
     * Rebuilds the record tiles from scratch: clearing the container first means a second call
     * replaces the tiles instead of appending duplicates. Tile i shows statLabels[i] and
     * getStatRecord(i), with its icon picked by index.
     */
    private void populateStatRows() {
        LayoutInflater from = LayoutInflater.from(this);
        ((ViewGroup) findViewById(ResourceIds.recordsContainer)).removeAllViews();
        for (int i = 0; i < statKeys.length; i++) {
            String str = statKeys[i];
            int scaleInt = GameUtils.scaleInt(42);
            // Inflated with no parent, so the tile takes the layout params handed to addView
            // below.
            View inflate = from.inflate(LayoutIds.profileRecordItem, null);
            // Tiles are 150:42 wide-to-high; the 10/42 gap serves as the bottom margin for every
            // tile and, for the second tile, also as the left margin separating it from the first.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((scaleInt * 150) / 42, scaleInt);
            int i2 = (scaleInt * 10) / 42;
            layoutParams.bottomMargin = i2;
            ((ViewGroup) findViewById(ResourceIds.recordsContainer)).addView(inflate, layoutParams);
            // Reads back the params just attached and sets the same size again; only the left
            // margin differs between tiles.
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) inflate.getLayoutParams();
            layoutParams2.height = scaleInt;
            layoutParams2.width = (scaleInt * 150) / 42;
            if (i == 1) {
                layoutParams2.leftMargin = i2;
            }
            long statRecord = getStatRecord(i);
            // Tile 0 gets a 17:19 icon and any other tile a square one; each top margin is the
            // icon size divided by its own base, about one scaled unit.
            if (i == 0) {
                LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) inflate.findViewById(ResourceIds.recordIcon).getLayoutParams();
                int scaleInt2 = GameUtils.scaleInt(19);
                layoutParams3.height = scaleInt2;
                layoutParams3.width = (scaleInt2 * 17) / 19;
                layoutParams3.topMargin = scaleInt2 / 19;
                ((ImageView) inflate.findViewById(ResourceIds.recordIcon)).setImageDrawable(getResources().getDrawable(DrawableIds.highestCoinsIcon));
            } else {
                LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) inflate.findViewById(ResourceIds.recordIcon).getLayoutParams();
                int scaleInt3 = GameUtils.scaleInt(17);
                layoutParams4.width = scaleInt3;
                layoutParams4.height = scaleInt3;
                layoutParams4.topMargin = scaleInt3 / 17;
                ((ImageView) inflate.findViewById(ResourceIds.recordIcon)).setImageDrawable(getResources().getDrawable(DrawableIds.biggestHandIcon));
            }
            // Title text is 12 units and the value 16 units, both padded 5 units from the left.
            TextView textView = (TextView) inflate.findViewById(ResourceIds.recordTitle);
            textView.setPadding(GameUtils.scaleInt(5), GameUtils.scaleInt(4), 0, 0);
            applyTextStyle(textView, 12);
            textView.setText(statLabels[i].toUpperCase());
            TextView textView2 = (TextView) inflate.findViewById(ResourceIds.recordValue);
            textView2.setPadding(GameUtils.scaleInt(5), GameUtils.scaleInt(1), 0, 0);
            applyTextStyle(textView2, 16);
            // The record value goes through GameUtils.formatAmount, the same formatter layoutViews
            // uses for level, coins and diamonds.
            textView2.setText(GameUtils.formatAmount(true, statRecord));
        }
    }

    /**
     * Maps the column index to a win counter: 0 reads the 4-player, 1 the 3-player and 2 the
     * 2-player achievement count. Any other index gives 0, though setupStatsViews never passes
     * one.
     */
    private int getGamesWon(int i) {
        if (i == 0) {
            return GamePreferences.getWins4PAchievementCount();
        }
        if (i == 1) {
            return GamePreferences.getWins3PAchievementCount();
        }
        if (i == 2) {
            return GamePreferences.getWins2PAchievementCount();
        }
        return 0;
    }

    /**
     * Record for tile i: 0 is the highest coin level and 1 the biggest win; any other index
     * returns 0.
     */
    private long getStatRecord(int i) {
        if (i == 0) {
            return GamePreferences.getHighestCoins();
        }
        if (i == 1) {
            return GamePreferences.getBiggestWin();
        }
        return 0L;
    }

    /**
     * Games-played figure for column i, read by index from the GamePreferences getters below.
     * Indices outside 0 to 2 return 0, which the success-rate guard in setupStatsViews would turn
     * into 0%.
     */
    private int getGamesPlayed(int i) {
        if (i == 0) {
            return GamePreferences.getMinPlayers();
        }
        if (i == 1) {
            return GamePreferences.getMinBet();
        }
        if (i == 2) {
            return GamePreferences.getMaxBet();
        }
        return 0;
    }

    // 5894: sticky immersive full screen; restored whenever the system bars reappear
    private void keepImmersiveMode() {
        getWindow().getDecorView().setSystemUiVisibility(5894);
        final View decorView = getWindow().getDecorView();
        // The listener re-applies the flags whenever the reported visibility has bit 4 clear. The
        // setter holds a single listener, so calling this again from onResume replaces the
        // listener rather than adding another.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
                if ((i & 4) == 0) {
                    decorView.setSystemUiVisibility(5894);
                }
            }
        });
    }

    /**
     * Shared text style: the regular typeface from GamePreferences, a size in raw pixels from
     * GameUtils.scaleInt so text grows by the same factor as the layout, and all caps.
     */
    private void applyTextStyle(TextView textView, int i) {
        textView.setTypeface(GamePreferences.regularTypeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(i));
        textView.setAllCaps(true);
    }

    /**
     * Sizes the fixed panels, avatar, buttons and info bars, fills level, coins and diamonds, and
     * registers the click listener on the close and edit buttons; must run after setContentView.
     */
    private void layoutViews() {
        int scaleInt = GameUtils.scaleInt(587);
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.mainPanel).getLayoutParams()).width = scaleInt;
        int scaleInt2 = GameUtils.scaleInt(320);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.profilePanel).getLayoutParams();
        layoutParams.height = scaleInt2;
        // The profile panel keeps a 563:320 ratio; e.g. with scaleInt(320) at 640 the width is
        // 640*563/320 = 1126 px.
        layoutParams.width = (scaleInt2 * 563) / 320;
        int scaleInt3 = GameUtils.scaleInt(290);
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) findViewById(ResourceIds.userInfoPanel).getLayoutParams();
        layoutParams2.height = scaleInt3;
        layoutParams2.width = (scaleInt3 * 160) / 290;
        int scaleInt4 = GameUtils.scaleInt(120);
        ImageView imageView = (ImageView) findViewById(ResourceIds.avatarImage);
        FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams3.height = scaleInt4;
        layoutParams3.width = scaleInt4;
        // The avatar image and its frame share the same 120-unit square; the image alone is inset
        // by 4 units of padding on each side.
        int scaleInt5 = GameUtils.scaleInt(4);
        imageView.setPadding(scaleInt5, scaleInt5, scaleInt5, scaleInt5);
        FrameLayout.LayoutParams layoutParams4 = (FrameLayout.LayoutParams) findViewById(ResourceIds.avatarFrame).getLayoutParams();
        layoutParams4.height = scaleInt4;
        layoutParams4.width = scaleInt4;
        int scaleInt6 = GameUtils.scaleInt(37);
        FrameLayout.LayoutParams layoutParams5 = (FrameLayout.LayoutParams) findViewById(ResourceIds.editProfileButton).getLayoutParams();
        layoutParams5.width = (scaleInt6 * 34) / 37;
        layoutParams5.height = scaleInt6;
        layoutParams5.bottomMargin = (scaleInt6 * 10) / 37;
        layoutParams5.rightMargin = (scaleInt6 * 5) / 37;
        // Four info bars, each 115:24 wide-to-high with a 7/24 top margin.
        FrameLayout[] frameLayoutArr = {(FrameLayout) findViewById(ResourceIds.infoBar1), (FrameLayout) findViewById(ResourceIds.infoBar2), (FrameLayout) findViewById(ResourceIds.infoBar3), (FrameLayout) findViewById(ResourceIds.infoBar4)};
        for (int i = 0; i < 4; i++) {
            View view = frameLayoutArr[i];
            int scaleInt7 = GameUtils.scaleInt(24);
            LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams6.width = (scaleInt7 * 115) / 24;
            layoutParams6.height = scaleInt7;
            layoutParams6.topMargin = (scaleInt7 * 7) / 24;
        }
        // The name and three info texts are 95/24 of the 24 unit wide, narrower than the 115/24
        // bar, and each is passed to GameUtils.enableMarquee. Afterwards infoText1 shows the
        // level, widened to long for formatAmount, infoText2 the coins and infoText3 the diamonds.
        TextView[] textViewArr = {(TextView) findViewById(ResourceIds.userNameText), (TextView) findViewById(ResourceIds.infoText1), (TextView) findViewById(ResourceIds.infoText2), (TextView) findViewById(ResourceIds.infoText3)};
        for (int i2 = 0; i2 < 4; i2++) {
            TextView textView = textViewArr[i2];
            ((FrameLayout.LayoutParams) textView.getLayoutParams()).width = (GameUtils.scaleInt(24) * 95) / 24;
            applyTextStyle(textView, 12);
            GameUtils.enableMarquee(textView);
        }
        ((TextView) findViewById(ResourceIds.infoText2)).setText(GameUtils.formatAmount(true, GamePreferences.getCoins()));
        ((TextView) findViewById(ResourceIds.infoText3)).setText(GameUtils.formatAmount(true, GamePreferences.getDiamonds()));
        ((TextView) findViewById(ResourceIds.infoText1)).setText(GameUtils.formatAmount(true, (long) GamePreferences.getLevel()));
        // The three info icons are 17 units square with a 3-unit left margin.
        ImageView[] imageViewArr = {(ImageView) findViewById(ResourceIds.infoIcon1), (ImageView) findViewById(ResourceIds.infoIcon2), (ImageView) findViewById(ResourceIds.infoIcon3)};
        for (int i3 = 0; i3 < 3; i3++) {
            FrameLayout.LayoutParams layoutParams7 = (FrameLayout.LayoutParams) imageViewArr[i3].getLayoutParams();
            int scaleInt8 = GameUtils.scaleInt(17);
            layoutParams7.width = scaleInt8;
            layoutParams7.height = scaleInt8;
            layoutParams7.leftMargin = GameUtils.scaleInt(3);
        }
        // Section titles are 30 units high with 3 units of top padding and 15-unit text.
        TextView[] textViewArr2 = {(TextView) findViewById(ResourceIds.sectionTitle1), (TextView) findViewById(ResourceIds.sectionTitle2), (TextView) findViewById(ResourceIds.sectionTitle3)};
        for (int i4 = 0; i4 < 3; i4++) {
            TextView textView2 = textViewArr2[i4];
            ((LinearLayout.LayoutParams) textView2.getLayoutParams()).height = GameUtils.scaleInt(30);
            textView2.setPadding(0, GameUtils.scaleInt(3), 0, 0);
            applyTextStyle(textView2, 15);
        }
        int scaleInt9 = GameUtils.scaleInt(20);
        FrameLayout.LayoutParams layoutParams8 = (FrameLayout.LayoutParams) findViewById(ResourceIds.headerIcon).getLayoutParams();
        layoutParams8.height = scaleInt9;
        layoutParams8.width = (scaleInt9 * 17) / 20;
        layoutParams8.leftMargin = GameUtils.scaleInt(3);
        // The stats panel is 375:250 with 25/250 right and 10/250 top margins.
        int scaleInt10 = GameUtils.scaleInt(250);
        LinearLayout.LayoutParams layoutParams9 = (LinearLayout.LayoutParams) findViewById(ResourceIds.statsPanel).getLayoutParams();
        layoutParams9.height = scaleInt10;
        layoutParams9.width = (scaleInt10 * 375) / 250;
        layoutParams9.rightMargin = (scaleInt10 * 25) / 250;
        layoutParams9.topMargin = (scaleInt10 * 10) / 250;
        int scaleInt11 = GameUtils.scaleInt(36);
        FrameLayout.LayoutParams layoutParams10 = (FrameLayout.LayoutParams) findViewById(ResourceIds.titleText).getLayoutParams();
        layoutParams10.height = scaleInt11;
        layoutParams10.topMargin = (scaleInt11 * 8) / 36;
        applyTextStyle((TextView) findViewById(ResourceIds.titleText), 29);
        int scaleInt12 = GameUtils.scaleInt(52);
        FrameLayout.LayoutParams layoutParams11 = (FrameLayout.LayoutParams) findViewById(ResourceIds.closeButton).getLayoutParams();
        layoutParams11.height = scaleInt12;
        layoutParams11.width = (scaleInt12 * 48) / 52;
        layoutParams11.topMargin = (scaleInt12 * 5) / 52;
        // Both buttons route to onClick, which tells them apart by view identity.
        findViewById(ResourceIds.closeButton).setOnClickListener(this);
        findViewById(ResourceIds.editProfileButton).setOnClickListener(this);
    }

    // Restarts from the splash screen when the stored process id no longer matches the current process
    public boolean restartIfProcessChanged() {
        // A stored id of 0 counts as unset and never triggers a restart; any other stored id that
        // differs from the current process id does.
        if (GamePreferences.getProcessId() == 0 || GamePreferences.getProcessId() == android.os.Process.myPid()) {
            return false;
        }
        Log.d("TAG", "MyPIDisChanged: ---------------------->");
        // finishAffinity closes this activity and those below it in the task before the splash
        // screen starts; returning true tells onCreate and onResume to skip the rest of their
        // setup.
        finishAffinity();
        startActivity(new Intent(getApplicationContext(), Splash.class));
        return true;
    }

    /**
     * Called by the close button; overridePendingTransition follows finish so the exit animation
     * applies to this closing.
     */
    public void finishWithTransition() {
        finish();
        overridePendingTransition(0, AnimRes.exitAnimation);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Views are matched by identity against fresh lookups, and clicks from any other view do
        // nothing; both buttons play the card sound first.
        if (view == findViewById(ResourceIds.editProfileButton)) {
            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
            // This screen stays on the back stack, so returning from EditProfile passes through
            // onResume, which binds the avatar and name again.
            startActivity(new Intent(this, EditProfile.class));
            overridePendingTransition(AnimRes.enterAnimation, 0);
        } else if (view == findViewById(ResourceIds.closeButton)) {
            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
            finishWithTransition();
        }
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle bundle) {
        // On API 26 and up, the style is layered onto the theme before super.onCreate and before
        // any view is inflated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(StyleIds.activityTheme, true);
        }
        super.onCreate(bundle);
        Log.d("UserProfile", "onCreate: PROFIE");
        // If the process changed, the activity is already finishing, so setup stops before any
        // layout is set.
        if (restartIfProcessChanged()) {
            return;
        }
        setContentView(LayoutIds.activityUserProfile);
        keepImmersiveMode();
        this.fromPlay = getIntent().getBooleanExtra("isFromPlay", false);
        layoutViews();
        // Avatar and name are filled by HomeScreen_new.bindProfile; onResume repeats this call.
        HomeScreen_new.bindProfile((RoundedImageView) findViewById(ResourceIds.avatarImage), (TextView) findViewById(ResourceIds.userNameText));
        if (fromPlay) {
            // The button keeps its layout space, so the sizes set in layoutViews still apply.
            findViewById(ResourceIds.editProfileButton).setVisibility(View.INVISIBLE);
        }
        // Record tiles and the games table are filled only here; onResume refreshes just the
        // avatar and name.
        populateStatRows();
        setupStatsViews();
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        if (restartIfProcessChanged()) {
            return;
        }
        // Music resumes only when the screen was not opened with isFromPlay; otherwise it is
        // paused.
        if (!this.fromPlay) {
            SoundManager.getInstance(this).resumeMusic();
        } else {
            SoundManager.getInstance(this).pauseMusic();
        }
        keepImmersiveMode();
        HomeScreen_new.bindProfile((RoundedImageView) findViewById(ResourceIds.avatarImage), (TextView) findViewById(ResourceIds.userNameText));
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override // android.app.Activity
    protected void onStop() {
        super.onStop();
    }

    /**
     * Left empty, so the back key does nothing; leaving the screen goes through the close button
     * instead.
     */
    @Override // android.app.Activity
    public void onBackPressed() {
    }

    /**
     * Re-applies the immersive flags each time the window gains focus; losing focus changes
     * nothing.
     */
    @Override // android.app.Activity, android.view.Window.Callback
    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        if (z) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }
}
