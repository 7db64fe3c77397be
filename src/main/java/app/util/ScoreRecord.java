/*
 * ScoreRecord holds one round's hands, keyed by seat number, and turns them into point totals. The
 * constructor sums each seat's tile points into a ScoreEntry, one for every index in
 * Playing.players. computeRunningTotals adds up that seat's points across every record in
 * Playing.roundScores. Its results can be read through getRunningTotal only after it has run.
 */
package app.util;

import com.dorlario.rummy.Playing;

import java.util.ArrayList;
import java.util.HashMap;

public class ScoreRecord {
    /**
     * Raw map from boxed seat index to an ArrayList of Tile. Lookups use the int seat, which
     * autoboxes to the same Integer key.
     */
    private HashMap hands;
    private ScoreTotal runningEntry;
    private HashMap runningTotals;
    private int roundNumber;
    private HashMap totals;
    private ScoreEntry scoreEntry;

    public ScoreRecord(HashMap map, int roundNumber) {
        this.hands = map;
        this.roundNumber = roundNumber;
        totals = new HashMap();
        // Builds entries for seats 0 to players.size() minus 1, using the player count at
        // construction time.
        for (int i = 0; i < Playing.players.size(); i++) {
            scoreEntry = new ScoreEntry(computeHandPoints(i));
            totals.put(i, scoreEntry);
        }
    }

    /**
     * Adds getPoint of each tile in the seat's list. If the seat has no list in hands, or any
     * element is not a Tile, the exception is printed and 79 is returned instead of a partial sum.
     */
    private int computeHandPoints(int seat) {
        int points = 0;

        try {

            for (int i = 0; i < ((ArrayList) hands.get(seat)).size(); i++) {
                points += ((Tile) ((ArrayList) hands.get(seat)).get(i)).getPoint();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return 79;
        }

        return points;

    }

    public int getTotal(int seat) {
        return ((ScoreEntry) totals.get(seat)).getPoints();
    }

    /**
     * Returns null for every seat until computeRunningTotals has run, because runningTotals is
     * never created before that.
     */
    public ScoreTotal getRunningTotal(int seat) {
        return (ScoreTotal) runningTotals.get(seat);
    }

    public ScoreEntry getScoreEntry(int seat) {
        return (ScoreEntry) totals.get(seat);
    }

    public ArrayList getHand(int seat) {
        return (ArrayList) hands.get(seat);
    }

    /**
     * Adds this seat's hand points from every ScoreRecord in Playing.roundScores. It returns 0
     * when that list is empty.
     */
    public int sumTotals(int seat) {
        int points = 0;
        for (int i = 0; i < Playing.roundScores.size(); i++) {
            points += Playing.roundScores.get(i).computeHandPoints(seat);
        }
        return points;
    }

    public int getRoundNumber() {
        return roundNumber;
    }

    /**
     * Rebuilds the map on each call, so totals reflect roundScores at call time.
     */
    public void computeRunningTotals() {
        runningTotals = new HashMap();
        for (int i = 0; i < Playing.players.size(); i++) {
            runningEntry = new ScoreTotal(sumTotals(i));
            runningTotals.put(i, runningEntry);
        }
    }

    /**
     * Leaves hands, totals and runningTotals null, so the getters throw or return null until those
     * are set.
     */
    public ScoreRecord() {
    }

    /**
     * basePoints and points start equal, and no method in this file changes either of them.
     */
    public class ScoreEntry {
        int basePoints;
        int points;

        ScoreEntry(int i) {
            this.points = i;
            this.basePoints = i;
        }

        public int getPoints() {
            return points;
        }
    }

    public class ScoreTotal {
        int basePoints;
        int points;

        ScoreTotal(int i) {
            this.points = i;
            this.basePoints = i;
        }

        public int getPoints() {
            return points;
        }
    }
}
