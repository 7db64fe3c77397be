package com.dorlario.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.resources.ResourceIds;
import app.resources.StringIds;
import app.util.GameUtils;
import app.util.Tile;
import app.util.TileFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import utility.GamePreferences;

/** The game's jobs, from the home screen to the score screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GamePreferences.class, qualifiers = "w1280dp-h720dp-land")
public class GameJobsTest {
    // Tiles that form no group with each other, nor with one drawn tile a group over 18 points.
    private static final String[] LOOSE = {"b-1", "s-8", "b-9", "y-6", "r-6", "b-4", "y-2", "s-1", "b-13", "y-3", "s-4", "s-2", "y-10", "s-5"};

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static ArrayList<Tile> hand(int seat) {
        return Playing.players.get(seat).getSelectedCards();
    }

    private static int tableCount(Playing game) {
        int n = 0;
        for (TileFrame[] row : game.tableSlots) for (TileFrame f : row) if (f.getTile() != null) n++;
        return n;
    }

    private static HomeScreen_new home(long coins) {
        GamePreferences.setProcessId(android.os.Process.myPid());
        GamePreferences.setCoins(coins);
        HomeScreen_new home = Robolectric.buildActivity(HomeScreen_new.class).setup().get();
        idle(500);
        return home;
    }

    private static Playing startGame(int players, int deals) {
        GamePreferences.setProcessId(android.os.Process.myPid());
        GamePreferences.setCoins(100000L);
        GameUtils.maxPlayers = players;
        GameUtils.bootAmount = 100;
        GameUtils.totalRounds = deals;
        GamePreferences.setAutoPlay(false);
        GamePreferences.setAutoSort(false);
        // the screen's size, as Splash stores it
        GamePreferences.setGameWidth(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels);
        GamePreferences.setGameHeight(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels);
        Playing game = Robolectric.buildActivity(Playing.class).setup().get();
        // the robots get loose tiles as soon as the deal lands, so that none opens before the test
        for (int i = 0; i < 100 && hand(1).isEmpty(); i++) idle(50);
        for (int seat = 1; seat < players; seat++) setHand(game, seat);
        for (int i = 0; i < 40 && !(game.turnIndex == 0 && game.canMeld && hand(0).size() > 0); i++) idle(500);
        return game;
    }

    // Gives a tile another code; the deck's tile that had that code takes the old one, so every
    // tile stays unique.
    private static void recode(Playing game, Tile tile, String code) {
        for (Tile other : game.allowedSlots) {
            if (other != tile && other.getCode().equals(code) && other.getTiledeckType() == tile.getTiledeckType()) {
                int shown = other.getVisibility();
                other.initFromCode(tile.getCode());
                other.setVisibility(shown);
            }
        }
        int shown = tile.getVisibility();
        tile.initFromCode(code);
        tile.setVisibility(shown);
    }

    // Rewrites the tiles of a seat's hand: codes first, then LOOSE tiles.
    private static void setHand(Playing game, int seat, String... codes) {
        for (int i = 0; i < hand(seat).size(); i++) {
            Tile t = hand(seat).get(i);
            recode(game, t, i < codes.length ? codes[i] : LOOSE[i % LOOSE.length]);
            if (seat == 0) t.showTileImage();
        }
    }

    // A finger on the window: a view lying under another gets nothing.
    private static void finger(android.app.Activity a, int action, long down, float x, float y) {
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static float[] middle(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[]{at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    private static void tap(android.app.Activity a, View v) {
        float[] m = middle(v);
        long t = SystemClock.uptimeMillis();
        finger(a, MotionEvent.ACTION_DOWN, t, m[0], m[1]);
        finger(a, MotionEvent.ACTION_UP, t, m[0], m[1]);
        idle(500);
    }

    // Drags a tile by finger, moving the finger until the lifted tile lies over the slot, and lets go.
    private static void drag(android.app.Activity a, Tile tile, View slot) {
        float[] from = middle(tile), to = middle(slot);
        long t = SystemClock.uptimeMillis();
        finger(a, MotionEvent.ACTION_DOWN, t, from[0], from[1]);
        idle(200);
        float y = to[1];
        finger(a, MotionEvent.ACTION_MOVE, t, to[0], y);
        for (int i = 0; i < 3; i++) {
            y += to[1] - (tile.getY() + tile.getHeight() / 2f);
            finger(a, MotionEvent.ACTION_MOVE, t, to[0], y);
        }
        finger(a, MotionEvent.ACTION_UP, t, to[0], y);
        idle(1500);
    }

    private static Intent next(android.app.Activity a, int steps) {
        Intent started = null;
        for (int s = 0; s < steps && started == null; s++) {
            idle(500);
            started = shadowOf(a).getNextStartedActivity();
        }
        return started;
    }

    // Quick play: too few coins opens the coin market; with coins the chosen bet opens a 4-seat game.
    @Test
    public void quickPlayOpensFourSeatGameWithBet() {
        HomeScreen_new poor = home(50);
        poor.findViewById(ResourceIds.playButton).performClick();
        idle(500);
        poor.findViewById(ResourceIds.betPlayButton).performClick();
        assertEquals(CoinMarket.class.getName(), next(poor, 2).getComponent().getClassName());

        HomeScreen_new home = home(100000);
        home.findViewById(ResourceIds.playButton).performClick();
        idle(500);
        ((SeekBar) home.findViewById(ResourceIds.betSeekBar)).setProgress(6);
        home.findViewById(ResourceIds.betPlayButton).performClick();
        Intent started = next(home, 2);
        assertEquals(Playing.class.getName(), started.getComponent().getClassName());
        assertEquals(HomeScreen_new.betSteps[6], GameUtils.bootAmount);
        Robolectric.buildActivity(Playing.class, started).setup();
        idle(3000);
        assertEquals(4, Playing.players.size());
    }

    // Custom game: 2 players, 3 deals and the seek bar's bet reach the game.
    @Test
    public void customGameOpensWithChosenSettings() {
        HomeScreen_new home = home(100000);
        home.findViewById(ResourceIds.customGameButton).performClick();
        idle(500);
        home.findViewById(ResourceIds.twoPlayersRadio).performClick();
        home.findViewById(ResourceIds.threeDealsRadio).performClick();
        ((SeekBar) home.findViewById(ResourceIds.customBetSeekBar)).setProgress(2);
        home.findViewById(ResourceIds.customPlayButton).performClick();
        Intent started = next(home, 2);
        assertEquals(Playing.class.getName(), started.getComponent().getClassName());
        assertEquals(3, GameUtils.totalRounds);
        assertEquals(HomeScreen_new.betSteps[2], GameUtils.bootAmount);
        Robolectric.buildActivity(Playing.class, started).setup();
        idle(3000);
        assertEquals(2, Playing.players.size());
    }

    // The last three rack tiles move one slot right, so an empty slot parts them from the rest,
    // and take the given codes.
    private static Tile[] splitLastThree(Playing game, String... codes) {
        Tile[] group = new Tile[3];
        for (int i = 2; i >= 0; i--) {
            group[i] = game.bottomRowSlots.get(11 + i).getTileBase();
            game.bottomRowSlots.get(11 + i).setBaseTile(null);
            game.bottomRowSlots.get(12 + i).setBaseTile(group[i]);
            recode(game, group[i], codes[i]);
        }
        return group;
    }

    // Deal and rack: 14 tiles a seat from the 106-tile deck; once a meld is laid, arrange regroups
    // the rack with the melds first (here a set of 7s spread over the rack).
    @Test
    public void dealThenArrangeGroupsTheRack() {
        Playing game = startGame(2, 1);
        assertEquals(14, hand(0).size());
        assertEquals(106, hand(0).size() + hand(1).size() + tableCount(game) + game.discardPile.size());
        setHand(game, 0, "y-7", "b-1", "b-7", "r-3", "r-7");
        splitLastThree(game, "s-10", "s-11", "s-12");
        game.findViewById(ResourceIds.btnAutoSort).performClick();
        idle(1500);
        game.findViewById(ResourceIds.btnArrangeLater).performClick();
        idle(1500);
        ArrayList<Tile> first = new ArrayList<>();
        for (int i = 0; i < 3; i++) first.add(game.allTiles.get(i).getTileBase());
        assertTrue(first.toString(), Tile.isSetWithoutJokers(first));
        assertEquals(null, game.allTiles.get(3).getTileBase());
        assertEquals(11, hand(0).size());
        // the user's seat shows the user's name
        assertEquals(GamePreferences.getUserName().toUpperCase(), ((TextView) game.findViewById(ResourceIds.txtCardLabel)).getText().toString());
    }

    // Auto-sort (set in Rummy_Setting): when the turn comes back, the rack arranges itself, the
    // 7s spread over the rack now side by side, and no tile lost.
    @Test
    public void autoSortArrangesTheRackAtTurnStart() {
        Playing game = startGame(2, 1);
        setHand(game, 0, "y-7", "b-1", "b-7", "r-3", "r-7");
        Tile[] sevens = {hand(0).get(0), hand(0).get(2), hand(0).get(4)};
        GamePreferences.setAutoSort(true);
        game.findViewById(ResourceIds.btnDeclare).performClick();
        idle(5000);
        for (int i = 0; i < 20 && !(game.turnIndex == 0 && game.canMeld); i++) idle(500);
        ArrayList<Tile> rack = new ArrayList<>();
        for (TileFrame f : game.allTiles) rack.add(f.getTileBase());
        rack.removeAll(java.util.Collections.singleton(null));
        assertEquals(hand(0).size(), rack.size());
        int first = game.allTiles.size(), last = -1;
        for (int i = 0; i < game.allTiles.size(); i++) {
            for (Tile seven : sevens) {
                if (game.allTiles.get(i).getTileBase() == seven) { first = Math.min(first, i); last = i; }
            }
        }
        // side by side: a set of three, or of four with a drawn 7 or joker
        assertTrue(first + ".." + last, last - first <= 3);
    }

    // The user's turn: a first meld under 30 points is refused with a message and goes back to the
    // rack; one of 30 or more is accepted and stays on the table. A group in the rack lights the
    // turn timer's shine.
    @Test
    public void firstMeldNeedsThirtyPoints() {
        Playing game = startGame(2, 1);
        setHand(game, 0);
        Tile[] group = splitLastThree(game, "r-1", "r-2", "r-3");
        int table = tableCount(game);
        game.findViewById(ResourceIds.btnAutoSort).performClick();
        idle(1500);
        assertEquals(table + 3, tableCount(game));
        assertEquals(11, hand(0).size());
        game.findViewById(ResourceIds.btnUndo).performClick();
        idle(1500);
        assertEquals(table, tableCount(game));
        assertEquals(14, hand(0).size());
        assertFalse(game.canKnock); // a group back in the rack: the turn timer shines

        game.findViewById(ResourceIds.btnAutoSort).performClick();
        idle(1500);
        assertTrue(game.canKnock); // and stops once it is laid
        game.findViewById(ResourceIds.btnDeclare).performClick();
        assertEquals(game.getString(StringIds.msgMeldRejected), ((TextView) game.findViewById(ResourceIds.tvStatusMessage)).getText().toString());
        idle(4000);
        assertFalse(Playing.players.get(0).isSelected());
        assertEquals(0, game.turnIndex);
        game.findViewById(ResourceIds.btnReset).performClick();
        idle(1500);
        assertEquals(14, hand(0).size());

        for (int i = 0; i < 3; i++) recode(game, group[i], "r-" + (10 + i));
        game.findViewById(ResourceIds.btnAutoSort).performClick();
        idle(1500);
        game.findViewById(ResourceIds.btnDeclare).performClick();
        idle(1500);
        assertTrue(Playing.players.get(0).isSelected());
        assertEquals(11, hand(0).size());
    }

    // The long touch (GameTimer): holding a rack tile for over 500 ms lifts its whole meld, which
    // then drags onto the table as one move.
    @Test
    public void longTouchLiftsAndDragsTheMeld() {
        Playing game = startGame(2, 1);
        setHand(game, 0);
        Tile[] group = splitLastThree(game, "r-10", "r-11", "r-12");
        int table = tableCount(game);
        int[] at = new int[2];
        group[1].getLocationInWindow(at);
        long t = android.os.SystemClock.uptimeMillis();
        group[1].dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(700)); // the timer's task runs late, as on a busy device
        shadowOf(Looper.getMainLooper()).idle();
        for (Tile tile : group) assertEquals(1.6f, tile.getScaleX(), 0.01f);
        game.tableSlots[3][10].getLocationInWindow(at);
        int x = at[0] + game.tableSlots[3][10].getWidth() / 2, y = at[1] + game.tableSlots[3][10].getHeight() / 2;
        group[1].dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 800, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        group[1].dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 900, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle(1500);
        assertEquals(table + 3, tableCount(game));
        assertEquals(11, hand(0).size());
        assertEquals(1, game.moveHistory.size());
    }

    // A tile dragged by finger next to a meld on the table's bottom row, where Auto Sort lays it,
    // joins the meld. Drags that the system cancelled before, on the rack and on the table, let
    // go of their tiles, so this drag is taken.
    @Test
    public void tileDropsNextToMeldOnBottomRow() {
        Playing game = startGame(2, 1);
        setHand(game, 0, "r-13");
        Tile[] group = splitLastThree(game, "r-10", "r-11", "r-12");
        game.findViewById(ResourceIds.btnAutoSort).performClick();
        idle(1500);
        float[] m = middle(hand(0).get(0));
        long t = SystemClock.uptimeMillis();
        finger(game, MotionEvent.ACTION_DOWN, t, m[0], m[1]);
        finger(game, MotionEvent.ACTION_CANCEL, t, m[0], m[1]);
        idle(1500);
        m = middle(group[0]);
        t = SystemClock.uptimeMillis();
        finger(game, MotionEvent.ACTION_DOWN, t, m[0], m[1]);
        assertEquals(1.6f, group[0].getScaleX(), 0.01f);
        finger(game, MotionEvent.ACTION_CANCEL, t, m[0], m[1]);
        idle(1500);
        TileFrame end = group[2].getTilesFrame();
        assertEquals(game.tableSlots.length - 1, end.getRow());
        TileFrame slot = game.tableSlots[end.getRow()][end.getCol() + 1];
        drag(game, hand(0).get(0), slot);
        assertEquals("r-13", slot.getTile().getCode());
        assertEquals(10, hand(0).size());
        // the slot highlights shown during the drag leave the table's layer, not only the screen
        android.view.ViewGroup layer = game.findViewById(ResourceIds.H2);
        for (int i = 0; i < layer.getChildCount(); i++) assertNotEquals(View.GONE, layer.getChildAt(i).getVisibility());
    }

    // Auto Sort with a run and no row of the table free for it still returns, and Undo puts the
    // run back in the rack.
    @Test
    public void autoSortOnAFullTableReturns() {
        Playing game = startGame(2, 1);
        setHand(game, 0);
        splitLastThree(game, "r-10", "r-11", "r-12");
        for (TileFrame[] row : game.tableSlots) for (TileFrame f : row) f.setTile(hand(1).get(0));
        game.findViewById(ResourceIds.btnAutoSort).performClick();
        idle(1500);
        game.findViewById(ResourceIds.btnUndo).performClick();
        idle(1500);
        assertEquals(14, hand(0).size());
    }

    // A 2-deal game: the score board after the first deal continues to the second, played with
    // nothing over the table and the whole rack in the window.
    @Test
    public void secondDealHasNothingOverTheTable() {
        Playing game = startGame(2, 2);
        game.showRoundResult();
        Intent started = next(game, 60);
        assertEquals(ScoreBoard.class.getName(), started.getComponent().getClassName());
        ScoreBoard board = Robolectric.buildActivity(ScoreBoard.class, started).setup().get();
        idle(1000);
        tap(board, board.findViewById(ResourceIds.btnContinue));
        for (int i = 0; i < 40 && !(game.turnIndex == 0 && game.canMeld && hand(0).size() > 0); i++) idle(500);
        View banner = game.findViewById(ResourceIds.resultPanel);
        assertTrue(banner.getVisibility() != View.VISIBLE || banner.getAlpha() == 0f);
        int width = game.getWindow().getDecorView().getWidth();
        for (Tile tile : hand(0)) assertTrue(tile.getX() + tile.getWidth() <= width);
    }

    // Ending the turn without a move draws a tile into an empty rack slot; a robot without groups
    // draws too, and one whose own groups reach 30 points lays them; each time the turn comes back.
    @Test
    @Config(qualifiers = "w800dp-h400dp-land")
    public void endTurnDrawsThenRobotDrawsOrMelds() {
        Playing game = startGame(2, 1);
        setHand(game, 1);
        int user = hand(0).size(), robot = hand(1).size(), table = tableCount(game);
        tap(game, game.findViewById(ResourceIds.btnDeclare));
        idle(5000);
        assertEquals(user + 1, hand(0).size());
        assertEquals(robot + 1, hand(1).size());
        assertEquals(0, game.turnIndex);
        int framed = 0;
        for (TileFrame f : game.allTiles) if (f.getTileBase() != null) framed++;
        assertEquals(hand(0).size(), framed);

        Playing.players.get(1).setSelected(false); // as dealt: no opening yet, even if the robot began
        setHand(game, 1, "r-10", "r-11", "r-12");
        table = tableCount(game);
        game.findViewById(ResourceIds.btnDeclare).performClick();
        idle(5000);
        for (int i = 0; i < 20 && !(game.turnIndex == 0 && game.canMeld); i++) idle(500);
        assertEquals(table + 3, tableCount(game));
        assertEquals(robot - 2, hand(1).size());
        assertTrue(Playing.players.get(1).isSelected());
        assertEquals(0, game.turnIndex);
    }

    // A whole 2-player, 1-deal game: the user only ends turns until the round ends; the score
    // card opens with the round's record, and leaving it closes the game.
    @Test
    public void wholeTwoPlayerGameReachesScoreScreen() {
        Playing game = startGame(2, 1);
        Intent started = null;
        for (int s = 0; s < 600 && started == null; s++) {
            if (game.turnIndex == 0 && game.canMeld && s % 4 == 3) game.findViewById(ResourceIds.btnDeclare).performClick();
            idle(500);
            started = shadowOf(game).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(scoreCardTrick.class.getName(), started.getComponent().getClassName());
        assertEquals(1, Playing.roundScores.size());
        // leaving from the score card closes the game, back to the lobby
        scoreCardTrick card = Robolectric.buildActivity(scoreCardTrick.class, started).setup().get();
        idle(3000);
        card.findViewById(ResourceIds.btn_close).performClick();
        idle(3000);
        assertTrue(card.isFinishing());
        assertTrue(game.isFinishing());
    }

    // Menu opens the panel over the table and Close, in the panel, takes it away.
    @Test
    @Config(qualifiers = "w800dp-h400dp-land")
    public void menuOpensAndClosesByTouch() {
        Playing game = startGame(2, 1);
        tap(game, game.findViewById(ResourceIds.btnOptions));
        assertEquals(View.VISIBLE, game.findViewById(ResourceIds.settingsPanel).getVisibility());
        tap(game, game.findViewById(ResourceIds.btnClose));
        assertEquals(View.GONE, game.findViewById(ResourceIds.settingsPanel).getVisibility());
    }

    // Leaving mid-game: exit asks to quit (type 0); "Save & Exit" closes the game and the home
    // screen's resume dialog reopens it with the same racks.
    @Test
    public void leaveMidGameThenResume() {
        Playing game = startGame(2, 1);
        game.findViewById(ResourceIds.btnDeclare).performClick();
        idle(5000);
        for (int i = 0; i < 20 && !(game.turnIndex == 0 && game.canMeld); i++) idle(500);
        int userTiles = hand(0).size();
        int robotTiles = hand(1).size();
        game.onBackPressed();
        idle(800);
        tap(game, game.findViewById(ResourceIds.btnExit));
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.alertRightButton).performClick();
        assertTrue(game.isFinishing());
        assertTrue(GamePreferences.isAutoPlay());

        HomeScreen_new home = home(100000);
        home.findViewById(ResourceIds.playButton).performClick();
        idle(500);
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.resumeButton).performClick();
        Intent started = next(home, 2);
        assertEquals(Playing.class.getName(), started.getComponent().getClassName());
        Playing resumed = Robolectric.buildActivity(Playing.class, started).setup().get();
        idle(4000);
        assertEquals(userTiles, hand(0).size());
        assertEquals(robotTiles, hand(1).size());
        assertEquals(0, resumed.turnIndex);
    }

    // From the game: the shop, help and profile buttons open their screens marked as from the game.
    @Test
    public void shopHelpAndProfileOpenFromTheGame() {
        Playing game = startGame(2, 1);
        int[] buttons = {ResourceIds.btnShop, ResourceIds.btnHelp, ResourceIds.btnProfile};
        Class<?>[] screens = {CoinMarket.class, Help.class, UserProfile.class};
        for (int i = 0; i < buttons.length; i++) {
            game.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(game).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertTrue(started.getBooleanExtra("isFromPlay", false));
        }
    }
}
