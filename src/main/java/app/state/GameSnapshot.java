/*
 * Saves and restores an in-progress game by copying state between the Playing activity, static
 * GameUtils and HomeScreen_new fields, and JSON. saveState writes the turn and round counters, the
 * tile pools, every seat's hand, the centre slot grid and the bound bottom slots into one object.
 * It writes that object through GameStateWriter together with the round score list. restoreState
 * reads the same object back, rebuilds each Tile from its saved code and type name, and adds it to
 * game.tableLayout. Tiles are stored as two parallel arrays of codes and type names that both
 * methods pair by index, and empty slots are saved as empty strings to keep positions.
 */
package app.state;

import app.resources.ResourceIds;
import app.util.GameUtils;
import app.util.PlayerSeat;
import app.util.Tile;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorlario.rummy.HomeScreen_new;
import com.dorlario.rummy.Playing;
import com.makeramen.roundedimageview.RoundedImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.GamePreferences;

public class GameSnapshot {
    /**
     * Activity whose fields, views and tableLayout both methods read and change; restoreState also
     * looks up views through it with findViewById.
     */
    private Playing game;

    public GameSnapshot(Playing gameContext) {
        this.game = gameContext;
    }

    /**
     * Codes of the seat's hand tiles in hand order; playerCardTypes gives the matching type names
     * at the same indexes, and restoreState pairs the two arrays index by index.
     */
    private static JSONArray playerCardStrings(int seat) {
        JSONArray arr = new JSONArray();
        for (int i = 0; i < Playing.players.get(seat).getSelectedCards().size(); i++) {
            arr.put(Playing.players.get(seat).getSelectedCards().get(i).toString());
        }
        return arr;
    }

    /**
     * Type names are written with name() so restoreState can turn them back with TileType.valueOf.
     */
    private static JSONArray playerCardTypes(int seat) {
        JSONArray arr = new JSONArray();
        for (int i = 0; i < Playing.players.get(seat).getSelectedCards().size(); i++) {
            arr.put(Playing.players.get(seat).getSelectedCards().get(i).getTiledeckType().name());
        }
        return arr;
    }
    /**
     * If the previous game play same on the App killed time
     *
     * @param data loded data from the JSON object
     * @throws JSONException
     */
    public void restoreState(JSONObject data) throws JSONException {
        // Each scalar is read under the key saveState wrote it with; a missing key makes the
        // getter throw JSONException, which stops the restore before any view is changed.
        game.autoSort = data.getBoolean(SaveKeys.firstTurn);
        game.turnIndex = data.getInt(SaveKeys.currentTurn);
        game.selectedIndex = data.getInt(SaveKeys.roundNo);
        GameUtils.totalRounds = data.getInt(SaveKeys.totalRound);
        GameUtils.maxPlayers = data.getInt(SaveKeys.totalPlayer);
        game.selectedIndex = data.getInt(SaveKeys.roundNo);
        GameUtils.bootAmount = data.getLong(SaveKeys.bootValue);
        game.dropIndex = data.getInt(SaveKeys.initPoint);
        HomeScreen_new.coinsAtStart = data.getLong(SaveKeys.coinsStarted);
        GameUtils.winLoseAmount = data.getLong(SaveKeys.winLoseValue);
        game.buttonsReady = data.getBoolean(SaveKeys.dealingOver);
        game.currentPlayer = data.getInt(SaveKeys.resumeGameKeys);
        game.canMeld = data.getBoolean(SaveKeys.bottomUserTurn);

        game.gameState = data.getInt(SaveKeys.gamePhase);

        // tileCount is compared further down with the saved bottom-slot count to decide whether
        // the slots must be laid out again.
        game.tileCount = data.getInt(SaveKeys.totalFrameTilesWhenStarted);

        // Both extra seat panels are hidden first and then shown by player count: 2 leaves both
        // hidden, 3 shows seat three, and 4 shows both.
        game.findViewById(ResourceIds.seatThreePanel).setVisibility(View.GONE);
        game.findViewById(ResourceIds.seatFourPanel).setVisibility(View.GONE);

        if (GameUtils.maxPlayers >= 3) {
            game.findViewById(ResourceIds.seatThreePanel).setVisibility(View.VISIBLE);
        }
        if (GameUtils.maxPlayers == 4) {
            game.findViewById(ResourceIds.seatFourPanel).setVisibility(View.VISIBLE);
        }
        // The pool is emptied before refilling so a restore does not append to tiles already held.
        // Codes and types come from parallel arrays, so a types array shorter than the codes array
        // makes get(i) throw JSONException, and an unknown type name makes valueOf throw
        // IllegalArgumentException.
        game.allowedSlots.clear();
        JSONArray arrTileArray = data.getJSONArray(SaveKeys.tileArray);
        JSONArray arrTypes = data.getJSONArray(SaveKeys.tileArrayType);
        for (int i = 0; i < arrTileArray.length(); i++) {
            Tile tile = new Tile(game);
            tile.initFromCode(arrTileArray.get(i).toString());
            tile.setTiledeckType(Tile.TileType.valueOf(arrTypes.get(i).toString()));
            tile.setLayoutParams(new FrameLayout.LayoutParams(game.tileWidth, (int) game.tileHeight));
            game.allowedSlots.add(tile);
            game.tableLayout.addView(tile);
        }

        // Reused buffer for window coordinates: it holds the blind pile's position first and later
        // each opponent avatar's position.
        int[] cord = new int[2];

        game.discardPile.clear();
        // The position is measured once, so every restored discard tile is stacked at the same
        // window position over the blind pile view.
        game.findViewById(ResourceIds.blindPile).getLocationInWindow(cord);
        JSONArray arrBlindTiles = data.getJSONArray(SaveKeys.blindA);
        JSONArray blindCardType = data.getJSONArray(SaveKeys.blindArrayCardType);
        for (int i = 0; i < arrBlindTiles.length(); i++) {
            Tile tile = new Tile(game);
            tile.initFromCode(arrBlindTiles.get(i).toString());
            tile.setLayoutParams(new FrameLayout.LayoutParams(game.tileWidth, (int) game.tileHeight));
            tile.setX(cord[0]);
            tile.setY(cord[1]);
            tile.setTiledeckType(Tile.TileType.valueOf(blindCardType.get(i).toString()));
            game.tableLayout.addView(tile);
            game.discardPile.add(tile);
        }
        JSONArray userArray = data.getJSONArray(SaveKeys.userDetailsMain);
        // Only four seat view sets exist, so more than four saved seats throws
        // ArrayIndexOutOfBoundsException.
        // The same views, in the same constructor order, as Playing.setupPlayers uses.
        RoundedImageView arrAvtar[] = {game.findViewById(ResourceIds.im_profile), game.findViewById(ResourceIds.im_p2), game.findViewById(ResourceIds.im_p3), game.findViewById(ResourceIds.im_p4)};
        TextView arrCoins[] = {game.findViewById(ResourceIds.txtCardLabel), game.findViewById(ResourceIds.txtCardLabel1), game.findViewById(ResourceIds.txtCardLabel2), game.findViewById(ResourceIds.txtCardLabel3)};
        TextView arrlayout[] = {game.findViewById(ResourceIds.txtPointLabel), game.findViewById(ResourceIds.txtPointLabel1), game.findViewById(ResourceIds.txtPointLabel2), game.findViewById(ResourceIds.txtPointLabel3)};
        TextView arrlayout2[] = {game.findViewById(ResourceIds.txtName), game.findViewById(ResourceIds.txtName1), game.findViewById(ResourceIds.txtName2), game.findViewById(ResourceIds.txtName3)};
        // Seats are rebuilt from scratch in saved order, so the seat index i is both the map key
        // and the index into the four view arrays.
        Playing.players.clear();
        for (int i = 0; i < userArray.length(); i++) {
            JSONObject seatObj = userArray.getJSONObject(i);
            PlayerSeat seatData = new PlayerSeat(i, arrAvtar[i], arrCoins[i], arrlayout[i], arrlayout2[i]);
            seatData.setLabel(seatObj.getString(SaveKeys.userName));
            // Seat 0's chips come from preferences, not the file; saveState never writes userCoins
            // for seat 0, while every other seat must have it.
            if (i == 0) {
                seatData.setChips(GamePreferences.getCoins());
            } else
                seatData.setChips(seatObj.getLong(SaveKeys.userCoins));
            seatData.setImageRes(seatObj.getInt(SaveKeys.userImage));
            seatData.setSelected(seatObj.getBoolean(SaveKeys.userInitMoney));
            seatData.setSeat(i);
            JSONArray userCardArr = seatObj.getJSONArray(SaveKeys.userCards);
            JSONArray userCardArrType = seatObj.getJSONArray(SaveKeys.saveUserCardsType);
            for (int j = 0; j < userCardArr.length(); j++) {
                Tile tile = new Tile(game);
                tile.initFromCode(userCardArr.get(j).toString());
                tile.setLayoutParams(new FrameLayout.LayoutParams(game.tileWidth, (int) game.tileHeight));
                tile.setTiledeckType(Tile.TileType.valueOf(userCardArrType.get(j).toString()));
                game.tableLayout.addView(tile);
                // Seat 0's tiles are made touchable, scaled and shown with showTileImage. Other
                // seats' tiles are not shown and are placed at their avatar's window position,
                // offset by scaleInt(10) and scaleInt(5).
                if (i == 0) {
                    tile.setOnTouchListener(game.tileTouchListener2);
                    tile.setScaleX(game.tileScale);
                    tile.setScaleY(game.tileScale);
                    tile.showTileImage();
                } else {

                    seatData.getAvatarView().getLocationInWindow(cord);
                    tile.setX(cord[0] + GameUtils.scaleInt(10));
                    tile.setY(cord[1] + GameUtils.scaleInt(5));
                }
                seatData.getSelectedCards().add(tile);
            }

            Playing.players.put(i, seatData);

            // After the seat is stored, seat 0's label and image are replaced from preferences.
            // The image is the drawable whose resource name is getOrCreateUsername(), and
            // getIdentifier gives 0 if no such drawable exists. Other seats are set again from the
            // values just parsed.
            if (i == 0) {
                Playing.players.get(i).setChips(GamePreferences.getCoins());
                Playing.players.get(i).setLabel(GamePreferences.getUserName());
                Playing.players.get(i).setImageRes(game.getResources().getIdentifier(GamePreferences.getOrCreateUsername(),"drawable",game.getPackageName()));
            } else {
                Playing.players.get(i).setChips(seatData.getChips());
                Playing.players.get(i).setLabel(seatData.getLabel());
                Playing.players.get(i).setImageRes(seatData.getImageRes());
            }

        }


        // Centre slots are restored row by row into game.tableSlots[i][j]; the saved grid must fit
        // inside that array or indexing throws ArrayIndexOutOfBoundsException.
        JSONArray arrAllCenterTile = data.getJSONArray(SaveKeys.centerAllTiles);
        JSONArray arrAllCenterTileType = data.getJSONArray(SaveKeys.centerFramesType);

        for (int i = 0; i < arrAllCenterTile.length(); i++) {

            JSONArray arrAllCenterTileRow = (JSONArray) arrAllCenterTile.get(i);
            JSONArray arrAllCenterTileRowType = (JSONArray) arrAllCenterTileType.get(i);

            for (int j = 0; j < arrAllCenterTileRow.length(); j++) {
                String tileStr = (String) arrAllCenterTileRow.get(j);
                // An empty string is the placeholder saveState writes for an empty slot, so the
                // slot is cleared instead of parsed.
                if (!tileStr.equals("")) {
                    Tile tile = new Tile(game);
                    tile.initFromCode(tileStr);
                    tile.showTileImage();
                    tile.setVisibility(View.VISIBLE);
                    tile.setLayoutParams(new FrameLayout.LayoutParams(game.tileWidth, (int) game.tileHeight));
                    tile.setTiledeckType(Tile.TileType.valueOf(arrAllCenterTileRowType.get(j).toString()));
                    game.tableSlots[i][j].setTile(tile);
                    game.tableLayout.addView(tile);
                }else {
                    game.tableSlots[i][j].setTile(null);
                }
            }

        }

        JSONArray arrAlldownTile = data.getJSONArray(SaveKeys.downTile);
        JSONArray arrAlldownTileType = data.getJSONArray(SaveKeys.downTileType);

        // When more bottom slots were saved than tileCount records, layoutTilesBySize is asked for
        // the saved count before allTiles is indexed up to that length.
        if (game.tileCount < arrAlldownTile.length()) {
            game.layoutTilesBySize(arrAlldownTile.length());
        }


        // Bottom slots are not rebuilt as new tiles. Each saved code is matched against seat 0's
        // restored hand by both code and type, and the first hand tile that matches becomes the
        // slot's base, so the hand loop above must run first. For example, if the hand holds code
        // X in two types, the slot binds only to the one whose type name equals the saved name. A
        // code with no match leaves the slot as it was.
        for (int i = 0; i < arrAlldownTile.length(); i++) {
            String tileStr = (String) arrAlldownTile.get(i);
            if (!tileStr.equals("")) {
                Tile.TileType tileType = Tile.TileType.valueOf(arrAlldownTileType.get(i).toString());
                for (int j = 0; j < Playing.players.get(0).getSelectedCards().size(); j++) {
                    if (Playing.players.get(0).getSelectedCards().get(j).toString().equals(tileStr) && Playing.players.get(0).getSelectedCards().get(j).getTiledeckType() == tileType) {
                        game.allTiles.get(i).setBaseTile(Playing.players.get(0).getSelectedCards().get(j));
                        break;
                    }
                }
            } else {
                game.allTiles.get(i).setBaseTile(null);
            }
        }

    }


    /**
     * IDLE turns auto-play off and writes nothing. ENDED and the round's end save without changing
     * the flag. Any other state turns auto-play on and saves.
     */
    public void saveState() {

        // The body runs synchronously, as noted below; any exception inside it is caught and
        // printed, and whatever was written before the exception stays written.
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                JSONObject object = new JSONObject();


                try {
                    Log.d("Time--->Staring", "" + SystemClock.currentThreadTimeMillis());
                    if (game.gameState == GameState.IDLE) {
                        GamePreferences.setAutoPlay(false);
                        return;
                    } else if (game.gameState != GameState.ENDED && game.gameState != GameState.stateRoundOver) {
                        GamePreferences.setAutoPlay(true);
                    }
                    object.put(SaveKeys.limitJokers, GameUtils.debugMode);
                    object.put(SaveKeys.currentTurn, game.turnIndex);
                    object.put(SaveKeys.roundNo, game.selectedIndex);
                    object.put(SaveKeys.totalRound, GameUtils.totalRounds);
                    object.put(SaveKeys.totalPlayer, GameUtils.maxPlayers);
                    object.put(SaveKeys.bootValue, GameUtils.bootAmount);
                    object.put(SaveKeys.initPoint, game.dropIndex);
                    object.put(SaveKeys.winLoseValue, GameUtils.winLoseAmount);
                    object.put(SaveKeys.firstTurn, game.autoSort);
                    object.put(SaveKeys.dealingOver, game.buttonsReady);
                    object.put(SaveKeys.resumeGameKeys, game.currentPlayer);
                    object.put(SaveKeys.bottomUserTurn, game.canMeld);
                    object.put(SaveKeys.gamePhase, game.gameState);

                    object.put(SaveKeys.totalFrameTilesWhenStarted, game.tileCount);
                    object.put(SaveKeys.coinsStarted, HomeScreen_new.coinsAtStart);
                    JSONArray arrTileArray = new JSONArray();
                    JSONArray arrTileArrayType = new JSONArray();
                    // Each pool is written as two parallel arrays of code and type name in list
                    // order, which restoreState reads back by shared index.
                    for (int i = 0; i < game.allowedSlots.size(); i++) {
                        arrTileArray.put(game.allowedSlots.get(i).toString());
                        arrTileArrayType.put(game.allowedSlots.get(i).getTiledeckType().name());
                    }
                    object.put(SaveKeys.tileArray, arrTileArray);
                    object.put(SaveKeys.tileArrayType, arrTileArrayType);
                    JSONArray arrBlindArray = new JSONArray();
                    JSONArray arrBlindArrayCardType = new JSONArray();
                    for (int i = 0; i < game.discardPile.size(); i++) {
                        arrBlindArray.put(game.discardPile.get(i).toString());
                        arrBlindArrayCardType.put(game.discardPile.get(i).getTiledeckType().name());
                    }
                    object.put(SaveKeys.blindA, arrBlindArray);
                    object.put(SaveKeys.blindArrayCardType, arrBlindArrayCardType);
                    JSONArray userMainArray = new JSONArray();
                    // Each seat object is appended in finally, even when filling it throws, so the
                    // array keeps one entry per seat and index i still matches seat i on restore.
                    for (int i = 0; i < Playing.players.size(); i++) {
                        JSONObject seatObj = new JSONObject();
                        try {
                            seatObj.put(SaveKeys.userName, Playing.players.get(i).getLabel());
                            // Seat 0's coins are left out; restoreState takes them from
                            // GamePreferences.
                            if (i != 0)
                                seatObj.put(SaveKeys.userCoins, Playing.players.get(i).getChips());
                            seatObj.put(SaveKeys.userImage, Playing.players.get(i).getImageRes());
                            seatObj.put(SaveKeys.userInitMoney, Playing.players.get(i).isSelected());

                            JSONArray userCardArray;
                            userCardArray = playerCardStrings(i);
                            seatObj.put(SaveKeys.userCards, userCardArray);
                            userCardArray = playerCardTypes(i);
                            seatObj.put(SaveKeys.saveUserCardsType, userCardArray);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            userMainArray.put(seatObj);
                        }
                    }
                    try {
                        object.put(SaveKeys.userDetailsMain, userMainArray);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    JSONArray arrAllCenterTile = new JSONArray();
                    JSONArray arrAllCenterTileType = new JSONArray();

                    JSONArray arrAllCenterTileRow = new JSONArray();

                    for (int i = 0; i < game.tableSlots.length; i++) {

                        JSONArray arrTile = new JSONArray();
                        JSONArray arrTileType = new JSONArray();
                        for (int j = 0; j < game.tableSlots[i].length; j++) {
                            // Empty slots become empty strings in both arrays, so every row keeps
                            // its full width and its columns line up with tableSlots on restore.
                            if (game.tableSlots[i][j].getTile() != null) {
                                arrTile.put(game.tableSlots[i][j].getTile().toString());
                                arrTileType.put(game.tableSlots[i][j].getTile().getTiledeckType().name());
                            } else {
                                arrTile.put("");
                                arrTileType.put("");
                            }
                        }
                        arrAllCenterTile.put(arrTile);
                        arrAllCenterTileType.put(arrTileType);
                    }
                    object.put(SaveKeys.centerAllTiles, arrAllCenterTile);
                    object.put(SaveKeys.centerFramesType, arrAllCenterTileType);

                    JSONArray arrTileAll = new JSONArray();
                    JSONArray arrTileAllType = new JSONArray();
                    // allTiles entries record only the code and type of their base tile;
                    // restoreState binds them again to seat 0's hand tiles by matching both.
                    for (int i = 0; i < game.allTiles.size(); i++) {
                        if (game.allTiles.get(i).getTileBase() != null) {
                            arrTileAll.put(game.allTiles.get(i).getTileBase().toString());
                            arrTileAllType.put(game.allTiles.get(i).getTileBase().getTiledeckType().name());
                        } else {
                            arrTileAll.put("");
                            arrTileAllType.put("");
                        }
                    }
                    object.put(SaveKeys.downTile, arrTileAll);
                    object.put(SaveKeys.downTileType, arrTileAllType);
                    GameStateWriter writer = new GameStateWriter();
                    // The score list is written to its own file first, then the game object.
                    // scoreListToJson returns null on a JSON error, and writeJson writes nothing
                    // for null.
                    JSONObject scoreObjectMain = GameStateWriter.scoreListToJson(Playing.roundScores);
                    Log.d("LIST OF SCORE", "run:--> :" + scoreObjectMain.toString());
                    writer.writeJson(game, scoreObjectMain, true);
                    writer.writeJson(game, object, false);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // run() executes on the calling thread, so the save completes before returning
        thread.run();
        try {
            // join returns at once because the thread was never started, and run() above has
            // already finished.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
