/*
 * Shows a grid of either lifetime achievements or daily quests, chosen by the boolean intent extra
 * "isAchievements". Each row shows a title, a progress text, a progress bar and coin and diamond
 * rewards. initAchievements fills parallel arrays from GamePreferences counters and claim flags,
 * and the inner adapter turns each index into a row whose Collect, Double or Go controls depend on
 * claimed state and progress. A Collect or Double click stores the row's index and views in
 * activity fields and opens a PopUpCollectCoins; within this class the reward is credited only
 * when a message with what 40 reaches the static handler. Go instead closes the screen and posts
 * the row index to HomeScreen_new.uiHandler, while the activity keeps immersive fullscreen and
 * restarts from Splash when the stored process id no longer matches.
 */
package com.dorlario.rummy;

import app.util.GameUtils;
import app.util.SoundManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.ConfirmListener;
import app.dialog.PopUpCollectCoins;

import achievement.AchievementDialog;

import java.util.ArrayList;

import app.resources.AnimRes;
import app.resources.DrawableIds;
import app.resources.ResourceIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.StyleIds;

import org.json.JSONException;
import org.json.JSONObject;

import utility.GamePreferences;

public class AchivementClass extends Activity {

    /**
     * Parallel arrays indexed by grid position and rebuilt by initAchievements for the current
     * mode; every one of them must have the same length as titles, because getCount returns
     * titles.length and getView reads each array at that index.
     */
    String[] titles, descriptions;
    long[] coinRewards;
    float[] progress;
    int[] diamondRewards;
    /**
     * Mirrors the persisted claim flags; setClaimedData flips an entry to true after a reward is
     * credited, so a later redraw of the row shows the claimed label.
     */
    boolean[] claimed;
    TextView collectButton, doubleButton;
    private String TAG = "__Achievements";
    /**
     * Shared by all three button listeners in every row, so any click within 1000 ms of the last
     * accepted one is ignored, even on another row.
     */
    long lastClickTime = 0;

    /**
     * Public and static so other code can post reward messages to this screen; it holds only the
     * handler of the most recently created instance.
     */
    public static Handler handler;
    /**
     * Instance copy of the handler, kept so onDestroy can tell whether the static field still
     * points at this instance's handler before clearing it.
     */
    private Handler ownHandler;

    /**
     * Must run before any reward message is expected; onCreate calls it after the layout is set,
     * and it replaces whatever handler an earlier instance left in the static field.
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only what 40 is acted on; msg.obj is read through toString and parsed as JSON
                // text holding a "coins" long and a "diam" int.
                if (msg.what == 40) {
                    long CollectBootValueOfUser = 0;
                    int CollectDiameterValueOfUser = 0;
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        CollectBootValueOfUser = object.getLong("coins");
                        CollectDiameterValueOfUser = object.getInt("diam");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    collectReward(CollectBootValueOfUser, CollectDiameterValueOfUser);
                }
                // Runs for every message, including ones with other what codes, and drops any
                // pending messages whose what is 0.
                removeMessages(0);
            }
        };
        ownHandler = handler;
    }

    /**
     * Expects a Collect or Double click to have run first, because it uses selectedPosition and
     * the collectButton, doubleButton, goButton and claimedText fields that the click stored; it
     * adds the amounts to the stored totals, plays the chip sound, persists the claim and hides
     * the row's buttons in place without rebuilding the grid.
     */
    private void collectReward(long CollectBootValueOfUser, int CollectDiameterValueOfUser) {
        Log.d("Chips", "CollectBootValueOfUser: " + CollectBootValueOfUser);

        // Read-then-write of the stored totals; for example 1000 stored coins plus a 25000 reward
        // stores 26000.
        GamePreferences.setCoins(GamePreferences.getCoins() + CollectBootValueOfUser);
        GamePreferences.setDiamonds(GamePreferences.getDiamonds() + CollectDiameterValueOfUser);
        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.chipSoundId);
        // Reads the mode again from the intent rather than the isAchievements field; both come
        // from the same extra with the same default of true.
        setClaimedData(getIntent().getBooleanExtra("isAchievements", true), selectedPosition);
        Log.d(TAG, "CollectBootValueOfUser: " + selectedPosition);
        collectButton.setClickable(false);
        collectButton.setEnabled(false);
        collectButton.setVisibility(View.GONE);

        doubleButton.setClickable(false);
        doubleButton.setEnabled(false);
        doubleButton.setVisibility(View.GONE);

        // Switching to the claimed label here matches what getView would draw for a claimed row,
        // so the row looks correct before the adapter ever redraws it.
        goButton.setVisibility(View.GONE);
        claimedText.setVisibility(View.VISIBLE);
    }

    /**
     * True for lifetime achievements and false for daily quests; set once in onCreate from the
     * intent and used to pick texts and the claim-flag setters.
     */
    boolean isAchievements;
    /**
     * Builds one row per array index; it holds no state of its own and reads the activity's arrays
     * directly, so the arrays must be filled before the adapter is attached.
     */
    private class AchievementAdapter extends BaseAdapter {
        private AchievementAdapter() {
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object getItem(int i) {
            // Returns the index itself, which is enough because rows are looked up by position in
            // the parallel arrays.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A fresh row is inflated on every call and the recycled view is not reused, so each
            // call also attaches new listeners bound to this position.
            View inflate = getLayoutInflater().inflate(LayoutIds.itemAchievement, parent, false);

            final TextView btnCollect, btnDouble, btnGo, text_reward_Collect_homescreen, text_reward_Collect_homescreen2;

            btnCollect = inflate.findViewById(ResourceIds.buttonCollect);
            btnDouble = inflate.findViewById(ResourceIds.buttonCollectDouble);
            btnGo = inflate.findViewById(ResourceIds.buttonGo);
            ProgressBar progressBar = inflate.findViewById(ResourceIds.progressAchievement);

            // Sizes are derived from one scaled base value and fixed ratios so the row keeps the
            // same proportions on any screen; for example, if scaleInt(61) returned 122, the
            // background would be 122 × 1100 with a bottom margin of 20.
            int height = GameUtils.scaleInt(61);

            // Two background views are sized identically so either can be shown; the position
            // check further down picks which one is visible.
            FrameLayout.LayoutParams rllp = (FrameLayout.LayoutParams) inflate.findViewById(ResourceIds.rowBackground).getLayoutParams();
            rllp.height = height;
            rllp.width = height * 550 / 61;
            rllp.bottomMargin = height * 10 / 61;

            FrameLayout.LayoutParams rllp2 = (FrameLayout.LayoutParams) inflate.findViewById(ResourceIds.rowBackgroundAlt).getLayoutParams();
            rllp2.height = height;
            rllp2.width = height * 550 / 61;
            rllp2.bottomMargin = height * 10 / 61;

            // The icon is kept at a 52:53 aspect with a 5/53 left margin of the same scaled base.
            int width = GameUtils.scaleInt(53);

            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) inflate.findViewById(ResourceIds.imageIcon).getLayoutParams();
            llp.height = width;
            llp.width = width * 52 / 53;
            llp.leftMargin = width * 5 / 53;

            width = GameUtils.scaleInt(200);

            llp = (LinearLayout.LayoutParams) inflate.findViewById(ResourceIds.layoutDetails).getLayoutParams();
            llp.width = width;


            //--Progress-bar

            int parameter = GameUtils.scaleInt(10);

            // Horizontal padding on the bar is scaled the same way as its height, and the top
            // margin is 3/10 of that height.
            progressBar.setPadding(GameUtils.scaleInt(10), 0, GameUtils.scaleInt(10), 0);

            llp = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
            llp.height = parameter;
            llp.topMargin = parameter * 3 / 10;

            //--coins--
            width = GameUtils.scaleInt(45);
            llp = (LinearLayout.LayoutParams) inflate.findViewById(ResourceIds.textCoins).getLayoutParams();
            llp.height = width;
            llp.width = width * 47 / 45;
            llp.rightMargin = width * 10 / 45;
            llp.bottomMargin = width / 45;

            // Top padding pushes the amount text down inside its sized box; the diamond box below
            // uses the same numbers so the two line up.
            inflate.findViewById(ResourceIds.textCoins).setPadding(0, GameUtils.scaleInt(15), 0, 0);

            //--diamonds--
            width = GameUtils.scaleInt(45);

            llp = (LinearLayout.LayoutParams) inflate.findViewById(ResourceIds.textDiamonds).getLayoutParams();
            llp.height = width;
            llp.width = width * 47 / 45;
            llp.rightMargin = width * 10 / 45;
            llp.bottomMargin = width / 45;

            inflate.findViewById(ResourceIds.textDiamonds).setPadding(0, GameUtils.scaleInt(15), 0, 0);

            //--collect button--
            int height_lobby = GameUtils.scaleInt(37);

            // Collect gets a right margin of 10/37 of its height to separate it from Double, which
            // has none because it sits at the end of the row.
            llp = (LinearLayout.LayoutParams) btnCollect.getLayoutParams();
            llp.height = height_lobby;
            llp.width = height_lobby * 80 / 37;
            llp.rightMargin = height_lobby * 10 / 37;

            btnCollect.setPadding(0, 0, 0, GameUtils.scaleInt(3));
            // Text sizes are passed in pixels after scaling and forced to upper case, so a size of
            // 14 here becomes GameUtils.scaleInt(14) px.
            styleTextView(btnCollect, 14);

            //--double collect button--
            height_lobby = GameUtils.scaleInt(37);

            llp = (LinearLayout.LayoutParams) btnDouble.getLayoutParams();
            llp.height = height_lobby;
            llp.width = height_lobby * 80 / 37;

            btnDouble.setPadding(0, 0, 0, GameUtils.scaleInt(3));
            styleTextView(btnDouble, 14);

            //--go button--
            height_lobby = GameUtils.scaleInt(37);

            // Go is cast to FrameLayout parameters, unlike Collect and Double, so the cast must
            // match its parent in the item layout or it throws.
            FrameLayout.LayoutParams lobby_llp = (FrameLayout.LayoutParams) btnGo.getLayoutParams();
            lobby_llp.height = height_lobby;
            lobby_llp.width = height_lobby * 80 / 37;

            btnGo.setPadding(0, 0, 0, GameUtils.scaleInt(2));
            styleTextView(btnGo, 20);

            TextView claimedLabel = inflate.findViewById(ResourceIds.textClaimed);

            styleTextView(claimedLabel, 20);

            text_reward_Collect_homescreen = inflate.findViewById(ResourceIds.textName);

            styleTextView(text_reward_Collect_homescreen, 13);

            // Titles are shown upper-cased here even though styleTextView already sets all caps;
            // the description text is shown as built.
            text_reward_Collect_homescreen.setText(titles[position].toUpperCase());

            LinearLayout.LayoutParams lobby_llp1 = (LinearLayout.LayoutParams) text_reward_Collect_homescreen.getLayoutParams();

            lobby_llp1.bottomMargin = GameUtils.scaleInt(2);

            text_reward_Collect_homescreen2 = inflate.findViewById(ResourceIds.textDescription);
            styleTextView(text_reward_Collect_homescreen2, 10);

            text_reward_Collect_homescreen2.setText(descriptions[position]);
            LinearLayout.LayoutParams lobby_llp2 = (LinearLayout.LayoutParams) text_reward_Collect_homescreen2.getLayoutParams();
            lobby_llp2.topMargin = GameUtils.scaleInt(3);
            lobby_llp2.bottomMargin = GameUtils.scaleInt(3);

            // The float percentage decides the button state and is truncated for the bar; for
            // example, 2 of 3 wins gives 200/3, drawn as 66, and keeps the Go button.
            float f = progress[position];
            progressBar.setProgress((int) f);

            TextView text_amount_Collect_homescreen = inflate.findViewById(ResourceIds.textCoins);
            styleTextView(text_amount_Collect_homescreen, 13);

            // Amounts are formatted by GameUtils.formatAmount with false as the first argument,
            // and the diamond count goes through the same call.
            text_amount_Collect_homescreen.setText(GameUtils.formatAmount(false, coinRewards[position]));

            TextView text_number_Collect_homescreen = inflate.findViewById(ResourceIds.textDiamonds);
            styleTextView(text_number_Collect_homescreen, 13);

            text_number_Collect_homescreen.setText(GameUtils.formatAmount(false, diamondRewards[position]));

            // Tags record the row index on both buttons, but the listeners below use the captured
            // position instead.
            btnCollect.setTag(position);
            btnDouble.setTag(position);

            // Three exclusive states: claimed shows only the label, progress of 100 or more shows
            // Collect and Double, anything else shows Go; the claimed check comes first, so a
            // finished and claimed row never offers a second collect.
            if (claimed[position]) {
                btnCollect.setVisibility(View.GONE);
                btnDouble.setVisibility(View.GONE);
                btnGo.setVisibility(View.GONE);
                inflate.findViewById(ResourceIds.textClaimed).setVisibility(View.VISIBLE);
                btnCollect.setClickable(false);
                btnCollect.setEnabled(false);

                btnDouble.setClickable(false);
                btnDouble.setEnabled(false);
            } else if (f >= 100) {
                btnCollect.setVisibility(View.VISIBLE);
                btnCollect.setEnabled(true);
                btnCollect.setClickable(true);
                btnCollect.setBackgroundResource(DrawableIds.collectButtonBackground);

                btnDouble.setVisibility(View.VISIBLE);
                btnDouble.setEnabled(true);
                btnDouble.setClickable(true);
                btnDouble.setBackgroundResource(DrawableIds.doubleButtonBackground);
                btnGo.setVisibility(View.GONE);
                inflate.findViewById(ResourceIds.textClaimed).setVisibility(View.GONE);
            } else {
                // Unfinished rows disable Collect and Double as well as hiding them, so a stray
                // touch cannot start a claim.
                btnCollect.setVisibility(View.GONE);
                btnDouble.setVisibility(View.GONE);
                btnGo.setVisibility(View.VISIBLE);
                inflate.findViewById(ResourceIds.textClaimed).setVisibility(View.GONE);
                btnCollect.setEnabled(false);
                btnCollect.setClickable(false);

                btnDouble.setEnabled(false);
                btnDouble.setClickable(false);
            }

            // Index 1 is the blank entry in both modes (empty title and description, zero
            // rewards), and its row has both backgrounds hidden; every other row shows the main
            // background.
            if (position == 1) {
                inflate.findViewById(ResourceIds.rowBackground).setVisibility(View.GONE);
                inflate.findViewById(ResourceIds.rowBackgroundAlt).setVisibility(View.GONE);
            } else {
                inflate.findViewById(ResourceIds.rowBackgroundAlt).setVisibility(View.GONE);
                inflate.findViewById(ResourceIds.rowBackground).setVisibility(View.VISIBLE);
            }

            // Collect opens the reward popup with the base amounts; nothing is credited here, as
            // crediting waits for the handler message that triggers collectReward.
            btnCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }

                    lastClickTime = SystemClock.elapsedRealtime();
                    // These assignments hand the row's index and views to collectReward; a later
                    // click on another row overwrites them, so the values always belong to the
                    // last row clicked.
                    selectedPosition = position;
                    collectButton = btnCollect;
                    doubleButton = btnDouble;
                    goButton = btnGo;
                    claimedText = inflate.findViewById(ResourceIds.textClaimed);
                    new PopUpCollectCoins(false, AchivementClass.this, PopUpCollectCoins.ACTION_ACHIEVEMENT, coinRewards[position], diamondRewards[position]);
                }
            });

            // Double offers twice the base reward, for example 25000 coins and 4 diamonds become
            // 50000 and 8, but only while the device reports a network connection.
            btnDouble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }

                    lastClickTime = SystemClock.elapsedRealtime();
                    selectedPosition = position;
                    collectButton = btnCollect;
                    doubleButton = btnDouble;
                    goButton = btnGo;
                    claimedText = inflate.findViewById(ResourceIds.textClaimed);

                    if (GamePreferences.isNetworkAvailable(getApplicationContext())) {
                        // The doubled amounts are computed at click time from the current arrays
                        // and passed through the confirmation dialog to the popup.
                        showClaimConfirmation(coinRewards[position] * 2, diamondRewards[position] * 2);
                    } else {
                        Toast.makeText(AchivementClass.this, getResources().getString(StringIds.noInternet), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Go leaves this screen and asks the home screen to act on the row; it resets
            // HomeScreen_new.achievementOpened and finishes before posting, so the message is sent
            // while this activity is closing.
            btnGo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    HomeScreen_new.achievementOpened = false;
                    finish();
                    overridePendingTransition(0, AnimRes.exitAnimation);
                    Message m = new Message();
                    JSONObject object = new JSONObject();
                    try {
                        // The JSON carries the inverted mode flag under "IQG" and the row index
                        // under "QN", sent with what 43.
                        object.put("IQG", !isAchievements);
                        object.put("QN", position);
                        m.obj = object;
                        m.what = 43;
                        HomeScreen_new.uiHandler.sendMessage(m);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return inflate;
        }
    }

    /**
     * Maps a grid index to the matching persisted claim setter, with a separate table per mode;
     * index 1 has no setter in either table, and any index outside the table only updates the
     * in-memory array.
     */
    private void setClaimedData(boolean isAchievements, int position) {
        Log.d("Achievements", "setClaimedData: " + isAchievements + " " + position);
        // Lifetime table: the index order must match the arrays built in the first branch of
        // initAchievements, for example index 7 is the three-win streak in both places.
        if (isAchievements) {
            if (position == 0) {
                GamePreferences.setFirstWinClaimed(true);
            } else if (position == 2) {
                GamePreferences.setWins2PAchievementClaimed(true);
            } else if (position == 3) {
                GamePreferences.setWins3PAchievementClaimed(true);
            } else if (position == 4) {
                GamePreferences.setWins4PAchievementClaimed(true);
            } else if (position == 5) {
                GamePreferences.setFirstTurnMeldClaimed(true);
            } else if (position == 6) {
                GamePreferences.setSetsPlacedClaimed(true);
            } else if (position == 7) {
                GamePreferences.setWinStreak3Claimed(true);
            } else if (position == 8) {
                GamePreferences.setWinStreak5Claimed(true);
            } else if (position == 9) {
                GamePreferences.setWinStreak10Claimed(true);
            } else if (position == 10) {
                GamePreferences.setMiniGamesPlayedClaimed(true);
            } else if (position == 11) {
                GamePreferences.setLuxuryBoughtClaimed(true);
            } else if (position == 12) {
                GamePreferences.setLevel7Claimed(true);
            } else if (position == 13) {
                GamePreferences.setLevel25Claimed(true);
            } else if (position == 14) {
                GamePreferences.setLevel50Claimed(true);
            } else if (position == 15) {
                GamePreferences.setVideosWatchedClaimed(true);
            } else if (position == 16) {
                GamePreferences.setWheelSpinsClaimed(true);
            } else if (position == 17) {
                GamePreferences.setInvitesClaimed(true);
            } else if (position == 18) {
                GamePreferences.setRemoveAdsClaimed(true);
            }
            // The in-memory flag is set from selectedPosition, the field the click stored, not
            // from the position argument; collectReward passes that same field, so they agree on
            // that path.
            claimed[selectedPosition] = true;
        } else {
            // Daily table: the index order follows the daily arrays, with index 0 the two-player
            // wins and index 10 the all-quests entry.
            if (position == 0) {
                GamePreferences.setDailyWins2PClaimed(true);
            } else if (position == 2) {
                GamePreferences.setDailyWins3PClaimed(true);
            } else if (position == 3) {
                GamePreferences.setDailyWins4PClaimed(true);
            } else if (position == 4) {
                GamePreferences.setDailyFirstTurnMeldClaimed(true);
            } else if (position == 5) {
                GamePreferences.setDailySetsPlacedClaimed(true);
            } else if (position == 6) {
                GamePreferences.setDailyChestClaimed(true);
            } else if (position == 7) {
                GamePreferences.setDailyMiniGamesClaimed(true);
            } else if (position == 8) {
                GamePreferences.setDailySpinsClaimed(true);
            } else if (position == 9) {
                GamePreferences.setDailyVideosClaimed(true);
            } else if (position == 10) {
                GamePreferences.setDailyQuestsDoneClaimed(true);
            }
            claimed[selectedPosition] = true;
        }
    }

    /**
     * Loads one of two fixed tables, true for lifetime achievements and false for daily quests,
     * and attaches a new adapter with a layout animation to the grid; it reads counters at call
     * time, so values shown are a snapshot taken when the screen opens.
     */
    private void initAchievements(boolean type) {
        if (type) {
            // Nineteen lifetime entries; index 1 is an empty placeholder and must stay so every
            // other index keeps its place in setClaimedData and the claim array.
            titles = new String[]{"Welcome to Rummy", "", "Win 2 Players Game", "Win 3 Players Game", "Win 4 Players Game", "Place Initial Meld In First Turn", "Place A Set Of Tile Into The Board", "Win Three Game In Row", "Win Five Game In Row", "Win Ten Game In Row", "Play Mini Games", "Buy Any 5 Luxury Collections", "Reach Level 7", "Reach Level 25", "Reach Level 50", "Watch Video", "Spin the Wheel", "invite friends", "Remove ads"};
            descriptions = new String[]{"Win a Game (Won " + GamePreferences.getFirstWinCount() + " of 1)", "", "(Won " + GamePreferences.getWins2PAchievementCount() + " of 100)", "(Won " + GamePreferences.getWins3PAchievementCount() + " of 100)", "(Won " + GamePreferences.getWins4PAchievementCount() + " of 100)", "(Completed " + GamePreferences.getFirstTurnMeldCount() + " of 100)", "(Completed " + GamePreferences.getSetsPlacedCount() + " of 100)", "(Won " + GamePreferences.getWinStreak3Count() + " of 3)", "(Won " + GamePreferences.getWinStreak5Count() + " of 5)", "(Won " + GamePreferences.getWinStreak10Count() + " of 10)", "(Played " + GamePreferences.getMiniGamesPlayedCount() + " of 100)", "(Collected " + GamePreferences.getLuxuryBoughtCount() + " of 5)", " (Reached " + GamePreferences.getLevel7Count() + " of 7)", " (Reached " + GamePreferences.getLevel25Count() + " of 25)", " (Reached " + GamePreferences.getLevel50Count() + " of 50)", "(Watched " + GamePreferences.getVideosWatchedCount() + " of 100)", "(Completed " + GamePreferences.getWheelSpinsCount() + " of 100)", "(invited " + GamePreferences.getInvitesCount() + " of 100)", "Get rid Out Of ads"};
            // Rewards are per index; index 1 gives 0 coins and 0 diamonds, matching its empty row.
            coinRewards = new long[]{100L, 0L, 25000L, 30000L, 35000L, 40000L, 10000L, 3000L, 5000L, 10000L, 10000L, 20000L, 2000L, 5000L, 10000L, 20000L, 20000L, 30000L,  5000};
            diamondRewards = new int[]{1, 0, 4, 5, 6, 7, 3, 3, 5, 7, 5, 5, 1, 3, 5, 5, 5, 5,  1};
            // Entries with a target of 100 use the raw count as the percentage, while others scale
            // the count to its target, for example a level-25 count of 25 gives 2500/25 = 100; the
            // first-win and remove-ads entries multiply by 100, so a count of 1 reaches 100.
            progress = new float[]{GamePreferences.getFirstWinCount() * 100, 0,GamePreferences.getWins2PAchievementCount(), GamePreferences.getWins3PAchievementCount(), GamePreferences.getWins4PAchievementCount(), GamePreferences.getFirstTurnMeldCount(), GamePreferences.getSetsPlacedCount(), (GamePreferences.getWinStreak3Count()  * 100) / 3, (GamePreferences.getWinStreak5Count()  * 100) / 5, (GamePreferences.getWinStreak10Count() * 100)/ 10, GamePreferences.getMiniGamesPlayedCount(),(GamePreferences.getLuxuryBoughtCount() * 100) / 5,(GamePreferences.getLevel7Count() * 100) / 7, (GamePreferences.getLevel25Count() * 100) / 25,(GamePreferences.getLevel50Count() * 100) / 50, GamePreferences.getVideosWatchedCount(),GamePreferences.getWheelSpinsCount(), GamePreferences.getInvitesCount(), (GamePreferences.getRemoveAdsCount() * 100)};


            // Index 1 is always false, but its zero progress keeps it in the Go state rather than
            // offering a collect.
            claimed = new boolean[]{
                    GamePreferences.isFirstWinClaimed(),
                    false,
                    GamePreferences.isWins2PAchievementClaimed(),
                    GamePreferences.isWins3PAchievementClaimed(),
                    GamePreferences.isWins4PAchievementClaimed(),
                    GamePreferences.isFirstTurnMeldClaimed(),
                    GamePreferences.isSetsPlacedClaimed(),
                    GamePreferences.isWinStreak3Claimed(),
                    GamePreferences.isWinStreak5Claimed(),
                    GamePreferences.isWinStreak10Claimed(),
                    GamePreferences.isMiniGamesPlayedClaimed(),
                    GamePreferences.isLuxuryBoughtClaimed(),
                    GamePreferences.isLevel7Claimed(),
                    GamePreferences.isLevel25Claimed(),
                    GamePreferences.isLevel50Claimed(),
                    GamePreferences.isVideosWatchedClaimed(),
                    GamePreferences.isWheelSpinsClaimed(),
                    GamePreferences.isInvitesClaimed(),
                    GamePreferences.isRemoveAdsClaimed(),
            };
        } else {
            // Eleven daily entries, again with an empty placeholder at index 1 so the daily claim
            // table lines up.
            titles = new String[]{
                    "Win 2 Players Game",
                    "",
                    "Win 3 Players Game",
                    "Win 4 Players Game",
                    "Place Initial Meld In First Turn",
                    "Place A Set Of Tile Into The Board",
                    "Collect Coin From Magic Chest",
                    "Play Mini Games",
                    "Spin the wheel",
                    "Watch Video",
                    "Complete All The Daily Quest"
            };
            descriptions = new String[]{
                    "(WON " + GamePreferences.getDailyWins2PCount() + " of 3)",
                    "",
                    "(WON " + GamePreferences.getDailyWins3PCount() + " of 3)",
                    "(WON " + GamePreferences.getDailyWins4PCount() + " of 3)",
                    "(Completed " + GamePreferences.getDailyFirstTurnMeldCount() + " of 3)",
                    "(Completed " + GamePreferences.getDailySetsPlacedCount() + " of 10)",
                    "(Collected " + GamePreferences.getDailyChestCount() + " of 5)",
                    "(Played " + GamePreferences.getDailyMiniGamesCount() + " of 5)",
                    "(Completed " + GamePreferences.getDailySpinsCount() + " of 5)",
                    "(Completed " + GamePreferences.getDailyVideosCount() + " of 5)",
                    "(Completed " + GamePreferences.getDailyQuestsDoneCount() + " of 9)"
            };
            // Daily rewards are smaller and fixed; the last entry, for completing all daily
            // quests, pays 1500 coins and 1 diamond.
            coinRewards = new long[]{1000, 0, 1000, 1000, 1000, 1000, 500, 500, 500, 500, 1500};
            diamondRewards = new int[]{1, 0, 1, 1, 2, 1, 1, 1, 1, 1, 1};
            // Each count is scaled by its own target shown in the description, for example 5 of 10
            // sets placed gives 500/10 = 50.
            progress = new float[]{GamePreferences.getDailyWins2PCount() * 100 / 3, 0, GamePreferences.getDailyWins3PCount() * 100 / 3,
                    GamePreferences.getDailyWins4PCount() * 100 / 3,
                    GamePreferences.getDailyFirstTurnMeldCount() * 100 / 3,
                    GamePreferences.getDailySetsPlacedCount() * 100 / 10,
                    GamePreferences.getDailyChestCount() * 100 / 5,
                    GamePreferences.getDailyMiniGamesCount() * 100 / 5,
                    GamePreferences.getDailySpinsCount() * 100 / 5,
                    GamePreferences.getDailyVideosCount() * 100 / 5,
                    GamePreferences.getDailyQuestsDoneCount() * 100 / 9};
            claimed = new boolean[]{
                    GamePreferences.isDailyWins2PClaimed(),
                    false,
                    GamePreferences.isDailyWins3PClaimed(),
                    GamePreferences.isDailyWins4PClaimed(),
                    GamePreferences.isDailyFirstTurnMeldClaimed(),
                    GamePreferences.isDailySetsPlacedClaimed(),
                    GamePreferences.isDailyChestClaimed(),
                    GamePreferences.isDailyMiniGamesClaimed(),
                    GamePreferences.isDailySpinsClaimed(),
                    GamePreferences.isDailyVideosClaimed(),
                    GamePreferences.isDailyQuestsDoneClaimed()
            };
        }
        // Setting a new adapter replaces any earlier one, so calling this again rebuilds every row
        // from fresh counter values.
        GridView grid = findViewById(ResourceIds.gridAchievements);
        AchievementAdapter stepsAdapter = new AchievementAdapter();
        grid.setAdapter(stepsAdapter);

        // The grid's layout animation is loaded from AnimRes.gridAnimation and set on the grid.
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, AnimRes.gridAnimation);
        grid.setLayoutAnimation(animation);
    }

    /**
     * Shared text styling: the game's regular typeface, a pixel size scaled from the given base,
     * and all caps.
     */
    private void styleTextView(TextView textView, int value) {
        textView.setTypeface(GamePreferences.regularTypeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(value));
        textView.setAllCaps(true);
    }

    /**
     * Left empty so the system back action does nothing; the close button and Go are the ways out
     * of this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Index of the row whose Collect or Double was last clicked; -1 until then.
     */
    int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra theme is applied before super.onCreate, so it is in place when the window is
        // created, on Android 8.0 and later only.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            getTheme().applyStyle(StyleIds.activityStyle, true);
        }
        super.onCreate(savedInstanceState);

        // When the process id check restarts the app, onCreate stops here without setting the
        // content view.
        if (isPidChanged()) {
            return;
        }

        setContentView(LayoutIds.activityAchievement);
        ChangeNavigationBarColor();
        // Defaults to lifetime achievements when the intent has no "isAchievements" extra.
        isAchievements = getIntent().getBooleanExtra("isAchievements", true);
        if (isAchievements) {
            ((TextView) findViewById(ResourceIds.textTitle)).setText(getResources().getString(StringIds.achievements));
        } else {
            ((TextView) findViewById(ResourceIds.textTitle)).setText(getResources().getString(StringIds.dailyQuests));
        }

        // Sizes the frame, title, grid and close button before the rows are built.
        SetBGAchivement();

        // The handler is set up before the grid exists, so a message arriving early would still be
        // handled, though collectReward needs a prior click to have stored the row views.
        initHandler();
        // Filling the grid is posted to the main thread with a 10 ms delay, so it runs after
        // onCreate has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initAchievements(isAchievements);
            }
        }, 10);
    }

    /**
     * Sizes the screen's frame pieces from scaled base values with fixed ratios and wires the
     * close button.
     */
    private void SetBGAchivement() {

        int w = GameUtils.scaleInt(610);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(ResourceIds.achievementContainer).getLayoutParams();
        lp.width = w;

        int h = GameUtils.scaleInt(350);

        int id = ResourceIds.achievementBackground;
        lp = (FrameLayout.LayoutParams) findViewById(id).getLayoutParams();
        lp.height = h;
        // The background keeps a 590:350 aspect; for example, a scaled height of 700 gives a width
        // of 1180.
        lp.width = h * 590 / 350;

        h = GameUtils.scaleInt(36);

        lp = (FrameLayout.LayoutParams) findViewById(ResourceIds.textTitle).getLayoutParams();
        lp.height = h;
        lp.topMargin = h * 10 / 36;
        styleTextView((TextView) findViewById(ResourceIds.textTitle), 29);

        h = GameUtils.scaleInt(270);
        lp = (FrameLayout.LayoutParams) findViewById(ResourceIds.gridAchievements).getLayoutParams();
        lp.height = h;
        // The grid keeps a 550:270 aspect, matching the 550 width ratio used for row backgrounds.
        lp.width = h * 550 / 270;
        lp.topMargin = h * 15 / 270;

        h = GameUtils.scaleInt(48);

        lp = (FrameLayout.LayoutParams) findViewById(ResourceIds.buttonClose).getLayoutParams();
        lp.width = h * 45 / 48;
        lp.height = h;
        lp.topMargin = h * 9 / 48;;
        // Close plays the card sound, finishes and runs the exit animation with no enter
        // animation.
        findViewById(ResourceIds.buttonClose).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);

                finish();
                overridePendingTransition(0, AnimRes.exitAnimation);
            }
        });
    }

    /**
     * Compares the process id stored in GamePreferences with the current one; a stored 0 skips the
     * check.
     */
    public boolean isPidChanged() {
        if (GamePreferences.getProcessId() != 0 && GamePreferences.getProcessId() != android.os.Process.myPid()) {
            Log.d("TAG", "MyPIDisChanged: ---------------------->");
            // Finishing the whole task before starting Splash leaves Splash as the only screen.
            finishAffinity();
            Intent intent = new Intent(getApplicationContext(), Splash.class);
            startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Repeats the process check on every resume, then resumes music and re-applies the fullscreen
     * flags.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isPidChanged()) {
            return;
        }
        SoundManager.getInstance(this).resumeMusic();
        ChangeNavigationBarColor();
    }

    /**
     * Drops pending messages and callbacks of this instance's handler before destruction.
     */
    @Override
    protected void onDestroy() {
        if (ownHandler != null) {
            ownHandler.removeCallbacksAndMessages(null);
            // The static field is cleared only if it still holds this instance's handler, so a
            // newer instance's handler is left in place.
            if (handler == ownHandler) {
                handler = null;
            }
            ownHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Despite the name, sets no colour: it applies immersive fullscreen flags and installs a
     * listener that restores them.
     */
    private void ChangeNavigationBarColor() {
        final int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        final View decorView = getWindow().getDecorView();
        // hide the system bars again whenever they come back
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // The flags are re-applied only when the fullscreen bit has been cleared, which
                // happens when the system bars reappear.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(uiOptions);
                }
            }
        });
    }

    /**
     * Re-applies the same flag set whenever the window regains focus, for example after a dialog
     * closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        }

    }

    /**
     * Set by a row's Collect or Double click together with collectButton and doubleButton, and
     * used by collectReward to switch that row to the claimed state.
     */
    TextView goButton;
    TextView claimedText;

    /**
     * Picks the message by mode and shows a confirm dialog; only on confirm are the video counters
     * updated and the reward popup opened with the doubled amounts passed in.
     */
    public void showClaimConfirmation(long coins, int digs) {

        String strMessage;
        if (isAchievements) {
            strMessage = getResources().getString(StringIds.achievementVideoMessage);
        } else {
            strMessage = getResources().getString(StringIds.questVideoMessage);
        }

        GameUtils.getInstance().showConfirmDialog(AchivementClass.this, strMessage, getResources().getString(StringIds.confirmDialogText), new ConfirmListener() {
            @Override
            public void onConfirm() {

                // The counters are updated before the popup opens, so AchievementDialog and
                // PopUpCollectCoins are both created from the same confirm.
                AchvPopUp();
                new PopUpCollectCoins(false, AchivementClass.this, PopUpCollectCoins.ACTION_ACHIEVEMENT, coins, digs);

            }
        });
    }

    /**
     * Records one watched video in both the daily and lifetime counters and collects labels,
     * prefixed "q-" for quests and "a-" for achievements, for each update that returns true.
     */
    private void AchvPopUp() {

        ArrayList<String> achivement = new ArrayList<>();

        if (GamePreferences.updateDailyVideosCount(GamePreferences.getDailyVideosCount() + 1)) {
            achivement.add("q-Watch Video");
        }
        if (GamePreferences.updateVideosWatchedCount(GamePreferences.getVideosWatchedCount() + 1)) {
            achivement.add("a-Watch Video");
        }
       // Unlike the two calls above, this passes the current count unchanged together with true.
       if (GamePreferences.updateDailyQuestsDoneCount(GamePreferences.getDailyQuestsDoneCount(), true)) {
            achivement.add("q-Complete All The Daily Quest");
        }

        // The dialog is opened even when no label was collected, receiving an empty list in that
        // case.
        new AchievementDialog(AchivementClass.this, achivement);
    }

}
