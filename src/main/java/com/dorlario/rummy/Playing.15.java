package com.dorlario.rummy;

import app.util.BaseCallback;
import app.util.GameUtils;
import app.util.TileFrame;
import app.util.SoundManager;
import app.util.ScoreRecord;
import app.util.Tile;
import app.util.PlayerSeat;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import handler.GameHandler;

import com.makeramen.roundedimageview.RoundedImageView;

import app.state.GameSnapshot;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Random;

import app.resources.DrawableIds;
import app.resources.ResourceIds;

import utility.GamePreferences;

@SuppressLint("Registered")
public class Playing extends Activity implements View.OnClickListener {

    public GameHandler clientHandler;
    private final int columnCount;
    private final int maxPlayers;

    Rect deckRect2;
    Rect handArea;

    public int selectedIndex;
    private final ArrayList pendingTiles;
    public ArrayList meldList;
    boolean dealt;
    boolean gameOver;
    TileFrame selectedFrame;
    public float tileScale;
    public float tileHeight;
    public int tileWidth;
    public int[] locationBuffer;
    ArrayList bottomRowSlots;
    public boolean canMeld;
    int[] cardSizes;
    /**
     * Static, so seats survive and are shared across Playing instances. Keys are seat indices from
     * 0.
     */
    public static HashMap players = new HashMap<>();
    /**
     * The last entry is the ScoreRecord used to pick a winner outside mode 1.
     */
    public static ArrayList lastDiscards = new ArrayList<>();
    public TileFrame[][] tableSlots;
    public FrameLayout tableLayout;
    public int turnIndex;
    public int lastPlayerId;
    public ArrayList discardPile;
    public Button actionButton;
    private int currentTurn;
    TileFrame drawnTile;
    GameSnapshot boardController;
    TileFrame draggedTile;
    TileFrame fallbackTile;

    public View.OnTouchListener tileTouchListener;
    public View.OnTouchListener tileTouchListener2;


    public void showRoundResult() {
        setEnabledRecursive(findViewById(ResourceIds.gameRoot), false);
        ArrayList points = new ArrayList();
        for (int i = 0; i < players.size(); i++) {
            int total = 0;
            for (int j = 0; j < ((PlayerSeat) players.get(i)).getTiles().size(); j++)
                total += ((Tile) ((PlayerSeat) players.get(i)).getTiles().get(j)).getPoint();

            points.add(new IntPair(i, total));

            ((PlayerSeat) players.get(i)).getCountView().setText(String.valueOf(((PlayerSeat) players.get(i)).getTiles().size()));
        }

        // Sorts ascending by hand point total, so the first entry is the seat holding the fewest
        // points. Equal totals compare as 1 and never as 0.
        Collections.sort(points, new Comparator() {

            public int compareScore(IntPair a, IntPair b) {
                if (a.getScore() >= b.getScore()) {
                    return 1;
                } else {
                    return -1;
                }
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareScore((IntPair) o1, (IntPair) o2);
            }
        });
        setTurnBackground(-1);

        recordAction(((IntPair) points.get(0)).getFirst());

        /**
         * Mode wise Win Decide
         */
        ArrayList highScore = new ArrayList();
        int finalWinner = -1;
        // In mode 1 the winner is the seat with the lowest hand total. When selectedIndex matches
        // the mode, the winner is the lowest score in the newest ScoreRecord. Otherwise
        // finalWinner stays -1 and the no-winner banner is shown.
        if (GameUtils.defaultMode == 1) {
            finalWinner = ((IntPair) points.get(0)).getFirst();
        } else if (selectedIndex == GameUtils.defaultMode) {
            ArrayList score = new ArrayList<Integer>();
            for (int i = 0; i < players.size(); i++) {
                score.add(((ScoreRecord) lastDiscards.get(lastDiscards.size() - 1)).scoreForPlayer(i));
            }
            // the player with the lowest score wins
            int min = 0;
            // The strict comparison keeps the lower seat on a tie. For scores [5, 3, 3] the winner
            // is seat 1.
            for (int i = 0; i < score.size(); i++) {
                if (i == 0) {
                    min = (int) score.get(0);
                    finalWinner = 0;
                } else if (min > (int) score.get(i)) {
                    min = (int) score.get(i);
                    finalWinner = i;
                }
            }
        }


        /**
         * quest wise
         * */
        if (finalWinner == 0 && (selectedIndex == 1 || GameUtils.defaultMode == selectedIndex)) {
            if (GameUtils.maxPlayers == 4) {
                GamePreferences.setRank(GamePreferences.getLoseCount() + 1);
            }
            if (GameUtils.maxPlayers == 3) {
                GamePreferences.setWins(GamePreferences.getWinCount() + 1);
            }
            if (GameUtils.maxPlayers == 2) {
                GamePreferences.setCoins(GamePreferences.getRankPoints() + 1);
            }
            // The preference is set to the product itself, while the static field has the product
            // added to it. With pollIntervalMs 1000 and 4 players both move by 4000, but only the
            // field accumulates.
            GamePreferences.setLastSyncTime(GameUtils.pollIntervalMs * GameUtils.maxPlayers);
            GameUtils.lastSyncTime = GameUtils.lastSyncTime + (GameUtils.pollIntervalMs * GameUtils.maxPlayers);
            boardController.saveState();
            // The level rises 0.2 on a win and 0.1 on another seat's win. The (int) cast floors it
            // for display, so 2.8 shows as "Level 2".
            if (GamePreferences.updateVolumeLevel(GamePreferences.getSoundVolume() + 0.2f)) {
                highScore.add("a-Reach Level " + (int) GamePreferences.getSoundVolume());
            }

            if (GameUtils.maxPlayers == 4 && GamePreferences.updateRankBonus(GamePreferences.getEventPoints() + 1)) {
                highScore.add("q-Win 4 Players Game");
            }
            if (GameUtils.maxPlayers == 3 && GamePreferences.updateBonusTier(GamePreferences.getBetCount() + 1)) {
                highScore.add("q-Win 3 Players Game");
            }
            if (GameUtils.maxPlayers == 2 && GamePreferences.updateFriendCount(GamePreferences.getFriendCount() + 1)) {
                highScore.add("q-Win 2 Players Game");
            }

            if (GameUtils.maxPlayers == 4 && GamePreferences.updateLoseCount(GamePreferences.getNoteCount() + 1)) {
                highScore.add("a-Win 4 Players Game");
            }
            if (GameUtils.maxPlayers == 3 && GamePreferences.updateCardCount(GamePreferences.getHighScore() + 1)) {
                highScore.add("a-Win 3 Players Game");
            }
            if (GameUtils.maxPlayers == 2 && GamePreferences.updateTierCount(GamePreferences.getRankTier() + 1)) {
                highScore.add("a-Win 2 Players Game");
            }
            if (GamePreferences.updateGiftCount(GamePreferences.getTotalWins() + 1)) {
                highScore.add("a-Welcome to Rummy");
            }
            if (GamePreferences.updateLeaderboardRank(GamePreferences.getPointsTotal() + 1)) {
                highScore.add("a-Win Three Game In Row");
            }
            if (GamePreferences.updateCoinTier(GamePreferences.getRoundLimit() + 1)) {
                highScore.add("a-Win Five Game In Row");
            }
            if (GamePreferences.updateBetLevel(GamePreferences.getBetAmount() + 1)) {
                highScore.add("a-Win Ten Game In Row");
            }

            if (GamePreferences.updateRoundCounter(GamePreferences.getRoundCounter(), true)) {
                highScore.add("q-COMPLETE ALL THE DAILY QUEST");
            }

        } else if (finalWinner != -1) {
            if (GamePreferences.updateVolumeLevel(GamePreferences.getSoundVolume() + 0.1f)) {
                highScore.add("a-Reach Level " + (int) GamePreferences.getSoundVolume());
            }

            // When another seat wins, the three in-a-row counters are set back to 0, each unless
            // its flag is already set.
            if (!GamePreferences.isLeaderboardShown()) {
                GamePreferences.updateLeaderboardRank(0);
            }
            if (!GamePreferences.isMatchPending()) {
                GamePreferences.updateCoinTier(0);
            }
            if (!GamePreferences.isPromoShown()) {
                GamePreferences.updateBetLevel(0);
            }
        }

        ((ImageView) findViewById(ResourceIds.resultImage)).setImageResource(GameUtils.defaultMode == 1 || finalWinner != -1 ? DrawableIds.resultBanner : DrawableIds.noWinnerBanner);
        findViewById(ResourceIds.resultPanel).setVisibility(View.VISIBLE);
        findViewById(ResourceIds.resultPanel).setAlpha(1.0f);

        // The selected tile is sent back to its frame with touch turned off, so it does not stay
        // lifted or draggable under the result panel.
        final TileFrame lastSelectedFrame = selectedFrame;
        if (lastSelectedFrame != null && lastSelectedFrame.getTileBase() != null) {
            lastSelectedFrame.getTileBase().setOnTouchListener(null);
            lastSelectedFrame.getLocationInWindow(locationBuffer);
            lastSelectedFrame.setBaseTile(lastSelectedFrame.getTileBase());
            returnTileTo(lastSelectedFrame.getTileBase(), locationBuffer);
        }

        clearFlyingViews();
        showWinAnimation(new ShowGroupTask(this, highScore, finalWinner));

        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.loseSoundId);
    }

    /**
     * Pairs a seat index with that seat's point total for sorting.
     */
    class IntPair {
        int first, score;

        IntPair(int a, int b) {
            this.first = a;
            this.score = b;
        }

        public int getScore() {
            return score;
        }

        int getFirst() {
            return first;
        }
    }

    /**
     * Types 1 and 2 fill slots from 0 upward. Other types try slots 10.. and then 15.., and use a
     * block only if all its slots are empty. For 3 tiles, 10–12 are checked; if any is taken,
     * 15–17 are tried; if both blocks are taken nothing is placed. An empty list places nothing.
     * playerSlots needs at least 15 + size entries.
     */
    public void placeTiles(ArrayList playerTiles, TileFrame[] playerSlots, int OPPONENT_CARD_TYPE) {
        boolean setTiles = false;
        if (OPPONENT_CARD_TYPE == 1 || OPPONENT_CARD_TYPE == 2) {
            for (int i = (0); i < (playerTiles.size()); i++) {
                Tile tempTile = (Tile) playerTiles.get(i);
                playerSlots[i].setTile(tempTile, 2);
            }
        } else {
            for (int i = 10; i < (10 + playerTiles.size()); i++) {
                if (playerSlots[i].getTile() == null) {
                    if (i == (10 + playerTiles.size() - 1)) {
                        setTiles = true;
                    }
                } else
                    break;
            }
            if (setTiles) {
                for (int i = (10); i < 10 + (playerTiles.size()); i++) {
                    Tile tempTile = (Tile) playerTiles.get(i - 10);
                    playerSlots[i].setTile(tempTile, 1);
                }
            }

            if (!setTiles) {
                for (int i = 15; i < (15 + playerTiles.size()); i++) {
                    if (playerSlots[i].getTile() == null) {
                        if (i == (15 + playerTiles.size() - 1)) {
                            setTiles = true;
                        }
                    } else
                        break;
                }
                if (setTiles) {
                    for (int i = (15); i < 15 + (playerTiles.size()); i++) {
                        Tile tempTile = (Tile) playerTiles.get(i - 15);
                        playerSlots[i].setTile(tempTile, 1);
                    }
                }
            }
        }

    }

    public void resetView(RoundedImageView profilePicView, TextView userNameText) {
        updateProfileInfo();
    }

    public void onTouchMove(float x1, float y1, float x2, float y2, int angle) {

    }

    /**
     * Seat 0 reads the last seat's points and seat k reads seat k-1, so the lookup wraps to the
     * previous seat. -1 yields 0.
     */
    int getPlayerTotal(int playerIndex) {
        if (playerIndex == 0) {
            return ((PlayerSeat) players.get(players.size() - 1)).getPoints();
        }

        if (playerIndex != -1) {
            // Falls back to the seat itself when the previous seat has no entry.
            if (players == null || players.get(playerIndex - 1) == null) {
                return ((PlayerSeat) players.get(playerIndex)).getPoints();
            }
            return ((PlayerSeat) players.get(playerIndex - 1)).getPoints();
        }
        return 0;
    }

    /**
     * Needs at least 94 tiles in original, which is not changed. Each run of 13 makes four groups
     * of 3, and the 13th tile is left in curGroup and cleared. Then 27 tiles are skipped, the rest
     * is shuffled and one is dropped. Forty tiles make ten groups of 4 that each lose one random
     * tile. The result is 18 groups of 3.
     */
    public ArrayList dealGroupsOfThree(ArrayList original) {
        ArrayList groups = new ArrayList();
        ArrayList deck = new ArrayList(original);
        ArrayList curGroup = new ArrayList();

        for (int i = 0; i < 13; i++) {
            curGroup.add(deck.get(0));
            deck.remove(0);
            if (curGroup.size() == 3) {
                groups.add(new ArrayList(curGroup));
                curGroup.clear();
            }
        }

        curGroup.clear();

        for (int i = 13; i < 26; i++) {
            curGroup.add(deck.get(0));
            deck.remove(0);
            if (curGroup.size() == 3) {
                groups.add(new ArrayList(curGroup));
                curGroup.clear();
            }
        }
        // Skips the next 27 tiles before the shuffle, so they never reach any group.
        for (int i = 0; i < 27; i++) {
            deck.remove(0);
        }
        curGroup.clear();

        Tile.shuffle(deck);
        deck.remove(0);
        for (int i = 0; i < 40; i++) {
            curGroup.add(deck.get(0));
            deck.remove(0);
            if (curGroup.size() == 4) {
                Random rn = new Random();
                // Drops one random tile of the four so the group keeps 3.
                curGroup.remove(rn.nextInt(curGroup.size()));
                groups.add(new ArrayList(curGroup));
                curGroup.clear();
            }
        }

        return groups;
    }

    /**
     * Needs at least 86 tiles in original. Each of three runs of 13 makes three groups of 4,
     * dropping the 13th tile. Then 14 are skipped, the rest is shuffled and one is dropped, and 32
     * tiles make eight groups. The result is 17 groups of 4.
     */
    public ArrayList dealGroupsOfFour(ArrayList original) {
        ArrayList groups = new ArrayList();
        ArrayList deck = new ArrayList(original);
        ArrayList curGroup = new ArrayList();

        for (int i = 0; i < 13; i++) {
            curGroup.add(deck.get(0));
            deck.remove(0);
            if (curGroup.size() == 4) {
                groups.add(new ArrayList(curGroup));
                curGroup.clear();
            }
        }

        curGroup.clear();
        for (int i = 13; i < 26; i++) {
            curGroup.add(deck.get(0));
            deck.remove(0);
            if (curGroup.size() == 4) {
                groups.add(new ArrayList(curGroup));
                curGroup.clear();
            }
        }

        curGroup.clear();
        for (int i = 26; i < 39; i++) {
            curGroup.add(deck.get(0));
            deck.remove(0);
            if (curGroup.size() == 4) {
                groups.add(new ArrayList(curGroup));
                curGroup.clear();
            }
        }

        for (int i = 0; i < 14; i++) {
            deck.remove(0);
        }

        curGroup.clear();

        Tile.shuffle(deck);
        deck.remove(0);
        for (int i = 0; i < 32; i++) {
            curGroup.add(deck.get(0));
            deck.remove(0);
            if (curGroup.size() == 4) {
                groups.add(new ArrayList(curGroup));
                curGroup.clear();
            }
        }

        return groups;
    }

    /**
     * Takes the top (last) tile of the discard pile and returns null when the pile is empty.
     */
    public Tile takeDiscard() {

        if (discardPile.size() > 0) {

            Tile removedTile = (Tile) discardPile.get((discardPile.size() - 1));
            removeTile(removedTile, discardPile);

            return removedTile;
        }
        return null;
    }

    public Path createArrowPath(Tile startTile, TileFrame endTile) {
        endTile.getLocationInWindow(locationBuffer);
        int[] start_loc = new int[2];
        startTile.getLocationInWindow(start_loc);
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        int start = start_loc[0];
        int midX = start + ((locationBuffer[0] - start) / 2);
        int midY = start_loc[1] + ((locationBuffer[1] - start) / 2);
        // control point lies 10px off the midpoint, perpendicular to the line
        double angle = Math.atan2(midY - start, midX - start);
        // Degrees are used only to subtract 90, turning the line direction a quarter turn for the
        // 10px offset.
        angle *= (180 / Math.PI);
        angle = angle - 90;
        double anglerad = Math.toRadians(angle);
        float point3x = (float) (midX + 10 * Math.cos(anglerad));
        float point3y = (float) (midY + 10 * Math.sin(anglerad));
        path.moveTo(start_loc[0], start_loc[1]);
        // The first control point equals the start point, so the bend comes from point3 alone.
        path.cubicTo(start_loc[0], start_loc[1], point3x, point3y, locationBuffer[0], locationBuffer[1]);

        return path;
    }

    public boolean moveTile(Tile tile, int[] endLoc) {
        return animateTileMove(tile, endLoc, null);
    }

    /**
     * Always reads seats 0–3, so players needs entries for all four keys.
     */
    public boolean anyPlayerHasMeld() {
        for (int i = 0; i < 4; i++) {
            if (((PlayerSeat) players.get(i)).hasMeld())
                return true;
        }
        return false;
    }

    /**
     * Returns false only for a null tile. Otherwise the tile slides to endLoc in window
     * coordinates and scales back to 1 over 300 ms.
     */
    public boolean animateTileMove(final Tile tile, int[] endLoc, final BaseCallback a) {
        if (tile == null)
            return false;
        tile.setVisibility(View.VISIBLE);
        final int[] location = new int[2];

        ObjectAnimator moveX = ObjectAnimator.ofFloat(tile, View.X, endLoc[0]);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(tile, View.Y, endLoc[1]);
        ObjectAnimator animX = ObjectAnimator.ofFloat(tile, View.SCALE_X, 1.0f);
        ObjectAnimator animY = ObjectAnimator.ofFloat(tile, View.SCALE_Y, 1.0f);

        tile.reset();
        tile.setOnTouchListener(tileTouchListener);

        tableLayout.bringToFront();
        tile.bringToFront();

        // A marker view is made once per tile: only for seat 0 meld tiles while canMeld is set,
        // and only if the tile has none yet.
        if (((PlayerSeat) players.get(0)).getMelds() != null && ((PlayerSeat) players.get(0)).getMelds().contains(tile) && this.canMeld && tile.getTileViewer() == null) {
            final ImageView group = new ImageView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tileWidth, (int) tileHeight);
            tableLayout.addView(group, params);
            tile.setTileViewer(group);
        }
        // The frame location is read before the animation starts; the marker is placed there when
        // it ends.
        tile.getTilesFrame().getLocationInWindow(location);

        final AnimatorSet ms = new AnimatorSet();
        ms.playTogether(moveX, moveY, animX, animY);
        ms.setDuration(300);
        ms.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animtor) {
            }

            @Override
            public void onAnimationRepeat(Animator animtor) {
            }

            @Override
            public void onAnimationEnd(Animator animtor) {
                // The callback runs before the marker is shown, so it sees the marker still
                // hidden.
                if (a != null)
                    a.onComplete();
                if (((PlayerSeat) players.get(0)).getMelds() != null && tile.getTileViewer() != null && canMeld) {
                    tile.getTileViewer().setVisibility(View.VISIBLE);
                    tile.getTileViewer().setX(location[0]);
                    tile.getTileViewer().setY(location[1]);
                    tile.getTileViewer().setImageResource(DrawableIds.tileMarker);
                    tile.getTileViewer().bringToFront();
                }
            }

            @Override
            public void onAnimationCancel(Animator animtor) {
            }
        });
        ms.start();
        return true;
    }
}
