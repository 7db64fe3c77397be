package hint;

import app.util.PlayerSeat;
import app.util.Tile;
import app.util.TileFrame;

import com.dorlario.rummy.Playing;

import java.util.ArrayList;

/**
 * Finds the groups on the table that a tile of one seat's hand can hit: each unbroken stretch of
 * filled frames in a row, left to right, that still forms a meld with one hand tile put after it
 * or before it.
 */
public class TileHitFinder {
    private PlayerSeat seat;

    public TileHitFinder(Playing game, PlayerSeat seat, int seatIndex) {
        this.seat = seat;
    }

    /**
     * Returns the hittable groups in row order; the list is empty when there are none.
     */
    public ArrayList<ArrayList<Tile>> findHitTiles(TileFrame[][] tableSlots) {
        ArrayList<ArrayList<Tile>> hits = new ArrayList<>();
        for (int row = 0; row < tableSlots.length; row++) {
            ArrayList<Tile> group = new ArrayList<>();
            for (int col = 0; col <= tableSlots[row].length; col++) {
                Tile tile = col < tableSlots[row].length ? tableSlots[row][col].getTile() : null;
                if (tile != null) {
                    group.add(tile);
                    continue;
                }
                if (!group.isEmpty() && canHit(group)) {
                    hits.add(group);
                }
                group = new ArrayList<>();
            }
        }
        return hits;
    }

    private boolean canHit(ArrayList<Tile> group) {
        ArrayList hand = seat.getSelectedCards();
        for (int i = 0; i < hand.size(); i++) {
            ArrayList<Tile> appended = new ArrayList<>(group);
            appended.add((Tile) hand.get(i));
            ArrayList<Tile> prepended = new ArrayList<>(group);
            prepended.add(0, (Tile) hand.get(i));
            if (isMeld(appended) || isMeld(prepended)) {
                return true;
            }
        }
        return false;
    }

    private boolean isMeld(ArrayList<Tile> tiles) {
        // isPureSequence reorders the list it is given, so it gets a copy.
        return Tile.isPureSequence(new ArrayList<>(tiles))
                || (!Tile.isJokerSequence(tiles) && Tile.isDirtySequence(tiles) && Tile.isConsecutiveRanks(tiles))
                || Tile.isSetWithJokers(tiles) || Tile.isSetWithoutJokers(tiles);
    }
}
