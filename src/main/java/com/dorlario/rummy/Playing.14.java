package com.dorlario.rummy;

import app.state.GameSnapshot;
import app.util.PlayerSeat;
import app.util.Tile;
import app.util.TileFrame;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import handler.GameHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.resources.DrawableIds;
import app.resources.ResourceIds;
import app.resources.WindowHelper;

import utility.GamePreferences;

@SuppressLint("Registered")
public class Playing extends Activity implements View.OnClickListener {

    // Player seats keyed by seat index.
    public static HashMap players = new HashMap<Integer, PlayerSeat>();
    /**
     * Static, so it outlives any single activity instance. recordAction appends to it.
     */
    public static ArrayList snapshotHistory = new ArrayList<>();

    private int cardHeight;
    TileFrame spareSlot;
    public Button actionButton;
    /**
     * realignTiles waits until allTiles holds at least this many slots.
     */
    public int tileCount;
    private final ArrayList pendingTiles;
    public GameHandler handler;
    public int selectedIndex;
    public int turnIndex;

    // Arrange row slots.
    public ArrayList discardSlots;
    // Sorting row slots.
    public ArrayList bottomRowSlots;
    // All row slots of both rows.
    public ArrayList allTiles;
    public ArrayList moveHistory;

    /**
     * Shared by the delayed realignment for every slot it reads.
     */
    public int[] locationBuffer;

    public float tileScale;
    public boolean canMeld;
    public boolean buttonsReady;
    public int tileWidth;
    public float tileHeight;
    boolean dealt;
    public View.OnTouchListener tileTouchListener2;

    // Puts a tile into a row slot (11 = sorting row, 22 = arrange row) and shifts the
    // neighbouring tiles toward the nearest free slot.
    private void placeTile(final TileFrame target, int type, final Tile tile) {
        // One buffer serves every slot, so each position is read just before the animation call
        // that uses it.
        final int[] coords = new int[2];
        final ArrayList<Object> data = new ArrayList<Object>();

        // Any type other than 11 or 22 moves nothing and only recalculates the score.
        if (type == 11) {
            int targetIndex = bottomRowSlots.indexOf(target);
            int sourceIndex = -1;
            for (int i = 0; i < bottomRowSlots.size(); i++) {
                if (((TileFrame) bottomRowSlots.get(i)).equals(tile.getTilesFrame())) {
                    sourceIndex = i;
                    break;
                }
            }
            // freeIndex is the nearest slot with neither a base nor a loose tile, never the target
            // itself. Because each search starts at the target, every slot strictly between the
            // target and freeIndex is occupied.
            int freeIndex = -1;
            // A tile that came from the right of the target pushes its neighbours rightwards
            // first. Any other source, including one outside this row, pushes them leftwards
            // first.
            if (sourceIndex != -1 && sourceIndex > targetIndex) {
                // Look for a free slot after the target first
                for (int i = targetIndex; i < bottomRowSlots.size(); i++) {
                    if (((TileFrame) bottomRowSlots.get(i)).getTileBase() == null && ((TileFrame) bottomRowSlots.get(i)).getTile() == null
                            && i != targetIndex) {
                        freeIndex = i;
                        break;
                    }
                }

                // Failing that, look before it
                if (freeIndex == -1) {
                    for (int i = targetIndex; i >= 0; i--) {
                        if (((TileFrame) bottomRowSlots.get(i)).getTileBase() == null && ((TileFrame) bottomRowSlots.get(i)).getTile() == null
                                && i != targetIndex) {
                            freeIndex = i;
                            break;
                        }
                    }
                }
            } else {
                // Look for a free slot before the target first, then after it
                for (int i = targetIndex; i >= 0; i--) {
                    if (((TileFrame) bottomRowSlots.get(i)).getTileBase() == null && ((TileFrame) bottomRowSlots.get(i)).getTile() == null
                            && i != targetIndex) {
                        freeIndex = i;
                        break;
                    }
                }
                if (freeIndex == -1) {
                    for (int i = targetIndex; i < bottomRowSlots.size(); i++) {
                        if (((TileFrame) bottomRowSlots.get(i)).getTileBase() == null && ((TileFrame) bottomRowSlots.get(i)).getTile() == null
                                && i != targetIndex) {
                            freeIndex = i;
                            break;
                        }
                    }
                }
            }

            if (freeIndex != -1) {
                // Shifts the run one slot lower. For example, free 2, target 5, slots 3–5 holding
                // A, B, C puts A, B, C in 2, 3, 4.
                if (freeIndex < targetIndex) {
                    // shift the tiles between the free slot and the target down by one
                    for (int i = freeIndex + 1; i <= targetIndex; i++) {
                        if (((TileFrame) bottomRowSlots.get(i)).getTileBase() == null && ((TileFrame) bottomRowSlots.get(i)).getTile() == null) {
                            if (i != targetIndex) {
                                break;
                            }
                            data.add(tile);
                        } else if (((TileFrame) bottomRowSlots.get(i)).getTileBase() == null) {
                            data.add(((TileFrame) bottomRowSlots.get(i)).getTile());
                        } else {
                            data.add(((TileFrame) bottomRowSlots.get(i)).getTileBase());
                        }
                    }
                    for (int i = 0; i < data.size(); i++) {
                        ((TileFrame) bottomRowSlots.get(freeIndex + i)).getLocationInWindow(coords);
                        ((TileFrame) bottomRowSlots.get(freeIndex + i)).setBaseTile((Tile) data.get(i));
                        ((TileFrame) bottomRowSlots.get(freeIndex + i)).setTile(null, 0);
                        animateTileToPosition((Tile) data.get(i), coords);
                    }
                    // The target is filled only after its old content has been moved out as part
                    // of the run, so that content is not overwritten.
                    target.getLocationInWindow(coords);
                    target.setBaseTile(tile);
                    target.setTile(null, 0);
                    animateTileToPosition(tile, coords);
                } else if (freeIndex > targetIndex) {
                    // shift the tiles between the target and the free slot up by one
                    for (int i = targetIndex; i < freeIndex; i++) {
                        if (((TileFrame) bottomRowSlots.get(i)).getTileBase() == null && ((TileFrame) bottomRowSlots.get(i)).getTile() == null) {
                            if (i != targetIndex) {
                                break;
                            }
                            data.add(tile);
                        } else if (((TileFrame) bottomRowSlots.get(i)).getTileBase() == null) {
                            data.add(((TileFrame) bottomRowSlots.get(i)).getTile());
                        } else {
                            data.add(((TileFrame) bottomRowSlots.get(i)).getTileBase());
                        }
                    }
                    // The run was read from the target toward the free slot, so it is reversed to
                    // refill from the free slot backwards. For example, target 2, free 5, slots
                    // 2–4 holding A, B, C gives [C, B, A] written to 5, 4, 3.
                    Collections.reverse(data);
                    for (int i = 0; i < data.size(); i++) {
                        ((TileFrame) bottomRowSlots.get(freeIndex - i)).getLocationInWindow(coords);
                        ((TileFrame) bottomRowSlots.get(freeIndex - i)).setBaseTile((Tile) data.get(i));
                        ((TileFrame) bottomRowSlots.get(freeIndex - i)).setTile(null, 0);
                        animateTileToPosition((Tile) data.get(i), coords);
                    }
                    target.getLocationInWindow(coords);
                    target.setBaseTile(tile);
                    target.setTile(null, 0);
                    animateTileToPosition(tile, coords);
                }
            } else if (spareSlot != null) {
                // With no empty slot in the row the tile goes to the spare slot. If spareSlot is
                // null the tile is given no slot at all, yet the score below is still
                // recalculated.
                spareSlot.getLocationInWindow(coords);
                spareSlot.setBaseTile(tile);
                animateTileToPosition(tile, coords);
            }
        } else if (type == 22) {
            // Same rules as the sorting row, applied to the arrange row.
            int targetIndex = discardSlots.indexOf(target);
            int sourceIndex = -1;
            for (int i = 0; i < discardSlots.size(); i++) {
                if (((TileFrame) discardSlots.get(i)).equals(tile.getTilesFrame())) {
                    sourceIndex = i;
                    break;
                }
            }
            int freeIndex = -1;
            if (sourceIndex != -1 && sourceIndex > targetIndex) {
                for (int i = targetIndex; i < discardSlots.size(); i++) {
                    if (((TileFrame) discardSlots.get(i)).getTileBase() == null && ((TileFrame) discardSlots.get(i)).getTile() == null
                            && i != targetIndex) {
                        freeIndex = i;
                        break;
                    }
                }
                if (freeIndex == -1) {
                    for (int i = targetIndex; i >= 0; i--) {
                        if (((TileFrame) discardSlots.get(i)).getTileBase() == null && ((TileFrame) discardSlots.get(i)).getTile() == null
                                && i != targetIndex) {
                            freeIndex = i;
                            break;
                        }
                    }
                }
            } else {
                for (int i = targetIndex; i >= 0; i--) {
                    if (((TileFrame) discardSlots.get(i)).getTileBase() == null && ((TileFrame) discardSlots.get(i)).getTile() == null
                            && i != targetIndex) {
                        freeIndex = i;
                        break;
                    }
                }
                if (freeIndex == -1) {
                    for (int i = targetIndex; i < discardSlots.size(); i++) {
                        if (((TileFrame) discardSlots.get(i)).getTileBase() == null && ((TileFrame) discardSlots.get(i)).getTile() == null
                                && i != targetIndex) {
                            freeIndex = i;
                            break;
                        }
                    }
                }
            }

            if (freeIndex != -1) {
                if (freeIndex > targetIndex) {
                    for (int i = targetIndex; i < freeIndex; i++) {
                        if (((TileFrame) discardSlots.get(i)).getTileBase() == null && ((TileFrame) discardSlots.get(i)).getTile() == null) {
                            if (i != targetIndex) {
                                break;
                            }
                            data.add(tile);
                        } else if (((TileFrame) discardSlots.get(i)).getTileBase() == null) {
                            data.add(((TileFrame) discardSlots.get(i)).getTile());
                        } else {
                            data.add(((TileFrame) discardSlots.get(i)).getTileBase());
                        }
                    }
                    // Writes the run one slot higher without reversing. For example, target 2,
                    // free 5 and three collected tiles give indexes 3, 4, 5 for the first, second
                    // and third tile.
                    for (int i = 0; i < data.size(); i++) {
                        ((TileFrame) discardSlots.get((freeIndex - data.size()) + (i + 1))).getLocationInWindow(coords);
                        ((TileFrame) discardSlots.get((freeIndex - data.size()) + (i + 1))).setBaseTile((Tile) data.get(i));
                        ((TileFrame) discardSlots.get((freeIndex - data.size()) + (i + 1))).setTile(null, 0);
                        animateTileToPosition((Tile) data.get(i), coords);
                    }
                    target.getLocationInWindow(coords);
                    target.setBaseTile(tile);
                    target.setTile(null, 0);
                    animateTileToPosition(tile, coords);
                } else if (freeIndex < targetIndex) {
                    for (int i = freeIndex + 1; i <= targetIndex; i++) {
                        if (((TileFrame) discardSlots.get(i)).getTileBase() == null && ((TileFrame) discardSlots.get(i)).getTile() == null) {
                            if (i != targetIndex) {
                                break;
                            }
                            data.add(tile);
                        } else if (((TileFrame) discardSlots.get(i)).getTileBase() == null) {
                            data.add(((TileFrame) discardSlots.get(i)).getTile());
                        } else {
                            data.add(((TileFrame) discardSlots.get(i)).getTileBase());
                        }
                    }
                    for (int i = 0; i < data.size(); i++) {
                        ((TileFrame) discardSlots.get(freeIndex + i)).getLocationInWindow(coords);
                        ((TileFrame) discardSlots.get(freeIndex + i)).setBaseTile((Tile) data.get(i));
                        ((TileFrame) discardSlots.get(freeIndex + i)).setTile(null, 0);
                        animateTileToPosition((Tile) data.get(i), coords);
                    }
                    target.getLocationInWindow(coords);
                    target.setBaseTile(tile);
                    target.setTile(null, 0);
                    animateTileToPosition(tile, coords);
                }
            } else if (spareSlot != null) {
                spareSlot.getLocationInWindow(coords);
                spareSlot.setBaseTile(tile);
                animateTileToPosition(tile, coords);
            }
        }

        // Runs after every call, whether or not a tile moved.
        calculateUserOrderScore();
    }

    // Endless scale pulse between 0.5 and 1.04.
    private void startPulseAnimation(View view, int duration) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.5f, 1.04f);
        // With repeat count -1 and mode 2 the scale runs back and forth without end. Nothing in
        // this method ever stops it.
        scaleX.setRepeatCount(-1);
        scaleX.setRepeatMode(2);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.5f, 1.04f);
        scaleY.setRepeatCount(-1);
        scaleY.setRepeatMode(2);
        AnimatorSet set = new AnimatorSet();
        set.setTarget(view);
        // The set passes this duration to both child animators, so each swing between 0.5 and 1.04
        // lasts this many milliseconds.
        set.setDuration(duration);
        set.playTogether(scaleX, scaleY);
        set.start();
    }

    // Immersive full screen; on Android 9+ the layout also extends into the display cutout.
    private void hideSystemUi() {
        int sdkInt = Build.VERSION.SDK_INT;
        getWindow().getDecorView().setSystemUiVisibility(5894);
        View decor = getWindow().getDecorView();
        decor.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int flags) {
                // Whenever the system reports bit 4 cleared, the same flags are applied again so
                // the full-screen state comes back.
                if ((flags & 4) == 0) {
                    decor.setSystemUiVisibility(5894);
                }
            }
        });
        if (sdkInt >= 28) {
            WindowHelper.applyCutoutMode(getWindow().getAttributes(), 2);
        }
    }

    private void setupButtons(boolean startTurn) {
        actionButton.setOnClickListener(this);
        findViewById(ResourceIds.btnBack).setOnClickListener(this);
        findViewById(ResourceIds.btnGroup).setOnClickListener(this);
        findViewById(ResourceIds.btnSort).setOnClickListener(this);
        findViewById(ResourceIds.btnDiscard).setOnClickListener(this);
        findViewById(ResourceIds.btnUndo).setOnClickListener(this);
        findViewById(ResourceIds.btnReset).setOnClickListener(this);
        findViewById(ResourceIds.btnSettings).setOnClickListener(this);
        findViewById(ResourceIds.btnScore).setOnClickListener(this);
        findViewById(ResourceIds.btnDrop).setOnClickListener(this);
        findViewById(ResourceIds.btnHelp).setOnClickListener(this);
        findViewById(ResourceIds.btnChat).setOnClickListener(this);
        findViewById(ResourceIds.btnShop).setOnClickListener(this);

        buttonsReady = true;
        updateMeldButton();
        // Group and Discard always start unclickable here, whatever updateMeldButton has just set.
        findViewById(ResourceIds.btnGroup).setClickable(false);
        findViewById(ResourceIds.btnDiscard).setClickable(false);
        // Nothing to step back through yet
        if (moveHistory.size() <= 0) {
            ((Button) findViewById(ResourceIds.btnUndo)).setClickable(false);
            ((Button) findViewById(ResourceIds.btnUndo)).setBackground(getResources().getDrawable(DrawableIds.undoDisabled));
            ((Button) findViewById(ResourceIds.btnReset)).setClickable(false);
            ((Button) findViewById(ResourceIds.btnReset)).setBackground(getResources().getDrawable(DrawableIds.resetDisabled));
        }

        if (startTurn) {
            Log.d("Playing", "run: ");
            // Turn index 0 passes false and every other index passes true.
            if (turnIndex == 0) {
                updateButtonStates(false);
            } else {
                updateButtonStates(true);
            }
        }
    }

    final void updateClickState(int state) {
        // Only states 1 and 3 change canMeld. Any other value leaves it as it was.
        if (state == 1) {
            Log.d("Set CLick ", "UTS");
            canMeld = true;
        } else if (state == 3) {
            canMeld = false;
        }
    }

    // Deals the first player's tiles into the row slots with a slide animation.
    private void distributeTiles2() {
        // allTiles is built only once, when it is empty. Both rows must be non-empty, otherwise
        // both are cleared, their layouts emptied and the dummies recreated.
        if (allTiles.size() == 0) {
            if (bottomRowSlots.size() == 0 || discardSlots.size() == 0) {
                Log.d("Playing", "tileDistribution_Fun:  SortingArr.isEmpty() || ArrangeArr.isEmpty()");
                bottomRowSlots.clear();
                discardSlots.clear();
                ((LinearLayout) findViewById(ResourceIds.sortingLayout)).removeAllViews();
                ((LinearLayout) findViewById(ResourceIds.arrangeLayout)).removeAllViews();
                createRearrangeDummies();
            } else {
                // Sorting-row slots come first, so allTiles indexes 0 up to bottomRowSlots.size()
                // - 1 are the sorting row.
                allTiles.addAll(bottomRowSlots);
                allTiles.addAll(discardSlots);
            }
        }

        try {
            // A missing seat 0, or fewer slots than cards, throws inside the loop. The catch stops
            // dealing there, while tiles already started keep animating.
            int cards = ((PlayerSeat) players.get(0)).getCards().size();
            int[] location = new int[2];
            for (int i = 0; i < cards; i++) {
                Tile tile = (Tile) ((PlayerSeat) players.get(0)).getCards().get(i);

                ((TileFrame) allTiles.get(0)).getLocationInWindow(location);
                // Every tile starts at slot 0, offset so that a tile scaled by tileScale is
                // centred on the slot. For example, scale 1.2 and width 100 give an offset of 10.
                tile.setX(location[0] + ((tileScale * tileWidth) - tileWidth) / 2.0f);
                tile.setY(location[1] + ((tileScale * tileHeight) - tileHeight) / 2.0f);

                ((TileFrame) allTiles.get(i)).getLocationInWindow(location);
                // Each tile then slides from slot 0 to slot i, so the hand fans out in card order.
                ObjectAnimator slideTileX = ObjectAnimator.ofFloat(tile, View.X, location[0] + (((tileScale * tileWidth) - tileWidth) / 2.0f));
                ObjectAnimator slideOutTileY = ObjectAnimator.ofFloat(tile, View.Y, location[1] + (((tileScale * tileHeight) - tileHeight) / 2.0f));

                ((TileFrame) allTiles.get(i)).setBaseTile(tile);
                tile.setOnTouchListener(tileTouchListener2);
                tile.reset();
                tile.setVisibility(View.VISIBLE);

                AnimatorSet dealAnimator = new AnimatorSet();
                dealAnimator.playTogether(slideTileX, slideOutTileY);
                // All deal animations start together and last 1000 ms each.
                dealAnimator.setDuration(1000);
                dealAnimator.addListener(new MeldAnimListener(i, cards));
                dealAnimator.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadPreferenceChecks() {
        ((CheckBox) findViewById(ResourceIds.chkNotifications)).setChecked(GamePreferences.isNotificationsOn());
        ((CheckBox) findViewById(ResourceIds.chkHaptic)).setChecked(GamePreferences.isHapticOn());
        ((CheckBox) findViewById(ResourceIds.chkAnimations)).setChecked(GamePreferences.isAnimationsOn());
        // Loading the settings checkboxes also marks the hand as dealt.
        dealt = true;
    }

    // Once every tile has a slot, moves each placed tile back onto its slot after a short delay.
    void realignTiles() {
        // Does nothing until allTiles has at least tileCount slots and seat 0's hand fits into
        // them, or when no handler exists.
        if (allTiles.size() >= tileCount && ((PlayerSeat) players.get(0)).getCards().size() <= allTiles.size()) {
            GameHandler handler = this.handler;
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Slot positions are read when the runnable runs, 50 ms later, not at the
                        // time of the call.
                        for (int i = 0; i < allTiles.size(); i++) {
                            if (((TileFrame) allTiles.get(i)).getTileBase() != null) {
                                ((TileFrame) allTiles.get(i)).getLocationInWindow(locationBuffer);
                                animateTileToPosition(((TileFrame) allTiles.get(i)).getTileBase(), locationBuffer);
                            }
                        }
                    }
                }, 50L);
            }
        }
    }

    // True when the first array.size() slots hold no tile.
    public boolean isRunFree(ArrayList array, TileFrame[] tileArr, int slotId) {
        for (int i = 0; i < array.size(); i++) {
            // Checks slots 0 to array.size() - 1. An empty array gives true, and tileArr must be
            // at least as long as array.
            if (tileArr[i].getTile() != null) {
                return false;
            }
        }
        return true;
    }

    // True when array.size() slots starting at slot 10 hold no tile.
    public boolean isSlotRangeFree(ArrayList array, TileFrame[] tileArr, int slotId) {
        // For example, size 3 checks slots 10, 11 and 12. An empty array gives false, because the
        // loop never reaches its return true.
        for (int i = 10; i < array.size() + 10; i++) {
            if (tileArr[i].getTile() != null) {
                return false;
            }
            if (i == array.size() + 9) {
                return true;
            }
        }
        return false;
    }

    // Stores a copy of every player's hand.
    public void recordAction(int action) {
        // Each hand list is copied, but the Tile objects are shared with the live hands. Seats
        // must be keyed 0 to players.size() - 1, or the lookup gets no seat and the call fails.
        HashMap hands = new HashMap<>();
        for (int i = 0; i < players.size(); i++) {
            ArrayList cards = new ArrayList<>();
            cards.addAll(((PlayerSeat) players.get(Integer.valueOf(i))).getCards());
            hands.put(i, cards);
        }
        GameSnapshot snapshot = new GameSnapshot(hands, action);
        // Each call appends one snapshot to this static list and saves it.
        snapshotHistory.add(snapshot);
        snapshot.save();
    }

    public int countUnplacedTiles() {
        new ArrayList<>();
        int count = 0;
        for (int i = 0; i < allTiles.size(); i++) {
            // Counts slots without a base tile. A loose tile set with setTile does not count as
            // placed.
            if (((TileFrame) allTiles.get(i)).getTileBase() == null) {
                count++;
            }
        }
        return count;
    }

    // True when slot 14 and array.size() slots starting at slot 15 hold no tile.
    public boolean isRangeFreeFrom15(ArrayList array, TileFrame[] tileArr, int slotId) {
        // Needs slot 14 empty, then checks array.size() slots from 15. For example, size 4 checks
        // 15–18. An empty array gives false.
        if (tileArr[14].getTile() == null) {
            for (int i = 15; i < array.size() + 15; i++) {
                if (tileArr[i].getTile() != null) {
                    return false;
                }
                if (i == array.size() + 14) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean canPlaceGroup(ArrayList array, TileFrame[] tileArr, int slotId) {
        boolean free;
        if (slotId == 1 || slotId == 2) {
            // Slot ids 1 and 2 with an empty array give false.
            free = false;
            for (int i = 0; i < array.size(); i++) {
                // Each tile's slot is its adjusted rank plus 9, and 22 is the last allowed slot.
                // For example, rank 13 maps to slot 22 and rank 14 is refused.
                if (getAdjustedRank(array, i) + 9 > 22) {
                    Log.d("highrange", "checkTileSpace: ");
                    return false;
                }
                if (tileArr[getAdjustedRank(array, i) + 9].getTile() != null) {
                    return false;
                }
                if (i == array.size() - 1) {
                    return true;
                }
            }
        } else {
            // If isRowEmpty reports false, placement is allowed when slots 0 to array.size() - 1
            // hold no tile. This matches the fallback branch of placeGroupTiles.
            free = isRowEmpty(array, tileArr);
            if (!free) {
                return isRunFree(array, tileArr, 3);
            }
        }
        return free;
    }

    public void placeGroupTiles(ArrayList array, TileFrame[] tileArr, int slotId) {
        if (slotId == 1 || slotId == 2) {
            for (int i = 0; i < array.size(); i++) {
                Tile tile = (Tile) array.get(i);
                if (getAdjustedRank(array, i) + 9 > 22) {
                    Log.d("highrange", "checkTileSpace: ");
                }
                // No occupancy or range check happens here. canPlaceGroup with the same arguments
                // is what checks these slots.
                tileArr[getAdjustedRank(array, i) + 9].setTile(tile, 2);
            }
        } else if (isRowEmpty(array, tileArr)) {
            for (int i = 0; i < array.size(); i++) {
                Tile tile = (Tile) array.get(i);
                // With an empty row the group is laid out from slot 5, using mode 1.
                tileArr[i + 5].setTile(tile, 1);
            }
        } else {
            for (int i = 0; i < array.size(); i++) {
                Tile tile = (Tile) array.get(i);
                // Otherwise the group is laid out from slot 0, the range isRunFree checked.
                tileArr[i].setTile(tile, 1);
            }
        }
    }
}
