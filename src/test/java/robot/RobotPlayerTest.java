package robot;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.resources.ResourceIds;
import app.util.GameUtils;
import app.util.Tile;
import app.util.TileFrame;

import com.dorlario.rummy.Playing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;

import utility.GamePreferences;

@RunWith(RobolectricTestRunner.class)
@Config(application = GamePreferences.class, qualifiers = "w1280dp-h720dp-land")
public class RobotPlayerTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // Gives a tile another code; the deck's tile that had that code takes the old one.
    private static void recode(Playing game, Tile tile, String code) {
        for (Tile other : game.allowedSlots) {
            if (other != tile && other.getCode().equals(code) && other.getTiledeckType() == tile.getTiledeckType()) {
                other.initFromCode(tile.getCode());
            }
        }
        tile.initFromCode(code);
    }

    // A robot that has opened and holds y-7, y-8, y-11 and y-12 finds the set b-7 r-7 joker on
    // the table: y-7 takes the joker's place and the joker goes into a new meld with y-11 and
    // y-12. y-7 is laid once, and leaves the robot's hand.
    @Test
    public void tileTakingAJokersPlaceIsLaidOnce() {
        Playing game = deal(new String[]{"b-7", "r-7", "jr-20"}, "y-7", "y-8", "y-11", "y-12");
        ArrayList<Tile> robot = Playing.players.get(1).getSelectedCards();

        game.findViewById(ResourceIds.btnDeclare).performClick();
        idle(5000);
        for (int i = 0; i < 20 && !(game.turnIndex == 0 && game.canMeld); i++) idle(500);
        IdentityHashMap<Tile, Boolean> laid = new IdentityHashMap<>();
        for (TileFrame[] row : game.tableSlots) for (TileFrame frame : row) {
            if (frame.getTile() != null) assertTrue(frame.getTile().getCode(), laid.put(frame.getTile(), true) == null);
        }
        assertTrue(laid.size() >= 6);
        for (Tile tile : robot) assertFalse(tile.getCode(), laid.containsKey(tile));
    }

    // Opens a 2-player game, gives the robot (opened) the hand codes and lays the table codes on
    // row 2 from column 0, null leaving a slot empty; every tile stays unique.
    private static Playing deal(String[] table, String... hand) {
        GamePreferences.setProcessId(android.os.Process.myPid());
        GamePreferences.setCoins(100000L);
        GameUtils.maxPlayers = 2;
        GameUtils.totalRounds = 1;
        GamePreferences.setAutoPlay(false);
        Playing game = Robolectric.buildActivity(Playing.class).setup().get();
        for (int i = 0; i < 40 && !(game.turnIndex == 0 && game.canMeld); i++) idle(500);
        ArrayList<Tile> robot = Playing.players.get(1).getSelectedCards();
        while (robot.size() > hand.length) game.discardPile.add(robot.remove(hand.length));
        HashSet<String> used = new HashSet<>();
        for (int i = 0; i < hand.length; i++) {
            recode(game, robot.get(i), hand[i]);
            used.add(hand[i] + robot.get(i).getTiledeckType());
        }
        for (TileFrame[] row : game.tableSlots) for (TileFrame frame : row) frame.setTile(null);
        for (int c = 0; c < table.length; c++) {
            for (int k = 0; table[c] != null; k++) {
                Tile tile = game.discardPile.get(k);
                if (used.add(table[c] + tile.getTiledeckType())) {
                    recode(game, game.discardPile.remove(k), table[c]);
                    game.tableSlots[2][c].setTile(tile);
                    break;
                }
            }
        }
        Playing.players.get(1).setSelected(true);
        return game;
    }

    private static boolean onTable(Playing game, Tile tile) {
        for (TileFrame[] row : game.tableSlots) for (TileFrame frame : row) if (frame.getTile() == tile) return true;
        return false;
    }

    // A joker ending the run b-4 b-5 joker (column 13, nothing to its right) is given up for the
    // robot's b-6, which fits after b-5; the joker stays on the table.
    @Test
    public void jokerEndingARunTakesTheTileAfterItsLeftNeighbour() {
        Playing game = deal(new String[]{null, null, null, null, null, null, null, null, null, null, null, "b-4", "b-5", "jr-20"}, "b-6", "s-1", "y-5");
        Tile b6 = Playing.players.get(1).getSelectedCards().get(0);
        game.findViewById(ResourceIds.btnDeclare).performClick();
        idle(5000);
        for (int i = 0; i < 20 && !(game.turnIndex == 0 && game.canMeld); i++) idle(500);
        assertTrue(onTable(game, b6));
        assertFalse(Playing.players.get(1).getSelectedCards().contains(b6));
    }

    // Scanning right to left, the run b-1..b-4 takes none of the robot's tiles; the run r-1..r-5
    // left of it still takes the robot's second r-3 (r-1 r-2 r-3 and r-3 r-4 r-5).
    @Test
    public void runRejectingTheTileLeavesTheNextRunFree() throws Exception {
        Playing game = deal(new String[]{null, null, null, null, null, null, null, null, null, null, "r-1", "r-2", "r-3", "r-4", "r-5", null, "b-1", "b-2", "b-3", "b-4"}, "r-3", "s-9", "y-12");
        Tile r3 = Playing.players.get(1).getSelectedCards().get(0);
        Playing.players.get(1).setHand(Playing.players.get(1).getSelectedCards());
        Method step = RobotPlayer.class.getDeclaredMethod("dynamicFullMeldProcess");
        step.setAccessible(true);
        step.invoke(new RobotPlayer(game, 1, Playing.players.get(1).getSelectedCards()));
        idle(4000);
        assertTrue(onTable(game, r3));
    }
}
