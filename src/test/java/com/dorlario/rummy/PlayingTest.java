package com.dorlario.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import app.resources.ResourceIds;
import app.util.GameUtils;
import app.util.ScoreRecord;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import utility.GamePreferences;

@RunWith(RobolectricTestRunner.class)
@Config(application = GamePreferences.class, qualifiers = "w1280dp-h720dp-land")
public class PlayingTest {
    private Playing game;

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private int hand(int seat) {
        return Playing.players.get(seat).getSelectedCards().size();
    }

    // A fresh 2-player game with 1 deal and a bet of 100, as the lobby sets it.
    @Before
    public void startGame() {
        GamePreferences.setProcessId(android.os.Process.myPid());
        GamePreferences.setCoins(100000L);
        GamePreferences.setGameWidth(1280);
        GamePreferences.setGameHeight(720);
        GameUtils.maxPlayers = 2;
        GameUtils.bootAmount = 100;
        GameUtils.totalRounds = 1;
        game = Robolectric.buildActivity(Playing.class).setup().get();
        for (int i = 0; i < 40 && !(game.turnIndex == 0 && game.canMeld && hand(0) > 0); i++) {
            idle(500);
        }
    }

    // The coin grant PopUpCollectCoins sends (what 12) is credited to the user's coins.
    @Test
    public void coinMessageCreditsCoins() throws Exception {
        long coins = GamePreferences.getCoins();
        Message msg = new Message();
        msg.what = 12;
        msg.obj = new JSONObject().put("coins", 500);
        Playing.gameHandler.sendMessage(msg);
        idle(3000);
        assertEquals(coins + 500, GamePreferences.getCoins());
    }

    // At the round's end its record reaches roundScores, the seat with the fewest points wins,
    // its coins grow by the bet of every seat, and the score card opens for it; the finished
    // game is no longer offered for resume.
    @Test
    public void roundResultRecordsTheRoundAndPaysTheWinner() throws Exception {
        int[] points = new int[2];
        for (int seat = 0; seat < 2; seat++) {
            for (int i = 0; i < hand(seat); i++) {
                points[seat] += Playing.players.get(seat).getSelectedCards().get(i).getPoint();
            }
        }
        int winner = points[0] <= points[1] ? 0 : 1;
        long coins = Playing.players.get(winner).getChips();
        game.showRoundResult();
        Intent started = null;
        for (int s = 0; s < 60 && started == null; s++) {
            idle(500);
            started = shadowOf(game).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(scoreCardTrick.class.getName(), started.getComponent().getClassName());
        assertEquals(winner, started.getIntExtra("winnerseat", -2));
        assertEquals(1, Playing.roundScores.size());
        assertEquals(coins + GameUtils.bootAmount * 2, Playing.players.get(winner).getChips());
        Thread.sleep(1000); // the round-end save runs on its own thread
        assertFalse(GamePreferences.isAutoPlay());
    }

    // With two players and seat 1 holding the lower total, the score board highlights seat 1's
    // total only, not seat 0's as well.
    @Test
    public void scoreBoardHighlightsOnlyTheLowestTotal() {
        HashMap hands = new HashMap<>();
        hands.put(0, new ArrayList<>(Playing.players.get(0).getSelectedCards()));
        hands.put(1, new ArrayList<>());
        ScoreRecord round = new ScoreRecord(hands, 1);
        Playing.roundScores.clear();
        Playing.roundScores.add(round);
        round.computeRunningTotals();
        // Created only: once laid out, the rows of the list below share the header's view ids.
        ScoreBoard board = Robolectric.buildActivity(ScoreBoard.class, new Intent(game, ScoreBoard.class).putExtra("click", true)).create().get();
        int highlight = board.getColor(R.color.scoreHighlight);
        assertEquals(highlight, ((TextView) board.findViewById(ResourceIds.tvScore2)).getCurrentTextColor());
        assertNotEquals(highlight, ((TextView) board.findViewById(ResourceIds.tvRank)).getCurrentTextColor());
    }
}
