/*
 * Restores a saved game from the JSON carried through the UiJsonUpdateTask chain and redraws the
 * table: seat placeholders, status text, board layout, the meld button, undo/redo and the action
 * buttons. It schedules ConfigInitRunnable at 30 ms and ResetRoundRunnable at 50 ms on the Playing
 * handler, so the rounds reload is due before handleState. If any step throws, the code falls back
 * to a fresh game. It sets players up again, turns auto play off, creates the deck views, sends
 * message 27 to the game handler and hides the timer overlay.
 */
package com.dorlario.rummy;

import app.resources.DrawableIds;
import app.resources.ResourceIds;
import app.util.GameUtils;
import app.util.PlayerSeat;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import utility.GamePreferences;

class GameStateRefreshTask implements Runnable {
    final UiPostTask postTask;

    GameStateRefreshTask(UiPostTask postTask) {

        this.postTask = postTask;
    }

    public void run() {
        try {
            Playing deckRoot =
                    postTask.updateTask.playing;
            deckRoot.boardController.restoreState(postTask.updateTask.json);
            Log.d("Playing", "run: C  oinsWhenStarted" + GameUtils.winLoseAmount);
            // With 3 players one empty-seat view is shown; with 2 players both are shown.
            if (GameUtils.maxPlayers == 3) {
                deckRoot.findViewById(ResourceIds.emptySeatView).setVisibility(View.VISIBLE);
            }
            if (GameUtils.maxPlayers == 2) {
                deckRoot.findViewById(ResourceIds.emptySeatView).setVisibility(View.VISIBLE);
                deckRoot.findViewById(ResourceIds.secondEmptySeatView).setVisibility(View.VISIBLE);
            }
            // When seat 0 is selected, the status text is cleared and shows an icon. Otherwise it
            // shows dropIndex as text with no background.
            if (Playing.players.get(0).isSelected()) {
                ((TextView) deckRoot
                        .findViewById(ResourceIds.statusText)).setText("");
                ((TextView) deckRoot
                        .findViewById(ResourceIds.statusText))
                        .setBackground(deckRoot.getResources().getDrawable(DrawableIds.statusIcon));
            } else {
                ((TextView) deckRoot
                        .findViewById(ResourceIds.statusText)).setText("" + deckRoot.dropIndex);
                ((TextView) deckRoot
                        .findViewById(ResourceIds.statusText))
                        .setBackground(null);
            }
            deckRoot.rearrangeBoard(false);
            if (deckRoot.handler != null) {
                deckRoot.handler.runDelayed(new ResetRoundRunnable(this), 50);
            }
            if (deckRoot.handler != null) {
                deckRoot.handler.runDelayed(new ConfigInitRunnable(this), 30);
            }
            deckRoot.updateMeldButton();
            // With no moves recorded, undo and redo are made unclickable and drawn as disabled. If
            // moves exist, their state is left as it was.
            if (deckRoot.moveHistory.size() <= 0) {
                ((Button) deckRoot.findViewById(ResourceIds.undoButton))
                        .setClickable(false);
                ((Button) deckRoot.findViewById(ResourceIds.undoButton))
                        .setBackground(deckRoot.getResources().getDrawable(DrawableIds.undoDisabled));
                ((Button) deckRoot.findViewById(ResourceIds.redoButton))
                        .setClickable(false);
                ((Button) deckRoot.findViewById(ResourceIds.redoButton))
                        .setBackground(deckRoot.getResources().getDrawable(DrawableIds.redoDisabled));
            }
            Log.d("Playing", "run: ");
            // updateButtonStates gets false only on seat 0's turn, and true on any other turn.
            if (deckRoot.turnIndex == 0) {
                deckRoot.updateButtonStates(false);
            } else {
                deckRoot.updateButtonStates(true);
            }
        } catch (Exception e2) {
            e2.printStackTrace();


            this.postTask.updateTask.playing.setupPlayers();
            GamePreferences.setAutoPlay(false);
            this.postTask.updateTask.playing.createDeckViews();
            try {
                Message msg = new Message();
                // A send failure is only logged, so the timer overlay is still hidden.
                msg.what = 27;
                Playing.gameHandler.sendGameMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.postTask.updateTask.playing.showTimerOverlay(false);
        }
    }
}
