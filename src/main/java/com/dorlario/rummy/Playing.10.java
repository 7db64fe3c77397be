package com.dorlario.rummy;
import app.util.TileFrame;
import app.util.GameUtils;
import app.util.SoundManager;
import app.util.Tile;
import app.util.PlayerSeat;
import app.util.ScoreBitmapMaker;
import app.util.Meld;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import handler.GameHandler;

import app.state.GameSnapshot;
import java.util.ArrayList;
import java.util.HashMap;

import app.resources.ResourceIds;

import org.json.JSONException;
import org.json.JSONObject;

import utility.GamePreferences;
import app.state.GameState;

@SuppressLint("Registered")
public class Playing extends Activity implements View.OnClickListener {
    public static GameHandler gameHandler;
    public static HashMap<Integer, PlayerSeat> players = new HashMap<>();
    public static ArrayList<Tile> lastDiscards = new ArrayList<>();
    private final int columnCount;
    private final ArrayList<TileFrame> rows;
    public FrameLayout frameRoot;
    public ArrayList<Tile> hand;
    public GameHandler handler;
    public int turnNum;
    public int selectedIndex;
    public ArrayList<TileFrame> discardFrames, trash;
    public ArrayList<TileFrame> discardSlots;
    public ArrayList<TileFrame> bottomRowSlots;
    public TileFrame[][] tileSlots;
    public int[] xy;
    boolean gameOver;
    private final int maxPlayers;
    public int value;
    public long coinValue;
    public Boolean cPlayer;
    private int currentTurn;
    public int stackKind;
    GameSnapshot boardController;
    Rect boardRect;

    // Checks that the frame of every tile lies over a free trash slot whose neighbours are free too.
    private boolean canDropAll(ArrayList<Tile> pc, Meld pr) {
        // The meld must supply at least pc.size() frames, matched to tiles by index.
        int k = 0;
        for (int i = 0; i < pc.size(); i++) {
            TileFrame pointsframe = pr.getFrames().get(i);
            Log.d("Playing", "onTouch: " + pointsframe.getX() + " " + pointsframe.getY());
            Tile chipView = pc.get(i);
            if (chipView != null && chipView.getTilesFrame() != null && chipView.getTilesFrame().getTile() != null) {
                // Each tile is detached from the frame that still holds it before its position is
                // tested, so this happens even when the method then returns false.
                if (chipView.getTilesFrame().getTile().matches(chipView))
                    chipView.getTilesFrame().setTile(null, 0);
            }
            // Only the top-left window point of the meld frame is tested against each trash
            // rectangle; xy must already hold at least two entries.
            pointsframe.getLocationInWindow(xy);
            for (int j = 0; j < trash.size(); j++) {
                Rect bounds = new Rect(trash.get(j).getRectPoint());
                if (bounds.contains(xy[0], xy[1])) {

                    // Slot 0 and the middle slot (size >> 1) are checked against the slot
                    // pc.size() places to their right. The last slot and the one before the middle
                    // are checked against the slot pc.size() places to their left. Any other slot
                    // needs both neighbours free. With 8 trash slots and 3 tiles, slot 0 checks 3,
                    // slot 4 checks 7, slot 7 checks 4, slot 3 checks 0.
                    if (j != 0 && j != trash.size() >> 1) {
                        if (j == trash.size() - 1) {
                            if (trash.get(trash.size() - 1 - pc.size()).getTileBase() != null || pointsframe.getTileBase() != null || pointsframe.getTile() != null)
                                continue;
                        } else if (j == ((trash.size() >> 1) - 1)) {
                            if (trash.get(trash.size() / 2 - 1 - pc.size()).getTileBase() != null || pointsframe.getTileBase() != null || pointsframe.getTile() != null)
                                continue;
                        } else {
                            if (trash.get(j - 1).getTileBase() != null || trash.get(j + 1).getTileBase() != null || pointsframe.getTileBase() != null || pointsframe.getTile() != null)
                                continue;
                        }
                    } else {
                        if (trash.get(pc.size() + j).getTileBase() != null || pointsframe.getTileBase() != null || pointsframe.getTile() != null)
                            continue;
                    }

                    // Each tile counts at most once: the first trash slot that contains its point
                    // and passes the checks ends the inner search.
                    k++;

                    break;
                }
            }
        }
        // Returns true only when every tile found an acceptable slot; an empty list gives true.
        return k == pc.size();
    }

    /**
     * Only two tiles qualify. Either they are the same suit with the first exactly one rank below
     * the second, or they are the same rank in different suits. Order matters: same-suit 5 then 4
     * is rejected.
     */
    private boolean isPair(ArrayList<Tile> pc) {
        int pairCount = pc.size();
        if (pairCount == 2) {
            if (pc.get(0).getRank() == pc.get(1).getRank() - 1 && pc.get(0).getSuitInt() == pc.get(1).getSuitInt()) {
                return true;
            } else if (pc.get(0).getRank() == pc.get(1).getRank() && pc.get(0).getSuitInt() != pc.get(1).getSuitInt()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A tile of rank 20 takes the rank implied by its neighbours; any other tile keeps its own
     * rank. At k=0, [20,20,7] gives 5. At k=1, [4,20] gives 5 and [20,20,9] gives 8. At k=2,
     * [3,20,20] gives 5. The neighbour indices read must exist.
     */
    private int getAdjustedRank(ArrayList<Tile> pc, int k) {
        if (k == 0) {
            if (pc.get(k).getRank() == 20) {
                if (pc.get(k + 1).getRank() == 20) {
                    return pc.get(k + 2).getRank() - 2;
                } else {
                    return pc.get(k + 1).getRank() - 1;
                }
            }
        } else {
            if (pc.get(k).getRank() == 20) {
                if (pc.get(k - 1).getRank() == 20) {
                    if (k != 1) {
                        return pc.get(k - 2).getRank() + 2;
                    } else
                        return pc.get(k + 1).getRank() - 1;
                } else {
                    return pc.get(k - 1).getRank() + 1;
                }
            } else
                return pc.get(k).getRank();
        }
        return pc.get(k).getRank();
    }

    private void showCoinBonus(final long l) {
        int fl[] = new int[2];
        findViewById(ResourceIds.userCoins).getLocationInWindow(fl);
        // The bonus image starts 10 scaled units left of and 20 scaled units above the userCoins
        // view.
        int[] value = {fl[0] - GameUtils.scaleInt(10), fl[1] - GameUtils.scaleInt(20)};
        final ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(
                new ScoreBitmapMaker(this).createBitmap("+" + GameUtils.formatAmount(false, l), this)
        );
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        final FrameLayout frHome = findViewById(ResourceIds.playingRoot);
        frHome.addView(imageView, layoutParams);
        imageView.setX(value[0]);
        imageView.setY(value[1]);
        imageView.bringToFront();
        // TRANSLATION_Y is an offset from the Y set above, so the image drifts down by value[1]
        // plus 20 scaled units over 2000 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, value[1] + GameUtils.scaleInt(20));
        // Alpha runs from 1 to 1, so the image stays fully opaque for the whole animation.
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(imageView, View.ALPHA, 1, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator, animator2);
        animatorSet.setDuration(2000);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The seat-0 coin total is set when the animation starts, not when it ends.
                players.get(0).setCoins(l + GamePreferences.getSyncInterval());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                imageView.setVisibility(View.GONE);
                final ViewGroup viewGroup = (ViewGroup) imageView.getParent();
                // The view is detached 500 ms after it is hidden; without a handler it stays in
                // the layout as GONE.
                if (handler != null) {
                    handler.postTaskDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        viewGroup.removeView(imageView);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 500);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        });

        animatorSet.start();
    }

    /**
     * Deferred steps are posted on the handler field, not on gameHandler; when handler is null
     * they are skipped.
     */
    private void initGameHandler() {
        gameHandler = new GameHandler(this, "playingHandler") {
            @Override
            public void handleMessage(Message msg) {

                if (msg.what == 30) {
                    try {
                        // The payload is parsed before any state changes, so a bad or missing "si"
                        // only logs and leaves the board untouched.
                        JSONObject p = new JSONObject(msg.obj.toString());
                        final int si = p.getInt("si");
                        // Seat 1 always rearranges the board; other seats do so only when they
                        // show fewer tiles than their full hand.
                        if (si == 1) {
                            rearrangeBoard(true);
                        } else {
                            if (players.get(getPlayerTotal(si)).getFullHand() != null && players.get(getPlayerTotal(si)).getTiles().size() < players.get(getPlayerTotal(si)).getFullHand().size()) {
                                rearrangeBoard(true);
                            }
                        }

                        // Seat 0 resets the round at once. Seats 1 to 3 set the turn to their own
                        // index, save state, and animate after a delay of getDefaultVolume() × 500
                        // ms.
                        if (si == 0) {
                            if (hand != null) {
                                Log.d("Playing", "Demotile: " + hand);
                                hand.clear();
                            }

                            turnNum = 0;
                            highlightHitTile();
                            stackKind = GameState.STATE_PLAYER_DRAW;

                            GamePreferences.setAutoPlay(true);
                            boardController.saveState();
                            resetRound();
                        } else if (si == 1) {
                            int xy[] = new int[2];

                            for (int i1 = 0; i1 < players.get(si).getTiles().size(); i1++) {
                                players.get(si).getSeatView().getLocationInWindow(xy);
                            }
                            players.get(si).showTiles(players.get(si).getTiles());
                            turnNum = 1;
                            stackKind = GameState.STATE_PLAYER_DRAW;
                            GamePreferences.setAutoPlay(true);
                            boardController.saveState();

                            if (handler != null) {
                                handler.postTaskDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                // turnNum is read when the task runs, not when it is
                                                // posted, so a turn change during the delay is what
                                                // gets highlighted.
                                                setTurnBackground(turnNum);
                                                animateSeatCards(si);
                                            }
                                        }, (long) (GamePreferences.getDefaultVolume() * 500));
                            }

                        } else if (si == 2) {
                            int xy[] = new int[2];
                            for (int i1 = 0; i1 < players.get(si).getTiles().size(); i1++) {
                                players.get(si).getSeatView().getLocationInWindow(xy);
                            }
                            players.get(si).showTiles(players.get(si).getTiles());
                            turnNum = 2;
                            stackKind = GameState.STATE_PLAYER_DRAW;
                            GamePreferences.setAutoPlay(true);
                            boardController.saveState();

                            if (handler != null) {
                                handler.postTaskDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                setTurnBackground(turnNum);
                                                animateSeatCards(si);
                                            }
                                        }, (long) (GamePreferences.getDefaultVolume() * 500));
                            }

                        } else if (si == 3) {
                            int xy[] = new int[2];

                            for (int i1 = 0; i1 < players.get(si).getTiles().size(); i1++) {
                                players.get(si).getSeatView().getLocationInWindow(xy);
                            }
                            players.get(si).showTiles(players.get(si).getTiles());
                            turnNum = 3;
                            stackKind = GameState.STATE_PLAYER_DRAW;
                            GamePreferences.setAutoPlay(true);
                            boardController.saveState();

                            if (handler != null) {
                                handler.postTaskDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                setTurnBackground(turnNum);
                                                animateSeatCards(si);
                                            }
                                        }, (long) (GamePreferences.getDefaultVolume() * 500));
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (msg.what == 29) {
                    // Code 29 leaves the game. Code 32 does the same and also sets exitRequested.
                    lastDiscards.clear();
                    HomeScreen_new.fromPlaying = true;
                    exitGame();

                } else if (msg.what == 32) {
                    lastDiscards.clear();
                    HomeScreen_new.exitRequested = true;
                    HomeScreen_new.fromPlaying = true;
                    exitGame();
                } else if (msg.what == 27) {
                    // Code 27 resets controls, discards and selection, then shuffles seats and
                    // deals after getDefaultVolume() × 2000 ms.
                    gameOver = false;
                    setEnabledRecursive(findViewById(ResourceIds.controlPanel), false);
                    findViewById(ResourceIds.controlButton).setClickable(false);
                    ((TextView) findViewById(ResourceIds.tapCount)).setText("0");
                    ((TextView) findViewById(ResourceIds.tapCount)).setBackground(null);
                    updateButtonStates(true);
                    lastDiscards.clear();
                    selectedIndex = 0;
                    clearBoard();

                    if (handler != null) {
                        handler.postTask(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        randomizeSeats();
                                        if (handler != null) {
                                            handler.postTaskDelayed(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dealNewRound();
                                                        }
                                                    }, (long) (GamePreferences.getDefaultVolume() * 2000));
                                        }
                                    }

                                });
                    }

                } else if (msg.what == 28) {
                    // Code 28 resets the controls like code 27 but keeps lastDiscards and
                    // selectedIndex, and starts the next round without reshuffling seats.
                    gameOver = false;
                    setEnabledRecursive(findViewById(ResourceIds.controlPanel), false);
                    findViewById(ResourceIds.controlButton).setClickable(false);
                    ((TextView) findViewById(ResourceIds.tapCount)).setText("0");
                    ((TextView) findViewById(ResourceIds.tapCount)).setBackground(null);
                    updateButtonStates(true);
                    clearBoard();

                    if (handler != null) {
                        handler.postTask(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if (handler != null) {
                                            handler.postTaskDelayed(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            beginNextRound();
                                                        }
                                                    }, (long) (GamePreferences.getDefaultVolume() * 2000));
                                        }
                                    }

                                });
                    }

                } else if (msg.what == 26) {
                    onResume();
                } else if (msg.what == 13) {
                    SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.coinSound);

                    // The sound plays and the intro flag is cleared before parsing, so both happen
                    // even when "coins" is missing.
                    GamePreferences.setIntroSeen(false);
                    try {
                        JSONObject p = new JSONObject(msg.obj.toString());

                        long coinValue = p.getLong("coins");

                        showCoinBonus(coinValue);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        };
    }

    // Checks for `count` adjacent free slots, first in bottomRowSlots, then in discardSlots.
    private boolean findOpenSlot(int count, Meld pr) {
        Boolean isdrop = false;
        // j never matches a count of 0 or less, so such counts always give false.
        for (int i = 0, j = 0; i < bottomRowSlots.size(); i++) {

            if (bottomRowSlots.get(i).getTileBase() == null) {
                // Once count free slots are in a row, the run is accepted only if the row ends
                // there or the next slot is also free. Otherwise counting starts again.
                if (++j == count) {
                    if (i == bottomRowSlots.size() - 1) {
                        isdrop = true;
                        break;
                    } else {
                        if (i != bottomRowSlots.size() - 1) {
                            if (bottomRowSlots.get(i + 1).getTileBase() == null) {
                                isdrop = true;
                                break;
                            } else {
                                j = 0;
                            }
                        }
                    }

                }
            } else {
                // A free slot that comes right after an occupied one is skipped, so a run must
                // start at the row start or after a free gap. With [X,_,_,_,_] and count 2, index
                // 1 is skipped and the run 2–3 is accepted because index 4 is free.
                if (i != bottomRowSlots.size() - 1) {
                    if (i != bottomRowSlots.size() - 1) {
                        if (bottomRowSlots.get(i + 1).getTileBase() == null) {
                            j = 0;
                            int s1 = i + 1;
                            i = s1;
                        } else {
                            j = 0;
                        }

                    }
                } else {
                    j = 0;
                }
            }
        }
        // discardSlots is searched only when the bottom row has no fitting run. Nothing is
        // reserved; this only reports whether a run exists.
        if (!isdrop) {
            for (int k = 0, j = 0; k < discardSlots.size(); k++) {

                if (discardSlots.get(k).getTileBase() == null) {
                    if (++j == count) {
                        if (k == discardSlots.size() - 1) {
                            isdrop = true;
                            break;
                        } else {
                            if (k != discardSlots.size() - 1) {
                                if (discardSlots.get(k + 1).getTileBase() == null) {
                                    isdrop = true;
                                    break;
                                } else {
                                    j = 0;
                                }
                            }
                        }
                    }
                } else {
                    if (k != discardSlots.size() - 1) {
                        if (k != discardSlots.size() - 1) {
                            if (discardSlots.get(k + 1).getTileBase() == null) {
                                j = 0;
                                int s1 = k + 1;
                                k = s1;
                            } else {
                                j = 0;
                            }

                        }
                    } else {
                        j = 0;
                    }
                }
            }
        }
        return isdrop;
    }

}
