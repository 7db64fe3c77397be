package com.dorlario.rummy;

import app.util.BaseCallback;
import app.util.GameUtils;
import app.util.PagedList;
import app.util.PlayerSeat;
import app.util.SoundManager;
import app.util.Tile;
import app.util.TileFrame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Path;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import app.dialog.DailyRewardDialog2;
import app.dialog.GameAlertDialog;
import app.dialog.PopUpCollectCoins;

import app.state.GameSnapshot;
import app.state.GameState;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import app.resources.AnimRes;
import app.resources.ResourceIds;

import utility.GamePreferences;

@SuppressLint("Registered")
public class Playing extends Activity implements View.OnClickListener {

    /**
     * Shared by every instance. Keyed by seat index, with PlayerSeat values.
     */
    public static HashMap players = new HashMap();
    /**
     * Start delay in ms for curved tile moves. A straight move resets it to 0, and being static it
     * is shared across instances.
     */
    public static long lastTick = 0;
    public static long animDuration = 1000;
    public static ArrayList lastDiscards = new ArrayList();

    private final int maxPlayers;
    public int dealerSeat;
    public int turnCount;
    public float tileScale;
    public TileFrame[][] boardFrames;
    public boolean isAnimating;
    public boolean isRoundActive;
    public ArrayList rackBottomFrames;
    public ArrayList rackTopFrames;
    public ArrayList userTiles;
    public int currentPlayer;
    public View.OnTouchListener tileTouchListener;
    public FrameLayout tileContainer;
    public int tileWidth;
    public Boolean gameStarted;
    public float tileHeight;
    public int gameState;


    TileFrame selectedFrame;
    GameSnapshot boardController;
    ArrayList meldGroups;
    private int currentTurn;
    DailyRewardDialog2 exitDialog;
    GameAlertDialog dialogHolder;

    public void animateTile(Tile tileView, TileFrame tileFrame, Boolean silent) {
        if (tileView != null) {
            animateTileMove(tileView, tileFrame, silent, (BaseCallback) null);
        }

    }

    /**
     * Moves the tile into targetFrame over animDuration ms and runs callback when the animation
     * ends. A null tile does nothing.
     */
    public void animateTileMove(final Tile tile, TileFrame targetFrame, final Boolean silent, final BaseCallback callback) {
        if (tile != null) {
            tile.bringToFront();
            tile.setVisibility(View.VISIBLE);
            AnimatorSet playCardAnimationSet = new AnimatorSet();
            // Scale 1→2→1 and Y-rotation 0→45→0 end at their start values, so the tile lands at
            // normal size and flat.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(tile, View.SCALE_X, 1f, 2f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(tile, View.SCALE_Y, 1f, 2f, 1f);
            ObjectAnimator rotateWithCurve = ObjectAnimator.ofFloat(tile, View.ROTATION_Y, 0, 45f, 0);

            int[] current_tileXY = new int[2];
            tile.getLocationInWindow(current_tileXY);
            int[] move_tileXY = new int[2];
            // targetFrame must not be null. These are window coordinates but are set as View.X and
            // View.Y, which are relative to the parent, so they match only when the parent sits at
            // the window origin.
            targetFrame.getLocationInWindow(move_tileXY);

            // Moves onto a frame of boardFrames[0], or moves where the tile already shares an x or
            // y with the target, go straight with no start delay and reset lastTick. All other
            // moves follow the createArrowPath curve after lastTick ms.
            if (new ArrayList<>(Arrays.asList(this.boardFrames[0])).contains(targetFrame) || current_tileXY[0] == move_tileXY[0] || current_tileXY[1] == move_tileXY[1]) {
                playCardAnimationSet.playTogether(ObjectAnimator.ofFloat(tile, View.X, move_tileXY[0]),
                        ObjectAnimator.ofFloat(tile, View.Y, move_tileXY[1]), scaleX, scaleY, rotateWithCurve);
                 this.lastTick = 0L;

            } else {
                Path movePath = createArrowPath(tile, targetFrame);
                playCardAnimationSet.playTogether(ObjectAnimator.ofFloat(tile, View.X, View.Y, movePath), scaleX, scaleY, rotateWithCurve);
                Log.d("Playing", "AnimateFrameTileWithPath: " + lastTick);
                playCardAnimationSet.setStartDelay(lastTick);
            }
            // The tile is reset and made touchable when the move starts, not when it ends.
            tile.resetState();
            tile.setOnTouchListener(this.tileTouchListener);
            playCardAnimationSet.setDuration(this.animDuration);
            playCardAnimationSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (callback != null) {
                        callback.onComplete();
                    }
                }


                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The Handler binds to the looper of the thread that started the animation.
                    // The sound plays 700 ms in, a fixed delay that does not follow animDuration.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // silent is a Boolean unboxed here, so a null value throws.
                            if (!silent) {
                                SoundManager.getInstance(getApplicationContext())
                                        .playSound(SoundManager.buttonSoundId);
                            }
                        }
                    }, 700);
                }
            });
            playCardAnimationSet.start();
        }

    }


    /**
     * Starts a 100 ms move and scale and returns true at once, before the move ends. i_arr needs
     * at least two entries.
     */
    public boolean animateTileToPosition(Tile a3, int[] i_arr) {

        // With a centre pivot the scaled tile grows equally on each side, so adding (tileScale·w −
        // w)/2 puts its visible top-left at i_arr. With tileWidth 100 and tileScale 1.2, X becomes
        // i_arr[0] + 10.
        ObjectAnimator translationX = ObjectAnimator
                .ofFloat(a3, View.X, i_arr[0] + ((tileScale * tileWidth - tileWidth) / 2));

        ObjectAnimator translationY = ObjectAnimator
                .ofFloat(a3, View.Y, i_arr[1] + (tileScale * tileHeight - tileHeight) / 2);

        ObjectAnimator scaleX = ObjectAnimator
                .ofFloat(a3, View.SCALE_X, tileScale);

        ObjectAnimator scaleY = ObjectAnimator
                .ofFloat(a3, View.SCALE_Y, tileScale);

        a3.resetState();
        a3.setVisibility(View.VISIBLE);
        // Raising the container and then the tile draws the tile above other views during the
        // move.
        tileContainer.bringToFront();
        a3.bringToFront();

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationX, translationY, scaleX, scaleY);

        animatorSet.setDuration(100);
        animatorSet.start();
        return true;
    }

    /**
     * Returns true when a rack row holds two bad groups with no valid group between them. In the
     * last two passes it also returns true when the row's first frame is empty and closes no valid
     * group. Passes run top, bottom, bottom, top, and each runs only while nothing has been found.
     * The last two judge every non-empty group with the Tile checks, whatever its size.
     */
    public boolean autoMeldByUserOrder() {
        Boolean findJoker = false;
        Log.d("Playing", "autoMeldByUserOrder: " + userTiles.toString());
        ArrayList tilesToMeld = new ArrayList();
        Log.d("Playing", "autoMeldByUserOrder: " + userTiles);
        // Empty slot that closed a group which is no meld; a valid meld clears it, a second bad group ends the scan.
        TileFrame f = null;
        // Scans the top rack right to left and splits tiles into groups at empty frames. Groups of
        // zero or one tile count as bad, so two empty frames side by side already end the scan.
        // For frames [A][B][ ][ ][D], D sets f at frame 3, and frame 2 then finds f set.
        for (int i_ = (rackTopFrames.size() - 1); i_ >= 0; i_--) {
            Tile tile = ((TileFrame) rackTopFrames.get(i_)).getTileBase();
            if (tile != null) {
                tilesToMeld.add(tile);
            } else if (tilesToMeld.size() < 2) {
                if (f != null) {
                    tilesToMeld.clear();
                    findJoker = true;
                    break;
                }
                f = (TileFrame) rackTopFrames.get(i_);
                Log.d("Playing", "AnimationOfTileFromDeck:1" + i_);
                tilesToMeld.clear();
            } else if (tilesToMeld.size() < 3) {
                // isRun and isSet see the group still in right-to-left order, so cards.get(0) is
                // the rightmost tile. isRun's first == last + 1 therefore accepts a rank-5 tile
                // with a rank-6 tile of the same suit to its right.
                if (!isRun(tilesToMeld) && !isSet(tilesToMeld)) {
                    if (f != null) {
                        tilesToMeld.clear();
                        findJoker = true;
                        break;
                    }
                    f = (TileFrame) rackTopFrames.get(i_);
                    Log.d("Playing", "AnimationOfTileFromDeck:2" + i_);
                    tilesToMeld.clear();
                } else {
                    if (f != null) {
                        f = null;
                    }
                    tilesToMeld.clear();
                }
            } else {
                // The group was gathered right to left. Reversing restores left-to-right order
                // before the Tile meld checks.
                Collections.reverse(tilesToMeld);
                // A group of three or more passes if it is a pure run, a pure set, a mixed set, or
                // a mixed run that is also a joker run and not a run from ace. Anything else is a
                // bad group. The end-of-row check at i_ == 0 is looser and accepts any mixed run.
                if (!Tile.isPureRun(tilesToMeld) &&
                        (Tile.isRunFromAce(tilesToMeld) || !Tile.isMixedRun(tilesToMeld) || !Tile.isJokerRun(tilesToMeld)) &&
                        !Tile.isPureSet(tilesToMeld) && !Tile.isMixedSet(tilesToMeld)
                ) {
                    if (f != null) {
                        tilesToMeld.clear();
                        findJoker = true;
                        break;
                    }
                    f = (TileFrame) rackTopFrames.get(i_);
                    Log.d("Playing", "AnimationOfTileFromDeck:3" + i_);
                    tilesToMeld.clear();
                } else {
                    if (f != null) {
                        f = null;
                    }
                    tilesToMeld.clear();
                }
            }

            // The leftmost group has no empty frame after it in scan order, so it is judged here.
            // A bad leftover sets findJoker only when f is already set.
            if (i_ == 0 && tilesToMeld.size() > 0) {

                if (tilesToMeld.size() < 2) {
                    if (f != null) {
                        tilesToMeld.clear();
                        findJoker = true;
                        break;
                    }
                } else if (tilesToMeld.size() < 3) {
                    if (!isRun(tilesToMeld) && !isSet(tilesToMeld)) {
                        if (f != null) {
                            tilesToMeld.clear();
                            findJoker = true;
                            break;
                        }
                    } else {
                        tilesToMeld.clear();
                        f = null;
                    }
                } else {
                    Collections.reverse(tilesToMeld);
                    if (!Tile.isPureRun(tilesToMeld)
                            && !Tile.isMixedRun(tilesToMeld) && !Tile.isPureSet(tilesToMeld) &&
                            !Tile.isMixedSet(tilesToMeld)
                    ) {
                        if (f != null) {
                            tilesToMeld.clear();
                            findJoker = true;
                            break;
                        }
                    } else {
                        if (f != null) {
                            f = null;
                        }
                        tilesToMeld.clear();
                    }
                }
            }
        }
        tilesToMeld.clear();
        if (!findJoker) {
            f = null;
            for (int i_ = (rackBottomFrames.size() - 1); i_ >= 0; i_--) {
                Tile tile = ((TileFrame) rackBottomFrames.get(i_)).getTileBase();
                if (tile != null) {
                    tilesToMeld.add(tile);
                } else if (tilesToMeld.size() < 2) {
                    if (f != null) {
                        tilesToMeld.clear();
                        findJoker = true;
                        break;
                    }
                    f = (TileFrame) rackBottomFrames.get(i_);
                    Log.d("Playing", "AnimationOfTileFromDeck:4" + i_);
                    tilesToMeld.clear();
                } else if (tilesToMeld.size() < 3) {
                    if (!isRun(tilesToMeld) && !isSet(tilesToMeld)) {
                        if (f != null) {
                            tilesToMeld.clear();
                            findJoker = true;
                            break;
                        }
                        f = (TileFrame) rackBottomFrames.get(i_);
                        Log.d("Playing", "AnimationOfTileFromDeck:4" + i_);
                        tilesToMeld.clear();
                    } else {
                        if (f != null) {
                            f = null;
                        }
                        tilesToMeld.clear();
                    }
                } else {
                    Collections.reverse(tilesToMeld);
                    if (!Tile.isPureRun(tilesToMeld) &&
                            (Tile.isRunFromAce(tilesToMeld) || !Tile.isMixedRun(tilesToMeld) || !Tile.isJokerRun(tilesToMeld)) &&
                            !Tile.isPureSet(tilesToMeld) && !Tile.isMixedSet(tilesToMeld)
                    ) {
                        if (f != null) {
                            tilesToMeld.clear();
                            findJoker = true;
                            break;
                        }
                        f = (TileFrame) rackBottomFrames.get(i_);
                        Log.d("Playing", "AnimationOfTileFromDeck:5" + i_);
                        tilesToMeld.clear();
                    } else {
                        if (f != null) {
                            f = null;
                        }
                        tilesToMeld.clear();
                    }
                }
                if (i_ == 0 && tilesToMeld.size() > 0) {
                    if (tilesToMeld.size() < 2) {
                        if (f != null) {
                            tilesToMeld.clear();
                            findJoker = true;
                            break;
                        }
                    } else if (tilesToMeld.size() < 3) {
                        if (!isRun(tilesToMeld) && !isSet(tilesToMeld)) {
                            if (f != null) {
                                tilesToMeld.clear();
                                findJoker = true;
                                break;
                            }
                        } else {
                            tilesToMeld.clear();
                            f = null;
                        }
                    } else {
                        Collections.reverse(tilesToMeld);
                        if (!Tile.isPureRun(tilesToMeld)
                                && !Tile.isMixedRun(tilesToMeld) && !Tile.isPureSet(tilesToMeld)
                                && !Tile.isMixedSet(tilesToMeld)
                        ) {
                            if (f != null) {
                                tilesToMeld.clear();
                                findJoker = true;
                                break;
                            }
                        } else {
                            if (f != null) {
                                f = null;
                            }
                            tilesToMeld.clear();
                        }
                    }
                }
            }
        }

        tilesToMeld.clear();
        if (!findJoker) {
            f = null;
            for (int i_ = (rackBottomFrames.size() - 1); i_ >= 0; i_--) {
                Tile tile = ((TileFrame) rackBottomFrames.get(i_)).getTileBase();
                if (tile != null) {
                    tilesToMeld.add(tile);
                } else if (tilesToMeld.size() > 0) {
                    Collections.reverse(tilesToMeld);
                    if (!Tile.isPureRun(tilesToMeld) &&
                            (Tile.isRunFromAce(tilesToMeld) || !Tile.isMixedRun(tilesToMeld) || !Tile.isJokerRun(tilesToMeld)) &&
                            !Tile.isPureSet(tilesToMeld) && !Tile.isMixedSet(tilesToMeld)
                    ) {
                        if (f != null) {
                            tilesToMeld.clear();
                            findJoker = true;
                            break;
                        }
                        // In these passes an invalid group closed by the row's first frame is
                        // flagged at once, even with no earlier bad group.
                        if (i_ == 0) {
                            findJoker = true;
                        }
                        f = (TileFrame) rackBottomFrames.get(i_);
                        Log.d("Playing", "AnimationOfTileFromDeck:6" + i_);
                        tilesToMeld.clear();
                    } else {
                        if (f != null) {
                            f = null;
                        }
                        tilesToMeld.clear();
                    }
                } else {
                    // An empty frame with nothing collected counts as a bad group. It ends the
                    // scan at index 0 or when f is already set.
                    if (i_ == 0) {
                        findJoker = true;
                        Log.d("Playing", "AnimationOfTileFromDeck:7" + i_);
                        tilesToMeld.clear();

                        break;
                    }
                    if (f != null) {
                        tilesToMeld.clear();
                        findJoker = true;
                        break;
                    }
                    f = (TileFrame) rackBottomFrames.get(i_);
                    Log.d("Playing", "AnimationOfTileFromDeck:8" + i_);
                    tilesToMeld.clear();
                }
                if (i_ == 0 && tilesToMeld.size() > 0) {
                    Collections.reverse(tilesToMeld);
                    if (!Tile.isPureRun(tilesToMeld)
                            && !Tile.isMixedRun(tilesToMeld) && !Tile.isPureSet(tilesToMeld)
                            && !Tile.isMixedSet(tilesToMeld)
                    ) {
                        if (f != null) {
                            tilesToMeld.clear();
                            findJoker = true;
                            break;
                        }
                    } else {
                        if (f != null) {
                            f = null;
                        }
                        tilesToMeld.clear();
                    }
                }
            }
        }

        tilesToMeld.clear();
        if (!findJoker) {
            f = null;
            for (int i_ = (rackTopFrames.size() - 1); i_ >= 0; i_--) {
                Tile tile = ((TileFrame) rackTopFrames.get(i_)).getTileBase();
                if (tile != null) {
                    tilesToMeld.add(tile);
                } else if (tilesToMeld.size() > 0) {
                    Collections.reverse(tilesToMeld);
                    if (!Tile.isPureRun(tilesToMeld) &&
                            (Tile.isRunFromAce(tilesToMeld) || !Tile.isMixedRun(tilesToMeld) || !Tile.isJokerRun(tilesToMeld)) &&
                            !Tile.isPureSet(tilesToMeld) && !Tile.isMixedSet(tilesToMeld)
                    ) {
                        if (f != null) {
                            tilesToMeld.clear();
                            findJoker = true;
                            break;
                        }
                        if (i_ == 0) {
                            findJoker = true;
                        }
                        f = (TileFrame) rackTopFrames.get(i_);
                        Log.d("Playing", "AnimationOfTileFromDeck:6" + i_);
                        tilesToMeld.clear();
                    } else {
                        if (f != null) {
                            f = null;
                        }
                        tilesToMeld.clear();
                    }
                } else {
                    if (i_ == 0) {
                        findJoker = true;
                        Log.d("Playing", "AnimationOfTileFromDeck:7" + i_);
                        tilesToMeld.clear();

                        break;
                    }
                    if (f != null) {
                        tilesToMeld.clear();
                        findJoker = true;
                        break;
                    }
                    f = (TileFrame) rackBottomFrames.get(i_);
                    Log.d("Playing", "AnimationOfTileFromDeck:8" + i_);
                    tilesToMeld.clear();
                }
                if (i_ == 0 && tilesToMeld.size() > 0) {
                    Collections.reverse(tilesToMeld);
                    if (!Tile.isPureRun(tilesToMeld)
                            && !Tile.isMixedRun(tilesToMeld) && !Tile.isPureSet(tilesToMeld)
                            && !Tile.isMixedSet(tilesToMeld)
                    ) {
                        if (f != null) {
                            tilesToMeld.clear();
                            findJoker = true;
                            break;
                        }
                    } else {
                        if (f != null) {
                            f = null;
                        }
                        tilesToMeld.clear();
                    }
                }
            }
        }
        return findJoker;
    }

    /**
     * Checks seat 0's hand against the laid-out pages. Returns false as soon as a collected group
     * fails every meld check. Otherwise returns true only when the points of held tiles reach 30;
     * canDeclare itself is never set true. Seat 0 must be in players, and every rank-20 tile needs
     * a neighbour in its page.
     */
    public boolean canDeclare(ArrayList pagedMelds, ArrayList pagedExtraMelds) {
        ArrayList<Tile> currentMeldList = new ArrayList<>();
        boolean canDeclare = false;
        int Id = 0;
        int totalPointTileInMeldSets = 0;
        for (int i_ = 0; i_ < pagedMelds.size(); i_++) {
            ArrayList tiles = ((PagedList) pagedMelds.get(i_)).getItems();
            for (int tileIndex = 0; tileIndex < tiles.size(); tileIndex++) {
                // A rank-20 tile takes its value from a neighbour. As the first tile it takes the
                // next tile's point minus 1; elsewhere it takes the previous tile's point plus 1.
                // On page index 3 the neighbour's point is used unchanged. For a held [20, 7, 8]
                // off page 3 this gives 6 + 7 + 8 = 21.
                if (((Tile) tiles.get(tileIndex)).getRank() == 20) {
                    if ((tileIndex == 0) && ((PlayerSeat) players.get(Id)).getCards().contains(tiles.get(tileIndex))) {
                        totalPointTileInMeldSets += (((PagedList) pagedMelds.get(i_)).getPageIndex() == 3) ?
                                ((Tile) tiles.get(tileIndex + 1)).getPoint() :
                                ((Tile) tiles.get(tileIndex + 1)).getPoint() - 1;
                    } else if (((PlayerSeat) players.get(Id)).getCards().contains(tiles.get(tileIndex))) {
                        totalPointTileInMeldSets += (((PagedList) pagedMelds.get(i_)).getPageIndex() == 3) ?
                                ((Tile) tiles.get(tileIndex - 1)).getPoint() :
                                ((Tile) tiles.get(tileIndex - 1)).getPoint() + 1;
                    }
                } else {
                    if (((PlayerSeat) players.get(Id)).getCards().contains(tiles.get(tileIndex))) {
                        totalPointTileInMeldSets += ((Tile) tiles.get(tileIndex)).getPoint();
                    }
                }


                // Only tiles passing canMeldWith are collected. A run of fewer than three is not
                // checked when a tile breaks it, and it carries on into the following tiles.
                if (canMeldWith(((PlayerSeat) players.get(Id)).getCards(),
                        (Tile) tiles.get(tileIndex))
                ) {
                    currentMeldList.add((Tile) tiles.get(tileIndex));
                } else {
                    if (currentMeldList.size() >= 3) {
                        if (!Tile.isPureRun(currentMeldList) && !Tile.isPureSet(currentMeldList)
                                && !Tile.isMixedRun(currentMeldList) && !Tile.isMixedSet(currentMeldList)
                        ) {
                            return canDeclare;
                        } else {
                            currentMeldList.clear();
                        }
                    }
                }

                // Whatever is still collected at a page's end must form a meld, whatever its size.
                // This leaves the list empty when the next page starts.
                if (tileIndex == tiles.size() - 1 && currentMeldList.size() > 0) {
                    if (!Tile.isPureRun(currentMeldList) && !Tile.isPureSet(currentMeldList)
                            && !Tile.isMixedRun(currentMeldList) && !Tile.isMixedSet(currentMeldList)
                    ) {
                        return canDeclare;
                    } else {
                        currentMeldList.clear();
                    }
                }


            }
        }
        // Same rules as the loop above, applied to the extra pages, with the meld test written
        // positively.
        for (int i_ = 0; i_ < pagedExtraMelds.size(); i_++) {
            ArrayList tiles = ((PagedList) pagedExtraMelds.get(i_)).getItems();
            for (int tileIndex = 0; tileIndex < tiles.size(); tileIndex++) {
                if (((Tile) tiles.get(tileIndex)).getRank() == 20) {
                    if ((tileIndex == 0) && ((PlayerSeat) players.get(Id)).getCards().contains(tiles.get(tileIndex))) {
                        totalPointTileInMeldSets += (((PagedList) pagedExtraMelds.get(i_)).getPageIndex() == 3) ?
                                ((Tile) tiles.get(tileIndex + 1)).getPoint() :
                                ((Tile) tiles.get(tileIndex + 1)).getPoint() - 1;
                    } else if (((PlayerSeat) players.get(Id)).getCards().contains(tiles.get(tileIndex))) {
                        totalPointTileInMeldSets += (((PagedList) pagedExtraMelds.get(i_)).getPageIndex() == 3) ?
                                ((Tile) tiles.get(tileIndex - 1)).getPoint() :
                                ((Tile) tiles.get(tileIndex - 1)).getPoint() + 1;
                    }
                } else {
                    if (((PlayerSeat) players.get(Id)).getCards().contains(tiles.get(tileIndex))) {
                        totalPointTileInMeldSets += ((Tile) tiles.get(tileIndex)).getPoint();
                    }
                }


                if (canMeldWith(((PlayerSeat)
                                players.get(Id)).getCards(),
                        (Tile) tiles.get(tileIndex))) {
                    currentMeldList.add((Tile) tiles.get(tileIndex));
                } else {
                    if (currentMeldList.size() >= 3) {
                        if (Tile.isPureRun(currentMeldList) || Tile.isPureSet(currentMeldList)
                                || Tile.isMixedRun(currentMeldList) || Tile.isMixedSet(currentMeldList)
                        ) {
                            currentMeldList.clear();
                        } else {
                            return canDeclare;
                        }
                    }
                }

                if (tileIndex == tiles.size() - 1 && currentMeldList.size() > 0) {
                    if (Tile.isPureRun(currentMeldList) || Tile.isPureSet(currentMeldList)
                            || Tile.isMixedRun(currentMeldList) || Tile.isMixedSet(currentMeldList)
                    ) {
                        currentMeldList.clear();
                    } else {
                        return canDeclare;
                    }
                }

            }

        }

        // 30 is the point threshold. It is only reached when no group failed above.
        if (totalPointTileInMeldSets >= 30) {
            return true;
        }
        return canDeclare;
    }

    public void dealNewRound() {
        // Below GameUtils.pollIntervalMs no round is dealt. Instead the discard history is cleared
        // and the home screen is flagged to refresh and show low coins before the game exits.
        if (GamePreferences.getSyncInterval() < GameUtils.pollIntervalMs) {
            lastDiscards.clear();
            HomeScreen_new.refreshOnResume = true;
            HomeScreen_new.showLowCoins = true;
            exitGame();
        } else {
            // Picks a random seat from 0 to maxPlayers − 1, so maxPlayers must be positive.
            currentPlayer = new Random().nextInt(GameUtils.maxPlayers);
            setTurnBackground(-1);

            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.tapSoundId);

            if (GameUtils.maxPlayers == 4) {
                GamePreferences.setMaxPlayers(GamePreferences.getMinPlayers() + 1);
            }
            if (GameUtils.maxPlayers == 3) {
                GamePreferences.setMinBet(GamePreferences.getMinBet() + 1);

            }
            if (GameUtils.maxPlayers == 2) {
                GamePreferences.setMaxBet(GamePreferences.getMaxBet() + 1);
            }


            for (int nextPlayer = 0; nextPlayer < players.size(); nextPlayer++) {
                showScoreChange(nextPlayer, GameUtils.pollIntervalMs, false);
            }

        }
    }

    public void endRound(int winnerIndex) {
        hidePanel();
        // The dismiss calls share one try, so an exception ends the dismissing but not the round
        // ending.
        try {
            if (PopUpCollectCoins.dialog != null && PopUpCollectCoins.dialog.isShowing()) {
                PopUpCollectCoins.dialog.dismiss();
            }
            if (dialogHolder != null && dialogHolder.dialog != null &&
                    dialogHolder.dialog.isShowing()) {
                dialogHolder.dialog.dismiss();
            }
            // cancel is skipped while the activity is finishing.
            if (exitDialog != null && exitDialog.isShowing() && !isFinishing()) {
                exitDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        isRoundActive = false;
        updateButtonStates(true);

        findViewById(ResourceIds.actionButton).setClickable(false);

        // Mode 1 always shows the score card with Rounds false, even for winnerIndex -1. In other
        // modes -1 means game over and opens ScoreBoard.
        if (1 == GameUtils.defaultMode) {
            gameState = GameState.stateRoundOver;
            GamePreferences.setAutoPlay(false);
            boardController.onRoundEnd();
            Intent intent = new Intent(this, scoreCardTrick.class);
            intent.putExtra("winnerseat", winnerIndex);
            intent.putExtra("Rounds", false);
            startActivity(intent);
        } else if (winnerIndex != -1) {
            gameState = GameState.stateRoundOver;
            GamePreferences.setAutoPlay(false);
            boardController.onRoundEnd();
            Intent intent = new Intent(this, scoreCardTrick.class);
            intent.putExtra("winnerseat", winnerIndex);
            intent.putExtra("Rounds", true);
            startActivity(intent);
        } else {
            gameState = GameState.stateGameOver;
            GamePreferences.setAutoPlay(false);
            boardController.onRoundEnd();
            Intent intent = new Intent(this, ScoreBoard.class);
            intent.putExtra("winnerseat", winnerIndex);
            startActivity(intent);
            overridePendingTransition(AnimRes.enterAnim, 0);

        }
    }



    /**
     * Only the first and last tiles are compared, and a rank-20 tile at either end always passes.
     * An empty list throws.
     */
    boolean isSet(ArrayList<Tile> cards) {
        Tile first = cards.get(0);
        Tile last = cards.get(cards.size() - 1);

        if (first.getRank() == 20 || last.getRank() == 20) {
            return true;
        }
        return (first.getRank() == last.getRank() && first.getSuit() != last.getSuit());

    }


    /**
     * Needs the first tile one rank above the last, in the same suit. With groups gathered right
     * to left, that means ascending left to right.
     */
    boolean isRun(ArrayList<Tile> cards) {

        Tile first = cards.get(0);
        Tile last = cards.get(cards.size() - 1);
        if (first.getRank() == 20 || last.getRank() == 20) {
            return true;
        }
        return (first.getSuit().equals(last.getSuit()) && first.getRank() == last.getRank() + 1);

    }


    public boolean containsJoker(TileFrame[] tiles) {
        // The first ten frames are skipped, so an array of ten or fewer frames always gives false.
        // Every frame from index 10 on must be non-null.
        for (int i = 10; i < tiles.length; i++) {
            TileFrame e = tiles[i];
            if (e.getTile() != null) {
                if (e.getTile().getRank() == 20)
                    return true;
            }
        }
        return false;
    }

    public boolean removeTile(Tile tile, ArrayList cards) {
        final int count = cards.size();
        boolean cardRemoved = false;

        // Removes only the first tile matching rank, suit and deck type. The loop stops right
        // after the removal, so the shifted indices are never read.
        for (int d = 0; d < count; d++) {
            if (((Tile) cards.get(d)).getRank() == tile.getRank() &&
                    ((Tile) cards.get(d)).getSuit().equals(tile.getSuit()) &&
                    ((Tile) cards.get(d)).getTiledeckType() == tile.getTiledeckType()) {
                cards.remove(d);
                Log.d("trytoremove", "removeElement: true");
                cardRemoved = true;
                break;
            }
        }

        if (cardRemoved == false) {
            Log.d("trytoremove", "removeElement: false");
        }
        return cardRemoved;
    }

    /**
     * Back does not finish the activity; it only calls setupLayout2.
     */
    @Override
    public void onBackPressed() {
        setupLayout2();
    }
}
