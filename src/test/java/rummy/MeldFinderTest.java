/*
 * Checks how MeldFinder groups a hand into melds. Tiles are built from short codes against the
 * Robolectric application context, then findMelds or isValidRun is called, and the two helpers
 * search the returned Meld list either by type and size or by the tile codes a meld holds. The
 * tests pin down several rules: runs report type 2 and sets type 1, each joker (rank 20) fills one
 * missing rank, a run taken from four equal ranks comes out rising, a loose tile can join the ends
 * of runs into a set, and no meld holds one code twice.
 */
package rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.util.Tile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MeldFinderTest {

    /**
     * Builds one fresh Tile per code, in argument order, so repeated codes give separate Tile
     * objects and a hand can hold two equal tiles.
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

    /**
     * Returns the first meld matching both type and tile count, or null when none does, so callers
     * must check for null before use.
     */
    private static Meld meldOfSize(ArrayList melds, int type, int size) {
        for (Object m : melds) {
            Meld meld = (Meld) m;
            if (meld.getType() == type && meld.getTiles().size() == size) {
                return meld;
            }
        }
        return null;
    }

    /**
     * Returns the first meld containing every given code at least once. Each code stops at its
     * first hit, so passing jr-20 twice also matches a meld with only one joker, and null means no
     * meld matched.
     */
    private static Meld meldHolding(ArrayList melds, String... codes) {
        for (Object m : melds) {
            Meld meld = (Meld) m;
            int found = 0;
            for (String code : codes) {
                for (Object t : meld.getTiles()) {
                    if (((Tile) t).getCode().equals(code)) {
                        found++;
                        break;
                    }
                }
            }
            if (found == codes.length) {
                return meld;
            }
        }
        return null;
    }

    @Test
    public void findsARunAsType2AndASetAsType1() {
        // Holds a red 3-4-5 run, three 9s of different suits, and a y-1 that fits neither.
        ArrayList<Tile> hand = tiles("r-3", "r-4", "r-5", "b-9", "y-9", "s-9", "y-1");
        ArrayList melds = new MeldFinder().findMelds(hand);
        Meld run = meldOfSize(melds, 2, 3);
        Meld set = meldOfSize(melds, 1, 3);
        assertTrue(run != null && set != null);
        for (Object t : run.getTiles()) {
            assertEquals("r", ((Tile) t).getSuit());
        }
        for (Object t : set.getTiles()) {
            assertEquals(9, ((Tile) t).getRank());
        }
        // The hand still has 7 tiles afterwards, so findMelds must not remove the tiles it places
        // in melds.
        assertEquals(7, hand.size());
    }

    @Test
    public void oneJokerCannotFillATwoRankGap() {
        // From r-3 to r-6, ranks 4 and 5 are missing: one joker covers only one of them, so the
        // run is invalid, while two jokers cover both.
        assertFalse(new MeldFinder().isValidRun(tiles("jr-20", "r-3", "r-6")));
        assertTrue(new MeldFinder().isValidRun(tiles("jr-20", "jr-20", "r-3", "r-6")));
    }

    @Test
    public void secondJokerStillFillsAGapInARun() {
        // b-5 and b-7 lack b-6, since y-6 is another suit, so one of the two jokers must land
        // between them.
        ArrayList melds = new MeldFinder().findMelds(tiles("r-10", "r-11", "b-5", "y-6", "b-7", "jr-20", "jr-20"));
        assertTrue(meldHolding(melds, "b-5", "jr-20", "b-7") != null);
    }

    @Test
    public void runMadeFromASetOfFourIsInAscendingOrder() {
        // Checks that the run holding r-5 and r-6 has strictly rising ranks; jokers (rank 20) are
        // skipped because their place is free.
        ArrayList melds = new MeldFinder().findMelds(tiles("b-5", "r-5", "y-5", "s-5", "r-6", "jr-20"));
        Meld run = meldHolding(melds, "r-5", "r-6");
        assertTrue(run != null);
        int prev = 0;
        for (Object t : run.getTiles()) {
            int rank = ((Tile) t).getRank();
            if (rank != 20) {
                assertTrue(rank > prev);
                prev = rank;
            }
        }
    }

    @Test
    public void looseTileMakesASetWithEndsOfLaterRuns() {
        // Each hand has 7-10 runs in two suits plus a loose 7 of a third suit, and the run-start
        // 7s must join it in a set. The second hand lists the loose y-7 after the runs, so tile
        // order must not matter.
        ArrayList melds = new MeldFinder().findMelds(tiles("s-1", "s-2", "s-3", "s-4", "y-7", "y-8", "y-9", "y-10",
                "r-7", "r-8", "r-9", "r-10", "b-7", "b-11", "b-12", "jr-20"));
        assertTrue(meldHolding(melds, "b-7", "y-7", "r-7") != null);
        melds = new MeldFinder().findMelds(tiles("y-1", "y-2", "y-3", "y-4", "r-7", "r-8", "r-9", "r-10",
                "b-7", "b-8", "b-9", "b-10", "y-7", "s-11", "s-12", "jr-20"));
        assertTrue(meldHolding(melds, "y-7", "r-7", "b-7") != null);
    }

    @Test
    public void setFromTwoRunsOfOneSuitIsNotMade() {
        // A set drawn from the two identical red runs would hold r-7 twice, so any meld with two
        // tiles of the same code fails.
        ArrayList melds = new MeldFinder().findMelds(tiles("r-7", "r-8", "r-9", "r-10", "r-7", "r-8", "r-9", "r-10", "b-7"));
        for (Object m : melds) {
            ArrayList group = ((Meld) m).getTiles();
            for (int i = 0; i < group.size(); i++) {
                for (int j = i + 1; j < group.size(); j++) {
                    assertFalse(((Tile) group.get(i)).getCode().equals(((Tile) group.get(j)).getCode()));
                }
            }
        }
    }
}
