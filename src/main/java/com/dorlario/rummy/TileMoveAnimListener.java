/*
 * Completes a tile's 200 ms move into a frame. On start it makes the tile visible and shows its
 * face. On end it sets the tile as the frame's base tile and restores the deck view, the tile's
 * touch listener and the action button. It then hands the turn on from seat 0 and re-enables the
 * whole control panel.
 */
package com.dorlario.rummy;

import app.resources.ResourceIds;
import app.util.TileFrame;

import android.animation.Animator;
import android.view.View;

class TileMoveAnimListener implements Animator.AnimatorListener {

    final TileMoveTask moveTask;
    final TileFrame dis;

    TileMoveAnimListener(TileMoveTask moveTask, TileFrame tileFrame) {
        this.moveTask = moveTask;
        this.dis = tileFrame;
    }

    public void onAnimationEnd(Animator animation) {

        moveTask.tempDeck.findViewById(ResourceIds.deckView).setClickable(true);
        this.dis.setBaseTile(moveTask.dec);
        moveTask.dec.setOnTouchListener(moveTask.tempDeck.tileTouchListener2);
        moveTask.tempDeck.actionButton.setClickable(true);
        // Seat 0 is passed as a fixed value here, so play always moves on from seat 0 rather than
        // from currentPlayer.
        moveTask.tempDeck.sendNextSeat(0);
        Playing.setEnabledRecursive(moveTask.tempDeck.findViewById(ResourceIds.controlPanel), true);
    }

    public void onAnimationStart(Animator animation) {
        moveTask.dec.setVisibility(View.VISIBLE);
        moveTask.dec.showTileImage();
    }

    @Override
    public void onAnimationCancel(Animator paramAnonymousAnimator) {

    }

    @Override
    public void onAnimationRepeat(Animator paramAnonymousAnimator) {

    }
}
