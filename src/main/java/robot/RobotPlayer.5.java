/*
 * Runs a computer seat in a tile-meld game. autoMeld looks over the table grid for full four-tile
 * blocks and pulls out one tile that forms a group with the robot's hand tiles. It then repacks
 * that block and reschedules itself through game.handler until a pass finds nothing, and then
 * calls meldWithTwo. drawTileToSeat takes a tile from game.takeDiscard, adds it to this seat's
 * selected cards and animates it beside the seat's avatar; when the animation ends it refreshes
 * the action button and passes the turn with game.sendNextSeat. Both methods use the static
 * Playing.players list by playerIndex, so game and playerIndex must be set before either runs.
 */
package robot;

import app.util.GameUtils;
import app.util.PlayerSeat;
import app.util.Tile;
import app.util.TileFrame;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.util.Property;
import android.view.View;

import com.dorlario.rummy.Playing;

import java.util.ArrayList;
import java.util.Collection;

public class RobotPlayer {
    Tile pendingTile = null;
    Boolean paused = Boolean.FALSE;
    Boolean active = Boolean.TRUE;
    /**
     * Holds the group that groupTiles returned for the tile taken from the table in the latest
     * successful pass. It is cleared at the start of every autoMeld pass and is then passed to
     * game.removeTile together with that tile.
     */
    private ArrayList meldedTiles = new ArrayList();
    /**
     * Tiles that stay in a block after a pass repacks it, in their new left-to-right order. Like
     * meldedTiles, it reflects only the latest autoMeld pass.
     */
    private ArrayList candidates = new ArrayList();
    private Playing game;
    private int playerIndex;
    /**
     * The robot's hand tiles. autoMeld copies them into a fresh otherTile for each block, so tiles
     * borrowed from the table are added only to the copy and never to this list.
     */
    private ArrayList handTiles;

    /**
     * Scans the table rows from the bottom up, in four blocks of four slots, for a complete
     * meld of four. When one of its tiles (the joker first, if there is one) forms a new meld
     * with the hand tiles, that tile is taken out, the block is repacked and the scan repeats
     * after a delay; when nothing is found, the robot goes on with its turn.
     */
    private void autoMeld() {
        ((PlayerSeat) Playing.players.get(this.playerIndex)).getScoreView().setText(String.valueOf(((PlayerSeat) Playing.players.get(Integer.valueOf(this.playerIndex))).getSelectedCards().size()));
        // ok turns true once one tile has been taken from a block, and every loop below checks it,
        // so a single pass changes at most one block.
        boolean ok = false;
        // Both shared lists are cleared because each rescheduled pass refills them for the one
        // block it changes.
        this.candidates.clear();
        this.meldedTiles.clear();
        // Rows run from the last index down to 0, and within a row the blocks are tried left to
        // right. The first match is therefore the leftmost qualifying block in the highest-index
        // row.
        for (int row = this.game.tableSlots.length - 1; row >= 0; row--) {
            int col;
            // meldTile gathers the non-empty slots of the current block. otherTile starts as a
            // copy of the hand, and jokerTile keeps the last slot seen with a rank-20 tile.
            ArrayList<Tile> meldTile = new ArrayList();
            ArrayList<Tile> otherTile = new ArrayList(this.handTiles);
            TileFrame jokerTile = null;
            ArrayList<ArrayList<Tile>> newMeld;
            int i;
            // Columns 0 to 3 form the first block. Columns 4, 9 and 14 are never read, so they
            // separate the blocks.
            for (col = 0; col < 4; col++) {
                if (this.game.tableSlots[row][col].getTile() != null) {
                    meldTile.add(this.game.tableSlots[row][col].getTile());
                    // If a block holds more than one rank-20 tile, the last one read is kept in
                    // jokerTile.
                    if (this.game.tableSlots[row][col].getTile().getRank() == 20) {
                        jokerTile = this.game.tableSlots[row][col];
                    }
                }
                // The block is judged only after its last column has been read. It must hold
                // exactly four tiles, and they must pass one of the two set checks; a block with
                // an empty slot is skipped.
                if (col == 3 && meldTile.size() == 4 && (Tile.isSetWithJokers(meldTile) || Tile.isSetWithoutJokers(meldTile))) {
                    // Without a rank-20 tile, each of the four tiles is tried in order. With one,
                    // only jokerTile is offered, and if it fails the other three tiles are never
                    // tried.
                    if (jokerTile == null) {
                        for (int k = 0; k < meldTile.size(); k++) {
                            // The k-th table tile joins the hand copy and everything is regrouped.
                            // The attempt counts only if a returned group contains that very tile,
                            // so groups made only of hand tiles are ignored.
                            otherTile.add((Tile) meldTile.get(k));
                            newMeld = Tile.groupTiles(otherTile);
                            if (newMeld.size() > 0) {
                                for (i = 0; i < newMeld.size(); i++) {
                                    if (((ArrayList) newMeld.get(i)).contains(meldTile.get(k))) {
                                        ok = true;
                                        this.meldedTiles.addAll((Collection) newMeld.get(i));
                                        // game.removeTile receives the borrowed tile together with
                                        // meldedTiles before the slots are rewritten.
                                        this.game.removeTile((Tile) meldTile.get(k), this.meldedTiles);
                                        // Repacking keeps the other three tiles in order at the
                                        // front of the block. For A,B,C,D with k = 1, slot 0 gets
                                        // A, slot 1 gets C, slot 2 gets D and slot 3 ends empty.
                                        // The write index l never exceeds e, so it writes only to
                                        // slots already cleared, and meldTile still holds every
                                        // tile.
                                        int l = 0;
                                        for (int e = 0; e < meldTile.size(); e++) {
                                            this.game.tableSlots[row][e].placeTile(null, 0);
                                            // isSameTile, not the list index, decides what is left
                                            // out, so any block tile for which isSameTile matches
                                            // the borrowed one is dropped.
                                            if (!((Tile) meldTile.get(e)).isSameTile((Tile) meldTile.get(k))) {
                                                this.game.tableSlots[row][l].placeTile((Tile) meldTile.get(e), 1);
                                                this.candidates.add((Tile) meldTile.get(e));
                                                l++;
                                            }
                                        }
                                        setBreakingMeld((ArrayList) newMeld.get(i), true);
                                        Log.d("robotevent", "setManage: ");
                                        // This break leaves the group loop. The ok checks after it
                                        // then leave the tile loop, the block loop and the row
                                        // loop in turn.
                                        break;
                                    }
                                    if (ok) {
                                        break;
                                    }
                                }
                            }
                            if (ok) {
                                break;
                            }
                            // When the tried tile formed no group, that tile and otherTile go to
                            // game.removeTile before the next tile of the block is added to
                            // otherTile.
                            this.game.removeTile((Tile) meldTile.get(k), otherTile);
                        }
                    } else {
                        // Only jokerTile is added to the hand copy, and the block changes only if
                        // a returned group holds exactly that tile.
                        otherTile.add(jokerTile.getTile());
                        newMeld = Tile.groupTiles(otherTile);
                        if (newMeld.size() > 0) {
                            for (i = 0; i < newMeld.size(); i++) {
                                if (((ArrayList) newMeld.get(i)).contains(jokerTile.getTile())) {
                                    ok = true;
                                    this.meldedTiles.addAll((Collection) newMeld.get(i));
                                    this.game.removeTile(jokerTile.getTile(), this.meldedTiles);
                                    int u = 0;
                                    // This repack drops every rank-20 tile in the block, not only
                                    // jokerTile, and moves the rest to the front. For X, rank-20,
                                    // Y, Z the slots end as X, Y, Z, empty.
                                    for (int p = 0; p < meldTile.size(); p++) {
                                        this.game.tableSlots[row][p].placeTile(null, 0);
                                        if (((Tile) meldTile.get(p)).getRank() != 20) {
                                            this.game.tableSlots[row][u].placeTile((Tile) meldTile.get(p), 1);
                                            this.candidates.add((Tile) meldTile.get(p));
                                            u++;
                                        }
                                    }
                                    setBreakingMeld((ArrayList) newMeld.get(i), true);
                                    Log.d("robotevent", "setManage: ");
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // A successful block stops the row scan at once. Otherwise the lists and jokerTile are
            // reset so the next block starts from the plain hand with no tile of this block.
            if (ok) {
                break;
            }
            meldTile.clear();
            otherTile.clear();
            otherTile = new ArrayList(this.handTiles);
            jokerTile = null;
            // Second block, columns 5 to 8, with the same steps as the first but every slot index
            // offset by 5 when repacking.
            for (col = 5; col < 9; col++) {
                if (this.game.tableSlots[row][col].getTile() != null) {
                    meldTile.add(this.game.tableSlots[row][col].getTile());
                    if (this.game.tableSlots[row][col].getTile().getRank() == 20) {
                        jokerTile = this.game.tableSlots[row][col];
                    }
                }
                // Same four-tile and set checks as the first block, now judged at column 8.
                if (col == 8 && meldTile.size() == 4 && (Tile.isSetWithJokers(meldTile) || Tile.isSetWithoutJokers(meldTile))) {
                    if (jokerTile == null) {
                        for (int f = 0; f < meldTile.size(); f++) {
                            otherTile.add((Tile) meldTile.get(f));
                            newMeld = Tile.groupTiles(otherTile);
                            if (newMeld.size() > 0) {
                                for (i = 0; i < newMeld.size(); i++) {
                                    if (((ArrayList) newMeld.get(i)).contains(meldTile.get(f))) {
                                        ok = true;
                                        this.meldedTiles.addAll((Collection) newMeld.get(i));
                                        this.game.removeTile((Tile) meldTile.get(f), this.meldedTiles);
                                        int j = 0;
                                        for (int s = 0; s < meldTile.size(); s++) {
                                            // The +5 offsets keep the repack inside columns 5 to
                                            // 8. Taking the tile at column 6 leaves columns 5, 6
                                            // and 7 holding the former 5, 7 and 8, and column 8
                                            // empty.
                                            this.game.tableSlots[row][s + 5].placeTile(null, 0);
                                            if (!((Tile) meldTile.get(s)).isSameTile((Tile) meldTile.get(f))) {
                                                this.game.tableSlots[row][j + 5].placeTile((Tile) meldTile.get(s), 1);
                                                this.candidates.add((Tile) meldTile.get(s));
                                                j++;
                                            }
                                        }
                                        setBreakingMeld((ArrayList) newMeld.get(i), true);
                                        Log.d("robotevent", "setManage: ");
                                        break;
                                    }
                                    if (ok) {
                                        break;
                                    }
                                }
                            }
                            if (ok) {
                                break;
                            }
                            this.game.removeTile((Tile) meldTile.get(f), otherTile);
                        }
                    } else {
                        // Same rank-20 path as the first block; the repack below skips every
                        // rank-20 tile and offsets slots by 5.
                        otherTile.add(jokerTile.getTile());
                        newMeld = Tile.groupTiles(otherTile);
                        if (newMeld.size() > 0) {
                            for (i = 0; i < newMeld.size(); i++) {
                                if (((ArrayList) newMeld.get(i)).contains(jokerTile.getTile())) {
                                    ok = true;
                                    this.meldedTiles.addAll((Collection) newMeld.get(i));
                                    this.game.removeTile(jokerTile.getTile(), this.meldedTiles);
                                    int l2 = 0;
                                    for (int t = 0; t < meldTile.size(); t++) {
                                        this.game.tableSlots[row][t + 5].placeTile(null, 0);
                                        if (((Tile) meldTile.get(t)).getRank() != 20) {
                                            this.game.tableSlots[row][l2 + 5].placeTile((Tile) meldTile.get(t), 1);
                                            this.candidates.add((Tile) meldTile.get(t));
                                            l2++;
                                        }
                                    }
                                    setBreakingMeld((ArrayList) newMeld.get(i), true);
                                    Log.d("robotevent", "setManage: ");
                                    break;
                                }
                                if (ok) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            if (ok) {
                break;
            }
            meldTile.clear();
            otherTile.clear();
            otherTile = new ArrayList(this.handTiles);
            jokerTile = null;
            // Third block, columns 10 to 13, checked at column 13 and repacked with a +10 offset.
            for (col = 10; col < 14; col++) {
                if (this.game.tableSlots[row][col].getTile() != null) {
                    meldTile.add(this.game.tableSlots[row][col].getTile());
                    if (this.game.tableSlots[row][col].getTile().getRank() == 20) {
                        jokerTile = this.game.tableSlots[row][col];
                    }
                }
                if (col == 13 && meldTile.size() == 4 && (Tile.isSetWithJokers(meldTile) || Tile.isSetWithoutJokers(meldTile))) {
                    if (jokerTile == null) {
                        for (int c = 0; c < meldTile.size(); c++) {
                            otherTile.add((Tile) meldTile.get(c));
                            newMeld = Tile.groupTiles(otherTile);
                            if (newMeld.size() > 0) {
                                for (i = 0; i < newMeld.size(); i++) {
                                    if (((ArrayList) newMeld.get(i)).contains(meldTile.get(c))) {
                                        ok = true;
                                        this.meldedTiles.addAll((Collection) newMeld.get(i));
                                        this.game.removeTile((Tile) meldTile.get(c), this.meldedTiles);
                                        int n = 0;
                                        for (int v = 0; v < meldTile.size(); v++) {
                                            // For example, taking the tile at column 10 leaves
                                            // columns 10 to 12 holding the former 11 to 13, and
                                            // column 13 empty.
                                            this.game.tableSlots[row][v + 10].placeTile(null, 0);
                                            if (!((Tile) meldTile.get(v)).isSameTile((Tile) meldTile.get(c))) {
                                                this.game.tableSlots[row][n + 10].placeTile((Tile) meldTile.get(v), 1);
                                                this.candidates.add((Tile) meldTile.get(v));
                                                n++;
                                            }
                                        }
                                        setBreakingMeld((ArrayList) newMeld.get(i), true);
                                        Log.d("robotevent", "setManage: ");
                                        break;
                                    }
                                    if (ok) {
                                        break;
                                    }
                                }
                            }
                            if (ok) {
                                break;
                            }
                            this.game.removeTile((Tile) meldTile.get(c), otherTile);
                        }
                    } else {
                        otherTile.add(jokerTile.getTile());
                        newMeld = Tile.groupTiles(otherTile);
                        if (newMeld.size() > 0) {
                            for (i = 0; i < newMeld.size(); i++) {
                                if (((ArrayList) newMeld.get(i)).contains(jokerTile.getTile())) {
                                    ok = true;
                                    this.meldedTiles.addAll((Collection) newMeld.get(i));
                                    this.game.removeTile(jokerTile.getTile(), this.meldedTiles);
                                    int n2 = 0;
                                    for (int m = 0; m < meldTile.size(); m++) {
                                        this.game.tableSlots[row][m + 10].placeTile(null, 0);
                                        if (((Tile) meldTile.get(m)).getRank() != 20) {
                                            this.game.tableSlots[row][n2 + 10].placeTile((Tile) meldTile.get(m), 1);
                                            this.candidates.add((Tile) meldTile.get(m));
                                            n2++;
                                        }
                                    }
                                    setBreakingMeld((ArrayList) newMeld.get(i), true);
                                    Log.d("robotevent", "setManage: ");
                                    break;
                                }
                                if (ok) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            if (ok) {
                break;
            }
            meldTile.clear();
            otherTile.clear();
            otherTile = new ArrayList(this.handTiles);
            jokerTile = null;
            // Fourth block, columns 15 to 18, repacked with a +15 offset; no column past 18 is
            // scanned.
            for (col = 15; col < 19; col++) {
                if (this.game.tableSlots[row][col].getTile() != null) {
                    meldTile.add(this.game.tableSlots[row][col].getTile());
                    if (this.game.tableSlots[row][col].getTile().getRank() == 20) {
                        jokerTile = this.game.tableSlots[row][col];
                    }
                }
                if (col == 18 && meldTile.size() == 4 && (Tile.isSetWithJokers(meldTile) || Tile.isSetWithoutJokers(meldTile))) {
                    if (jokerTile == null) {
                        for (int a = 0; a < meldTile.size(); a++) {
                            otherTile.add((Tile) meldTile.get(a));
                            newMeld = Tile.groupTiles(otherTile);
                            if (newMeld.size() > 0) {
                                for (i = 0; i < newMeld.size(); i++) {
                                    if (((ArrayList) newMeld.get(i)).contains(meldTile.get(a))) {
                                        ok = true;
                                        this.meldedTiles.addAll((Collection) newMeld.get(i));
                                        this.game.removeTile((Tile) meldTile.get(a), this.meldedTiles);
                                        int k2 = 0;
                                        for (int b = 0; b < meldTile.size(); b++) {
                                            this.game.tableSlots[row][b + 15].placeTile(null, 0);
                                            if (!((Tile) meldTile.get(b)).isSameTile((Tile) meldTile.get(a))) {
                                                this.game.tableSlots[row][k2 + 15].placeTile((Tile) meldTile.get(b), 1);
                                                this.candidates.add((Tile) meldTile.get(b));
                                                k2++;
                                            }
                                        }
                                        setBreakingMeld((ArrayList) newMeld.get(i), true);
                                        Log.d("robotevent", "setManage: ");
                                        break;
                                    }
                                    if (ok) {
                                        break;
                                    }
                                }
                            }
                            if (ok) {
                                break;
                            }
                            this.game.removeTile((Tile) meldTile.get(a), otherTile);
                        }
                    } else {
                        otherTile.add(jokerTile.getTile());
                        newMeld = Tile.groupTiles(otherTile);
                        if (newMeld.size() > 0) {
                            for (i = 0; i < newMeld.size(); i++) {
                                if (((ArrayList) newMeld.get(i)).contains(jokerTile.getTile())) {
                                    ok = true;
                                    this.meldedTiles.addAll((Collection) newMeld.get(i));
                                    this.game.removeTile(jokerTile.getTile(), this.meldedTiles);
                                    int j2 = 0;
                                    for (int c2 = 0; c2 < meldTile.size(); c2++) {
                                        this.game.tableSlots[row][c2 + 15].placeTile(null, 0);
                                        if (((Tile) meldTile.get(c2)).getRank() != 20) {
                                            this.game.tableSlots[row][j2 + 15].placeTile((Tile) meldTile.get(c2), 1);
                                            this.candidates.add((Tile) meldTile.get(c2));
                                            j2++;
                                        }
                                    }
                                    setBreakingMeld((ArrayList) newMeld.get(i), true);
                                    Log.d("robotevent", "setManage: ");
                                    break;
                                }
                                if (ok) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            if (ok) {
                break;
            }
        }
        // After a change, the next pass waits twice Playing.animDuration. A block that gave up a
        // tile now holds three and fails the four-tile check, so later passes find other blocks or
        // fall through to meldWithTwo.
        if (ok) {
            // If game or its handler is missing, a successful pass schedules nothing and
            // meldWithTwo is not called either.
            if (!(this.game == null || this.game.handler == null)) {
                this.game.handler.runDelayed(new Runnable() {
                    public void run() {
                        RobotPlayer.this.autoMeld();
                    }
                }, ((long) Playing.animDuration) * 2);
            }
        } else {
            // Only a pass that changed nothing moves on to meldWithTwo.
            meldWithTwo();
        }
    }

    /** Animates the drawn tile into this player's seat, then hands the turn on. */
    private void drawTileToSeat() {
        // The avatar's window position anchors both the animation path and the tile's final
        // resting place.
        final int[] location = new int[2];
        ((PlayerSeat) Playing.players.get(this.playerIndex)).getAvatarView().getLocationInWindow(location);
        // When takeDiscard returns null the method does nothing more, so sendNextSeat is not
        // reached.
        final Tile tile = this.game.takeDiscard();
        if (tile != null) {
            tile.showBackImage();
            tile.setVisibility(View.VISIBLE);
            ((PlayerSeat) Playing.players.get(this.playerIndex)).getSelectedCards().add(tile);
            tile.setScaleX(1.3f);
            tile.setScaleY(1.3f);
            // The tile slides left from 80 to 5 scaled units right of the avatar at a fixed
            // height. It holds scale 1.3 and fades from full opacity to 0.2 over 400 ms.
            ObjectAnimator tX = ObjectAnimator.ofFloat(tile, View.X, new float[]{(float) (location[0] + GameUtils.scaleHeight(80)), (float) (location[0] + GameUtils.scaleHeight(5))});
            Property property = View.Y;
            int i = location[1];
            ObjectAnimator tY = ObjectAnimator.ofFloat(tile, property, new float[]{(float) i, (float) i});
            ObjectAnimator sX = ObjectAnimator.ofFloat(tile, View.SCALE_X, new float[]{1.3f});
            ObjectAnimator sY = ObjectAnimator.ofFloat(tile, View.SCALE_Y, new float[]{1.3f});
            ObjectAnimator a = ObjectAnimator.ofFloat(tile, View.ALPHA, new float[]{1.0f, 0.2f});
            AnimatorSet animSetXY = new AnimatorSet();
            animSetXY.playTogether(new Animator[]{tX, tY, a, sX, sY});
            animSetXY.setDuration(400);
            animSetXY.addListener(new Animator.AnimatorListener() {
                public void onAnimationStart(Animator animation) {
                }

                // At the end the tile is hidden, parked 10 and 5 scaled units from the avatar's
                // corner, and reset to scale 1 and full opacity, so it starts from normal size the
                // next time it is shown.
                public void onAnimationEnd(Animator animation) {
                    tile.setVisibility(View.INVISIBLE);
                    tile.setX((float) (location[0] + GameUtils.scaleInt(10)));
                    tile.setY((float) (location[1] + GameUtils.scaleInt(5)));
                    tile.setScaleX(1.0f);
                    tile.setScaleY(1.0f);
                    tile.setAlpha(1.0f);
                    // The button text and the turn hand-off go through game.handler.runOnUi;
                    // without a game or handler the turn is not passed on.
                    if (RobotPlayer.this.game != null && RobotPlayer.this.game.handler != null) {
                        RobotPlayer.this.game.handler.runOnUi(new Runnable() {
                            public void run() {
                                // The action button shows the discard pile's size as it is after
                                // this draw, and only then does sendNextSeat get this seat's
                                // index.
                                RobotPlayer.this.game.actionButton.setText(String.valueOf(RobotPlayer.this.game.discardPile.size()));
                                RobotPlayer.this.game.sendNextSeat(RobotPlayer.this.playerIndex);
                            }
                        });
                    }
                }

                public void onAnimationCancel(Animator animation) {
                }

                public void onAnimationRepeat(Animator animation) {
                }
            });
            animSetXY.start();
        }
    }
}
