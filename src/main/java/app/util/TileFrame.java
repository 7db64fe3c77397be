/*
 * A FrameLayout cell of the Playing activity that holds a current tile and a base tile plus a row
 * and column. setTile, attachTile and setBaseTile also give a non-null tile a back-reference to
 * this frame through setTilesFrame. getRect and getRectPoint report the frame's bounds in window
 * coordinates.
 */
package app.util;

import android.graphics.Rect;
import android.widget.FrameLayout;

import com.dorlario.rummy.Playing;

public class TileFrame extends FrameLayout {
    public Tile tile;
    public Tile baseTile;
    private Playing gameActivity;
    int row;
    int col;

    public TileFrame(Playing playing) {
        super(playing);
        this.gameActivity = playing;
    }

    public void attachTile(Tile card, int i) {
        this.tile = card;
        if (card != null) {
            this.tile.setTilesFrame(this);
        }
    }

    public int getCol() {
        return this.col;
    }

    public Rect getRect() {
        int[] iArr = new int[2];
        getLocationInWindow(iArr);
        // Grows the bounds by scaleInt(1) on every side, e.g. 2 pixels each way on a 1920 by 1080
        // game, where scaleInt(1) = 1080 / 383 = 2.
        return new Rect(iArr[0] - GameUtils.scaleInt(1), iArr[1] - GameUtils.scaleInt(1), iArr[0] + getWidth() + GameUtils.scaleInt(1), iArr[1] + getHeight() + GameUtils.scaleInt(1));
    }

    public Rect getRectPoint() {
        int[] iArr = new int[2];
        getLocationInWindow(iArr);
        // Exact bounds with no margin, unlike getRect.
        return new Rect(iArr[0], iArr[1], iArr[0] + getWidth(), iArr[1] + getHeight());
    }

    public int getRow() {
        return this.row;
    }

    public Tile getTile() {
        if (this.tile == null) {
            return null;
        }
        return this.tile;
    }

    public Tile getTileBase() {
        if (this.baseTile == null) {
            return null;
        }
        return this.baseTile;
    }

    public void setBaseTile(Tile card) {
        this.baseTile = card;
        if (card != null) {
            this.baseTile.setTilesFrame(this);
        }
    }

    public void setCol(int i) {
        this.col = i;
    }

    /**
     * Copies the position and shares the same tile objects without calling setTilesFrame, so those
     * tiles still point at whichever frame set them last.
     */
    public void setFramData(TileFrame frameOfCard) {
        setCol(frameOfCard.getCol());
        setRow(frameOfCard.getRow());
        this.baseTile = frameOfCard.getTileBase();
        this.tile = frameOfCard.getTile();
    }

    public void setRow(int i) {
        this.row = i;
    }

    public void setTile(Tile card) {
        this.tile = card;
        if (card != null) {
            this.tile.setTilesFrame(this);
        }
    }

    public String toString() {
        return "FrameOfTile{CardsInFrame=" + this.tile + ", CardsInBase=" + this.baseTile + '}';
    }
}
