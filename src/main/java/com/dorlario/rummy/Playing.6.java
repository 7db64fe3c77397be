package com.dorlario.rummy;

import achievement.AchievementDialog;

import board.MeldBottomState;

import app.dialog.CollectCallback;
import app.dialog.DailyRewardDialog2;

import handler.GameHandler;

import app.resources.ColorRes;
import app.resources.ResourceIds;

import app.state.GameSnapshot;
import app.state.GameState;

import app.util.BaseCallback;
import app.util.GameUtils;
import app.util.PlayerSeat;
import app.util.SoundManager;
import app.util.Tile;
import app.util.TileFrame;

import rummy.Meld;
import rummy.MeldFinder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import shimmer.ShimmerFrameLayout;

import utility.GamePreferences;

@SuppressLint("Registered")
public class Playing extends Activity implements View.OnClickListener {

    private static final String TAG = "Playing";

    private final ArrayList pendingTiles;
    public Button actionButton;
    public TileFrame[][] tableSlots;
    public GameHandler handler;

    public int selectedIndex;
    public int turnIndex;
    public LinearLayout boardLayout;

    public ArrayList bottomRowSlots;
    public ArrayList discardSlots;
    public ArrayList allTiles;
    public int tileWidth, tileCount;
    public float tileHeight;
    public ArrayList allowedSlots;
    public float tileScale;

    public boolean canMeld, buttonsReady;
    public long lastActionTime;
    public int gameState;
    /**
     * This map is static, so all instances share the same seats.
     */
    public static HashMap<Integer, PlayerSeat> players = new HashMap<>();

    ArrayList animatingViews;
    GameSnapshot boardController;
    DailyRewardDialog2 exitDialog;
    boolean isDiscardLocked;
    private final int columnCount;
    private final int maxPlayers;
    ArrayList meldGroups;
    boolean canKnock;

    private void initMagicChest() {
        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
        exitDialog.showImmersive().setOnCloseListener(new CollectCallback() {
            @Override
            public void onCollected() {
                // Closing the dialog stores the remaining seconds it reports.
                GamePreferences.setDefaultTableSize(DailyRewardDialog2.remainingSeconds);
            }
        }).setOnClaimListener(new DailyRewardDialog2.ClaimListener() {
            @Override
            public void onClaim(int coin, boolean isDoubleReward) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.tapSoundId);
                ArrayList<String> arrayList = new ArrayList<>();
                // An achievement entry is added only when updateEventCount() returns true for the
                // incremented count.
                if (GamePreferences.updateEventCount(GamePreferences.getEventCount() + 1)) {
                    arrayList.add("q-Collect Coin From Magic Chest");
                }
                Log.d(TAG, "setTileInBoardAchieve: "+GamePreferences.getEventCount());
                new AchievementDialog(Playing.this,arrayList);
                showCoinBonus(coin);
                // The avatar index cycles through 0 to 3, so 3 wraps to 0.
                if (GamePreferences.getAvatarIndex() == 3){
                    GamePreferences.setAvatarIndex(0);
                }else GamePreferences.setAvatarIndex(GamePreferences.getAvatarIndex()+1);

            }
        });
    }

    private void arrangeTiles() {
        // Seat 0 is the hand laid out here, and it must be present in players.
        if (players.get(0).getTiles().size() > 0) {

            final ArrayList<Meld> melds = new ArrayList<>();
            melds.addAll(new MeldFinder().findMelds(players.get(0).getTiles()));
            // The layout grows only when both the slot count and allTiles are too small for every
            // tile plus one gap per meld. For example, 10 tiles in 3 melds need 13.
            if (tileCount < players.get(0).getTiles().size() + melds.size() && allTiles.size() < players.get(0).getTiles().size() + melds.size()) {
                layoutTilesWithSpare(melds.size());
            }
            // The placement runs from a posted Runnable so it happens after this call returns,
            // once any slots added above exist.
            new Handler().post(new Runnable() {
                @Override
                public void run() {


                    ArrayList<Tile> tiles = new ArrayList<>();
                    // This works on a copy so that removing meld tiles leaves the players' hand
                    // intact. What remains are the loose tiles.
                    tiles.addAll(new ArrayList<>(players.get(0).getTiles()));
                    int startPos = 0;
                    meldGroups.clear();
                    for (int m = 0; m < melds.size(); m++) {
                        meldGroups.add(melds.get(m).getTiles());
                    }
                    for (int i = 0; i < meldGroups.size(); i++) {
                        for (int j = 0; j < ((ArrayList) meldGroups.get(i)).size(); j++) {
                            removeTile((Tile) ((ArrayList) meldGroups.get(i)).get(j), tiles);
                        }
                    }
                    // Every slot is emptied before placement, so no tile keeps a stale slot from
                    // an earlier arrangement.
                    for (int i = 0; i < allTiles.size(); i++) {
                        ((TileFrame) allTiles.get(i)).setBaseTile(null);
                    }
                    Tile.sortTiles(tiles);
                    float f;
                    int[] xy = new int[2];
                    // Loose tiles fill allTiles from the end, so tile i goes to slot size - (i +
                    // 1). With 20 slots and 3 loose tiles, tiles 0, 1 and 2 land in slots 19, 18
                    // and 17.
                    for (int i = tiles.size() - 1; i >= 0; i--) {
                        Tile tileView = tiles.get(i);
                        ((TileFrame) allTiles.get((allTiles.size()) - (i + 1)))
                                .getLocationInWindow(xy);
                        f = (float) xy[0];
                        // This centres a scaled tile on its slot. With tileWidth 100 and tileScale
                        // 1.2 the offset is (120 - 100) / 2 = 10.
                        tileView.setX(f + ((((float) tileWidth * tileScale) - (float) tileWidth) / 2));
                        f = (float) xy[1];
                        tileView.setY(f + (((tileHeight * tileScale) - (float) tileHeight) / 2));
                        ((TileFrame) allTiles.get(allTiles.size() - (i + 1))).setBaseTile(tileView);
                    }
                    ArrayList<Tile> tempGroup = new ArrayList<>();
                    for (int m = 0; m < meldGroups.size(); m++) {
                        // A meld never straddles the middle of allTiles. If it does not fit in the
                        // slots left before the half, placement jumps to the half. With 20 slots,
                        // startPos 8 and a meld of 3, 3 > 10 - 8, so startPos becomes 10. Once
                        // past the half there is no further jump.
                        if (((ArrayList) meldGroups.get(m)).size() > (allTiles.size() / 2) - startPos) {
                            if (startPos < allTiles.size() / 2) {
                                startPos = allTiles.size() / 2;
                            }
                        }
                        for (int i = 0; i < ((ArrayList) meldGroups.get(m)).size(); i++) {
                            Tile tile = (Tile) ((ArrayList) meldGroups.get(m)).get(i);
                            // The slot is already taken, so this meld tile goes to the bottom row
                            // instead of advancing startPos.
                            if (((TileFrame) allTiles.get(startPos)).getTileBase() != null) {
                                // Slot taken: put the tile into the first gap of the bottom row
                                // that does not break a valid group of tiles before it
                                for (int x = 0; x < bottomRowSlots.size(); x++) {
                                    Tile tileViewBottom = ((TileFrame) bottomRowSlots.get(x)).getTileBase();
                                    if (tileViewBottom != null) {
                                        tempGroup.add(tileViewBottom);
                                    } else {
                                        // A gap with no occupied bottom-row slots before it takes
                                        // the tile at once. The tile goes into the allTiles slot
                                        // with the same index x.
                                        if (tempGroup.size() <= 0) {
                                            ((TileFrame) allTiles.get(x)).getLocationInWindow(xy);
                                            f = (float) xy[0];
                                            tile.setX(f + ((((float) tileWidth * tileScale) - (float) tileWidth) / 2));
                                            f = (float) xy[1];
                                            tile.setY(f + (((tileHeight * tileScale) - (float) tileHeight) / 2));
                                            ((TileFrame) allTiles.get(x)).setBaseTile(tile);
                                            tempGroup.clear();
                                            break;
                                        }
                                        // The gap is used only when the tiles just before it do
                                        // not form a valid group, run, joker run or joker group. A
                                        // gap that would extend a valid set is skipped and the
                                        // scan goes on.
                                        if (!Tile.isGroup(tempGroup)
                                                && (Tile.hasDuplicate(tempGroup)
                                                || !Tile.isSameSuit(tempGroup)
                                                || !Tile.isConsecutive(tempGroup))
                                                && !Tile.isJokerRun(tempGroup)
                                                && !Tile.isJokerGroup(tempGroup)) {
                                            ((TileFrame) allTiles.get(x)).getLocationInWindow(xy);
                                            f = (float) xy[0];
                                            tile.setX(f + ((((float) tileWidth * tileScale) - (float) tileWidth) / 2));
                                            f = (float) xy[1];
                                            tile.setY(f + (((tileHeight * tileScale) - (float) tileHeight) / 2));
                                            ((TileFrame) allTiles.get(x)).setBaseTile(tile);
                                            tempGroup.clear();
                                            break;
                                        }
                                        tempGroup.clear();
                                    }
                                    if ((x == bottomRowSlots.size() - 1) && tempGroup.size() > 2) {
                                        if (!Tile.isGroup(tempGroup)
                                                && (Tile.hasDuplicate(tempGroup)
                                                || !Tile.isSameSuit(tempGroup)
                                                || !Tile.isConsecutive(tempGroup))
                                                && !Tile.isJokerRun(tempGroup)
                                                && !Tile.isJokerGroup(tempGroup)) {
                                            tempGroup.clear();
                                        } else {
                                            tempGroup.clear();
                                        }
                                    }
                                }
                            } else {
                                ((TileFrame) allTiles.get(startPos)).getLocationInWindow(xy);
                                f = (float) xy[0];
                                tile.setX(f + ((((float) tileWidth * tileScale) - (float) tileWidth) / 2));
                                f = (float) xy[1];
                                tile.setY(f + (((tileHeight * tileScale) - (float) tileHeight) / 2));
                                ((TileFrame) allTiles.get(startPos)).setBaseTile(tile);
                                startPos++;
                            }
                        }
                        // This leaves one empty slot between consecutive melds, except when the
                        // meld ended exactly at the half, where the jump above already separates
                        // them.
                        if (startPos != allTiles.size() / 2) {
                            startPos++;
                        }
                    }
                    // The score is computed only after every tile has its final slot.
                    calculateUserOrderScore();
                    if (canMeld) {
                        updateMeldButton();
                    }
                }
            });

        }

    }

    private void startHighlightPulse() {
        for (int i = 0; i < animatingViews.size(); i++) {
            ValueAnimator animationX = ObjectAnimator.ofFloat((View) animatingViews.get(i), View.SCALE_X, new float[]{0.5f, 1.05f});
            // The pulse repeats forever between 0.5 and 1.05 scale, 700 ms each way. Nothing here
            // stops it, and each call starts new animators on the same views.
            animationX.setRepeatCount(ValueAnimator.INFINITE);
            animationX.setRepeatMode(ValueAnimator.REVERSE);
            ValueAnimator animationY = ObjectAnimator.ofFloat((View) animatingViews.get(i), View.SCALE_Y, new float[]{0.5f, 1.05f});
            animationY.setRepeatCount(ValueAnimator.INFINITE);
            animationY.setRepeatMode(ValueAnimator.REVERSE);

            AnimatorSet temp = new AnimatorSet();
            temp.setTarget(animatingViews.get(i));
            temp.setDuration(700);
            temp.playTogether(animationX, animationY);
            temp.start();
        }
    }

    /**
     * This walks depth-first, so the view and every descendant end up in the same enabled state.
     */
    public static void setEnabledRecursive(View view, boolean enable) {
        view.setEnabled(enable);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int idx = 0; idx < group.getChildCount(); idx++) {
                setEnabledRecursive(group.getChildAt(idx), enable);
            }
        }
    }

    final void beginNextRound() {
        // Without a handler, no round starts.
        if (handler != null) {
            handler.execute(new Runnable() {
                @Override
                public void run() {
                    setupButtons(false);
                    setEnabledRecursive(findViewById(ResourceIds.tableParent), true);
                    // The draw pile stays unclickable while tiles are being dealt.
                    findViewById(ResourceIds.drawPileTile).setClickable(false);
                    distributeTiles();
                    // distributeTiles2() and the switch to the running state wait for a later
                    // looper pass after distributeTiles().
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            distributeTiles2();
                            gameState = GameState.running;
                            GamePreferences.setAutoPlay(true);
                            boardController.saveState();
                            // This is incremented after saveState(), so the saved snapshot still
                            // holds the previous value.
                            selectedIndex = selectedIndex + 1;
                        }
                    });
                }
            });
        }
    }

    final void updateShimmer(boolean visible, final ShimmerFrameLayout layout) {
        // A possible knock suppresses the shimmer, and the call then stops it instead.
        if (visible && !canKnock) {
            layout.setShimmerWidth(GameUtils.scaleInt(20));
            layout.setDuration(1200);
            layout.setShimmerColor(getResources().getColor(ColorRes.shimmer));
            layout.startShimmer(new ShimmerRevealTask(this, visible, layout));
        } else layout.stopShimmer();
    }

    private void stopShimmerAnimation() {
        // The discard lock is set before the shimmer is stopped.
        isDiscardLocked = true;
        setShimmerAnimation(false, (ShimmerFrameLayout) findViewById(ResourceIds.shimmer_view_container));
    }

    private void showBannerAnimation(final BaseCallback callback) {
        // Alpha is reset to 1 because the previous run faded the overlay to 0.
        findViewById(ResourceIds.bannerOverlay).setAlpha(1.0f);
        findViewById(ResourceIds.bannerOverlay).setVisibility(View.VISIBLE);
        View bannerImage = findViewById(ResourceIds.bannerImage);
        Property<View, Float> scaleX = View.SCALE_X;
        ObjectAnimator imageScaleX = ObjectAnimator.ofFloat(bannerImage, scaleX, new float[]{1.0f, 1.2f, 1.0f});
        ObjectAnimator imageScaleY = ObjectAnimator.ofFloat(findViewById(ResourceIds.bannerImage), View.SCALE_Y,
                new float[]{1.0f, 1.2f, 1.0f});
        ObjectAnimator imageRotation = ObjectAnimator.ofFloat(findViewById(ResourceIds.bannerImage), View.ROTATION,
                new float[]{-10.0f, 3.0f});
        View fadingImage = findViewById(ResourceIds.bannerImage);
        Property<View, Float> alpha = View.ALPHA;
        ObjectAnimator imageAlpha = ObjectAnimator.ofFloat(fadingImage, alpha, new float[]{0.1f, 1.0f});
        findViewById(ResourceIds.bannerText).setAlpha(0.0f);
        ObjectAnimator textScaleX = ObjectAnimator.ofFloat(findViewById(ResourceIds.bannerText), scaleX, new float[]{0.0f, 1.0f});
        ObjectAnimator textAlpha = ObjectAnimator.ofFloat(findViewById(ResourceIds.bannerText), alpha, new float[]{0.0f, 1.0f});
        AnimatorSet textSet = new AnimatorSet();
        textSet.playTogether(textScaleX, textAlpha);
        // The text appears 400 ms in, near the end of the 500 ms image animation.
        textSet.setStartDelay(400);
        textSet.setDuration(400);
        textSet.start();
        AnimatorSet imageSet = new AnimatorSet();
        imageSet.playTogether(imageScaleX, imageScaleY, imageRotation, imageAlpha);
        imageSet.setDuration(500);
        imageSet.start();
        // The listener is added after start(), which still works because the end comes 500 ms
        // later.
        imageSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ((ShimmerFrameLayout) findViewById(ResourceIds.bannerShimmer)).setDuration(2000);
                ((ShimmerFrameLayout) findViewById(ResourceIds.bannerShimmer)).setShimmerWidth(GameUtils.scaleInt(45));
                ((ShimmerFrameLayout) findViewById(ResourceIds.bannerShimmer))
                        .setShimmerColor(getResources().getColor(ColorRes.shimmer));
                ((ShimmerFrameLayout) findViewById(ResourceIds.bannerShimmer)).startShimmer(new BaseCallback() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        ObjectAnimator.ofFloat(findViewById(ResourceIds.bannerOverlay), View.ALPHA, new float[]{1.0f, 0.0f})
                                .setDuration(200).start();
                        // The callback fires when the banner shimmer completes, as the 200 ms fade
                        // starts, not after the fade ends.
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
                // The image is rotated back to 0 from the 3 degrees left by the entrance
                // animation.
                ObjectAnimator resetRotation = ObjectAnimator.ofFloat(findViewById(ResourceIds.bannerImage), View.ROTATION,
                        new float[]{0.0f});
                resetRotation.setDuration(300);
                resetRotation.start();
            }
        });
    }

    // Index of the meld area hit by the dragged tile whose centre lies closest to it, or -1.
    private int getBestPortionIndex(final ArrayList<MeldBottomState> meldBottomStates, final Tile draggingTile, final int i, final int i2, final int i3, final int i4) {
        float borderX = draggingTile.getX() + ((float) tileWidth / 2.0f);
        float borderY = draggingTile.getY() + (tileHeight / 2.0f);
        boolean floater = false;
        Map.Entry<?, ?> entry = null;
        Integer index;
        HashMap<Integer, Float> minHashxmap = new HashMap<>(), minHashYMap = new HashMap<>(), equalizerMap = new HashMap<>(), indexMap = new HashMap<>();
        for (int i5 = 0; i5 < meldBottomStates.size(); i5++) {
            // Only states whose first dragged tile is this tile are measured. The area spans from
            // the first to the last other group tile, and it takes the width and height of the
            // state's first frame.
            if (meldBottomStates.get(i5).getDraggedTiles().get(0).isSameTile(draggingTile)) {
                ArrayList<TileFrame> dragged = new ArrayList<>();
                for (int i6 = 0; i6 < meldBottomStates.get(i5).getGroupTiles().size(); i6++) {
                    if (!meldBottomStates.get(i5).getGroupTiles().get(i6).isSameTile(draggingTile)) {
                        dragged.add(this.tableSlots[meldBottomStates.get(i5).getGroupTiles().get(i6).getTilesFrame().getRow()][meldBottomStates.get(i5).getGroupTiles().get(i6).getTilesFrame().getCol()]);
                    }
                }

                // A group holding only the dragged tile ends the whole search with -1, even if
                // later states could match.
                if (dragged.size() == 0) return -1;
                TileFrame firstView = dragged.get(0), lastView = dragged.get(dragged.size() - 1);
                int[] ptFirstView = new int[2], ptLastView = new int[2];

                firstView.getLocationInWindow(ptFirstView);
                lastView.getLocationInWindow(ptLastView);

                int lastY, lastX, firstX = ptFirstView[0], firstY = ptFirstView[1];

                float
                        left = firstX,
                        top = firstY,
                        right = ptLastView[0] + meldBottomStates.get(i5).getFrames().get(0).getWidth(),
                        bottom = ptLastView[1] + meldBottomStates.get(i5).getFrames().get(0).getHeight();
                RectF tileIntersectionRectF = new RectF(left, top, right, bottom);
                // This outline is drawn before intersect(), because intersect() shrinks the rect
                // in place to the overlap with the given bounds.
                onTouchMove(tileIntersectionRectF.left, tileIntersectionRectF.top, tileIntersectionRectF.right, tileIntersectionRectF.bottom, ColorRes.rectOutline);
                if (tileIntersectionRectF.intersect(i, i2, i3, i4)) {
                    lastX = ptLastView[0] + meldBottomStates.get(i5).getFrames().get(0).getWidth();
                    lastY = ptLastView[1] + meldBottomStates.get(i5).getFrames().get(0).getHeight();
                    minHashxmap.put(i5, Math.abs(borderX - ((firstX + (lastX - firstX) / 2.0f))));
                    minHashYMap.put(i5, Math.abs(borderY - ((firstY + (lastY - firstY) / 2.0f))));
                }
            }
        }
        for (int i5 = 0; i5 < minHashxmap.size(); i5++) {
            if (minHashxmap.get(i5) != null) {
                Log.d(TAG, "getMaxPortionRect: ACE_POSITIONBefore Sort : type -->" + i5 + "- ValueX -" + minHashxmap.get(i5));
                Log.d(TAG, "getMaxPortionRect: ACE_POSITIONBefore Sort : type -->" + i5 + "- ValueY -" + minHashYMap.get(i5));
            }
        }
        // This scores each hit by |dx - dy|, the gap between horizontal and vertical centre
        // distance, not by the distance itself. With dx 30 and dy 10 the score is 20, while dx 5
        // and dy 5 scores 0 and wins.
        if (minHashxmap.size() > 0) {
            HashMap<Integer, Float> minEqualizerMap = new HashMap<>();
            for (Integer key : minHashxmap.keySet()) {
                minEqualizerMap.put(key, Math.abs(minHashxmap.get(key) - minHashYMap.get(key)));
            }
            entry = Collections.min(minEqualizerMap.entrySet(), new Comparator<Map.Entry<Integer, Float>>() {
                @Override
                public int compare(Map.Entry<Integer, Float> first, Map.Entry<Integer, Float> second) {
                    return first.getValue().compareTo(second.getValue());
                }
            });
            floater = true;
        }
        if (floater) {
            Log.d(TAG, "getMaxPortionRect: ACE_POSITIONAfter Sort min : type -->" + entry.getKey());
            index = (Integer) entry.getKey();
        } else {
            return -1;
        }
        return index;
    }


}
