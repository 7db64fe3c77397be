/*
 * Receives scratch progress for one card, identified by its position in the owner's cardSlots
 * list. Past the threshold it resets every card view on each progress call. Only the first such
 * call in a deal, guarded by revealCount, disables the back button and starts animateWinCoins with
 * this card's prize. RevealFinishedCallback then finishes the round.
 */
package app.minigame;

import app.resources.ResourceIds;

import utility.ScratchImageView;

class ScratchRevealListener implements ScratchImageView.RevealListener {

     final ScratchCardFragment owner;

     final int index;

    ScratchRevealListener(ScratchCardFragment scratchCardFragment, int i) {
        this.owner = scratchCardFragment;
        this.index = i;
    }

    @Override
    public void onStart(ScratchImageView scratchImageView) {
    }

    @Override
    public void onProgress(ScratchImageView scratchImageView, float f) {
        // once 70% of a card is scratched, all cards are revealed
        if (f >= 0.7) {
            for (int i = 0; i < this.owner.cardSlots.size(); i++) {
                ((ScratchCardFragment.CardSlot) this.owner.cardSlots.get(i)).getView2().reset();
            }
            ScratchCardFragment scratchCardFragment = this.owner;
            int i2 = scratchCardFragment.revealCount;
            // revealCount stays 1 until the next dealCards, so later calls in the same deal only
            // reset the views.
            if (i2 == 0) {
                int i3 = i2 + 1;
                scratchCardFragment.revealCount = i3;
                this.owner.requireActivity().findViewById(ResourceIds.backButton).setEnabled(false);
                ScratchCardFragment scratchCardFragment2 = this.owner;
                scratchCardFragment2.animateWinCoins(((ScratchCardFragment.CardSlot) scratchCardFragment2.cardSlots.get(this.index)).getPrize(), new RevealFinishedCallback(this));
            }
        }
    }


}
