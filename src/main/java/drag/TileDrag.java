package drag;

import app.util.Tile;
import app.util.TileFrame;

import java.util.ArrayList;

/**
 * One place a dragged tile can be dropped to extend a group on the table: the dragged tile, the
 * group with the dragged tile already in it (getTiles), the group tile it sits beside (its frame
 * is getFrame) and the empty slot it goes into (getTargets().get(0)). atStart tells whether the
 * tile goes before the group or after it.
 */
public class TileDrag {
    private boolean atStart;
    private TileFrame anchorFrame;
    private Tile tile;
    private int rank;
    private int suit;
    private ArrayList<TileFrame> targets = new ArrayList<>();
    private ArrayList<Tile> tiles = new ArrayList<>();

    public TileDrag() {
    }

    public void setAtStart(boolean atStart) {
        this.atStart = atStart;
    }

    public boolean isAtStart() {
        return atStart;
    }

    public void setAnchorFrame(TileFrame anchorFrame) {
        this.anchorFrame = anchorFrame;
    }

    public void setTile(Tile tile) {
        this.tile = tile;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSuit(int suit) {
        this.suit = suit;
    }

    public void addTarget(TileFrame target) {
        targets.add(target);
    }

    public void setTiles(ArrayList<Tile> tiles) {
        this.tiles = tiles;
    }

    /**
     * The group as it would stand after the drop, dragged tile included.
     */
    public ArrayList<Tile> getTiles() {
        return tiles;
    }

    public ArrayList<TileFrame> getTargets() {
        return targets;
    }

    /**
     * Frame of the group tile the drop is measured from; its tile is one of getTiles().
     */
    public TileFrame getFrame() {
        return anchorFrame;
    }

    /**
     * The dragged tile, as the first element of a list.
     */
    public ArrayList<Tile> getDragTiles() {
        ArrayList<Tile> dragTiles = new ArrayList<>();
        dragTiles.add(tile);
        return dragTiles;
    }
}
