/*
 * Moves a tile to a frame's on-screen position over 200 ms, animating position and scale together,
 * and lets TileMoveAnimListener finish the move. It reads the frame's window location into the
 * shared locationBuffer. The discard view is made unclickable when the move starts, and the action
 * button shows the discard pile size.
 */
package com.dorlario.rummy;

import app.resources.ResourceIds;
import app.util.Tile;
import app.util.TileFrame;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

class TileMoveTask implements Runnable {
    final Tile dec;
    final TileFrame dis;
    final Playing tempDeck;

    TileMoveTask(Playing deckRoot, Tile tile, TileFrame drawDeck) {
        this.tempDeck = deckRoot;
        this.dec = tile;
        this.dis = drawDeck;
    }

    public void run() {
        // Scale is set before the animators are built, so the scale animators animate to the value
        // the tile already has.
        this.dec.setScaleX(this.tempDeck.tileScale);
        this.dec.setScaleY(this.tempDeck.tileScale);
        this.dis.getLocationInWindow(this.tempDeck.locationBuffer);
        // The target X is the frame's left edge plus half of the width the tile gains from
        // scaling. Example: with tileWidth 100 and tileScale 1.2, (120 - 100) / 2 = 10 is added. Y
        // uses tileHeight in the same way.
        ObjectAnimator translateX = ObjectAnimator.ofFloat(this.dec, View.X, new float[]{((float) this.tempDeck.locationBuffer[0]) + ((((float) this.tempDeck.tileWidth) * this.tempDeck.tileScale) - ((float) this.tempDeck.tileWidth)) / 2.0f});
        ObjectAnimator translateY = ObjectAnimator.ofFloat(this.dec, View.Y, new float[]{((float) this.tempDeck.locationBuffer[1]) + ((((float) this.tempDeck.tileHeight) * this.tempDeck.tileScale) - ((float) this.tempDeck.tileHeight)) / 2.0f});
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this.dec, View.SCALE_X, new float[]{this.tempDeck.tileScale});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this.dec, View.SCALE_Y, new float[]{this.tempDeck.tileScale});
        this.tempDeck.findViewById(ResourceIds.discardView).setClickable(false);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{translateX, translateY, scaleX, scaleY});
        animatorSet.setDuration(200);
        final TileFrame tileFrame = this.dis;
        animatorSet.addListener(new TileMoveAnimListener(this, tileFrame));
        animatorSet.start();
        this.tempDeck.actionButton.setText(this.tempDeck.discardPile.size() + "");
        this.tempDeck.updateClickState(3);
    }
}
