/*
 * Shows the end-of-hand result screen. onCreate sizes every card, label and button from base
 * values passed through GameUtils.scaleInt, then fills the cards from the newest record in
 * Playing.roundScores, lowest score first. Staggered fade or slide animations bring the cards in,
 * and only the last of them re-enables the two buttons. Order matters: layoutForFourPlayers always
 * runs first and then hands over to the two- or three-seat layout, and setupButtons disables the
 * buttons before any of the delayed callbacks turns them back on. Both buttons run
 * playExitAnimation; its completion callback may send a message to Playing.gameHandler or request
 * a rewarded ad, and then finishes the activity.
 */
package com.dorlario.rummy;

import app.util.BaseCallback;
import app.util.GameUtils;
import app.util.RateUsPrompt;
import app.util.ScoreRecord;
import app.util.SoundManager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import app.ads.ActionCallback;
import app.dialog.PopUpCollectCoins;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import app.resources.AnimRes;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StyleIds;

import utility.GamePreferences;

/**
 * End-of-hand score card: reads the last entry of Playing.roundScores and shows each seat's name,
 * avatar, penalty and coin change, with the lowest score first. The layout adapts to
 * GameUtils.maxPlayers (2, 3, or otherwise 4).
 */
public class scoreCardTrick extends Activity implements View.OnClickListener {
    /**
     * Logo view, looked up by setLogoImage and given the score logo drawable there.
     */
    ImageView logoImage;
    /**
     * Read from the "click" intent extra. When true, layoutForFourPlayers hides the next button
     * and shows the close button, and the close handler finishes without sending message 29 to the
     * game handler.
     */
    boolean clickOpened = false;
    /**
     * Read from the "Rounds" intent extra. When true, onCreate fills the cards with
     * setRoundScores, which orders seats by running total; otherwise it uses setPointScores, which
     * orders them by this round's entry.
     */
    boolean roundsMode = false;
    /**
     * SystemClock.elapsedRealtime of the last accepted tap, shared by both buttons. A tap is
     * accepted only if at least 1000 ms have passed. With a tap accepted at 5000, a tap at 5600 is
     * ignored (600 < 1000) and a tap at 6100 is accepted (1100). Because it starts at 0, the first
     * tap is accepted once the device has been up for at least a second.
     */
    long lastClickTime = 0;
    /**
     * Copied from Build.VERSION.SDK_INT by hideSystemUi. onWindowFocusChanged checks it against
     * KITKAT, so until hideSystemUi has run it stays 0 and focus changes do not reapply the system
     * UI flags.
     */
    private int sdkVersion;
    /**
     * Seat index from the "winnerseat" intent extra, or -1 when the extra is absent. The rate
     * prompt is offered only when this is 0.
     */
    int winnerSeat = -1;

    /**
     * Plays the card_hide animation for 200 ms and sets the view to INVISIBLE only when it ends.
     * INVISIBLE, unlike GONE, keeps the card's space in the row, so the remaining cards do not
     * shift while the others are still fading.
     */
    private void fadeOutView(final FrameLayout view) {
        Animation animation = AnimationUtils.loadAnimation(this, AnimRes.card_hide);
        animation.setDuration(200);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Runs the exit sequence for the current seat count and calls listener.onComplete exactly
     * once, when its last animation ends. Timings: with 2 seats the buttons fade for 400 ms and
     * then both cards slide out for 300 ms, so completion comes after about 700 ms. With 3 seats
     * it comes after about 800 ms. In the fallback branch it comes after about 1000 ms. A null
     * listener just skips the callback.
     */
    private void playExitAnimation(final BaseCallback listener) {

        // Both buttons are disabled before anything animates, so a second tap cannot start another
        // exit sequence while this one runs.
        findViewById(ResourceIds.btn_close).setEnabled(false);
        findViewById(ResourceIds.btn_next).setEnabled(false);

        // Two-seat path: the steps are chained. The cards start to leave only after the button
        // fade ends, and completion waits for the card exit.
        if (GameUtils.maxPlayers == 2) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(findViewById(ResourceIds.btn_close), View.ALPHA, new float[]{1.0f, 0.0f});
            animator.setDuration(400);
            animator.start();
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(findViewById(ResourceIds.btn_next), View.ALPHA, new float[]{1.0f, 0.0f});
            animator2.setDuration(400);
            animator2.start();
            // Only the second animator gets a listener; both fades run for the same 400 ms from
            // the same moment, so its end marks the end of both.
            animator2.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The two cards use separate exit animations, first and second, which are
                    // started together with the same 300 ms duration.
                    Animation animation2 = AnimationUtils.loadAnimation(scoreCardTrick.this, AnimRes.card_exit_second);
                    animation2.setDuration(300);
                    findViewById(ResourceIds.frm_player2).startAnimation(animation2);
                    Animation animation1 = AnimationUtils.loadAnimation(scoreCardTrick.this, AnimRes.card_exit_first);
                    animation1.setDuration(300);
                    findViewById(ResourceIds.frm_player1).startAnimation(animation1);
                    // The listener is on card 1's animation only; card 2's runs for the same
                    // length, so both are done when this fires.
                    animation1.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        // Both cards are made INVISIBLE before the callback, so they stay hidden
                        // after their exit animations finish.
                        public void onAnimationEnd(Animation animation) {
                            findViewById(ResourceIds.frm_player1).setVisibility(View.INVISIBLE);
                            findViewById(ResourceIds.frm_player2).setVisibility(View.INVISIBLE);
                            if (listener != null) {
                                listener.onComplete();
                            }
                        }
                    });
                }
            });
        } else if (GameUtils.maxPlayers == 3) {
            // Three-seat path: cards 3 and 2 fade at once, card 1 at 200 ms, and the buttons start
            // at 400 ms. The 400 ms button fade therefore puts completion at about 800 ms.
            fadeOutView((FrameLayout) findViewById(ResourceIds.frm_player3));
            fadeOutView((FrameLayout) findViewById(ResourceIds.frm_player2));
            // The Handler is created on the main thread inside a click callback, so the posted
            // Runnable also runs on the main thread, where touching views is allowed.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    fadeOutView((FrameLayout) findViewById(ResourceIds.frm_player1));
                }
            }, 200);
            // The button fade waits until every card fade has at least started: card 1 begins at
            // 200 ms and lasts 200 ms, so it ends just as this starts at 400 ms.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(findViewById(ResourceIds.btn_close), View.ALPHA, new float[]{1.0f, 0.0f});
                    animator.setDuration(400);
                    animator.start();
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(findViewById(ResourceIds.btn_next), View.ALPHA, new float[]{1.0f, 0.0f});
                    animator2.setDuration(400);
                    animator2.start();
                    // Completion is tied to the button fade, which is the last animation to end in
                    // this branch.
                    animator2.addListener(new AnimatorListenerAdapter() {
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (listener != null) {
                                listener.onComplete();
                            }
                        }
                    });
                }
            }, 400);
        } else {
            // Fallback for any seat count other than 2 or 3: cards 4, 3 and 2 fade at 0, 200 and
            // 400 ms. Card 1 and both buttons start together at 600 ms.
            fadeOutView((FrameLayout) findViewById(ResourceIds.frm_player4));
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    fadeOutView((FrameLayout) findViewById(ResourceIds.frm_player3));
                }
            }, 200);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    fadeOutView((FrameLayout) findViewById(ResourceIds.frm_player2));
                }
            }, 400);
            // At 600 ms the last card and the buttons fade together. onComplete follows the 400 ms
            // button fade, so it fires about 1000 ms after the tap.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    fadeOutView((FrameLayout) findViewById(ResourceIds.frm_player1));
                    ObjectAnimator animator = ObjectAnimator.ofFloat(findViewById(ResourceIds.btn_close), View.ALPHA, new float[]{1.0f, 0.0f});
                    animator.setDuration(400);
                    animator.start();
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(findViewById(ResourceIds.btn_next), View.ALPHA, new float[]{1.0f, 0.0f});
                    animator2.setDuration(400);
                    animator2.start();
                    animator2.addListener(new AnimatorListenerAdapter() {
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (listener != null) {
                                listener.onComplete();
                            }
                        }
                    });
                }
            }, 600);
        }

    }

    /**
     * Loads the local player's avatar. The string from GamePreferences.getOrCreateUsername is read
     * two ways: when isFirstRun is true it is looked up as a drawable resource name in this
     * package, and otherwise it is passed to Drawable.createFromPath as a file path. Any
     * exception, and also OutOfMemoryError, is printed and the ImageView keeps its current image.
     * getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws a resource
     * lookup exception, which the second catch handles.
     */
    private void setImageFromPreferences(ImageView position) {
        try {
            if (GamePreferences.isFirstRun()) {
                position.setImageDrawable(getResources().getDrawable(getResources().getIdentifier(GamePreferences.getOrCreateUsername(), "drawable", getPackageName())));
            } else {
                position.setImageDrawable(Drawable.createFromPath(GamePreferences.getOrCreateUsername()));
            }
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Plays card_show for 200 ms and sets the view to VISIBLE when it ends. The entry sequences
     * first make the frames INVISIBLE, so each card's final visible state comes from this end
     * callback.
     */
    private void fadeInView(final FrameLayout view) {
        Animation animation = AnimationUtils.loadAnimation(this, AnimRes.card_show);
        animation.setDuration(200);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Looks up the logo view once, keeps it in logoImage and sets its image to the score logo
     * drawable.
     */
    private void setLogoImage() {
        this.logoImage = findViewById(ResourceIds.img_logo);
        this.logoImage.setImageResource(DrawableIds.score_logo);
    }

    /**
     * Records the SDK level for onWindowFocusChanged, applies the full-screen flags to the decor
     * view, and installs a listener that applies the same flags again whenever the reported
     * visibility has bit 4 clear. onResume and onWindowFocusChanged also reapply them, so the
     * flags are restored after each of those events.
     */
    private void hideSystemUi() {
        this.sdkVersion = Build.VERSION.SDK_INT;
        // immersive sticky full-screen with hidden navigation
        getWindow().getDecorView().setSystemUiVisibility(5894);
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & 4) == 0) {
                    decorView.setSystemUiVisibility(5894);
                }
            }
        });
    }

    /**
     * Two-seat layout. It runs after layoutForFourPlayers has set the four-seat sizes and
     * overrides them for cards 1 and 2 only. Both card backgrounds are switched to the two-seat
     * drawable, and the frames are hidden so that animateCardsIn, called at the end, can bring
     * them in.
     */
    private void layoutForTwoPlayers() {

        findViewById(ResourceIds.card_bg1).setBackground(getResources().getDrawable(DrawableIds.card_bg_two_players));
        findViewById(ResourceIds.frm_player1).setVisibility(View.INVISIBLE);
        findViewById(ResourceIds.card_bg2).setBackground(getResources().getDrawable(DrawableIds.card_bg_two_players));
        findViewById(ResourceIds.frm_player2).setVisibility(View.INVISIBLE);

        //result
        int scaleHeight3 = GameUtils.scaleInt(296);
        LinearLayout.LayoutParams rootParam2 = (LinearLayout.LayoutParams) findViewById(ResourceIds.frm_player1).getLayoutParams();
        rootParam2.height = scaleHeight3;

        int scaleHeight4 = GameUtils.scaleInt(240);
        LinearLayout.LayoutParams rootParam3 = (LinearLayout.LayoutParams) findViewById(ResourceIds.frm_player2).getLayoutParams();
        rootParam3.height = scaleHeight4;
        // Integer arithmetic truncates: if scaleInt(240) returned 240, the margin would be 2400 /
        // 260 = 9 pixels rather than 9.23.
        rootParam3.rightMargin = scaleHeight4 * 10 / 260;

        int scaleHeight8 = GameUtils.scaleInt(170);
        FrameLayout.LayoutParams rootParam8 = (FrameLayout.LayoutParams) findViewById(ResourceIds.card_bg1).getLayoutParams();
        rootParam8.height = scaleHeight8;
        // Width keeps the background's 178:170 ratio; a scaled height of 170 gives a width of 178,
        // and 340 gives 356.
        rootParam8.width = scaleHeight8 * 178 / 170;

        int scaleHeight9 = GameUtils.scaleInt(170);
        FrameLayout.LayoutParams rootParam9 = (FrameLayout.LayoutParams) findViewById(ResourceIds.card_bg2).getLayoutParams();
        rootParam9.height = scaleHeight9;
        rootParam9.width = scaleHeight9 * 178 / 170;

        // Points rows are 157:53 wide and have a bottom margin of 10:53 of their height; a height
        // of 53 gives 157 by 53 with a margin of 10. The coins rows below use the same sizes.
        for (LinearLayout r : new LinearLayout[]{(LinearLayout) findViewById(ResourceIds.lin_points2), (LinearLayout) findViewById(ResourceIds.lin_points1)}) {
            int Scale53 = GameUtils.scaleInt(53);
            LinearLayout.LayoutParams rootParam = (LinearLayout.LayoutParams) r.getLayoutParams();
            rootParam.height = Scale53;
            rootParam.width = Scale53 * 157 / 53;
            rootParam.bottomMargin = Scale53 * 10 / 53;
        }
        for (LinearLayout r : new LinearLayout[]{(LinearLayout) findViewById(ResourceIds.lin_coins2), (LinearLayout) findViewById(ResourceIds.lin_coins1)}) {
            int Scale53 = GameUtils.scaleInt(53);
            LinearLayout.LayoutParams rootParam = (LinearLayout.LayoutParams) r.getLayoutParams();
            rootParam.height = Scale53;
            rootParam.width = Scale53 * 157 / 53;
            rootParam.bottomMargin = Scale53 * 10 / 53;
        }

        // Header strip at 104:25 with a 2:25 bottom margin; a height of 25 gives 104 wide and a
        // 2-pixel margin.
        int scaleb = GameUtils.scaleInt(25);
        final android.widget.LinearLayout.LayoutParams lParams = (android.widget.LinearLayout.LayoutParams) findViewById(ResourceIds.lin_header).getLayoutParams();
        lParams.height = scaleb;
        lParams.width = scaleb * 104 / 25;
        lParams.bottomMargin = scaleb * 2 / 25;

        //point card
        for (TextView r : new TextView[]{(TextView) findViewById(ResourceIds.tv_points_title2), (TextView) findViewById(ResourceIds.tv_points_title1), (TextView) findViewById(ResourceIds.tv_coins_title1), (TextView) findViewById(ResourceIds.tv_coins_title2)}) {
            int scaleTextView = GameUtils.scaleInt(22);
            android.widget.LinearLayout.LayoutParams rootParam0 = (android.widget.LinearLayout.LayoutParams) r.getLayoutParams();
            rootParam0.height = scaleTextView;
            styleScoreText(r, 13);
        }

        // Every name frame first gets the same height, width and top margin (56 base gives 185
        // wide and a 60 top margin). The statement after the loop then overrides card 1's top
        // margin, so the loop must run first.
        for (FrameLayout r : new FrameLayout[]{(FrameLayout) findViewById(ResourceIds.frm_name2), (FrameLayout) findViewById(ResourceIds.frm_name1)}) {
            final int Scale53 = GameUtils.scaleInt(56);
            FrameLayout.LayoutParams rootParam = (FrameLayout.LayoutParams) r.getLayoutParams();
            rootParam.height = Scale53;
            rootParam.width = Scale53 * 185 / 56;
            rootParam.topMargin = Scale53 * 60 / 56;
        }

        // Card 1 is taller, so its name frame sits lower, at 100 base units instead of the 60
        // computed in the loop.
        FrameLayout.LayoutParams rootParammns = (FrameLayout.LayoutParams) findViewById(ResourceIds.frm_name1).getLayoutParams();
        rootParammns.topMargin = GameUtils.scaleInt(100);

        // Name labels are 130:30 wide with 15-unit text and marquee enabled through GameUtils, so
        // long names can scroll instead of being cut off.
        for (TextView r : new TextView[]{(TextView) findViewById(ResourceIds.tv_name1), (TextView) findViewById(ResourceIds.tv_name2)}) {
            int ScaleTextView = GameUtils.scaleInt(30);
            FrameLayout.LayoutParams rootParam0 = (FrameLayout.LayoutParams) r.getLayoutParams();
            rootParam0.width = ScaleTextView * 130 / 30;
            rootParam0.height = ScaleTextView;
            rootParam0.bottomMargin = ScaleTextView * 10 / 30;
            styleScoreText(r, 15);
            GameUtils.enableMarquee(r);
        }

        // Point and coin values share one row height and 20-unit text.
        for (TextView r : new TextView[]{(TextView) findViewById(ResourceIds.tv_points1), (TextView) findViewById(ResourceIds.tv_points2), (TextView) findViewById(ResourceIds.tv_coins1), (TextView) findViewById(ResourceIds.tv_coins2)}) {
            int ScaleTextView = GameUtils.scaleInt(25);
            android.widget.LinearLayout.LayoutParams rootParam0 = (android.widget.LinearLayout.LayoutParams) r.getLayoutParams();
            rootParam0.height = ScaleTextView;
            styleScoreText(r, 20);
        }

        // Square coin icons; the margins truncate in integer math, so a size of 17 gives margins
        // of 1 and 3, and 34 gives 2 and 6.
        for (ImageView r : new ImageView[]{(ImageView) findViewById(ResourceIds.img_coin2), (ImageView) findViewById(ResourceIds.img_coin1)}) {
            int ScaleImage = GameUtils.scaleInt(17);
            android.widget.LinearLayout.LayoutParams rootParam0 = (android.widget.LinearLayout.LayoutParams) r.getLayoutParams();
            rootParam0.width = ScaleImage;
            rootParam0.height = ScaleImage;
            rootParam0.topMargin = ScaleImage * 1 / 17;
            rootParam0.rightMargin = ScaleImage * 3 / 17;
        }

        // Close and next share one height and width; close is inset on the left and next by the
        // same amount on the right, so the two mirror each other.
        int scaleHeight6 = GameUtils.scaleInt(74);
        final FrameLayout.LayoutParams lParams2 = (FrameLayout.LayoutParams) findViewById(ResourceIds.btn_close).getLayoutParams();
        lParams2.height = scaleHeight6;
        final int width = lParams2.width = scaleHeight6 * 70 / 74;
        final int margin = lParams2.leftMargin = scaleHeight6 * 25 / 74;

        final FrameLayout.LayoutParams lParams3 = (FrameLayout.LayoutParams) findViewById(ResourceIds.btn_next).getLayoutParams();
        lParams3.height = scaleHeight6;
        lParams3.width = width;
        lParams3.rightMargin = margin;

        // Starts the two-seat entry animation, which re-enables the buttons when it ends.
        animateCardsIn();
    }

    /**
     * Three-seat layout. Like the two-seat one, it overrides the four-seat sizes already set, here
     * for cards 1 to 3, and switches their backgrounds to the three-seat drawable. It finishes by
     * calling animateButtonsIn, which fades the cards in and re-enables the buttons.
     */
    private void layoutForThreePlayers() {

        findViewById(ResourceIds.card_bg1).setBackground(getResources().getDrawable(DrawableIds.card_bg_three_players));
        findViewById(ResourceIds.frm_player1).setVisibility(View.INVISIBLE);
        findViewById(ResourceIds.card_bg2).setBackground(getResources().getDrawable(DrawableIds.card_bg_three_players));
        findViewById(ResourceIds.frm_player2).setVisibility(View.INVISIBLE);
        findViewById(ResourceIds.card_bg3).setBackground(getResources().getDrawable(DrawableIds.card_bg_three_players));
        findViewById(ResourceIds.frm_player3).setVisibility(View.INVISIBLE);

        //result
        int scaleHeight3 = GameUtils.scaleInt(296);
        LinearLayout.LayoutParams rootParam2 = (LinearLayout.LayoutParams) findViewById(ResourceIds.frm_player1).getLayoutParams();
        rootParam2.height = scaleHeight3;
        // Card 1 is the tallest frame (296 base) with a 10:296 right margin; cards 2 and 3 use 240
        // base.
        rootParam2.rightMargin = scaleHeight3 * 10 / 296;

        int scaleHeight4 = GameUtils.scaleInt(240);
        LinearLayout.LayoutParams rootParam3 = (LinearLayout.LayoutParams) findViewById(ResourceIds.frm_player2).getLayoutParams();
        rootParam3.height = scaleHeight4;
        // Card 2 gets no right margin while cards 1 and 3 keep theirs.
        rootParam3.rightMargin = 0;

        int scaleHeight5 = GameUtils.scaleInt(240);
        LinearLayout.LayoutParams rootParam4 = (LinearLayout.LayoutParams) findViewById(ResourceIds.frm_player3).getLayoutParams();
        rootParam4.height = scaleHeight5;
        rootParam4.rightMargin = scaleHeight5 * 10 / 240;

        int scaleHeight8 = GameUtils.scaleInt(170);
        FrameLayout.LayoutParams rootParam8 = (FrameLayout.LayoutParams) findViewById(ResourceIds.card_bg1).getLayoutParams();
        rootParam8.height = scaleHeight8;
        // Card 1's background is 170 high and cards 2 and 3 are 160, all at a 147 width ratio, so
        // their widths come out about equal. For example, 170 gives 147 and 160 gives 147.
        rootParam8.width = scaleHeight8 * 147 / 170;

        int scaleHeight9 = GameUtils.scaleInt(160);
        FrameLayout.LayoutParams rootParam9 = (FrameLayout.LayoutParams) findViewById(ResourceIds.card_bg2).getLayoutParams();
        rootParam9.height = scaleHeight9;
        rootParam9.width = scaleHeight9 * 147 / 160;


        int scaleHeight10 = GameUtils.scaleInt(160);
        FrameLayout.LayoutParams rootParam10 = (FrameLayout.LayoutParams) findViewById(ResourceIds.card_bg3).getLayoutParams();
        rootParam10.height = scaleHeight10;
        rootParam10.width = scaleHeight10 * 147 / 160;

        // Three-seat rows are narrower than the two-seat ones: 130:53 instead of 157:53.
        for (LinearLayout r : new LinearLayout[]{(LinearLayout) findViewById(ResourceIds.lin_points3), (LinearLayout) findViewById(ResourceIds.lin_points2), (LinearLayout) findViewById(ResourceIds.lin_points1)}) {
            int Scale53 = GameUtils.scaleInt(53);
            LinearLayout.LayoutParams rootParam = (LinearLayout.LayoutParams) r.getLayoutParams();
            rootParam.height = Scale53;
            rootParam.width = Scale53 * 130 / 53;
            rootParam.bottomMargin = Scale53 * 10 / 53;
        }
        for (LinearLayout r : new LinearLayout[]{(LinearLayout) findViewById(ResourceIds.lin_coins3), (LinearLayout) findViewById(ResourceIds.lin_coins2), (LinearLayout) findViewById(ResourceIds.lin_coins1)}) {
            int Scale53 = GameUtils.scaleInt(53);
            LinearLayout.LayoutParams rootParam = (LinearLayout.LayoutParams) r.getLayoutParams();
            rootParam.height = Scale53;
            rootParam.width = Scale53 * 130 / 53;
            rootParam.bottomMargin = Scale53 * 10 / 53;
        }

        //point card
        for (TextView r : new TextView[]{(TextView) findViewById(ResourceIds.tv_points_title3), (TextView) findViewById(ResourceIds.tv_points_title2), (TextView) findViewById(ResourceIds.tv_points_title1), (TextView) findViewById(ResourceIds.tv_coins_title1), (TextView) findViewById(ResourceIds.tv_coins_title2), (TextView) findViewById(ResourceIds.tv_coins_title3)}) {
            int scaleTextView = GameUtils.scaleInt(24);
            android.widget.LinearLayout.LayoutParams rootParam0 = (android.widget.LinearLayout.LayoutParams) r.getLayoutParams();
            rootParam0.height = scaleTextView;
            styleScoreText(r, 13);
        }
        // Name frames are 155:56 wide here; as in the other layouts, card 1's top margin is then
        // overridden to 100 base units.
        for (FrameLayout r : new FrameLayout[]{(FrameLayout) findViewById(ResourceIds.frm_name3), (FrameLayout) findViewById(ResourceIds.frm_name2), (FrameLayout) findViewById(ResourceIds.frm_name1)}) {
            final int Scale53 = GameUtils.scaleInt(56);
            FrameLayout.LayoutParams rootParam = (FrameLayout.LayoutParams) r.getLayoutParams();
            rootParam.height = Scale53;
            rootParam.width = Scale53 * 155 / 56;
            rootParam.topMargin = Scale53 * 60 / 56;
        }

        FrameLayout.LayoutParams rootParammns = (FrameLayout.LayoutParams) findViewById(ResourceIds.frm_name1).getLayoutParams();
        rootParammns.topMargin = GameUtils.scaleInt(100);

        // Name labels are 112:30 wide, narrower than in the two-seat layout, so three cards fit
        // side by side.
        for (TextView r : new TextView[]{(TextView) findViewById(ResourceIds.tv_name1), (TextView) findViewById(ResourceIds.tv_name2), (TextView) findViewById(ResourceIds.tv_name3)}) {
            int ScaleTextView = GameUtils.scaleInt(30);
            FrameLayout.LayoutParams rootParam0 = (FrameLayout.LayoutParams) r.getLayoutParams();
            rootParam0.width = ScaleTextView * 112 / 30;
            rootParam0.height = ScaleTextView;
            rootParam0.bottomMargin = ScaleTextView * 10 / 30;
            styleScoreText(r, 15);
            GameUtils.enableMarquee(r);
        }
        for (TextView r : new TextView[]{(TextView) findViewById(ResourceIds.tv_points1), (TextView) findViewById(ResourceIds.tv_points2), (TextView) findViewById(ResourceIds.tv_points3), (TextView) findViewById(ResourceIds.tv_coins1), (TextView) findViewById(ResourceIds.tv_coins2), (TextView) findViewById(ResourceIds.tv_coins3)}) {
            int ScaleTextView = GameUtils.scaleInt(25);
            android.widget.LinearLayout.LayoutParams rootParam0 = (android.widget.LinearLayout.LayoutParams) r.getLayoutParams();
            rootParam0.height = ScaleTextView;
            styleScoreText(r, 20);
        }

        for (ImageView r : new ImageView[]{(ImageView) findViewById(ResourceIds.img_coin3), (ImageView) findViewById(ResourceIds.img_coin2), (ImageView) findViewById(ResourceIds.img_coin1)}) {
            int ScaleImage = GameUtils.scaleInt(17);
            android.widget.LinearLayout.LayoutParams rootParam0 = (android.widget.LinearLayout.LayoutParams) r.getLayoutParams();
            rootParam0.width = ScaleImage;
            rootParam0.height = ScaleImage;
            rootParam0.topMargin = ScaleImage * 1 / 17;
            rootParam0.rightMargin = ScaleImage * 3 / 17;
        }

        // All three avatar frames are square at 88 base units, and card 1's avatar then gets a
        // 35-unit top margin to match its taller card.
        for (FrameLayout r : new FrameLayout[]{(FrameLayout) findViewById(ResourceIds.frm_avatar1), (FrameLayout) findViewById(ResourceIds.frm_avatar2), (FrameLayout) findViewById(ResourceIds.frm_avatar3)}) {
            final int ScalePlayerImg = GameUtils.scaleInt(88);
            FrameLayout.LayoutParams rootParam0 = (FrameLayout.LayoutParams) r.getLayoutParams();
            rootParam0.width = ScalePlayerImg;
            rootParam0.height = ScalePlayerImg;
        }
        FrameLayout.LayoutParams rootParamdds = (FrameLayout.LayoutParams) findViewById(ResourceIds.frm_avatar1).getLayoutParams();
        rootParamdds.topMargin = GameUtils.scaleInt(35);

        // Padding is applied to all four avatar views, including the fourth, whatever the seat
        // count. The right and bottom padding (6) is larger than the left and top padding (4).
        for (RoundedImageView r : new RoundedImageView[]{(RoundedImageView) findViewById(ResourceIds.img_avatar1), (RoundedImageView) findViewById(ResourceIds.img_avatar2), (RoundedImageView) findViewById(ResourceIds.img_avatar3), (RoundedImageView) findViewById(ResourceIds.img_avatar4)}) {
            r.setPadding(GameUtils.scaleInt(4), GameUtils.scaleInt(4), GameUtils.scaleInt(6), GameUtils.scaleInt(6));
        }

        int scaleb = GameUtils.scaleInt(25);
        final android.widget.LinearLayout.LayoutParams lParams = (android.widget.LinearLayout.LayoutParams) findViewById(ResourceIds.lin_header).getLayoutParams();
        lParams.height = scaleb;
        lParams.width = scaleb * 104 / 25;
        // The chained assignment gives the header the same left and bottom margin, 2:25 of its
        // height; a height of 25 gives 2 on both sides.
        lParams.leftMargin = lParams.bottomMargin = scaleb * 2 / 25;

        int scaleHeight6 = GameUtils.scaleInt(74);
        final FrameLayout.LayoutParams lParams2 = (FrameLayout.LayoutParams) findViewById(ResourceIds.btn_close).getLayoutParams();
        lParams2.height = scaleHeight6;
        final int width = lParams2.width = scaleHeight6 * 70 / 74;
        final int margin = lParams2.leftMargin = scaleHeight6 * 25 / 74;

        final FrameLayout.LayoutParams lParams3 = (FrameLayout.LayoutParams) findViewById(ResourceIds.btn_next).getLayoutParams();
        lParams3.height = scaleHeight6;
        lParams3.width = width;
        lParams3.rightMargin = margin;

        // Starts the three-seat entry sequence.
        animateButtonsIn();
    }

    /**
     * Four-seat entry: all four frames are hidden, then faded in at 0, 200, 400 and 600 ms. The
     * buttons start their 400 ms fade at 600 ms and are enabled at that moment, before they are
     * fully opaque.
     */
    private void animateFourPlayerCards() {
        //result
        findViewById(ResourceIds.frm_player1).setVisibility(View.INVISIBLE);
        findViewById(ResourceIds.frm_player2).setVisibility(View.INVISIBLE);
        findViewById(ResourceIds.frm_player3).setVisibility(View.INVISIBLE);
        findViewById(ResourceIds.frm_player4).setVisibility(View.INVISIBLE);
        fadeInView((FrameLayout) findViewById(ResourceIds.frm_player1));
        new Handler().postDelayed(new Runnable() {
            public void run() {
                fadeInView((FrameLayout) findViewById(ResourceIds.frm_player2));
            }
        }, 200);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                fadeInView((FrameLayout) findViewById(ResourceIds.frm_player3));
            }
        }, 400);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                fadeInView((FrameLayout) findViewById(ResourceIds.frm_player4));
            }
        }, 600);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ObjectAnimator animator = ObjectAnimator.ofFloat(findViewById(ResourceIds.btn_close), View.ALPHA, new float[]{0.0f, 1.0f});
                animator.setDuration(400);
                animator.start();
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(findViewById(ResourceIds.btn_next), View.ALPHA, new float[]{0.0f, 1.0f});
                animator2.setDuration(400);
                animator2.start();
                // Buttons become tappable as soon as the fade starts, not when it ends.
                findViewById(ResourceIds.btn_close).setEnabled(true);
                findViewById(ResourceIds.btn_next).setEnabled(true);
            }
        }, 600);
    }

    /**
     * Registers this activity as the click listener for both buttons and disables them. onCreate
     * calls this after layoutForFourPlayers, and that is safe because every re-enable happens
     * later, in a delayed Runnable or an animation-end callback on the main thread, so this
     * disable cannot undo them.
     */
    private void setupButtons() {
        findViewById(ResourceIds.btn_close).setOnClickListener(this);
        findViewById(ResourceIds.btn_next).setOnClickListener(this);
        findViewById(ResourceIds.btn_close).setEnabled(false);
        findViewById(ResourceIds.btn_next).setEnabled(false);
    }

    /**
     * Runs only when GamePreferences.isSwapEnabled is true. It then plays the shuffle sound, logs
     * the state and builds a coin-collect popup worth the player level times 100. The int cast
     * applies before the multiply, so if getLevel returned a fractional value such as 7.9, the
     * amount would be 7 * 100 = 700, not 790.
     */
    private void showAd() {
        if (GamePreferences.isSwapEnabled()) {
            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.shuffleSoundId);
            Log.d("popup", "openScoreCard1: " + GamePreferences.isSwapEnabled() + ":" + (int) GamePreferences.getLevel());
            new PopUpCollectCoins(false, this, PopUpCollectCoins.ACTION_COINS, (int) GamePreferences.getLevel() * 100, 0);
        }
    }

    /**
     * Fills one card's name and avatar for seat index i, which must be a valid index into
     * Playing.players. The name is uppercased. Seat 0 is the local player, whose avatar comes from
     * stored preferences through loadPlayerImage; every other seat uses the player's image
     * resource.
     */
    private void bindPlayerScore(final TextView playerName, final ImageView image2, int i) {
        playerName.setText(Playing.players.get(i).getLabel().toUpperCase());
        if (i == 0) {
            loadPlayerImage(image2, playerName);
        } else {
            image2.setImageResource((Playing.players.get(i)).getImageRes());
        }
    }

    /**
     * Points mode. Collects each seat's entry from the newest record in Playing.roundScores, sorts
     * them ascending by getPoints, and writes them to cards 1 to 4 in that order. If collecting
     * throws, the error is printed and only the entries gathered before it are shown. The number
     * shown on a card comes from getTotal for the seat, not from getPoints, which is used only for
     * ordering.
     */
    private void setPointScores() {
        ArrayList<ScoreRecord.ScoreEntry> Score = new ArrayList<>();
        try {
            for (int i = 0; i < Playing.players.size(); i++) {
                Score.add(Playing.roundScores.get(Playing.roundScores.size() - 1).getScoreEntry(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sorts ascending by getPoints, so the smallest value fills card 1.
        Collections.sort(Score, new Comparator<ScoreRecord.ScoreEntry>() {
            public int compare(final ScoreRecord.ScoreEntry object1, final ScoreRecord.ScoreEntry object2) {
                if (object1.getPoints() >= object2.getPoints()) {
                    return 1;
                }
                return -1;
            }
        });

        int k = 0;
        for (Iterator<ScoreRecord.ScoreEntry> iterator = Score.iterator(); iterator.hasNext(); ) {
            ScoreRecord.ScoreEntry score = iterator.next();
            int i = -1;
            // Maps each sorted entry back to its seat by reference equality, so getScoreEntry must
            // hand back the same object on every call; seats are tried in the order 2, 3, 1, 0. If
            // no seat's object matches, i stays -1.
            if (score == Playing.roundScores.get(Playing.roundScores.size() - 1).getScoreEntry(2)) {
                i = 2;
            } else if (score == Playing.roundScores.get(Playing.roundScores.size() - 1).getScoreEntry(3)) {
                i = 3;
            } else if (score == Playing.roundScores.get(Playing.roundScores.size() - 1).getScoreEntry(1)) {
                i = 1;
            } else if (score == Playing.roundScores.get(Playing.roundScores.size() - 1).getScoreEntry(0)) {
                i = 0;
            }
            // k counts filled cards; entries past the fourth match no branch and are skipped.
            int k2 = k + 1;
            // Card 1 is the winner's card: its coins read "+" and bootAmount times maxPlayers,
            // while every other card reads "-" and bootAmount. For example, a bootAmount of 500
            // with 4 seats shows +2000 on card 1 and -500 on the other three, each formatted by
            // GameUtils.formatAmount.
            if (k == 0) {
                bindPlayerScore((TextView) findViewById(ResourceIds.tv_name1), (RoundedImageView) findViewById(ResourceIds.img_avatar1), i);
                // A positive total is shown with a leading minus as a penalty (25 becomes "-25"),
                // and a zero or negative total is shown as "0".
                if (Playing.roundScores.get(Playing.roundScores.size() - 1).getTotal(i) > 0) {
                    ((TextView) findViewById(ResourceIds.tv_points1)).setText("-" + Playing.roundScores.get(Playing.roundScores.size() - 1).getTotal(i));
                } else {
                    ((TextView) findViewById(ResourceIds.tv_points1)).setText("0");
                }
                ((TextView) findViewById(ResourceIds.tv_coins1)).setText("+" + GameUtils.formatAmount(false, GameUtils.bootAmount * GameUtils.maxPlayers));
            } else if (k == 1) {
                // With three seats, card 2 is moved in front of its siblings in the parent's child
                // order.
                if (GameUtils.maxPlayers == 3) {
                    findViewById(ResourceIds.frm_player2).bringToFront();
                }
                bindPlayerScore((TextView) findViewById(ResourceIds.tv_name2), (RoundedImageView) findViewById(ResourceIds.img_avatar2), i);
                if (Playing.roundScores.get(Playing.roundScores.size() - 1).getTotal(i) > 0) {
                    ((TextView) findViewById(ResourceIds.tv_points2)).setText("-" + Playing.roundScores.get(Playing.roundScores.size() - 1).getTotal(i));
                } else {
                    ((TextView) findViewById(ResourceIds.tv_points2)).setText("0");
                }
                ((TextView) findViewById(ResourceIds.tv_coins2)).setText("-" + GameUtils.formatAmount(false, GameUtils.bootAmount));
            } else if (k == 2) {
                // Cards 3 and 4 follow the same pattern as card 2: name and avatar, then the
                // penalty, then -bootAmount coins.
                bindPlayerScore((TextView) findViewById(ResourceIds.tv_name3), (RoundedImageView) findViewById(ResourceIds.img_avatar3), i);
                if (Playing.roundScores.get(Playing.roundScores.size() - 1).getTotal(i) > 0) {
                    ((TextView) findViewById(ResourceIds.tv_points3)).setText("-" + Playing.roundScores.get(Playing.roundScores.size() - 1).getTotal(i));
                } else {
                    ((TextView) findViewById(ResourceIds.tv_points3)).setText("0");
                }
                ((TextView) findViewById(ResourceIds.tv_coins3)).setText("-" + GameUtils.formatAmount(false, GameUtils.bootAmount));
            } else if (k == 3) {
                // Card 4 can only be filled when there are four entries; with fewer seats the loop
                // ends before reaching it.
                bindPlayerScore((TextView) findViewById(ResourceIds.tv_name4), (RoundedImageView) findViewById(ResourceIds.img_avatar4), i);
                if (Playing.roundScores.get(Playing.roundScores.size() - 1).getTotal(i) > 0) {
                    ((TextView) findViewById(ResourceIds.tv_points4)).setText("-" + Playing.roundScores.get(Playing.roundScores.size() - 1).getTotal(i));
                } else {
                    ((TextView) findViewById(ResourceIds.tv_points4)).setText("0");
                }
                ((TextView) findViewById(ResourceIds.tv_coins4)).setText("-" + GameUtils.formatAmount(false, GameUtils.bootAmount));
            }
            k = k2;
        }
    }

    /**
     * Applies the shared label style: regular typeface, all caps, and a text size of scaleInt(i)
     * in raw pixels. Because the unit is COMPLEX_UNIT_PX, the scaled value is used as-is with no
     * further density conversion; for example, 20 base units become whatever scaleInt(20) returns,
     * in pixels.
     */
    private void styleScoreText(TextView textView, int i) {
        textView.setTypeface(GamePreferences.regularTypeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(i));
        textView.setAllCaps(true);
    }

    /**
     * Rounds mode. It works like setPointScores, but the sort key is each seat's running total
     * from the newest record, and the collection loop has no try block. The displayed penalty
     * still comes from getTotal for the matched seat, and the coin text uses the same rule: the
     * winner's card gets bootAmount times maxPlayers, the others -bootAmount.
     */
    private void setRoundScores() {
        ArrayList<ScoreRecord.ScoreTotal> scores = new ArrayList<>();
        for (int i = 0; i < Playing.players.size(); i++) {
            scores.add(Playing.roundScores.get(Playing.roundScores.size() - 1).getRunningTotal(i));
        }
        // Logs each entry's index, points, list size and player count before sorting; the
        // identical loop after sorting lets the two orders be compared in the log.
        for (int i2 = 0; i2 < scores.size(); i2++) {
            Log.d("SCORE1", "setScores: " + i2 + " " + scores.get(i2).getPoints() + " " + scores.size() + " " + Playing.players.size());
        }
        // Same ordering as setPointScores: ascending by score, so the lowest score fills the first
        // card. This loop has no try, so an empty roundScores list throws here.
        Collections.sort(scores, new Comparator<ScoreRecord.ScoreTotal>() {
            public int compare(ScoreRecord.ScoreTotal o1, ScoreRecord.ScoreTotal o2) {
                if (o1.getPoints() >= o2.getPoints()) {
                    return 1;
                }
                return -1;
            }
        });
        for (int i2 = 0; i2 < scores.size(); i2++) {
            Log.d("SCORE1", "setScores: " + i2 + " " + scores.get(i2).getPoints() + " " + scores.size() + " " + Playing.players.size());
        }

        int i2 = 0;
        for (Iterator<ScoreRecord.ScoreTotal> it = scores.iterator(); it.hasNext(); ) {
            ScoreRecord.ScoreTotal r18 = it.next();
            int i3 = -1;
            // Reference equality again: getRunningTotal must return the same instance each time, or
            // i3 stays -1 for that entry.
            if (r18 == Playing.roundScores.get(Playing.roundScores.size() - 1).getRunningTotal(2)) {
                i3 = 2;
            } else if (r18 == Playing.roundScores.get(Playing.roundScores.size() - 1).getRunningTotal(3)) {
                i3 = 3;
            } else if (r18 == Playing.roundScores.get(Playing.roundScores.size() - 1).getRunningTotal(1)) {
                i3 = 1;
            } else if (r18 == Playing.roundScores.get(Playing.roundScores.size() - 1).getRunningTotal(0)) {
                i3 = 0;
            }
            // i2 counts cards already filled; a fifth or later entry matches no branch and is
            // skipped.
            int i4 = i2 + 1;
            // Card 1 receives the smallest running total and the "+" coin amount; the later cards
            // receive "-" bootAmount.
            if (i2 == 0) {
                bindPlayerScore((TextView) findViewById(ResourceIds.tv_name1), (RoundedImageView) findViewById(ResourceIds.img_avatar1), i3);
                if (Playing.roundScores.get(Playing.roundScores.size() - 1).getTotal(i3) > 0) {
                    ((TextView) findViewById(ResourceIds.tv_points1)).setText("-" + Playing.roundScores.get(Playing.roundScores.size() - 1).getTotal(i3));
                } else {
                    ((TextView) findViewById(ResourceIds.tv_points1)).setText("0");
                }
                ((TextView) findViewById(ResourceIds.tv_coins1)).setText("+" + GameUtils.formatAmount(false, GameUtils.bootAmount * GameUtils.maxPlayers));
            } else if (i2 == 1) {
                // As in points mode, with three seats card 2 is moved to the front of its parent's
                // children.
                if (GameUtils.maxPlayers == 3) {
                    findViewById(ResourceIds.frm_player2).bringToFront();
                }
                bindPlayerScore((TextView) findViewById(ResourceIds.tv_name2), (RoundedImageView) findViewById(ResourceIds.img_avatar2), i3);
                if (Playing.roundScores.get(Playing.roundScores.size() - 1).getTotal(i3) > 0) {
                    ((TextView) findViewById(ResourceIds.tv_points2)).setText("-" + Playing.roundScores.get(Playing.roundScores.size() - 1).getTotal(i3));
                } else {
                    ((TextView) findViewById(ResourceIds.tv_points2)).setText("0");
                }
                ((TextView) findViewById(ResourceIds.tv_coins2)).setText("-" + GameUtils.formatAmount(false, GameUtils.bootAmount));
            } else if (i2 == 2) {
                bindPlayerScore((TextView) findViewById(ResourceIds.tv_name3), (RoundedImageView) findViewById(ResourceIds.img_avatar3), i3);
                if (Playing.roundScores.get(Playing.roundScores.size() - 1).getTotal(i3) > 0) {
                    ((TextView) findViewById(ResourceIds.tv_points3)).setText("-" + Playing.roundScores.get(Playing.roundScores.size() - 1).getTotal(i3));
                } else {
                    ((TextView) findViewById(ResourceIds.tv_points3)).setText("0");
                }
                ((TextView) findViewById(ResourceIds.tv_coins3)).setText("-" + GameUtils.formatAmount(false, GameUtils.bootAmount));
            } else if (i2 == 3) {
                bindPlayerScore((TextView) findViewById(ResourceIds.tv_name4), (RoundedImageView) findViewById(ResourceIds.img_avatar4), i3);
                if (Playing.roundScores.get(Playing.roundScores.size() - 1).getTotal(i3) > 0) {
                    ((TextView) findViewById(ResourceIds.tv_points4)).setText("-" + Playing.roundScores.get(Playing.roundScores.size() - 1).getTotal(i3));
                } else {
                    ((TextView) findViewById(ResourceIds.tv_points4)).setText("0");
                }
                ((TextView) findViewById(ResourceIds.tv_coins4)).setText("-" + GameUtils.formatAmount(false, GameUtils.bootAmount));
            }
            i2 = i4;
        }
    }

    /**
     * Base layout, always run first from onCreate. It sizes the title, all four cards, their rows,
     * labels, avatars, buttons, header and logo for four seats, and sets both buttons to alpha 0
     * so they stay invisible until an entry sequence fades them in. It then shows or removes
     * frames 3 and 4 by seat count and hands off to exactly one entry path: the four-seat fade-in,
     * or the three- or two-seat layouts, which resize again before animating.
     */
    private void layoutForFourPlayers() {
        //result
        int scaleHeight1 = GameUtils.scaleInt(59);
        final FrameLayout.LayoutParams lParams0 = (FrameLayout.LayoutParams) findViewById(ResourceIds.img_title).getLayoutParams();
        lParams0.height = scaleHeight1;
        // Title image at 391:59 with a 5:59 top margin; a height of 59 gives a width of 391.
        lParams0.width = scaleHeight1 * 391 / 59;
        lParams0.topMargin = scaleHeight1 * 5 / 59;

        // Frame heights step down from card 1 to card 4 (330, 280, 270, 260 base), making the
        // lowest-score card the largest.
        int scaleHeight3 = GameUtils.scaleInt(330);
        LinearLayout.LayoutParams rootParam2 = (LinearLayout.LayoutParams) findViewById(ResourceIds.frm_player1).getLayoutParams();
        rootParam2.height = scaleHeight3;

        int scaleHeight4 = GameUtils.scaleInt(280);
        LinearLayout.LayoutParams rootParam3 = (LinearLayout.LayoutParams) findViewById(ResourceIds.frm_player2).getLayoutParams();
        rootParam3.height = scaleHeight4;
        rootParam3.rightMargin = scaleHeight4 * 10 / 280;

        int scaleHeight5 = GameUtils.scaleInt(270);
        LinearLayout.LayoutParams rootParam4 = (LinearLayout.LayoutParams) findViewById(ResourceIds.frm_player3).getLayoutParams();
        rootParam4.height = scaleHeight5;
        rootParam4.rightMargin = scaleHeight5 * 10 / 270;

        int scaleHeight6 = GameUtils.scaleInt(260);
        LinearLayout.LayoutParams rootParam5 = (LinearLayout.LayoutParams) findViewById(ResourceIds.frm_player4).getLayoutParams();
        rootParam5.height = scaleHeight6;
        rootParam5.rightMargin = scaleHeight6 * 10 / 260;

        int scaleHeight8 = GameUtils.scaleInt(217);
        FrameLayout.LayoutParams rootParam8 = (FrameLayout.LayoutParams) findViewById(ResourceIds.card_bg1).getLayoutParams();
        rootParam8.height = scaleHeight8;
        // The backgrounds shrink in height (217, 204, 193, 183) but keep 122 as the width
        // numerator over their own height, so all four end up about equally wide. For example, 217
        // * 122 / 217 = 122.
        rootParam8.width = scaleHeight8 * 122 / 217;

        int scaleHeight9 = GameUtils.scaleInt(204);
        FrameLayout.LayoutParams rootParam9 = (FrameLayout.LayoutParams) findViewById(ResourceIds.card_bg2).getLayoutParams();
        rootParam9.height = scaleHeight9;
        rootParam9.width = scaleHeight9 * 122 / 204;


        int scaleHeight10 = GameUtils.scaleInt(193);
        FrameLayout.LayoutParams rootParam10 = (FrameLayout.LayoutParams) findViewById(ResourceIds.card_bg3).getLayoutParams();
        rootParam10.height = scaleHeight10;
        rootParam10.width = scaleHeight10 * 122 / 193;

        int scaleHeight11 = GameUtils.scaleInt(183);
        FrameLayout.LayoutParams rootParam11 = (FrameLayout.LayoutParams) findViewById(ResourceIds.card_bg4).getLayoutParams();
        rootParam11.height = scaleHeight11;
        rootParam11.width = scaleHeight11 * 122 / 183;

        for (LinearLayout r : new LinearLayout[]{(LinearLayout) findViewById(ResourceIds.lin_points4), (LinearLayout) findViewById(ResourceIds.lin_points3), (LinearLayout) findViewById(ResourceIds.lin_points2), (LinearLayout) findViewById(ResourceIds.lin_points1)}) {
            int Scale53 = GameUtils.scaleInt(53);
            LinearLayout.LayoutParams rootParam = (LinearLayout.LayoutParams) r.getLayoutParams();
            rootParam.height = Scale53;
            rootParam.width = Scale53 * 105 / 53;
            rootParam.bottomMargin = Scale53 * 10 / 53;
        }
        for (LinearLayout r : new LinearLayout[]{(LinearLayout) findViewById(ResourceIds.lin_coins4), (LinearLayout) findViewById(ResourceIds.lin_coins3), (LinearLayout) findViewById(ResourceIds.lin_coins2), (LinearLayout) findViewById(ResourceIds.lin_coins1)}) {
            int Scale53 = GameUtils.scaleInt(53);
            LinearLayout.LayoutParams rootParam = (LinearLayout.LayoutParams) r.getLayoutParams();
            rootParam.height = Scale53;
            rootParam.width = Scale53 * 105 / 53;
            // Coin rows use a 27:53 bottom margin, larger than the 10:53 of the points rows,
            // leaving more room under the coin value on four-seat cards.
            rootParam.bottomMargin = Scale53 * 27 / 53;
        }

        //point card
        for (TextView r : new TextView[]{(TextView) findViewById(ResourceIds.tv_points_title4), (TextView) findViewById(ResourceIds.tv_points_title3), (TextView) findViewById(ResourceIds.tv_points_title2), (TextView) findViewById(ResourceIds.tv_points_title1), (TextView) findViewById(ResourceIds.tv_coins_title1), (TextView) findViewById(ResourceIds.tv_coins_title2), (TextView) findViewById(ResourceIds.tv_coins_title3), (TextView) findViewById(ResourceIds.tv_coins_title4)}) {
            int scaleTextView2 = GameUtils.scaleInt(22);
            android.widget.LinearLayout.LayoutParams rootParam7 = (android.widget.LinearLayout.LayoutParams) r.getLayoutParams();
            rootParam7.height = scaleTextView2;
            styleScoreText(r, 13);
        }

        for (FrameLayout r : new FrameLayout[]{(FrameLayout) findViewById(ResourceIds.frm_name4), (FrameLayout) findViewById(ResourceIds.frm_name3), (FrameLayout) findViewById(ResourceIds.frm_name2), (FrameLayout) findViewById(ResourceIds.frm_name1)}) {
            final int Scale53 = GameUtils.scaleInt(56);
            FrameLayout.LayoutParams rootParam = (FrameLayout.LayoutParams) r.getLayoutParams();
            rootParam.height = Scale53;
            // Four-seat name frames are 122:56 wide, matching the card background width ratio.
            rootParam.width = Scale53 * 122 / 56;
            rootParam.topMargin = Scale53 * 60 / 56;
        }

        FrameLayout.LayoutParams rootParammn = (FrameLayout.LayoutParams) findViewById(ResourceIds.frm_name1).getLayoutParams();
        rootParammn.topMargin = GameUtils.scaleInt(100);

        for (TextView r : new TextView[]{(TextView) findViewById(ResourceIds.tv_name1), (TextView) findViewById(ResourceIds.tv_name2), (TextView) findViewById(ResourceIds.tv_name3), (TextView) findViewById(ResourceIds.tv_name4)}) {
            int ScaleTextView = GameUtils.scaleInt(30);
            FrameLayout.LayoutParams rootParam7 = (FrameLayout.LayoutParams) r.getLayoutParams();
            // Name labels are only 80:30 wide in four-seat mode; marquee lets longer names scroll
            // within that width.
            rootParam7.width = ScaleTextView * 80 / 30;
            rootParam7.height = ScaleTextView;
            rootParam7.bottomMargin = ScaleTextView * 10 / 30;
            styleScoreText(r, 15);
            GameUtils.enableMarquee(r);
        }
        for (TextView r : new TextView[]{(TextView) findViewById(ResourceIds.tv_points1), (TextView) findViewById(ResourceIds.tv_points2), (TextView) findViewById(ResourceIds.tv_points3), (TextView) findViewById(ResourceIds.tv_points4), (TextView) findViewById(ResourceIds.tv_coins1), (TextView) findViewById(ResourceIds.tv_coins2), (TextView) findViewById(ResourceIds.tv_coins3), (TextView) findViewById(ResourceIds.tv_coins4)}) {
            int ScaleTextView = GameUtils.scaleInt(25);
            android.widget.LinearLayout.LayoutParams rootParam0 = (android.widget.LinearLayout.LayoutParams) r.getLayoutParams();
            rootParam0.height = ScaleTextView;
            styleScoreText(r, 20);
        }

        for (ImageView r : new ImageView[]{(ImageView) findViewById(ResourceIds.img_coin4), (ImageView) findViewById(ResourceIds.img_coin3), (ImageView) findViewById(ResourceIds.img_coin2), (ImageView) findViewById(ResourceIds.img_coin1)}) {
            int ScaleImage = GameUtils.scaleInt(17);
            android.widget.LinearLayout.LayoutParams rootParam0 = (android.widget.LinearLayout.LayoutParams) r.getLayoutParams();
            rootParam0.width = ScaleImage;
            rootParam0.height = ScaleImage;
            rootParam0.topMargin = ScaleImage * 1 / 17;
            rootParam0.rightMargin = ScaleImage * 3 / 17;
        }

        for (FrameLayout r : new FrameLayout[]{(FrameLayout) findViewById(ResourceIds.frm_avatar1), (FrameLayout) findViewById(ResourceIds.frm_avatar2), (FrameLayout) findViewById(ResourceIds.frm_avatar3), (FrameLayout) findViewById(ResourceIds.frm_avatar4)}) {
            final int ScalePlayerImg = GameUtils.scaleInt(88);
            FrameLayout.LayoutParams rootParam7 = (FrameLayout.LayoutParams) r.getLayoutParams();
            rootParam7.width = ScalePlayerImg;
            rootParam7.height = ScalePlayerImg;
        }
        FrameLayout.LayoutParams rootParamds = (FrameLayout.LayoutParams) findViewById(ResourceIds.frm_avatar1).getLayoutParams();
        rootParamds.topMargin = GameUtils.scaleInt(35);

        for (RoundedImageView r : new RoundedImageView[]{(RoundedImageView) findViewById(ResourceIds.img_avatar1), (RoundedImageView) findViewById(ResourceIds.img_avatar2), (RoundedImageView) findViewById(ResourceIds.img_avatar3), (RoundedImageView) findViewById(ResourceIds.img_avatar4)}) {
            r.setPadding(GameUtils.scaleInt(4), GameUtils.scaleInt(4), GameUtils.scaleInt(6), GameUtils.scaleInt(6));
        }

        // Four-seat buttons are slightly smaller (71 base) with a 5:71 side inset, instead of the
        // 74 and 25:74 used by the two- and three-seat layouts.
        int scaleHeight6b = GameUtils.scaleInt(71);
        final FrameLayout.LayoutParams lParams2 = (FrameLayout.LayoutParams) findViewById(ResourceIds.btn_close).getLayoutParams();
        lParams2.height = scaleHeight6b;
        final int width = lParams2.width = scaleHeight6b * 67 / 71;
        final int margin = lParams2.leftMargin = scaleHeight6b * 5 / 71;
        // Alpha 0 here is what every entry sequence fades from; the fade-ins animate from 0 to 1.
        findViewById(ResourceIds.btn_close).setAlpha(0f);

        final FrameLayout.LayoutParams lParams3 = (FrameLayout.LayoutParams) findViewById(ResourceIds.btn_next).getLayoutParams();
        lParams3.height = scaleHeight6b;
        lParams3.width = width;
        lParams3.rightMargin = margin;
        findViewById(ResourceIds.btn_next).setAlpha(0f);

        int scaleb = GameUtils.scaleInt(25);
        final android.widget.LinearLayout.LayoutParams lParams = (android.widget.LinearLayout.LayoutParams) findViewById(ResourceIds.lin_header).getLayoutParams();
        lParams.height = scaleb;
        lParams.width = scaleb * 108 / 25;
        lParams.bottomMargin = scaleb * 7 / 25;

        // Logo sized at 80:54 of a 54-unit height.
        int scaleHeight7 = GameUtils.scaleInt(54);
        final FrameLayout.LayoutParams lParams4 = (FrameLayout.LayoutParams) findViewById(ResourceIds.img_logo).getLayoutParams();
        lParams4.height = scaleHeight7;
        lParams4.width = scaleHeight7 * 80 / 54;

        // Frame 3 is GONE unless there are at least 3 seats, and frame 4 unless there are exactly
        // 4, so with 2 seats only frames 1 and 2 take up space in the row.
        findViewById(ResourceIds.frm_player3).setVisibility(View.GONE);
        if (GameUtils.maxPlayers >= 3) {
            findViewById(ResourceIds.frm_player3).setVisibility(View.VISIBLE);
        }
        findViewById(ResourceIds.frm_player4).setVisibility(View.GONE);
        if (GameUtils.maxPlayers == 4) {
            findViewById(ResourceIds.frm_player4).setVisibility(View.VISIBLE);
        }
        // When the screen was opened by a tap, only the close button is offered.
        if (this.clickOpened) {
            findViewById(ResourceIds.btn_next).setVisibility(View.GONE);
            findViewById(ResourceIds.btn_close).setVisibility(View.VISIBLE);
        }
        // These checks run last, after all four-seat sizes are set, so the three- and two-seat
        // layouts can override them. For a maxPlayers value other than 2, 3 or 4, none of them
        // runs, and nothing fades in or re-enables the buttons.
        if (GameUtils.maxPlayers == 4) {
            animateFourPlayerCards();
        }
        if (GameUtils.maxPlayers == 3) {
            layoutForThreePlayers();
        }
        if (GameUtils.maxPlayers == 2) {
            layoutForTwoPlayers();
        }
    }

    /**
     * Two-seat entry: card 2 and card 1 start separate 500 ms enter animations together. Only when
     * card 1's animation ends do the buttons fade in over 400 ms and become enabled, about 500 ms
     * after the start.
     */
    private void animateCardsIn() {
        Animation animation = AnimationUtils.loadAnimation(this, AnimRes.card_enter_second);
        animation.setDuration(500);
        findViewById(ResourceIds.frm_player2).startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                findViewById(ResourceIds.frm_player2).setVisibility(View.VISIBLE);
            }
        });
        // Card 1's listener is the one that brings in the buttons, so button timing follows card
        // 1's animation.
        Animation animation1 = AnimationUtils.loadAnimation(this, AnimRes.card_enter_first);
        animation1.setDuration(500);
        findViewById(ResourceIds.frm_player1).startAnimation(animation1);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                findViewById(ResourceIds.frm_player1).setVisibility(View.VISIBLE);
                ObjectAnimator animator = ObjectAnimator.ofFloat(findViewById(ResourceIds.btn_close), View.ALPHA, new float[]{0.0f, 1.0f});
                animator.setDuration(400);
                animator.start();
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(findViewById(ResourceIds.btn_next), View.ALPHA, new float[]{0.0f, 1.0f});
                animator2.setDuration(400);
                animator2.start();
                findViewById(ResourceIds.btn_close).setEnabled(true);
                findViewById(ResourceIds.btn_next).setEnabled(true);
            }
        });
    }

    /**
     * Three-seat entry: card 1 fades in at once, and cards 2 and 3 both start at 200 ms. The
     * buttons start fading at 300 ms and are enabled right away, while card 2 and card 3 are still
     * fading in.
     */
    private void animateButtonsIn() {
        fadeInView((FrameLayout) findViewById(ResourceIds.frm_player1));
        new Handler().postDelayed(new Runnable() {
            public void run() {
                fadeInView((FrameLayout) findViewById(ResourceIds.frm_player2));
            }
        }, 200);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                fadeInView((FrameLayout) findViewById(ResourceIds.frm_player3));
            }
        }, 200);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ObjectAnimator animator = ObjectAnimator.ofFloat(findViewById(ResourceIds.btn_close), View.ALPHA, new float[]{0.0f, 1.0f});
                animator.setDuration(400);
                animator.start();
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(findViewById(ResourceIds.btn_next), View.ALPHA, new float[]{0.0f, 1.0f});
                animator2.setDuration(400);
                animator2.start();
                findViewById(ResourceIds.btn_close).setEnabled(true);
                findViewById(ResourceIds.btn_next).setEnabled(true);
            }
        }, 300);
    }

    /**
     * Returns false when no process id is stored (0) or it matches the current one; otherwise it
     * closes every activity in this task, starts Splash and returns true, so callers skip the rest
     * of their setup. Example: a stored 1234 with myPid 1234 continues, while a stored 1234 with
     * myPid 5678 restarts at Splash.
     */
    public boolean restartIfProcessChanged() {
        if (GamePreferences.getProcessId() == 0 || GamePreferences.getProcessId() == android.os.Process.myPid()) {
            return false;
        }
        Log.d("TAG", "MyPIDisChanged: ---------------------->");
        finishAffinity();
        startActivity(new Intent(getApplicationContext(), Splash.class));
        return true;
    }

    /**
     * Handles both buttons under the shared 1000 ms throttle. Each accepted tap plays the card
     * sound, records the time and runs playExitAnimation; the real work happens in the completion
     * callback, after the cards and buttons have left the screen.
     */
    public void onClick(View v) {
        if (v.getId() == ResourceIds.btn_next) {
            // Taps within a second of the last accepted one are ignored outright, with no sound.
            if (SystemClock.elapsedRealtime() - this.lastClickTime >= 1000) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                this.lastClickTime = SystemClock.elapsedRealtime();
                playExitAnimation(new BaseCallback() {
                    public void onComplete() {
                        super.onComplete();
                        // If the balance is below bootAmount, the handler is sent message 32
                        // and the screen closes without adding coins.
                        if (GamePreferences.getCoins() < GameUtils.bootAmount) {
                            try {
                                Message messageHttp = new Message();
                                messageHttp.what = 32;
                                Playing.gameHandler.dispatch(messageHttp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finish();
                            overridePendingTransition(0, AnimRes.screen_exit);
                            return;
                        }
                        // Seat 0's player object is set to the stored coin balance before the
                        // ad.
                        Playing.players.get(0).setChips(GamePreferences.getCoins());
                        // The rewarded ad is requested with a callback that reports back to the
                        // game handler; the activity finishes without waiting for its result.
                        GamePreferences.getOrCreateHelper(scoreCardTrick.this).showRewardedAd(new ActionCallback() {
                            public void onResult(boolean isSuccess) {
                                super.onResult(isSuccess);
                                // The ad result may come back off the main thread, so message 27
                                // is posted to the UI thread. finish() below does not wait for the
                                // ad to complete.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            Message message = new Message();
                                            message.what = 27;
                                            Playing.gameHandler.dispatch(message);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        });
                        // The screen closes right after the ad request, so the ad result only
                        // reaches Playing.gameHandler, through the posted Runnable.
                        finish();
                        overridePendingTransition(0, AnimRes.screen_exit);
                    }
                });
            }
        } else if (v.getId() == ResourceIds.btn_close && SystemClock.elapsedRealtime() - this.lastClickTime >= 1000) {
            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
            this.lastClickTime = SystemClock.elapsedRealtime();
            playExitAnimation(new BaseCallback() {
                public void onComplete() {
                    super.onComplete();
                    // A screen opened by tap closes without notifying the game handler.
                    if (clickOpened) {
                        finish();
                        overridePendingTransition(0, AnimRes.screen_exit);
                        return;
                    }
                    try {
                        Message messageHttp = new Message();
                        // Otherwise the game handler is told with message 29 before the screen
                        // closes; any exception while dispatching is printed and the screen still
                        // finishes.
                        messageHttp.what = 29;
                        Playing.gameHandler.dispatch(messageHttp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                    overridePendingTransition(0, AnimRes.screen_exit);
                }
            });
            // The close button stops taking clicks at once, while the exit animation is still
            // running; playExitAnimation has also disabled both buttons.
            v.setClickable(false);
        }
    }

    /**
     * Setup order: the cutout style is applied before super.onCreate on Android O and above, so it
     * is in the theme before any views are inflated. After the process check, the extras are read
     * and the system UI hidden. layoutForFourPlayers then sizes the views and schedules their
     * animations, buttons are wired and disabled, and the cards are filled before the first frame
     * is drawn.
     */
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(StyleIds.fullscreen_cutout, true);
        }
        super.onCreate(savedInstanceState);
        // If the process changed, Splash has already been started and this activity is finishing,
        // so none of the setup runs.
        if (!restartIfProcessChanged()) {
            setContentView(LayoutIds.activity_score_card);
            this.winnerSeat = getIntent().getIntExtra("winnerseat", -1);
            this.clickOpened = getIntent().getBooleanExtra("click", false);
            this.roundsMode = getIntent().getBooleanExtra("Rounds", false);
            hideSystemUi();
            layoutForFourPlayers();
            setLogoImage();
            setupButtons();
            // The "Rounds" extra decides which score source fills the cards.
            if (this.roundsMode) {
                setRoundScores();
            } else {
                setPointScores();
            }
            // The coin popup runs after the cards are filled, regardless of seat count.
            showAd();
            // After 200 ms, if the activity is not finishing and seat 0 won, a rate prompt is
            // checked. The isFinishing test skips it if a button has already closed the screen.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (!isFinishing() && winnerSeat == 0) {
                        new RateUsPrompt(scoreCardTrick.this).checkRatePrompt();
                    }
                }
            }, 200);
        }
    }

    /**
     * Repeats the process check on every resume; if the process is the same, the full-screen flags
     * are applied again, since returning to the screen can bring the system bars back.
     */
    protected void onResume() {
        super.onResume();
        if (!restartIfProcessChanged()) {
            hideSystemUi();
        }
    }

    /**
     * Reapplies the full-screen flags each time the window gains focus, but only once hideSystemUi
     * has set sdkVersion to KITKAT or later.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (this.sdkVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    /**
     * Back does nothing, so the close and next buttons are the only ways to leave this screen.
     */
    public void onBackPressed() {
    }

    /**
     * Used by bindPlayerScore for seat 0 only; the avatar comes from setImageFromPreferences.
     */
    public void loadPlayerImage(ImageView position, TextView txtName) {
        setImageFromPreferences(position);
    }
}
