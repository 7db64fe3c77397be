/*
 * Displays the running score table for a card game and lets the player leave or continue once a
 * round ends. onCreate sizes the views for the screen, reads the "click" and "winnerseat" intent
 * extras into openedByClick and winnerSeat, and then calls configureViews and populateScores,
 * which both depend on those two fields. Scores and player labels come from the static lists
 * Playing.roundScores and Playing.players, and GameUtils.maxPlayers picks which columns,
 * backgrounds and margins apply. The inner ScoreAdapter turns each round record into one list row
 * and pads the list with blank rows up to five. The two buttons post numbered Messages to
 * Playing.gameHandler and then finish the activity.
 */
package com.dorlario.rummy;

import app.util.GameUtils;
import app.util.SoundManager;
import app.util.ScoreRecord;
import app.util.PlayerSeat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import app.ads.ActionCallback;
import app.dialog.PopUpCollectCoins;
import app.resources.AnimRes;
import app.resources.ColorRes;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleIds;

import utility.GamePreferences;

public class ScoreBoard extends Activity implements View.OnClickListener {

    // Screen layout metadata kept for window sizing and system UI decisions.
    private int sdkVersion;
    int osVersion;

    // Current screen state and input throttling flags.
    ListView listView;
    /**
     * Seat read from the "winnerseat" extra; -1 is the default when the extra is absent, and it
     * chooses which buttons show, whether the coin popup opens and which message Continue sends.
     */
    int winnerSeat = -1;
    /**
     * Backing list handed to ScoreAdapter: the real round records first, then blank ScoreRecord
     * padding rows; populateScores only appends to it, so it is filled once from onCreate.
     */
    ArrayList scoreEntries = new ArrayList();
    /**
     * Shared by both buttons, so a tap on either one blocks taps on both for the next 1000 ms.
     */
    long lastClickTime = 0;
    /**
     * True when the "click" extra was set; in that case only Continue shows and no game message is
     * sent when the screen closes.
     */
    private boolean openedByClick = false;
    /**
     * Set in populateScores to Playing.roundScores.size(), the number of round records; the
     * adapter fills scores only for positions below it, and positions at or above it stay blank.
     */
    private int playerCount;

    // Load the local account image as the profile avatar.
    private void loadBackground() {
        // Any Exception or OutOfMemoryError in either branch is caught and printed, so a failed
        // load leaves the avatar as the layout set it and the screen still opens.
        try {
            // In this branch the string from getOrCreateUsername is looked up as a drawable
            // resource name in this package.
            if (GamePreferences.isFirstRun()) {
                int id = getResources().getIdentifier(GamePreferences.getOrCreateUsername(), "drawable", getPackageName());
                ((RoundedImageView) findViewById(ResourceIds.imgUserAvatar)).setImageResource(id);
                findViewById(ResourceIds.imgUserAvatar).setBackground(getResources().getDrawable(DrawableIds.avatarFrame));
            } else {
                // In this branch the same string is used as a file path; if decodeFile returns
                // null, the compress call throws a NullPointerException, which the catch below
                // absorbs.
                Bitmap bm = BitmapFactory.decodeFile(GamePreferences.getOrCreateUsername());
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Re-encoding as JPEG at quality 20 and decoding again gives a smaller,
                // lower-quality bitmap before it is scaled down.
                bm.compress(Bitmap.CompressFormat.JPEG, 20, stream);
                byte[] bitmapdata = stream.toByteArray();
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);
                // Each side is divided by 4 with integer division, so an 800x600 image becomes
                // 200x150 and a 6x6 image becomes 1x1.
                Bitmap resized = Bitmap.createScaledBitmap(bitmap, (bitmap.getWidth() / 4), (bitmap.getHeight() / 4), true);
                BitmapDrawable d = new BitmapDrawable(getResources(), resized);
                ((RoundedImageView) findViewById(ResourceIds.imgUserAvatar)).setImageDrawable(d);
                findViewById(ResourceIds.imgUserAvatar).setBackground(getResources().getDrawable(DrawableIds.avatarFrame));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    // Scale fixed scoreboard assets and text for the current screen.
    private void layoutViews() {
        // Each view gets one scaled dimension and derives the other from a fixed ratio so the
        // artwork keeps its proportions; if scaleInt(36) gave 72, the title would be 72 tall,
        // 72*160/36 = 320 wide, with a top margin of 72*3/36 = 6.
        int size = GameUtils.scaleInt(36);
        FrameLayout.LayoutParams logoLayout = (FrameLayout.LayoutParams) findViewById(ResourceIds.tvTitle).getLayoutParams();
        logoLayout.height = size;
        logoLayout.width = size * 160 / 36;
        logoLayout.topMargin = size * 3 / 36;
        setTextStyle((TextView) findViewById(ResourceIds.tvTitle), 25);

        // Board background at a 465:317 ratio; integer division truncates, so a scaled height of
        // 317 gives exactly 465, while 100 gives 146.
        int topSize = GameUtils.scaleInt(317);
        FrameLayout.LayoutParams topLayout = (FrameLayout.LayoutParams) findViewById(ResourceIds.imgBoardBg).getLayoutParams();
        topLayout.height = topSize;
        topLayout.width = topSize * 465 / 317;

        // topSize and topLayout are reused for each following view, so each block has to reassign
        // both before writing margins.
        topSize = GameUtils.scaleInt(245);
        topLayout = (FrameLayout.LayoutParams) findViewById(ResourceIds.frmBoard).getLayoutParams();
        topLayout.height = topSize;
        topLayout.width = topSize * 430 / 245;
        topLayout.bottomMargin = topSize * 14 / 245;

        // The header frame gets only a height here; its width stays as the layout defines it, and
        // the 66 base also drives linHeaderStart's margin of topSize*12/66.
        topSize = GameUtils.scaleInt(66);
        topLayout = (FrameLayout.LayoutParams) findViewById(ResourceIds.frmHeader).getLayoutParams();

        topLayout.height = topSize;

        LinearLayout.LayoutParams tempTxt = (LinearLayout.LayoutParams) findViewById(ResourceIds.linHeaderStart).getLayoutParams();
        tempTxt.rightMargin = topSize * 12 / 66;

        // In the two-player layout these two header views are raised above their siblings in
        // drawing order.
        if (GameUtils.maxPlayers == 2) {
            findViewById(ResourceIds.tvRoundHeader).bringToFront();

            findViewById(ResourceIds.linUserHeader).bringToFront();
        }
        // The four avatar and name blocks share the same numbers: a 40-based square avatar with
        // right margin size*7/40, fixed padding of 4, 4, 6, 7, and name text that scrolls as a
        // marquee.
        int myImg = GameUtils.scaleInt(40);

        LinearLayout.LayoutParams myImgLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.imgUserAvatar).getLayoutParams();
        myImgLayout.height = myImg;
        myImgLayout.width = myImg;
        myImgLayout.rightMargin = myImg * 7 / 40;
        findViewById(ResourceIds.imgUserAvatar).setPadding(GameUtils.scaleInt(4), GameUtils.scaleInt(4), GameUtils.scaleInt(6), GameUtils.scaleInt(7));

        LinearLayout.LayoutParams myTxt = (LinearLayout.LayoutParams) findViewById(ResourceIds.tvUserName).getLayoutParams();
        myTxt.topMargin = GameUtils.scaleInt(1);
        myTxt.rightMargin = GameUtils.scaleInt(7);

        GameUtils.enableMarquee(((TextView) findViewById(ResourceIds.tvUserName)));

        int leftImg = GameUtils.scaleInt(40);
        LinearLayout.LayoutParams leftImgLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.imgPlayer2Avatar).getLayoutParams();
        leftImgLayout.height = leftImg;
        leftImgLayout.width = leftImg;
        leftImgLayout.rightMargin = leftImg * 7 / 40;
        findViewById(ResourceIds.imgPlayer2Avatar).setPadding(GameUtils.scaleInt(4), GameUtils.scaleInt(4), GameUtils.scaleInt(6), GameUtils.scaleInt(7));

        LinearLayout.LayoutParams leftTxt = (LinearLayout.LayoutParams) findViewById(ResourceIds.tvPlayer2Name).getLayoutParams();
        leftTxt.topMargin = GameUtils.scaleInt(1);
        leftTxt.rightMargin = GameUtils.scaleInt(7);

        GameUtils.enableMarquee(((TextView) findViewById(ResourceIds.tvPlayer2Name)));

        int topImg = GameUtils.scaleInt(40);
        LinearLayout.LayoutParams topImgLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.imgPlayer3Avatar).getLayoutParams();
        topImgLayout.height = topImg;
        topImgLayout.width = topImg;
        topImgLayout.rightMargin = topImg * 7 / 40;
        findViewById(ResourceIds.imgPlayer3Avatar).setPadding(GameUtils.scaleInt(4), GameUtils.scaleInt(4), GameUtils.scaleInt(6), GameUtils.scaleInt(7));

        LinearLayout.LayoutParams topTxt = (LinearLayout.LayoutParams) findViewById(ResourceIds.tvPlayer3Name).getLayoutParams();
        topTxt.topMargin = GameUtils.scaleInt(1);
        topTxt.rightMargin = GameUtils.scaleInt(7);

        GameUtils.enableMarquee(((TextView) findViewById(ResourceIds.tvPlayer3Name)));

        int rightImg = GameUtils.scaleInt(40);
        LinearLayout.LayoutParams rightImgLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.imgPlayer4Avatar).getLayoutParams();
        rightImgLayout.height = rightImg;
        rightImgLayout.width = rightImg;
        rightImgLayout.rightMargin = rightImg * 7 / 40;
        findViewById(ResourceIds.imgPlayer4Avatar).setPadding(GameUtils.scaleInt(4), GameUtils.scaleInt(4), GameUtils.scaleInt(6), GameUtils.scaleInt(7));

        LinearLayout.LayoutParams rightTxt = (LinearLayout.LayoutParams) findViewById(ResourceIds.tvPlayer4Name).getLayoutParams();
        rightTxt.topMargin = GameUtils.scaleInt(1);
        rightTxt.rightMargin = GameUtils.scaleInt(7);

        GameUtils.enableMarquee(((TextView) findViewById(ResourceIds.tvPlayer4Name)));


        // Score list frame at a 430:150 ratio, with a top margin of size*22/150 that keeps it
        // below the header.
        int SBNImgSize = GameUtils.scaleInt(150);
        FrameLayout.LayoutParams SBNBoardImgLayout = (FrameLayout.LayoutParams) findViewById(ResourceIds.frmScoreList).getLayoutParams();
        SBNBoardImgLayout.height = SBNImgSize;
        SBNBoardImgLayout.width = SBNImgSize * 430 / 150;
        SBNBoardImgLayout.topMargin = SBNImgSize * 22 / 150;


        // Both buttons share one height and a 70:73 width; only their right margins differ (5/73
        // and 30/73 of the height).
        int btnImgSizeHeight = GameUtils.scaleInt(73);
        FrameLayout.LayoutParams btnImgLayout = (FrameLayout.LayoutParams) findViewById(ResourceIds.btnLeave).getLayoutParams();
        btnImgLayout.height = btnImgSizeHeight;
        btnImgLayout.width = (btnImgSizeHeight * 70 / 73);
        btnImgLayout.rightMargin = btnImgSizeHeight * 5 / 73;

        FrameLayout.LayoutParams btnImg2Layout = (FrameLayout.LayoutParams) findViewById(ResourceIds.btnContinue).getLayoutParams();
        btnImg2Layout.height = btnImgSizeHeight;
        btnImg2Layout.width = btnImgSizeHeight * 70 / 73;
        btnImg2Layout.rightMargin = btnImgSizeHeight * 30 / 73;

        // Header row background at a 422:26 ratio, the same ratio ScoreAdapter.getView uses for
        // each list row so the header and rows line up.
        int headerImgSize = GameUtils.scaleInt(26);
        FrameLayout.LayoutParams headerImgLayout = (FrameLayout.LayoutParams) findViewById(ResourceIds.imgRowBg).getLayoutParams();
        headerImgLayout.height = (headerImgSize);
        headerImgLayout.width = (headerImgSize * 422 / 26);

        // These default 10-unit right margins stay in the four-player layout; the two- and
        // three-player branches below overwrite some of them, so this block has to run first.
        LinearLayout.LayoutParams rankText = (LinearLayout.LayoutParams) findViewById(ResourceIds.linRowScores).getLayoutParams();
        rankText.rightMargin = GameUtils.scaleInt(10);

        LinearLayout.LayoutParams totalText = (LinearLayout.LayoutParams) findViewById(ResourceIds.tvScore1).getLayoutParams();
        totalText.rightMargin = GameUtils.scaleInt(10);

        LinearLayout.LayoutParams firstRoundText = (LinearLayout.LayoutParams) findViewById(ResourceIds.tvScore2).getLayoutParams();
        firstRoundText.rightMargin = GameUtils.scaleInt(10);

        LinearLayout.LayoutParams secondRoundText = (LinearLayout.LayoutParams) findViewById(ResourceIds.tvScore3).getLayoutParams();
        secondRoundText.rightMargin = GameUtils.scaleInt(10);

        LinearLayout.LayoutParams thirdRoundText = (LinearLayout.LayoutParams) findViewById(ResourceIds.tvScore4).getLayoutParams();
        thirdRoundText.rightMargin = GameUtils.scaleInt(10);

        // In the two-player layout the right margins of the first two score cells, the first two
        // avatars and names, the score row and linHeaderStart are all set to zero.
        if(GameUtils.maxPlayers==2)
        {
            LinearLayout.LayoutParams totalText1 = (LinearLayout.LayoutParams) findViewById(ResourceIds.tvScore1).getLayoutParams();
            totalText1.rightMargin = GameUtils.scaleInt(0);

            LinearLayout.LayoutParams firstRoundText1 = (LinearLayout.LayoutParams) findViewById(ResourceIds.tvScore2).getLayoutParams();
            firstRoundText1.rightMargin = GameUtils.scaleInt(0);

            LinearLayout.LayoutParams MyIMG = (LinearLayout.LayoutParams) findViewById(ResourceIds.imgPlayer2Avatar).getLayoutParams();
            MyIMG.rightMargin =0;

            LinearLayout.LayoutParams LeftIMg = (LinearLayout.LayoutParams) findViewById(ResourceIds.imgUserAvatar).getLayoutParams();
            LeftIMg.rightMargin = 0;

            LinearLayout.LayoutParams TopIMG = (LinearLayout.LayoutParams) findViewById(ResourceIds.tvUserName).getLayoutParams();
            TopIMG.rightMargin = 0;

            LinearLayout.LayoutParams RightIMG = (LinearLayout.LayoutParams) findViewById(ResourceIds.tvPlayer2Name).getLayoutParams();
            RightIMG.rightMargin=0;

            LinearLayout.LayoutParams rankText1 = (LinearLayout.LayoutParams) findViewById(ResourceIds.linRowScores).getLayoutParams();
            rankText1.rightMargin = GameUtils.scaleInt(0);

            LinearLayout.LayoutParams headerImgLayoutlf = (LinearLayout.LayoutParams) findViewById(ResourceIds.linHeaderStart).getLayoutParams();
            headerImgLayoutlf.rightMargin=GameUtils.scaleInt(0);
        }

        // In the three-player layout tvRank and tvRoundHeader get weight 0.7, and the score
        // margins become 15, 15 and 7 instead of the default 10.
        if (GameUtils.maxPlayers == 3) {
            ((LinearLayout.LayoutParams) findViewById(ResourceIds.tvRank).getLayoutParams()).weight = 0.7f;
            ((LinearLayout.LayoutParams) findViewById(ResourceIds.tvRoundHeader).getLayoutParams()).weight = 0.7f;

            LinearLayout.LayoutParams totalText1 = (LinearLayout.LayoutParams) findViewById(ResourceIds.tvScore1).getLayoutParams();
            totalText1.rightMargin = GameUtils.scaleInt(15);

            LinearLayout.LayoutParams firstRoundText1 = (LinearLayout.LayoutParams) findViewById(ResourceIds.tvScore2).getLayoutParams();
            firstRoundText1.rightMargin = GameUtils.scaleInt(15);

            LinearLayout.LayoutParams secondRoundText1 = (LinearLayout.LayoutParams) findViewById(ResourceIds.tvScore3).getLayoutParams();
            secondRoundText1.rightMargin = GameUtils.scaleInt(7);

            LinearLayout.LayoutParams headerImgLayoutlf = (LinearLayout.LayoutParams) findViewById(ResourceIds.linHeaderStart).getLayoutParams();
            headerImgLayoutlf.rightMargin=GameUtils.scaleInt(0);
            LinearLayout.LayoutParams top = (LinearLayout.LayoutParams) findViewById(ResourceIds.linPlayer2Header).getLayoutParams();
            top.rightMargin=GameUtils.scaleInt(10);
            LinearLayout.LayoutParams left = (LinearLayout.LayoutParams) findViewById(ResourceIds.linUserHeader).getLayoutParams();
            left.rightMargin=GameUtils.scaleInt(10);
            LinearLayout.LayoutParams right = (LinearLayout.LayoutParams) findViewById(ResourceIds.linPlayer3Header).getLayoutParams();
            right.rightMargin=GameUtils.scaleInt(10);
        }


    }

    // Show the columns and buttons that fit the player count and how the screen was opened.
    private void configureViews() {
        // Player 3 and 4 columns start hidden and are shown again below only when maxPlayers calls
        // for them.
        findViewById(ResourceIds.linPlayer3Header).setVisibility(View.GONE);
        findViewById(ResourceIds.tvScore3).setVisibility(View.GONE);
        findViewById(ResourceIds.linPlayer4Header).setVisibility(View.GONE);
        findViewById(ResourceIds.tvScore4).setVisibility(View.GONE);
        if (openedByClick) {
            ((TextView) findViewById(ResourceIds.tvTitle)).setText(StringIds.scoreBoardTitle);
        }

        setTextStyle((TextView) findViewById(ResourceIds.tvRoundHeader), 16);
        setTextStyle((TextView) findViewById(ResourceIds.tvUserName), 14);
        setTextStyle((TextView) findViewById(ResourceIds.tvPlayer2Name), 14);
        setTextStyle((TextView) findViewById(ResourceIds.tvPlayer3Name), 14);
        setTextStyle((TextView) findViewById(ResourceIds.tvPlayer4Name), 14);
        setTextStyle((TextView) findViewById(ResourceIds.tvRank), 17);
        setTextStyle((TextView) findViewById(ResourceIds.tvScore1), 17);
        setTextStyle((TextView) findViewById(ResourceIds.tvScore2), 17);
        setTextStyle((TextView) findViewById(ResourceIds.tvScore3), 17);
        setTextStyle((TextView) findViewById(ResourceIds.tvScore4), 17);

        // The checks run in order, so with four players headerBg3 is set first and then replaced
        // by headerBg4; two players get headerBg2.
        if (GameUtils.maxPlayers >= 3) {
            findViewById(ResourceIds.linPlayer3Header).setVisibility(View.VISIBLE);
            findViewById(ResourceIds.tvScore3).setVisibility(View.VISIBLE);
            findViewById(ResourceIds.imgRowBg).setBackground(getResources().getDrawable(DrawableIds.headerBg3));
        }

        if (GameUtils.maxPlayers == 4) {
            findViewById(ResourceIds.linPlayer4Header).setVisibility(View.VISIBLE);
            findViewById(ResourceIds.tvScore4).setVisibility(View.VISIBLE);
            findViewById(ResourceIds.imgRowBg).setBackground(getResources().getDrawable(DrawableIds.headerBg4));
        }

        if (GameUtils.maxPlayers == 2) {
            findViewById(ResourceIds.imgRowBg).setBackground(getResources().getDrawable(DrawableIds.headerBg2));
        }

        // Both buttons start hidden; with a known winner both show, and with winnerSeat == -1 only
        // Continue shows.
        findViewById(ResourceIds.btnLeave).setVisibility(View.GONE);
        findViewById(ResourceIds.btnContinue).setVisibility(View.GONE);
        if (winnerSeat != -1) {
            findViewById(ResourceIds.btnLeave).setVisibility(View.VISIBLE);
            findViewById(ResourceIds.btnContinue).setVisibility(View.VISIBLE);
        } else if (winnerSeat == -1) {
            findViewById(ResourceIds.btnContinue).setVisibility(View.VISIBLE);
        }
        // Checked last, so on a screen opened by click it overrides the winner check and leaves
        // only Continue visible.
        if (openedByClick) {
            findViewById(ResourceIds.btnLeave).setVisibility(View.GONE);
            findViewById(ResourceIds.btnContinue).setVisibility(View.VISIBLE);
        }
        // osVersion is written here and is not read anywhere else in this class.
        osVersion = Build.VERSION.SDK_INT;
    }

    // Configure the screen for an immersive full-screen UI.
    private void hideSystemUi() {
        // sdkVersion is only set here, so onWindowFocusChanged reapplies the flags only after this
        // method has run.
        sdkVersion = android.os.Build.VERSION.SDK_INT;
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);

        final View decorView = getWindow().getDecorView();
        // The listener fires when system UI visibility changes; a cleared FULLSCREEN bit means the
        // bars came back, so the full flag set is applied again.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    // Go back to the immersive state once the bars show up again.
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            }
        });
    }

    /**
     * Both buttons share this activity as their listener, and onClick tells them apart by
     * comparing the view.
     */
    private void setClickListeners() {
        (findViewById(ResourceIds.btnLeave)).setOnClickListener(this);
        (findViewById(ResourceIds.btnContinue)).setOnClickListener(this);
    }

    /**
     * Fill in the header totals, highlight the lowest one and bind the round list,
     * padded with empty rows up to five.
     */
    private void populateScores() {
        // With no round records, the header totals, names and avatar are left as the layout set
        // them, and the list below fills with five blank rows.
        if (Playing.roundScores.size() > 0) {
            // Only the latest record is read for the header; sumTotals(i) on it supplies seat i's
            // header value.
            ScoreRecord r = Playing.roundScores.get(Playing.roundScores.size() - 1);
            bindHeader((RoundedImageView) findViewById(ResourceIds.imgUserAvatar), (TextView) findViewById(ResourceIds.tvUserName));
            // With two players the header columns switch roles: tvScore1 shows the "Total" label
            // and tvRank holds seat 0's value, which matches how the adapter lays out its rows.
            if (GameUtils.maxPlayers == 2) {
                ((TextView) findViewById(ResourceIds.tvScore1)).setText("Total");
                ((TextView) findViewById(ResourceIds.tvScore1)).setTextColor(getResources().getColor(ColorRes.scoreHighlight));
                // A positive total is shown with a leading minus, and any total of zero or less is
                // shown as "0", so 25 shows as "-25" and -5 shows as "0".
                if (r.sumTotals(0) > 0) {
                    ((TextView) findViewById(ResourceIds.tvRank)).setText("-" + r.sumTotals(0));
                } else {
                    ((TextView) findViewById(ResourceIds.tvRank)).setText("0");
                }
            } else {
                if (r.sumTotals(0) > 0) {
                    ((TextView) findViewById(ResourceIds.tvScore1)).setText("-" + r.sumTotals(0));
                } else {
                    ((TextView) findViewById(ResourceIds.tvScore1)).setText("0");
                }
            }

            ((ImageView) findViewById(ResourceIds.imgPlayer2Avatar)).setImageDrawable(getResources().getDrawable(Playing.players.get(1).getImageRes()));
            ((TextView) findViewById(ResourceIds.tvPlayer2Name)).setText((Playing.players.get(1).getLabel()).toUpperCase());
            // Seat 1 is always filled, which assumes Playing.players has at least two entries.
            if (r.sumTotals(1) > 0) {
                ((TextView) findViewById(ResourceIds.tvScore2)).setText("-" + r.sumTotals(1));
            } else {
                ((TextView) findViewById(ResourceIds.tvScore2)).setText("0");
            }

            // Seats 2 and 3 are only read when maxPlayers allows, so Playing.players.get(2) or
            // get(3) is never called in smaller games.
            if (GameUtils.maxPlayers >= 3) {
                ((ImageView) findViewById(ResourceIds.imgPlayer3Avatar)).setImageDrawable(getResources().getDrawable(Playing.players.get(2).getImageRes()));
                ((TextView) findViewById(ResourceIds.tvPlayer3Name)).setText((Playing.players.get(2).getLabel()).toUpperCase());
                if (r.sumTotals(2) > 0) {
                    ((TextView) findViewById(ResourceIds.tvScore3)).setText("-" + r.sumTotals(2));
                } else {
                    ((TextView) findViewById(ResourceIds.tvScore3)).setText("0");
                }
            }
            if (GameUtils.maxPlayers == 4) {
                ((ImageView) findViewById(ResourceIds.imgPlayer4Avatar)).setImageDrawable(getResources().getDrawable(Playing.players.get(3).getImageRes()));
                ((TextView) findViewById(ResourceIds.tvPlayer4Name)).setText((Playing.players.get(3).getLabel()).toUpperCase());
                if (r.sumTotals(3) > 0) {
                    ((TextView) findViewById(ResourceIds.tvScore4)).setText("-" + r.sumTotals(3));
                } else {
                    ((TextView) findViewById(ResourceIds.tvScore4)).setText("0");
                }
            }

            // One header value per seat, in seat order, so the list index matches the seat number.
            ArrayList newScore = new ArrayList();
            for (int i = 0; i < Playing.players.size(); i++) {
                newScore.add(r.sumTotals(i));
            }

            // Sorting a copy keeps newScore in seat order; indexOf then finds the first seat
            // holding the smallest value, so ties go to the lower seat. For example, values [30,
            // 10, 10] sort to [10, 10, 30], and indexOf(10) returns 1.
            ArrayList oldScore = new ArrayList();
            oldScore.addAll(newScore);
            Collections.sort(oldScore);
            int index = newScore.indexOf(oldScore.get(0));
            // The seat index maps to the column that shows it, with seat 0 in tvRank in two-player
            // mode and in tvScore1 otherwise; an index above 3 matches no case, and nothing is
            // highlighted.
            switch (index) {
                case 0:
                    if (GameUtils.maxPlayers == 2) {
                        ((TextView) findViewById(ResourceIds.tvRank)).setTextColor(getResources().getColor(ColorRes.scoreHighlight));
                    } else {
                        ((TextView) findViewById(ResourceIds.tvScore1)).setTextColor(getResources().getColor(ColorRes.scoreHighlight));
                    }
                    break;
                case 1:
                    ((TextView) findViewById(ResourceIds.tvScore2)).setTextColor(getResources().getColor(ColorRes.scoreHighlight));
                    break;
                case 2:
                    ((TextView) findViewById(ResourceIds.tvScore3)).setTextColor(getResources().getColor(ColorRes.scoreHighlight));
                    break;
                case 3:
                    ((TextView) findViewById(ResourceIds.tvScore4)).setTextColor(getResources().getColor(ColorRes.scoreHighlight));
                    break;
            }

        }
        // This counts round records, not seats, and it sets how many adapter rows get real scores.
        playerCount = Playing.roundScores.size();

        for (int i = 0; i < playerCount; i++) {
            scoreEntries.add(Playing.roundScores.get(i));
        }
        // Pads the list to at least five rows: 3 rounds give 3 real rows and 2 blank ones. With 5
        // or more rounds the loop bound is zero or negative, so nothing is added and there are
        // exactly as many rows as rounds.
        for (int i = 0; i < 5 - playerCount; i++) {
            scoreEntries.add(new ScoreRecord());
        }
        ScoreAdapter adapter = new ScoreAdapter(scoreEntries);
        listView.setAdapter(adapter);
    }

    // Open the coin collection popup when the option is on and a winner is known.
    private void showScoreCardPopup() {
        // The popup opens only when the preference is on and a winner seat was passed in.
        if (GamePreferences.isSwapEnabled()) {
            if (winnerSeat != -1) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.shuffleSoundId);
                Log.d("popup", "openScoreCard1: " + GamePreferences.isSwapEnabled() + ":" + (int) GamePreferences.getLevel());
                // The amount passed is the level truncated to int times 100, so a level of 3 gives
                // 300.
                new PopUpCollectCoins(false, this, PopUpCollectCoins.ACTION_COINS, (int) GamePreferences.getLevel() * 100, 0);
            }

        }
    }

    /**
     * Shared by the header and by every list row: regular typeface, scaled pixel size (not sp) and
     * all caps.
     */
    private void setTextStyle(TextView tvObj, int size) {
        tvObj.setTypeface(GamePreferences.regularTypeface);
        tvObj.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(size));
        tvObj.setAllCaps(true);
    }

    public boolean restartIfProcessChanged() {
        // A stored id of 0 is treated as no record and lets the screen continue. A non-zero id
        // that differs from the current pid closes the whole task stack and starts Splash, and the
        // true return tells onCreate and onResume to stop at once.
        if (GamePreferences.getProcessId() != 0 && !(GamePreferences.getProcessId() == android.os.Process.myPid())) {
            Log.d("TAG", "MyPIDisChanged: ---------------------->");
            finishAffinity();
            startActivity(new Intent(getApplicationContext(), Splash.class));
            return true;
        }
        return false;
    }

    // Update the small profile card used by the scoreboard header.
    public void bindHeader(ImageView Pimg, TextView Pname) {
        // The image is set by loadBackground, which always writes to imgUserAvatar, so Pimg does
        // not choose the target view.
        Pname.setText(GamePreferences.getUserName());
        loadBackground();
    }

    // Both buttons ignore taps that come within a second of the previous one.
    @Override
    public void onClick(View view) {
        // Each branch looks the button up again and compares by reference to find which one was
        // tapped.
        if (view == findViewById(ResourceIds.btnLeave)) {
            // Uses elapsedRealtime, which does not jump when the wall clock changes, so the
            // one-second window holds.
            if ((SystemClock.elapsedRealtime() - lastClickTime < 1000)) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(getApplicationContext())
                    .playSound(SoundManager.cardSoundId);
            // Message 29 goes to the game handler only when the screen was opened at the end of a
            // round; any exception, such as a missing handler, is printed, and the screen closes
            // anyway.
            if (!openedByClick) {
                try {
                    Message message = new Message();
                    message.what = 29;
                    Playing.gameHandler.sendEvent(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            finish();
            overridePendingTransition(0, AnimRes.exitAnim);
        } else if (view == findViewById(ResourceIds.btnContinue)) {
            if ((SystemClock.elapsedRealtime() - lastClickTime < 1000)) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(getApplicationContext())
                    .playSound(SoundManager.cardSoundId);
            // A screen opened by click skips every game message and just closes with closeAnim.
            if (!openedByClick) {
                // Continue goes ahead when the coin balance covers GameUtils.bootAmount or when no
                // winner seat was passed; openedByClick is always false at this point.
                if (GamePreferences.getCoins() >= GameUtils.bootAmount || openedByClick || winnerSeat == -1) {
                    // Disabling the button blocks further taps while the interstitial is in
                    // flight.
                    findViewById(ResourceIds.btnContinue).setClickable(false);
                    if (!openedByClick) {
                        // The game message is sent only after the ad helper calls onComplete,
                        // whatever the success flag says.
                        GamePreferences.getOrCreateHelper(this).showInterstitialAd(new ActionCallback() {
                                @Override
                                public void onComplete(boolean success) {
                                    super.onComplete(success);
                                    // The handler call runs on the UI thread. It sends 27 when a
                                    // winner seat was passed and 28 when it was not.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (winnerSeat != -1) {
                                                try {
                                                    Message message = new Message();
                                                    message.what = 27;
                                                    Playing.gameHandler.sendEvent(message);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                try {
                                                    Message message = new Message();
                                                    message.what = 28;
                                                    Playing.gameHandler.sendEvent(message);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        );
                    }
                    // The activity finishes right after asking for the ad and does not wait for
                    // the callback, so the message can arrive after this screen is gone.
                    finish();
                    overridePendingTransition(0, AnimRes.exitAnim);
                } else {
                    // Reached only with a known winner and a coin balance below bootAmount;
                    // message 32 is sent instead of showing the ad.
                    try {
                        Message message = new Message();
                        message.what = 32;
                        Playing.gameHandler.sendEvent(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                    overridePendingTransition(0, AnimRes.exitAnim);
                }
            } else {
                // Leaving a screen opened by click uses closeAnim rather than exitAnim.
                finish();
                overridePendingTransition(0, AnimRes.closeAnim);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On Android O and later the theme has to be applied before super.onCreate so the window
        // picks it up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(StyleIds.scoreBoardTheme, true);
        }
        super.onCreate(savedInstanceState);
        // Returning here skips every view setup call, since the task stack has already been
        // finished.
        if (restartIfProcessChanged()) return;
        setContentView(LayoutIds.activityScoreBoard);
        // layoutViews runs right after setContentView, before any other code reads or changes
        // these views.
        layoutViews();
        listView = ((ListView) findViewById(ResourceIds.lvScores));
        // Both extras must be read before configureViews and populateScores, which branch on them.
        openedByClick = getIntent().getBooleanExtra("click", false);
        winnerSeat = getIntent().getIntExtra("winnerseat", -1);
        configureViews();
        // populateScores needs listView, so the assignment above has to come first.
        populateScores();
        setClickListeners();
        hideSystemUi();
        // Runs after populateScores and hideSystemUi, so the popup opens over a filled scoreboard.
        showScoreCardPopup();
        // Selects the position equal to the round count: with 3 rounds that is position 3, the
        // first blank padding row.
        if (Playing.roundScores.size() > 0) listView.setSelection(Playing.roundScores.size());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The process check runs again on every resume, because the process can change while this
        // screen is in the background.
        if (restartIfProcessChanged()) return;
        hideSystemUi();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Reapplies the immersive flags each time the window regains focus, for example after the
        // coin popup or an ad closes.
        if ((sdkVersion >= Build.VERSION_CODES.KITKAT) && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored on this screen.
    }

    // Lists one row per played round.
    private class ScoreAdapter extends BaseAdapter {
        /**
         * Sets the row count only; getView reads the scores straight from Playing.roundScores by
         * position.
         */
        ArrayList items;

        ScoreAdapter(ArrayList items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // Inflate and scale a row, then fill in the round's scores for played rounds.
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so every row's
            // sizes, styles and visibility are rebuilt from scratch.
            convertView = getLayoutInflater().inflate(LayoutIds.rowScore, parent, false);
            ScoreViewHolder viewHolder = new ScoreViewHolder();
            int imgHHeight = GameUtils.scaleInt(26);
            FrameLayout.LayoutParams pnlParams = (FrameLayout.LayoutParams) convertView.findViewById(ResourceIds.imgRowBg).getLayoutParams();
            pnlParams.width = imgHHeight * 422 / 26;
            pnlParams.height = imgHHeight;

            LinearLayout.LayoutParams rankTextlf = (LinearLayout.LayoutParams) convertView.findViewById(ResourceIds.linRowScores).getLayoutParams();
            rankTextlf.rightMargin = GameUtils.scaleInt(10);

            viewHolder.rankView = (TextView) convertView.findViewById(ResourceIds.tvRank);
            setTextStyle(viewHolder.rankView, 17);

            viewHolder.totalView = (TextView) convertView.findViewById(ResourceIds.tvScore1);
            setTextStyle(viewHolder.totalView, 17);

            LinearLayout.LayoutParams totalTextlf = (LinearLayout.LayoutParams) viewHolder.totalView.getLayoutParams();
            totalTextlf.rightMargin = GameUtils.scaleInt(10);

            viewHolder.firstRoundView = (TextView) convertView.findViewById(ResourceIds.tvScore2);
            setTextStyle(viewHolder.firstRoundView, 17);

            viewHolder.secondRoundView = (TextView) convertView.findViewById(ResourceIds.tvScore3);

            LinearLayout.LayoutParams firstRoundTextlf = (LinearLayout.LayoutParams) viewHolder.firstRoundView.getLayoutParams();
            firstRoundTextlf.rightMargin = GameUtils.scaleInt(10);

            LinearLayout.LayoutParams secondRoundTextlf = (LinearLayout.LayoutParams) viewHolder.secondRoundView.getLayoutParams();
            secondRoundTextlf.rightMargin = GameUtils.scaleInt(10);

            LinearLayout.LayoutParams thirdRoundTextlf = (LinearLayout.LayoutParams) convertView.findViewById(ResourceIds.tvScore4).getLayoutParams();
            thirdRoundTextlf.rightMargin = GameUtils.scaleInt(10);

            // Columns 3 and 4 start hidden in every row and are shown below to match the player
            // count.
            convertView.findViewById(ResourceIds.tvScore3).setVisibility(View.GONE);
            convertView.findViewById(ResourceIds.tvScore4).setVisibility(View.GONE);

            // Two-player rows switch roles like the header: totalView gets the round label and
            // rankView gets seat 0's score.
            if (GameUtils.maxPlayers == 2) {
                convertView.findViewById(ResourceIds.imgRowBg).setBackground(getResources().getDrawable(DrawableIds.rowBg2));
                viewHolder.rankView.setPadding(0, 0, GameUtils.scaleInt(5), 0);

                LinearLayout.LayoutParams totalText = (LinearLayout.LayoutParams) viewHolder.totalView.getLayoutParams();
                totalText.rightMargin = GameUtils.scaleInt(0);

                LinearLayout.LayoutParams firstRoundText = (LinearLayout.LayoutParams) viewHolder.firstRoundView.getLayoutParams();
                firstRoundText.rightMargin=GameUtils.scaleInt(0);

                LinearLayout.LayoutParams rankText = (LinearLayout.LayoutParams) convertView.findViewById(ResourceIds.linRowScores).getLayoutParams();
                rankText.rightMargin = GameUtils.scaleInt(0);

                // This lookup uses the activity's findViewById, so it changes the header's
                // linHeaderStart rather than the row.
                LinearLayout.LayoutParams headerImgLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.linHeaderStart).getLayoutParams();
                headerImgLayout.rightMargin=GameUtils.scaleInt(0);

            }


            // Three-player rows show column 3 with the same 15, 15, 7 margins the header uses.
            if (GameUtils.maxPlayers == 3) {
                convertView.findViewById(ResourceIds.imgRowBg).setBackground(getResources().getDrawable(DrawableIds.rowBg3));
                ((TextView) convertView.findViewById(ResourceIds.tvScore3)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(17));
                ((TextView) convertView.findViewById(ResourceIds.tvScore3)).setTypeface(GamePreferences.regularTypeface);
                convertView.findViewById(ResourceIds.tvScore3).setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams firstRoundText1 = (LinearLayout.LayoutParams) viewHolder.firstRoundView.getLayoutParams();
                firstRoundText1.rightMargin = GameUtils.scaleInt(15);

                LinearLayout.LayoutParams totalText1 = (LinearLayout.LayoutParams) viewHolder.totalView.getLayoutParams();
                totalText1.rightMargin = GameUtils.scaleInt(15);

                LinearLayout.LayoutParams secondRoundText1 = (LinearLayout.LayoutParams) viewHolder.secondRoundView.getLayoutParams();
                secondRoundText1.rightMargin = GameUtils.scaleInt(7);


                ((LinearLayout.LayoutParams) viewHolder.rankView.getLayoutParams()).weight = 0.7f;
                ((LinearLayout.LayoutParams) viewHolder.rankView.getLayoutParams()).weight = 0.7f;
            }


            // Four-player rows show columns 3 and 4; column 4 gets a left padding of 5.
            if (GameUtils.maxPlayers == 4) {
                convertView.findViewById(ResourceIds.imgRowBg).setBackground(getResources().getDrawable(DrawableIds.rowBg4));
                ((TextView) convertView.findViewById(ResourceIds.tvScore3)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(17));
                ((TextView) convertView.findViewById(ResourceIds.tvScore3)).setTypeface(GamePreferences.regularTypeface);
                convertView.findViewById(ResourceIds.tvScore3).setVisibility(View.VISIBLE);

                ((TextView) convertView.findViewById(ResourceIds.tvScore4)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(17));
                ((TextView) convertView.findViewById(ResourceIds.tvScore4)).setTypeface(GamePreferences.regularTypeface);
                convertView.findViewById(ResourceIds.tvScore4).setVisibility(View.VISIBLE);
                convertView.findViewById(ResourceIds.tvScore4).setPadding(GameUtils.scaleInt(5), 0, 0, 0);
            }

            // Only positions below the round count get scores; padding rows keep the inflated
            // layout's default text.
            if (position < playerCount) {
                // thirdRoundView is only looked up for played rows; outside four-player games it
                // is hidden again.
                viewHolder.thirdRoundView = (TextView) convertView.findViewById(ResourceIds.tvScore4);
                if (GameUtils.maxPlayers == 4) {
                    setTextStyle(viewHolder.thirdRoundView, 17);
                } else {
                    viewHolder.thirdRoundView.setVisibility(View.GONE);
                }
                // The holder is attached only to played rows, and getView never reads it back.
                convertView.setTag(viewHolder);
                // The round label is position + 1, so position 0 shows "#1".
                if (GameUtils.maxPlayers == 2) {
                    viewHolder.totalView.setText("#" + (position + 1));
                    // Unlike the header, a value of zero or less is shown as it is: 25 shows as
                    // "-25", 0 as "0" and -5 as "-5".
                    if (Playing.roundScores.get(position).getTotal(0) > 0) {
                        viewHolder.rankView.setText("-" + Playing.roundScores.get(position).getTotal(0));
                    } else {
                        viewHolder.rankView.setText("" + Playing.roundScores.get(position).getTotal(0));
                    }
                } else {
                    viewHolder.rankView.setText("#" + (position + 1));
                    if (Playing.roundScores.get(position).getTotal(0) > 0) {
                        viewHolder.totalView.setText("-" + Playing.roundScores.get(position).getTotal(0));
                    } else {
                        viewHolder.totalView.setText("" + Playing.roundScores.get(position).getTotal(0));
                    }
                }
                // Seat 1 is always written, in firstRoundView.
                if (Playing.roundScores.get(position).getTotal(1) > 0) {
                    viewHolder.firstRoundView.setText("-" + Playing.roundScores.get(position).getTotal(1));
                } else {
                    viewHolder.firstRoundView.setText("" + Playing.roundScores.get(position).getTotal(1));
                }
                // Seats 2 and 3 are only read when the player count includes them, so getTotal is
                // never asked for a missing seat.
                if (GameUtils.maxPlayers >= 3) {
                    if (Playing.roundScores.get(position).getTotal(2) > 0) {
                        viewHolder.secondRoundView.setText("-" + Playing.roundScores.get(position).getTotal(2));
                    } else {
                        viewHolder.secondRoundView.setText("" + Playing.roundScores.get(position).getTotal(2));
                    }
                }
                if (GameUtils.maxPlayers == 4) {
                    if (Playing.roundScores.get(position).getTotal(3) > 0) {
                        viewHolder.thirdRoundView.setText("-" + Playing.roundScores.get(position).getTotal(3));
                    } else {
                        viewHolder.thirdRoundView.setText("" + Playing.roundScores.get(position).getTotal(3));
                    }
                }
            }
            return convertView;
        }

        /**
         * Holds the row's five text views so they are looked up once per inflate.
         */
        class ScoreViewHolder {
            TextView rankView;
            TextView totalView;
            TextView firstRoundView;
            TextView secondRoundView;
            TextView thirdRoundView;
        }


    }
}
