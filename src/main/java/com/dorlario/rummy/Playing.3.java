package com.dorlario.rummy;

import app.util.GameUtils;
import app.util.PlayerSeat;
import app.util.Tile;
import app.util.TileFrame;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import handler.GameHandler;

import achievement.AchievementDialog;

import app.state.GameStateLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import app.resources.ColorRes;
import app.resources.DrawableIds;
import app.resources.ResourceIds;
import org.json.JSONObject;

import shimmer.ShimmerFrameLayout;

import utility.GamePreferences;

@SuppressLint("Registered")
public class Playing extends Activity implements View.OnClickListener {

    public TileFrame[][] boardSlots;
    public TileFrame[][] tableSlots;

    public ArrayList<TileFrame> allTiles;
    public ArrayList<TileFrame> bottomRowSlots;
    public ArrayList<TileFrame> discardSlots;
    ArrayList allTiles1;
    /**
     * Static, so it is shared by every instance of this Activity. Key 0 is read as the user's seat
     * throughout this class.
     */
    public static HashMap players = new HashMap();

    Rect deckRect;
    Rect deckRect2;
    Rect boardRect;
    Rect handArea;

    private final int maxPlayers;
    public int tileCount;
    public int dropIndex;

    public int selectedIndex;
    public int previousIndex;
    public GameHandler handler;
    private final ArrayList moveHistory;
    public ArrayList discardPile;
    public static ArrayList lastDiscards = new ArrayList();

    public int [] locationBuffer;
    public ArrayList droppedTiles;
    public Boolean autoSort;
    private int availableWidth;
    private int cardHeight;

    public boolean buttonsReady;
    ArrayList meldGroups;

    public LinearLayout boardLayout;
    private int currentTurn;
    int windowXOffset;
    public ArrayList handTiles;
    boolean canDeclare;
    public float tileScale;
    public int tileWidth;
    public float tileHeight;
    boolean canKnock;
    boolean isDiscardLocked;

    /**
     * Computes and shows the point total of player 0's valid sets and runs, either from meldGroups
     * or, when that is empty, from the slot rows.
     */
    private void calculateUserOrderScore() {
        Log.d("Playing", "sortingByUserOrder: "+meldGroups);
        // dropIndex is used as the score accumulator and starts from 0 on each call.
        dropIndex = 0;
        // Once player 0 has placed an initial meld, the number is replaced by a badge and nothing
        // is summed.
        if (!((PlayerSeat) players.get(0)).hasInitialMeld()) {
            if (meldGroups.size() > 0) {
                for (int i = 0; i < meldGroups.size(); i++) {
                    ArrayList arrayList = (ArrayList) meldGroups.get(i);
                    if (Tile.isSet((ArrayList) meldGroups.get(i)) || Tile.isJokerSet((ArrayList) meldGroups.get(i))||Tile.isJokerRun((ArrayList) meldGroups.get(i))||Tile.isRun((ArrayList) meldGroups.get(i))) {
                        for (int j = 0; j < ((ArrayList) meldGroups.get(i)).size(); j++) {
                            Log.d("Playing", "sortingByUserOrder: "+((Tile) ((ArrayList) meldGroups.get(i)).get(j)).getRank());
                            // A rank-20 tile has no point of its own and borrows from a neighbour.
                            // At position 0 it takes the next tile's point minus 1, elsewhere the
                            // previous tile's point plus 1. Run 5,[20],7 scores 5+6+7 = 18.
                            if(((Tile) arrayList.get(j)).getRank()==20){
                                if(j==0){
                                    dropIndex += ((Tile) arrayList.get(j+1)).getPoint()-1;
                                }else {
                                    dropIndex += ((Tile) arrayList.get(j-1)).getPoint()+1;
                                }
                            }else {
                                dropIndex += ((Tile) ((ArrayList) meldGroups.get(i)).get(j)).getPoint();
                            }
                        }
                    }
                    // The score text is rewritten on every group iteration and ends up showing the
                    // running total. Groups that are not a set or run add nothing.
                    Log.d("Playing", "sortingByUserOrder: "+dropIndex+allTiles);
                    ((TextView) findViewById(ResourceIds.scoreText)).setText("" + dropIndex);
                    ((TextView) findViewById(ResourceIds.scoreText)).setBackground(null);
                }

            } else {
                ((TextView) findViewById(ResourceIds.scoreText)).setText("0");
                ((TextView) findViewById(ResourceIds.scoreText)).setBackground(null);
            }
            // With no meld groups, each row is scanned left to right, and contiguous filled slots
            // form a group that an empty slot closes. A group is scored only when an empty slot
            // follows it, so tiles that run to the end of a row add nothing.
            if (meldGroups.isEmpty()) {
                ArrayList arrayList2 = new ArrayList();

                for (int j = 0; j < bottomRowSlots.size(); j++) {
                    // A slot's base tile is used first, and its plain tile is used only when there
                    // is no base.
                    Tile tileBase = bottomRowSlots.get(j).getTileBase();
                    if (tileBase == null) {
                        tileBase = bottomRowSlots.get(j).getTile();
                    }
                    if (tileBase != null) {
                        arrayList2.add(tileBase);
                    } else if (arrayList2.size() > 0) {
                        if (Tile.isRun(arrayList2) || Tile.isJokerRun(arrayList2)) {
                            for (int i = 0; i < arrayList2.size(); i++) {
                                Log.d("Playing", "sortingByUserOrder: "+((Tile) arrayList2.get(i)).getRank());
                                if(((Tile) arrayList2.get(i)).getRank()==20){
                                    if(i==0){
                                        dropIndex += ((Tile) arrayList2.get(i+1)).getPoint()-1;
                                    }else {
                                        dropIndex += ((Tile) arrayList2.get(i-1)).getPoint()+1;
                                    }
                                }else {
                                    dropIndex += ((Tile) arrayList2.get(i)).getPoint();
                                }
                            }
                            arrayList2.clear();
                        } else if (Tile.isSet(arrayList2) || Tile.isJokerSet(arrayList2)) {
                            for (int i = 0; i < arrayList2.size(); i++) {
                                Log.d("Playing", "sortingByUserOrder: "+((Tile) arrayList2.get(i)).getRank());
                                // In a set the rank-20 tile takes its neighbour's point unchanged,
                                // without the plus or minus 1 used for runs. Set 9,9,[20] scores
                                // 27.
                                if(((Tile) arrayList2.get(i)).getRank()==20){
                                    if(i==0){
                                        dropIndex += ((Tile) arrayList2.get(i+1)).getPoint();
                                    }else {
                                        dropIndex += ((Tile) arrayList2.get(i-1)).getPoint();
                                    }
                                }else {
                                    dropIndex += ((Tile) arrayList2.get(i)).getPoint();
                                }
                            }
                            arrayList2.clear();
                        } else {
                            arrayList2.clear();
                        }
                    } else {
                        arrayList2.clear();
                    }
                }
                // Cleared between rows so trailing tiles of the bottom row never merge with the
                // first group of the discard row.
                arrayList2.clear();
                for (int j = 0; j < discardSlots.size(); j++) {
                    Tile tileBase = discardSlots.get(j).getTileBase();
                    if (tileBase == null) {
                        tileBase = discardSlots.get(j).getTile();
                    }
                    if (tileBase != null) {
                        arrayList2.add(tileBase);
                    } else if (arrayList2.size() > 0) {
                        if (Tile.isRun(arrayList2) || Tile.isJokerRun(arrayList2)) {
                            for (int i = 0; i < arrayList2.size(); i++) {
                                Log.d("Playing", "sortingByUserOrder: "+((Tile) arrayList2.get(i)).getRank());

                                if(((Tile) arrayList2.get(i)).getRank()==20){
                                    if(i==0){
                                        dropIndex += ((Tile) arrayList2.get(i+1)).getPoint()-1;
                                    }else {
                                        dropIndex += ((Tile) arrayList2.get(i-1)).getPoint()+1;
                                    }
                                }else {
                                    dropIndex += ((Tile) arrayList2.get(i)).getPoint();
                                }
                            }
                            arrayList2.clear();
                        } else if (Tile.isSet(arrayList2) || Tile.isJokerSet(arrayList2)) {
                            for (int i = 0; i < arrayList2.size(); i++) {
                                Log.d("Playing", "sortingByUserOrder: "+((Tile) arrayList2.get(i)).getRank());
                                if(((Tile) arrayList2.get(i)).getRank()==20){
                                    if(i==0){
                                        dropIndex += ((Tile) arrayList2.get(i+1)).getPoint();
                                    }else {
                                        dropIndex += ((Tile) arrayList2.get(i-1)).getPoint();
                                    }
                                }else {
                                    dropIndex += ((Tile) arrayList2.get(i)).getPoint();
                                }
                            }
                            arrayList2.clear();
                        } else {
                            arrayList2.clear();
                        }
                    } else {
                        arrayList2.clear();
                    }
                }

                ((TextView) findViewById(ResourceIds.scoreText)).setText("" + dropIndex);
                ((TextView) findViewById(ResourceIds.scoreText)).setBackground(null);
            }
        } else {
            ((TextView) findViewById(ResourceIds.scoreText)).setText("");
            ((TextView) findViewById(ResourceIds.scoreText)).setBackground(getResources().getDrawable(DrawableIds.meldDoneBadge));
        }
    }



    final void setShimmerAnimation(boolean on, ShimmerFrameLayout view) {
        // A locked discard stops the shimmer even when on is true.
        if (!on||isDiscardLocked){
            view.stopShimmer();
            return;
        }
        view.setShimmerWidth(GameUtils.scaleInt(20));
        view.setDuration(1200L);
        view.setShimmerColor(getResources().getColor(ColorRes.shimmerColor));
        view.startShimmer(new ShimmerHideTask(this,on,view));
    }

    private void resetRound() {
        if (GamePreferences.isVibrationEnabled()) {
            ((Vibrator) Playing.this.getSystemService(VIBRATOR_SERVICE)).vibrate(200);
        }
        // Declare is enabled only while the discard pile is empty.
        if (discardPile.size() > 0) {
            canDeclare = false;
            ((Button) findViewById(ResourceIds.declareButton)).setBackground(getResources().getDrawable(DrawableIds.buttonDisabledBg));
        } else {
            canDeclare = true;
            ((Button) findViewById(ResourceIds.declareButton)).setBackground(getResources().getDrawable(DrawableIds.buttonEnabledBg));
        }
        updateMeldButton();
        updateButtonStates(false);
        updateClickState(1);
        setTurnBackground(0);

        // boardSlots is rebuilt as copies of tableSlots: occupied slots get a new TileFrame, and
        // empty ones become null. boardSlots must be at least as large as tableSlots in both
        // dimensions.
        for (int i = 0; i < tableSlots.length; i++) {
            for (int j = 0; j < tableSlots[i].length; j++) {
                if (tableSlots[i][j].getTile() != null) {
                    boardSlots[i][j] = new TileFrame(this);
                    boardSlots[i][j].setFramData(tableSlots[i][j]);
                } else {
                    boardSlots[i][j] = null;
                }
            }
        }
        Log.d("tempList", "bottomUserInitialize: " + Arrays.deepToString(this.boardSlots));
        ((PlayerSeat) players.get(0)).setTiles(((PlayerSeat) players.get(0)).getTiles());
        droppedTiles.clear();
        // && binds tighter than ||, so this reads as (tileCount and allTiles both below hand size
        // plus one) or (autoMeldByUserOrder() is false and the discard pile is not empty).
        // autoMeldByUserOrder() runs, with any side effects, whenever the first part is false.
        if (tileCount < ((PlayerSeat) players.get(0)).getTiles().size() + 1 && allTiles.size() < ((PlayerSeat) players.get(0)).getTiles().size() + 1 || !autoMeldByUserOrder() && discardPile.size() > 0) {
            layoutTilesWithSpare(countUnplacedTiles());
        } else if (((PlayerSeat) players.get(0)).getTiles().size() <= 14) {
            GameHandler gameHandler = handler;
            if (gameHandler != null) {
                gameHandler.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Both sizes are taken from tileScale before it is set to 1.25, so they
                        // use the old scale. With tileWidth 40 and scale 1.0 the width stays 40.
                        int newWidth  = (int) (tileWidth  * tileScale);
                        int newHeight = (int) (tileHeight * tileScale);
                        tileScale = 1.25f;
                        for (int i = 0; i < allTiles.size(); i++) {
                            TileFrame tileView = allTiles.get(i);
                            LinearLayout.LayoutParams updatedParams =
                                    new LinearLayout.LayoutParams(newWidth, newHeight);
                            tileView.setLayoutParams(updatedParams);
                        }
                    }
                }, 30L);
            }
        }
        // Removes only the first empty entry from the player's tiles
        for (int i = 0; i < ((PlayerSeat) players.get(0)).getTiles().size(); i++) {
            if (((PlayerSeat) players.get(0)).getTiles().get(i) == null) {
                try {
                    ((PlayerSeat) players.get(0)).getTiles().remove(i);
                } catch (Exception unused) {
                }
                // remove() shifts later entries down, so the loop stops after the first removal
                // instead of continuing over shifted indices.
                break;
            }
        }

    }


    private void adjustLayoutSizes() {
        int tableHeight =  GameUtils.scaleInt(30);
        LinearLayout.LayoutParams tableParams = (LinearLayout.LayoutParams)
                findViewById(ResourceIds.tableImage).getLayoutParams();
        // Sizes keep a 145:30 ratio on a scaled 30-unit base, multiplying before dividing to avoid
        // early truncation. scaleInt(30) = 60 gives width 290 and topMargin 4.
        tableParams.width = tableHeight * 145/30 ;
        tableParams.topMargin = tableHeight * 2/30;
        tableParams.height = tableHeight ;

        int buttonHeight =  GameUtils.scaleInt(23);
        FrameLayout.LayoutParams playButtonParams = (FrameLayout.LayoutParams)
                findViewById(ResourceIds.playButton).getLayoutParams();
        // With buttonHeight 46 this gives width 60, leftMargin 22 and bottomMargin 6.
        playButtonParams.width = buttonHeight * 30/23 ;
        playButtonParams.height = buttonHeight;
        playButtonParams.leftMargin = buttonHeight * 11/23;
        playButtonParams.bottomMargin = buttonHeight * 3/23;

        FrameLayout.LayoutParams boardNameParams = (FrameLayout.LayoutParams)
                findViewById(ResourceIds.boardNameText).getLayoutParams();
        boardNameParams.topMargin = GameUtils.scaleInt(1);
        boardNameParams.leftMargin = GameUtils.scaleInt(20);

        styleText((TextView) findViewById(ResourceIds.boardNameText),15);

    }

    /**
     * True only for three or more tiles whose ranks climb by exactly 1 in list order with one
     * suit. Order matters: 4,5,6 passes, 4,6,5 fails. Reaching the end of the loop means count
     * equals the list size.
     */
    public static boolean isPureSequence (ArrayList list){
        if (list.size() < 3) return false;
        ArrayList cards = new ArrayList(list);
        Tile first = null;
        int count = 0;
        for (int i = 0; i < cards.size(); i++) {
            if(i==0){
                first = (Tile) cards.get(i);
                count+=1;
                continue;
            }
            Tile temp = (Tile) cards.get(i);
            if(temp.getRank()==first.getRank()+1&&temp.getSuitInt()==first.getSuitInt()){
                count+=1;
                first =(Tile) cards.get(i);
            }else {
                Log.d("checkpureSequence", "Return : false");
                return false;
            }
        }
        if(count==list.size()) return true;
        return false;
    }

    private void showInitialMeldAchievement(ArrayList meldGroups, ArrayList bottomRowToMove) {

        // Counters rise only while autoSort is true. Resetting it to false awards this once until
        // autoSort is set again.
        if(canPlaceInitialMeld(meldGroups,bottomRowToMove)){
            if (autoSort){
                ArrayList achieverArrayList = new ArrayList();
                // A line is added to the dialog only when the update call returns true.
                if(GamePreferences.updateInitialMeldAchievement(GamePreferences.getInitialMeldAchievementCount()+1)){
                    achieverArrayList.add("a-Place Initial Meld In First Turn");
                }
                if(GamePreferences.updateInitialMeldQuest(GamePreferences.getInitialMeldQuestCount()+1)){
                    achieverArrayList.add("q-Place Initial Meld In First Turn");
                }
                new AchievementDialog(Playing.this, achieverArrayList);
                autoSort = false;
            }
        }
    }

    private void initGame() {
        // The game container stays disabled while views and players are set up.
        setEnabledRecursive(findViewById(ResourceIds.gameContainer), false);
        hideSystemUi();

        HomeScreen_new.selectedMode = GamePreferences.getSelectedMode();
        initViews();
        setupLayout();
        initGameHandler();
        setupPlayers();
        updateButtonStates(true);
        findViewById(ResourceIds.actionButton).setClickable(false);
        GameHandler gameHandler = handler;
        if (gameHandler != null) {
            // View sizes and window positions read here only mean something once layout has run,
            // hence the delay.
            gameHandler.runDelayed(new Runnable() {
                @Override
                public void run() {
                    calculateTileSize();
                    if (!GamePreferences.hasSavedGame())
                        createDeckViews();
                    createTileGrid();
                    createRearrangeDummies();
                    findViewById(ResourceIds.deckArea).getLocationInWindow(locationBuffer);
                    // locationBuffer is shared, so each Rect must be built right after its own
                    // getLocationInWindow call.
                    deckRect  = new Rect(locationBuffer[0], locationBuffer[1], locationBuffer[0]+findViewById(ResourceIds.deckArea).getWidth(), locationBuffer[1]+findViewById(ResourceIds.deckArea).getHeight());
                    findViewById(ResourceIds.deckArea2).getLocationInWindow(locationBuffer);
                    deckRect2 = new Rect(locationBuffer[0], locationBuffer[1], locationBuffer[0]+findViewById(ResourceIds.deckArea2).getWidth(), locationBuffer[1]+findViewById(ResourceIds.deckArea2).getHeight());
                    // Unlike the two deck rects, handArea uses coordinates relative to the parent,
                    // not window coordinates.
                    handArea = new Rect(boardLayout.getLeft(),boardLayout.getTop(),boardLayout.getRight(),boardLayout.getBottom());
                }
            }, 30L);
        }
        showTimerOverlay(true);
        // A saved game resumes only if both the hand and the board JSON load. If either is null
        // the saved flag is cleared and a fresh round is dealt after 2 s, with the overlay hidden
        // 500 ms later.
        if (GamePreferences.hasSavedGame()) {
            JSONObject handState = GameStateLoader.readJson(this, false);
            JSONObject boardState = GameStateLoader.readJson(this, true);
            if (handState == null || boardState == null) {
                GamePreferences.setHasSavedGame(false);
                lastDiscards = new ArrayList();
                setupPlayers();
                GameHandler gameHandler1 = handler;
                if (gameHandler1 != null) {
                    gameHandler1.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GameHandler gameHandler2 = handler;
                            if (gameHandler2 != null) {
                                gameHandler2.runDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showTimerOverlay(false);
                                    }
                                }, 500L);
                            }
                            dealNewRound();
                        }
                    }, 2000L);
                }
            } else {
                GameHandler gameHandler3 = handler;
                if (gameHandler3 != null) {
                    // Only the hand state is passed on. boardState serves here just for the null
                    // check.
                    gameHandler3.runDelayed(new UiJsonUpdateTask(this, handState), 100L);
                }
            }
        } else {
            GameHandler gameHandler4 = handler;
            if (gameHandler4 != null) {
                gameHandler4.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lastDiscards.clear();
                        showTimerOverlay(false);
                        Handler handler1 = handler;
                        if (handler1 != null) {
                            handler1.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Timestamps are zeroed before dealing so the new round starts
                                    // its clock from scratch.
                                    GamePreferences.setTimestamp(0L);
                                    GameUtils.zeroTimestamp = 0;
                                    dealNewRound();
                                }
                            }, 1000L);
                        }
                    }
                }, 2000L);
            }
        }

    }

    private void calculateWindowOffset() {
        int[] a=new int[2];
        int[] b=new int[2];
        getWindow().getDecorView().getLocationInWindow(a);
        getWindow().getDecorView().getLocationOnScreen(b);
        // Screen position minus window position gives the window's horizontal offset on screen. A
        // window at screen x 100 and window x 0 gives 100.
        windowXOffset = b[0] - a[0];
    }

    private void setTimerShimmer(boolean on) {
        if(on){
            // canKnock is always the inverse of the timer shimmer state.
            canKnock=false;
            updateShimmer(true,(ShimmerFrameLayout) findViewById(ResourceIds.timerShimmer));
        }else {
            canKnock=true;
            updateShimmer(false, (ShimmerFrameLayout) findViewById(ResourceIds.timerShimmer));
        }
    }
    /**
     * The check starts at index 5 and reads one slot per list element, so arr needs at least
     * list.size()+5 entries. An empty list returns true.
     */
    private boolean isRowEmpty(ArrayList list, TileFrame[] arr) {
        for (int i = 0; i < list.size(); i++) {
            if(arr[i+5].getTile()!=null){
                return false;
            }
        }
        return true;
    }

    private void styleText(TextView textView, int textSizeSp) {
        textView.setTypeface(GamePreferences.typeface);
        // The size is given in pixels from scaleInt, so it follows the game's own scaling rather
        // than the system font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(textSizeSp));
        textView.setAllCaps(true);
    }

    /**
     * Seat 0 lights the user frame and seats 1 to 3 light an opponent frame. Any other value
     * leaves every background unchanged. The parameter hides the field of the same name.
     */
    private void setTurnBackground(int currentTurn) {
        if (currentTurn == 0) {
            findViewById(ResourceIds.userTurnFrame).setBackground(getResources().getDrawable(DrawableIds.userTurnActiveBg));
            findViewById(ResourceIds.opponent1TurnFrame).setBackground(getResources().getDrawable(DrawableIds.opponentTurnInactiveBg));
            findViewById(ResourceIds.opponent2TurnFrame).setBackground(getResources().getDrawable(DrawableIds.opponentTurnInactiveBg));
            findViewById(ResourceIds.opponent3TurnFrame).setBackground(getResources().getDrawable(DrawableIds.opponentTurnInactiveBg));
            return;
        } else if (currentTurn == 1) {
            findViewById(ResourceIds.userTurnFrame).setBackground(getResources().getDrawable(DrawableIds.userTurnInactiveBg));
            findViewById(ResourceIds.opponent1TurnFrame).setBackground(getResources().getDrawable(DrawableIds.opponentTurnActiveBg));
            findViewById(ResourceIds.opponent2TurnFrame).setBackground(getResources().getDrawable(DrawableIds.opponentTurnInactiveBg));
            findViewById(ResourceIds.opponent3TurnFrame).setBackground(getResources().getDrawable(DrawableIds.opponentTurnInactiveBg));
            return;
        } else if (currentTurn == 2) {
            findViewById(ResourceIds.userTurnFrame).setBackground(getResources().getDrawable(DrawableIds.userTurnInactiveBg));
            findViewById(ResourceIds.opponent1TurnFrame).setBackground(getResources().getDrawable(DrawableIds.opponentTurnInactiveBg));
            findViewById(ResourceIds.opponent2TurnFrame).setBackground(getResources().getDrawable(DrawableIds.opponentTurnActiveBg));
            findViewById(ResourceIds.opponent3TurnFrame).setBackground(getResources().getDrawable(DrawableIds.opponentTurnInactiveBg));
            return;
        } else if (currentTurn == 3) {
            findViewById(ResourceIds.userTurnFrame).setBackground(getResources().getDrawable(DrawableIds.userTurnInactiveBg));
            findViewById(ResourceIds.opponent1TurnFrame).setBackground(getResources().getDrawable(DrawableIds.opponentTurnInactiveBg));
            findViewById(ResourceIds.opponent2TurnFrame).setBackground(getResources().getDrawable(DrawableIds.opponentTurnInactiveBg));
            findViewById(ResourceIds.opponent3TurnFrame).setBackground(getResources().getDrawable(DrawableIds.opponentTurnActiveBg));
            return;
        } else {
            return;
        }
    }

    private void showBoardAchievement() {
            // The second test checks the whole hand rather than the group, so when it holds, every
            // group raises the counters once.
            ArrayList arrayList = Tile.splitIntoGroups(handTiles);
            for (int i = 0; i < arrayList.size(); i++) {
                if (Tile.isSet((ArrayList) arrayList.get(i)) ||Tile.isJokerSet(handTiles)) {
                    Log.d("Playing", "setTileInBoardAchieve: done set");
                    Log.d("Playing", "setTileInBoardAchieve: " + GamePreferences.getBoardSetAchievementCount() + "-" + GamePreferences.getBoardSetQuestCount());
                    ArrayList achieverArrayList = new ArrayList();
                    if (GamePreferences.updateBoardSetAchievement(GamePreferences.getBoardSetAchievementCount() + 1)) {
                        achieverArrayList.add("a-Place A Set Of Tile Into The Board");
                    }
                    if (GamePreferences.updateBoardSetQuest(GamePreferences.getBoardSetQuestCount() + 1)) {
                        achieverArrayList.add("q-Place A Set Of Tile Into The Board");
                    }
                    Log.d("Playing", "setTileInBoardAchieve: " + GamePreferences.getBoardSetAchievementCount() + "-" + GamePreferences.getBoardSetQuestCount());
                    new AchievementDialog(Playing.this, achieverArrayList);
                }
            }
    }

}
