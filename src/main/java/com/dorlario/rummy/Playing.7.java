package com.dorlario.rummy;

import app.util.GameUtils;
import app.util.PlayerSeat;
import app.util.Tile;
import app.util.TileFrame;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import drag.TileDrag;
import utility.GamePreferences;

@SuppressLint("Registered")
public class Playing extends Activity implements View.OnClickListener {


    //region VARIABLE INITIALIZATION

    public static HashMap<Integer, PlayerSeat> players = new HashMap<>();
    public ArrayList<TileFrame> allTiles;
    private final int maxPlayers;
    private final ArrayList<TileFrame> pendingTiles;
    public ArrayList<Tile> discardPile;
    public ArrayList<TileFrame> bottomRowSlots;
    public ArrayList<TileFrame> discardSlots;
    public ArrayList<Tile> allowedSlots;
    public TileFrame[][] tableSlots;
    int[] windowLocation;
    public LinearLayout boardLayout;
    public Button actionButton;
    public int tileCount;
    public float tileScale;

    public int tileWidth, turnIndex;
    public float tileHeight;
    public boolean canMeld;
    public int selectedIndex;
    TileFrame fallbackTile;


    //endregion


    //region DISTRIBUTION OF TILES - START

    private void distributeTiles() {
        // When allTiles is empty, it is refilled from both rows only if each row has frames.
        // Otherwise both rows and their layouts are cleared together before
        // createRearrangeDummies.
        if (allTiles.size() == 0) {
            if (bottomRowSlots.size() != 0 && discardSlots.size() != 0) {
                allTiles.addAll(bottomRowSlots);
                allTiles.addAll(discardSlots);
            } else {
                Log.d("Playing", "tileDistribution_Fun:  SortingArr.isEmpty() || ArrangeArr.isEmpty()");
                bottomRowSlots.clear();
                discardSlots.clear();
                ((LinearLayout) findViewById(R.id.sortingLayout)).removeAllViews();
                ((LinearLayout) findViewById(R.id.arrangeLayout)).removeAllViews();
                createRearrangeDummies();
            }
        }
        // The deck views are built once; later deals reuse allowedSlots.
        if (allowedSlots.size() == 0) {
            createDeckViews();
        }
        Handler holdTile = new Handler();
        // The deal runs as a later message on this thread's looper, not inside this call.
        holdTile.post(new Runnable() {
            @Override
            public void run() {
                // The deal works on a copy, so removing tiles never changes allowedSlots.
                ArrayList<Tile> arrCard = new ArrayList<>(allowedSlots);

                // For the first ten games the local player gets a hand built from prepared groups
                if (GamePreferences.isCardStatic()) {
                    if (GamePreferences.getGameTotal() <= 10) {
                        ArrayList<Tile> playerCards = new ArrayList<>();
                        GamePreferences.setGameTotal(GamePreferences.getGameTotal() + 1);

                        // The count is raised before this test, so the first static game takes
                        // this branch. Every branch yields 14 tiles: 3 groups of four plus 2 here,
                        // 3 groups of three plus 5 next, then 2 groups of three plus 8.
                        if (GamePreferences.getGameTotal() <= 3) {
                            ArrayList<ArrayList<Tile>> PreColor = dealGroupsOfFour(arrCard);
                            Collections.shuffle(PreColor);

                            for (int b = 0; b < 3; b++) {
                                playerCards.addAll(PreColor.get(b));
                            }
                            for (int b = 0; b < playerCards.size(); b++) {
                                // Each grouped tile must also be in arrCard; if indexOf returns
                                // -1, remove throws IndexOutOfBoundsException.
                                arrCard.remove(arrCard.indexOf(playerCards.get(b)));
                            }
                            Collections.shuffle(arrCard);

                            for (int b = 0; b < 2; b++) {
                                playerCards.add((Tile) arrCard.get(b));
                                arrCard.remove(arrCard.get(b));
                            }

                        } else if (GamePreferences.getGameTotal() <= 6) {
                            ArrayList<ArrayList<Tile>> PreColor = dealGroupsOfThree(arrCard);
                            Collections.shuffle(PreColor);

                            for (int b = 0; b < 3; b++) {
                                playerCards.addAll(PreColor.get(b));
                            }
                            for (int b = 0; b < playerCards.size(); b++) {
                                arrCard.remove(arrCard.indexOf(playerCards.get(b)));
                            }
                            Collections.shuffle(arrCard);

                            for (int b = 0; b < 5; b++) {
                                playerCards.add((Tile) arrCard.get(b));
                                arrCard.remove(arrCard.get(b));
                            }
                        } else if (GamePreferences.getGameTotal() <= 10) {
                            ArrayList<ArrayList<Tile>> PreColor = dealGroupsOfThree(arrCard);
                            Collections.shuffle(PreColor);

                            for (int b = 0; b < 2; b++) {
                                playerCards.addAll(PreColor.get(b));
                            }
                            for (int b = 0; b < playerCards.size(); b++) {
                                arrCard.remove(arrCard.indexOf(playerCards.get(b)));
                            }
                            Collections.shuffle(arrCard);

                            for (int b = 0; b < 8; b++) {
                                playerCards.add((Tile) arrCard.get(b));
                                arrCard.remove(arrCard.get(b));
                            }
                        }

                        Collections.shuffle(playerCards);

                        for (int i = 0; i < playerCards.size(); i++) {
                            Tile div = playerCards.get(i);
                            (players.get(0)).getTiles().add(div);
                            div.resetTile();
                            div.setVisibility(View.VISIBLE);
                            allTiles.get(0).getLocationInWindow(windowLocation);
                            div.setScaleX(tileScale);
                            div.setScaleY(tileScale);
                            // Tiles are scaled about their centre, so the left edge moves in by
                            // (scale − 1) × width / 2; adding that amount puts the scaled edge on
                            // the slot. Example: width 100, scale 1.2 gives an offset of 10.
                            div.setX(windowLocation[0] + (tileWidth * tileScale - (float) tileWidth) / 2.0f);
                            div.setY(windowLocation[1] + (tileHeight * tileScale - tileHeight) / 2.0f);

                        }

                        players.get(0).getCountView().setText(String.valueOf(players.get(0).getTiles().size()));

                        // Starts at seat 1 because seat 0 already has its prepared hand. Seats are
                        // looked up by keys 0 to size − 1, so the map keys must be contiguous from
                        // 0.
                        for (int i = 1; i < players.size(); i++) {
                            final int j = i;
                            final int[] loc = new int[2];
                            // Tiles are dealt until the seat holds 14, so a seat that already has
                            // tiles gets fewer. arrCard must hold enough tiles, or get(0) throws.
                            while (players.get(i).getTiles().size() < 14) {
                                Tile div = arrCard.get(0);
                                players.get(j).getTiles().add(div);
                                arrCard.remove(0);
                                if (j != 0) {
                                    (players.get(j)).getSeatView().getLocationInWindow(loc);
                                    // Other seats' tiles are only moved onto the seat view; they
                                    // are not reset or made visible.
                                    div.setX(loc[0] + GameUtils.scaleInt(10));
                                    div.setY(loc[1] + GameUtils.scaleInt(5));
                                } else {
                                    div.resetTile();
                                    div.setVisibility(View.VISIBLE);
                                    allTiles.get(0).getLocationInWindow(loc);
                                    div.setScaleX(tileScale);
                                    div.setScaleY(tileScale);
                                    div.setX(loc[0] + (tileWidth * tileScale - (float) tileWidth) / 2.0f);
                                    div.setY(loc[1] + (tileHeight * tileScale - tileHeight) / 2.0f);

                                }
                            }
                            players.get(j).getCountView().setText(String.valueOf(players.get(j).getTiles().size()));
                        }
                    }
                    // Checked after the increment, so static hands end once the tenth one has been
                    // dealt.
                    if (GamePreferences.getGameTotal() == 10) {
                        GamePreferences.setCardStatic(Boolean.FALSE);
                    }
                } else {
                    Collections.shuffle(arrCard);

                    for (int i = 0; i < players.size(); i++) {
                        final int j = i;
                        final int[] loc = new int[2];
                        while (players.get(i).getTiles().size() < 14) {
                            Tile div = arrCard.get(0);
                            players.get(j).getTiles().add(div);
                            arrCard.remove(0);
                            if (j != 0) {
                                (players.get(j)).getSeatView().getLocationInWindow(loc);
                                div.setX(loc[0] + GameUtils.scaleInt(10));
                                div.setY(loc[1] + GameUtils.scaleInt(5));
                            } else {
                                div.resetTile();
                                div.setVisibility(View.VISIBLE);
                                // A null first entry falls back to fallbackTile's position.
                                if (allTiles.get(0) != null) {
                                    allTiles.get(0).getLocationInWindow(loc);
                                } else {
                                    fallbackTile.getLocationInWindow(loc);
                                }
                                div.setScaleX(tileScale);
                                div.setScaleY(tileScale);
                                div.setX(loc[0] + (tileWidth * tileScale - (float) tileWidth) / 2.0f);
                                div.setY(loc[1] + (tileHeight * tileScale - tileHeight) / 2.0f);
                            }
                        }
                        players.get(j).getCountView().setText(String.valueOf(players.get(j).getTiles().size()));
                    }
                }
                // Whatever is left goes onto the draw pile
                int[] loc = new int[2];
                actionButton.getLocationInWindow(loc);
                // Every tile not dealt is stacked at the action button, and the button shows how
                // many there are.
                for (int i = 0; i < arrCard.size(); i++) {
                    Tile cardView = arrCard.get(i);
                    cardView.setX(loc[0]);
                    cardView.setY(loc[1]);
                    discardPile.add(arrCard.get(i));
                    cardView.resetTile();
                }
                actionButton.setText(String.valueOf(discardPile.size()));
                arrCard.clear();
            }
        });
    }

    // Returns the index of the group whose slot area, overlapping the given bounds, lies closest
    // to the dragged tile, or -1 if there is none.
    private int getMaxPortionIndex(ArrayList<TileDrag> dragMeldList, ArrayList<Tile> imgCardList,int tableLeft, int tableTop, int tableRight, int tableBottom) {
        // Only the first dragged tile's centre is used as the drop point.
        float xTile = imgCardList.get(0).getX() + (float) tileWidth / 2.0f;
        float yTile = imgCardList.get(0).getY() + (float) tileHeight / 2.0f;

        HashMap<Integer, Rect> arrRectAcePosition = new HashMap<>();
        HashMap<Integer, Float> arrFloatAcePosition = new HashMap<>();
        HashMap<Integer, Float> arrAcePositionX = new HashMap<>();
        HashMap<Integer, Float> arrAcePositionY = new HashMap<>();

        for (int dragIndex = 0; dragIndex < dragMeldList.size(); dragIndex++) {
            // Only groups whose first drag tile matches the dragged tile are candidates.
            if (dragMeldList.get(dragIndex).getDragTiles().get(0).isSameTile(imgCardList.get(0))) {

                ArrayList<TileFrame> newList = new ArrayList<>();
                for (int i = 0; i < dragMeldList.get(dragIndex).getGroupTiles().size(); i++) {
                    if (!imgCardList.contains(dragMeldList.get(dragIndex).getGroupTiles().get(i))) {
                        newList.add(tableSlots[dragMeldList.get(dragIndex).getGroupTiles().get(i).getTilesFrame().getRow()][dragMeldList.get(dragIndex).getGroupTiles().get(i).getTilesFrame().getCol()]);
                    }
                }

                // This returns from the whole method, not just this group, when every tile of a
                // matching group is being dragged.
                if (newList.size() == 0) {
                    return -1;
                }
                TileFrame startTile = newList.get(0);
                TileFrame endTile = newList.get(newList.size() - 1);

                int[] startTileLocation = new int[2];
                int[] endTileLocation = new int[2];

                startTile.getLocationInWindow(startTileLocation);
                endTile.getLocationInWindow(endTileLocation);

                int startTileX = startTileLocation[0];
                int startTileY = startTileLocation[1];
                // Width and height come from the group's first slot frame; the area runs from the
                // first remaining slot to the far corner of the last one.
                int endTileRight = (int) (endTileLocation[0] + dragMeldList.get(dragIndex).getSlotFrames().get(0).getWidth());
                int endTileBottom = (int) (endTileLocation[1] + dragMeldList.get(dragIndex).getSlotFrames().get(0).getHeight());

                RectF rect = new RectF(startTileX, startTileY, endTileRight, endTileBottom);

                onTouchMove(rect.left, rect.top, rect.right, rect.bottom, R.color.outline);

                // RectF.intersect shrinks rect to the overlap when it returns true. The centre
                // below uses the untouched start and end values, so it is the centre of the whole
                // group area.
                if (rect.intersect(tableLeft, tableTop, tableRight, tableBottom)) {
                    float acePositionX = startTileX + (float) (endTileRight - startTileX) / 2;
                    float acePositionY = startTileY + (float) (endTileBottom - startTileY) / 2;
                    float valueX = Math.abs(xTile - acePositionX);
                    float valueY = Math.abs(yTile - acePositionY);
                    arrAcePositionX.put(dragIndex, valueX);
                    arrAcePositionY.put(dragIndex, valueY);
                }
            }
        }

        for (int i = 0; i < arrAcePositionX.size(); i++) {
            if (arrAcePositionX.get(i) != null) {
                Log.d("Playing", "getMaxPortionRect: ACE_POSITIONBefore Sort : type -->" + i + "- ValueX -" + arrAcePositionX.get(i));
                Log.d("Playing", "getMaxPortionRect: ACE_POSITIONBefore Sort : type -->" + i + "- ValueY -" + arrAcePositionY.get(i));
            }
        }

        Map.Entry<Integer, Float> minEntry = null;
        boolean minFound = false;
        if (arrAcePositionX.size() > 0) {
            HashMap<Integer, Float> addValue = new HashMap<>();
            for (int key : arrAcePositionX.keySet()) {
                // The score is |dx − dy|, not a sum or a true distance. Example: dx 30 and dy 10
                // score 20, while dx 40 and dy 40 score 0 and win.
                float value = arrAcePositionX.get(key) - arrAcePositionY.get(key);
                value = Math.abs(value);
                addValue.put(key, value);
            }
            // On equal scores, the key returned depends on HashMap iteration order.
            minEntry = Collections.min(addValue.entrySet(), new Comparator<Map.Entry<Integer, Float>>() {
                public int compare(Map.Entry<Integer, Float> entry1, Map.Entry<Integer, Float> entry2) {
                    return entry1.getValue().compareTo(entry2.getValue());
                }
            });
            minFound = true;
        }

        if (minFound) {
            Log.d("Playing", "getMaxPortionRect: ACE_POSITIONAfter Sort min : type -->" + minEntry.getKey());
            // The key is an index into dragMeldList.
            return minEntry.getKey();
        } else {
            return -1;
        }

    }
}
