/*
 * Finishes a scratch round once the coin animation ends. It reads the prize of the card at the
 * reveal listener's list position and hands a nonzero prize to animateValue, or shows the
 * try-again effect for zero. It then re-enables the back button disabled at reveal and shows the
 * play-again button that dealCards hid.
 */
package app.minigame;

import app.ads.ConfirmListener;
import app.resources.ResourceIds;

import android.view.View;

class RevealFinishedCallback implements ConfirmListener{

     final ScratchRevealListener owner;

    RevealFinishedCallback(ScratchRevealListener scratchRevealListener) {
        this.owner = scratchRevealListener;
    }

    @Override
    public void onConfirm() {
        if (((ScratchCardFragment.CardSlot) this.owner.owner.cardSlots.get(this.owner.index)).getPrize() != 0) {
            this.owner.owner.animateValue(((ScratchCardFragment.CardSlot) this.owner.owner.cardSlots.get(this.owner.index)).getPrize());
        } else {
            this.owner.owner.showWinEffect();
        }
        this.owner.owner.requireActivity().findViewById(ResourceIds.backButton).setEnabled(true);
        this.owner.owner.getView().findViewById(ResourceIds.playAgainButton).setVisibility(View.VISIBLE);
    }
}
