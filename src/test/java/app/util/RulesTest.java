/*
 * Checks Tile's meld tests on small hands built from text codes, Tile.groupTiles' splitting of a
 * hand, and how ScoreRecord scores rounds. The scoring tests work on the static Playing.players
 * and Playing.roundScores. The seats and round helpers fill these and the @After method empties
 * them, so no round carries over to the next test.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorlario.rummy.Playing;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The meld rules as the game applies them: Tile's checks combined the way every caller does,
 * pureRun || (!jokerOutOfRange && jokerRun && inOrder) || set || setWithJoker.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Each code goes through Tile.initFromCode on a fresh Tile that holds the Robolectric
     * application.
     */
    private static ArrayList<Tile> tiles(String... codes) {
        ArrayList<Tile> list = new ArrayList<>();
        for (String code : codes) {
            Tile tile = new Tile(RuntimeEnvironment.getApplication());
            tile.initFromCode(code);
            list.add(tile);
        }
        return list;
    }

    private static boolean isMeld(ArrayList<Tile> group) {
        // The pure-run check gets a copy, so any reordering it does cannot change the list the
        // later checks see. The checks short-circuit left to right.
        return Tile.isPureSequence(new ArrayList<>(group))
                || (!Tile.isJokerSequence(group) && Tile.isDirtySequence(group) && Tile.isConsecutiveRanks(group))
                || Tile.isSetWithJokers(group) || Tile.isSetWithoutJokers(group);
    }

    @Test
    public void runOfOneSuitIsAccepted() {
        assertTrue(Tile.isPureSequence(tiles("r-3", "r-4", "r-5")));
        assertTrue(isMeld(tiles("b-10", "b-11", "b-12", "b-13")));
    }

    @Test
    public void brokenOrMixedRunIsRefused() {
        assertFalse(isMeld(tiles("r-3", "r-5", "r-6")));
        assertFalse(isMeld(tiles("r-3", "y-4", "r-5")));
        // Rank 1 does not follow 13, so a run does not wrap around.
        assertFalse(isMeld(tiles("s-12", "s-13", "s-1")));
        // Two tiles are too few for any meld.
        assertFalse(isMeld(tiles("r-4", "r-5")));
    }

    @Test
    public void setOfDifferentSuitsIsAccepted() {
        assertTrue(Tile.isSetWithJokers(tiles("b-7", "r-7", "y-7")));
        assertTrue(isMeld(tiles("b-9", "r-9", "y-9", "s-9")));
    }

    @Test
    public void setWithRepeatedSuitOrRankIsRefused() {
        assertFalse(isMeld(tiles("b-7", "b-7", "r-7")));
        assertFalse(isMeld(tiles("b-7", "r-8", "y-7")));
        // Five tiles are refused even when they are four of a rank plus the joker.
        assertFalse(isMeld(tiles("b-7", "r-7", "y-7", "s-7", "jr-20")));
    }

    @Test
    public void jokerFillsAGapInARunOrASet() {
        assertTrue(isMeld(tiles("r-3", "jr-20", "r-5")));
        assertTrue(isMeld(tiles("y-6", "y-7", "jr-20")));
        assertTrue(isMeld(tiles("b-7", "r-7", "jr-20")));
    }

    @Test
    public void jokerOutsideOneToThirteenOrTooFewTilesIsRefused() {
        assertTrue(Tile.isJokerSequence(tiles("r-12", "r-13", "jr-20")));
        // isJokerSequence is true here and isMeld negates it: completing r-12, r-13 would put the
        // joker at rank 14, past 13.
        assertFalse(isMeld(tiles("r-12", "r-13", "jr-20")));
        // Before s-1 the joker would have to be rank 0.
        assertFalse(isMeld(tiles("jr-20", "s-1", "s-2")));
        assertFalse(isMeld(tiles("r-3", "jr-20", "y-5")));
        assertFalse(isMeld(tiles("b-7", "jr-20")));
    }

    @Test
    public void jokerCountsThirtyPointsAndOthersTheirRank() {
        ArrayList<Tile> hand = tiles("r-7", "jr-20", "b-13");
        assertEquals(7, hand.get(0).getPoint());
        assertEquals(30, hand.get(1).getPoint());
        assertEquals(13, hand.get(2).getPoint());
    }

    @Test
    public void groupTilesFindsTheRunAndTheSetInAHand() {
        // r-3, r-4 and r-5 make a run, and b-9, y-9 and r-9 make a set. The leftover s-1 forms no
        // group, so exactly 2 groups come back.
        ArrayList groups = Tile.groupTiles(tiles("r-3", "b-9", "r-4", "y-9", "s-1", "r-5", "r-9"));
        assertEquals(2, groups.size());
        for (Object group : groups) {
            assertTrue(isMeld((ArrayList<Tile>) group));
        }
    }

    @Test
    public void groupTilesFillsTheGapAboveTheLastSortedTile() {
        ArrayList groups = Tile.groupTiles(tiles("s-9", "s-7", "jr-20"));
        assertEquals(1, groups.size());
        assertEquals(3, ((ArrayList) groups.get(0)).size());
        assertTrue(isMeld((ArrayList<Tile>) groups.get(0)));
    }

    /**
     * The record goes into Playing.roundScores before computeRunningTotals runs, so the totals it
     * computes can include this round along with those recorded before it.
     */
    private static ScoreRecord round(int winSeat, ArrayList<Tile>... hands) {
        HashMap map = new HashMap();
        for (int seat = 0; seat < hands.length; seat++) {
            map.put(seat, hands[seat]);
        }
        ScoreRecord record = new ScoreRecord(map, winSeat);
        Playing.roundScores.add(record);
        record.computeRunningTotals();
        return record;
    }

    /**
     * One PlayerSeat per seat number, created with null for its other four arguments.
     */
    private static void seats(int count) {
        Playing.players.clear();
        for (int seat = 0; seat < count; seat++) {
            Playing.players.put(seat, new PlayerSeat(seat, null, null, null, null));
        }
    }

    @After
    public void clearRounds() {
        Playing.roundScores.clear();
        Playing.players.clear();
    }

    @Test
    public void roundScoreIsThePointsLeftInEachHand() {
        seats(3);
        // Seat 1 wins with an empty hand; seat 0 keeps 7 + 30 = 37 and seat 2 keeps 13 + 2 = 15.
        ScoreRecord record = round(1, tiles("r-7", "jr-20"), new ArrayList<Tile>(), tiles("b-13", "y-2"));
        assertEquals(37, record.getTotal(0));
        assertEquals(0, record.getTotal(1));
        assertEquals(15, record.getTotal(2));
        assertEquals(2, record.getHand(2).size());
    }

    @Test
    public void runningTotalsAddUpEveryRoundPlayed() {
        seats(2);
        // In round one, seat 1 keeps s-5 and s-6 for 11 points. In round two, seat 0 keeps three
        // 1s for 3 points. Running totals are then 0 + 3 = 3 and 11 + 0 = 11, while getScoreEntry
        // gives this round's 3 and 0.
        round(0, new ArrayList<Tile>(), tiles("s-5", "s-6"));
        ScoreRecord second = round(1, tiles("r-1", "b-1", "y-1"), new ArrayList<Tile>());
        assertEquals(3, second.sumTotals(0));
        assertEquals(11, second.sumTotals(1));
        assertEquals(3, second.getRunningTotal(0).getPoints());
        assertEquals(11, second.getRunningTotal(1).getPoints());
        assertEquals(3, second.getScoreEntry(0).getPoints());
        assertEquals(0, second.getScoreEntry(1).getPoints());
    }
}
