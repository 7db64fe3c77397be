/*
 * Robolectric tests that reach the mini-game activity the way a player does, through the home
 * screen's button. They drive it with clicks, synthetic touch events and the system back, and
 * advance the paused main looper with idle so that delays and animations finish. Assertions read
 * the shown fragment, view texts and visibility, and the balances kept in GamePreferences, which
 * the tests also set directly before acting. Each test must leave controller set, since the @After
 * method tears down that activity.
 */
package app.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorlario.rummy.DiamondMarket;
import com.dorlario.rummy.ExtrasTest;
import com.dorlario.rummy.HomeScreen_new;
import com.dorlario.rummy.MiniGame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;

import app.resources.DrawableIds;
import app.resources.ResourceIds;
import app.util.GameUtils;
import app.util.Tile;
import utility.GamePreferences;

/** The mini games, opened from the home screen's mini-game button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h400dp-land")
public class MiniGamesTest {
    /**
     * Assigned by openFromHome or directly by a test. leave() calls pause, stop and destroy on it,
     * so a test that never sets it fails in teardown.
     */
    private ActivityController<MiniGame> controller;

    private static void idle(long ms) {
        // Runs every main-looper task that falls due within ms, so delayed steps and animations
        // shorter than that have finished when it returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private MiniGame openFromHome(int diamonds) {
        // Set before the home screen is built, so every screen reads the chosen balance from the
        // start.
        GamePreferences.setDiamonds(diamonds);
        HomeScreen_new home = Robolectric.buildActivity(HomeScreen_new.class).setup().get();
        idle(1500);
        home.findViewById(ResourceIds.miniGameButton).performClick();
        Intent next = ExtrasTest.started();
        assertEquals(MiniGame.class.getName(), next.getComponent().getClassName());
        // The activity is built from the very intent the home screen started, so whatever that
        // intent carries reaches MiniGame.
        controller = Robolectric.buildActivity(MiniGame.class, next).setup();
        idle(1500);
        return controller.get();
    }

    // A stored process id of another process sends the screen back to Splash.
    @Test
    public void changedProcessRestartsFromSplash() {
        GamePreferences.setProcessId(android.os.Process.myPid() + 1);
        controller = Robolectric.buildActivity(MiniGame.class).setup();
        // The shadow records startActivity calls, so the restart shows up as the next started
        // intent.
        assertEquals(com.dorlario.rummy.Splash.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    // The player leaves the mini games at the end of each test.
    @After
    public void leave() {
        controller.pause().stop().destroy();
    }

    private static Fragment shown(MiniGame games) {
        return games.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
    }

    private static String text(MiniGame games, int id) {
        return ((TextView) games.findViewById(id)).getText().toString();
    }

    // The menu shows the shared balances; the first game costs a diamond (the diamond market opens
    // without one); the third game is free.
    @Test
    public void menuChargesADiamondOrOpensTheMarket() {
        // No diamonds, so the left game cannot be paid for yet.
        MiniGame games = openFromHome(0);
        assertTrue(shown(games) instanceof MainMenuFragment);
        assertEquals(GameUtils.formatAmount(true, GamePreferences.getCoins()), text(games, ResourceIds.coinsText));
        games.findViewById(ResourceIds.playButtonLeft).performClick();
        assertEquals(DiamondMarket.class.getName(), ExtrasTest.started().getComponent().getClassName());
        // Still at zero diamonds, the right button opens its game.
        games.findViewById(ResourceIds.playButtonRight).performClick();
        idle(1500);
        assertTrue(shown(games) instanceof MiniGameFragment);
        games.findViewById(ResourceIds.backButton).performClick();
        idle(1500);
        // Three diamonds are set directly. The paid start leaves 3 - 1 = 2, and the menu's diamond
        // text has been updated to match.
        GamePreferences.setDiamonds(3);
        games.findViewById(ResourceIds.playButtonLeft).performClick();
        idle(1500);
        assertTrue(shown(games) instanceof MainFragment);
        assertEquals(2, GamePreferences.getDiamonds());
        assertEquals("2", text(games, ResourceIds.diamondText));
    }

    // Higher/lower: a card shows; each right guess climbs the ladder and its step reaches the coin
    // balance; a wrong guess ends the round.
    @Test
    public void higherLowerPaysEachStepUntilAWrongGuess() {
        // One diamond, spent on the first start, so play again later finds none.
        MiniGame games = openFromHome(1);
        games.findViewById(ResourceIds.playButtonLeft).performClick();
        idle(1500);
        MainFragment game = (MainFragment) shown(games);
        assertNotNull(((ImageView) games.findViewById(ResourceIds.player_tile_image)).getDrawable());
        long coins = GamePreferences.getCoins();
        int step = 0;
        // Always guesses higher and waits 3000 ms for each reveal; the loop ends only when the
        // game-over layout shows.
        while (true) {
            games.findViewById(ResourceIds.higher_button).performClick();
            idle(3000);
            if (games.findViewById(ResourceIds.game_over_layout).getVisibility() == View.VISIBLE) break;
            // step counts right guesses. After the first, coins has grown by betAmounts[0], step
            // is 1, and the bet text must already show betAmounts[1].
            coins += game.betAmounts[step++];
            assertEquals(coins, GamePreferences.getCoins());
            assertEquals(GameUtils.formatAmount(true, coins), text(games, ResourceIds.coinsText));
            assertEquals(GameUtils.formatAmount(true, game.betAmounts[step]), text(games, ResourceIds.bet_amount_text));
        }
        // The wrong guess adds nothing to what the right ones paid.
        assertEquals(coins, GamePreferences.getCoins());
        // Play again needs a diamond: without one the diamond market opens, with one the ladder restarts.
        games.findViewById(ResourceIds.play_again_button).performClick();
        assertEquals(DiamondMarket.class.getName(), ExtrasTest.started().getComponent().getClassName());
        GamePreferences.setDiamonds(1);
        games.findViewById(ResourceIds.play_again_button).performClick();
        idle(500);
        // The diamond just set is spent: 1 - 1 = 0.
        assertEquals(0, GamePreferences.getDiamonds());
        assertEquals(View.GONE, games.findViewById(ResourceIds.game_over_layout).getVisibility());
        assertEquals(GameUtils.formatAmount(true, game.betAmounts[0]), text(games, ResourceIds.bet_amount_text));
    }

    // A round left unfinished is offered as RESUME and goes on with the same card, for no diamond.
    @Test
    public void unfinishedRoundResumesWithoutADiamond() {
        // The one diamond pays for the first start, leaving none.
        MiniGame games = openFromHome(1);
        games.findViewById(ResourceIds.playButtonLeft).performClick();
        idle(1500);
        // Remembers the resource id the card's drawable came from, to compare after resuming.
        int card = shadowOf(((ImageView) games.findViewById(ResourceIds.player_tile_image)).getDrawable()).getCreatedFromResId();
        games.findViewById(ResourceIds.backButton).performClick();
        idle(1500);
        assertEquals("RESUME", text(games, ResourceIds.playTextLeft));
        games.findViewById(ResourceIds.playButtonLeft).performClick();
        idle(1500);
        assertTrue(shown(games) instanceof MainFragment);
        // With no diamonds, a charged start would have gone to the market. Reaching MainFragment
        // with 0 still shows that nothing was charged.
        assertEquals(0, GamePreferences.getDiamonds());
        assertEquals(card, shadowOf(((ImageView) games.findViewById(ResourceIds.player_tile_image)).getDrawable()).getCreatedFromResId());
    }

    // Scratch card: the first touch costs a diamond; past 70 % all cards show and the touched
    // card's prize is in the coin balance shown.
    @Test
    public void scratchingPastSeventyPercentRevealsAndPays() {
        // One diamond, for the card's first touch.
        MiniGame games = openFromHome(1);
        games.findViewById(ResourceIds.playButtonCenter).performClick();
        idle(1500);
        ScratchCardFragment scratch = (ScratchCardFragment) shown(games);
        long coins = GamePreferences.getCoins();
        ViewGroup cards = games.findViewById(ResourceIds.cardContainer);
        // The card the test will scratch is the container's first child. Its prize is looked up
        // from the slot holding that view, and stays 0 if no slot matches.
        View card = cards.getChildAt(0);
        long prize = 0;
        for (Object slot : scratch.cardSlots) {
            if (((ScratchCardFragment.CardSlot) slot).getView2() == card) prize = ((ScratchCardFragment.CardSlot) slot).getPrize();
        }
        // Starts at the top-left corner, then sweeps the face in rows 8 px apart. Each
        // left-then-right pair of moves draws a horizontal stroke, and the next left move draws a
        // diagonal back. With a card 100 px high, y runs 0, 8, ..., 96, giving 13 rows in all.
        touch(card, MotionEvent.ACTION_DOWN, 0, 0);
        for (int y = 0; y <= card.getHeight(); y += 8) {
            touch(card, MotionEvent.ACTION_MOVE, 0, y);
            touch(card, MotionEvent.ACTION_MOVE, card.getWidth(), y);
        }
        touch(card, MotionEvent.ACTION_UP, card.getWidth(), card.getHeight());
        // Long enough for the reveal and payout animations to end.
        idle(3000);
        assertEquals(1, scratch.revealCount);
        assertEquals(0, GamePreferences.getDiamonds());
        assertEquals(coins + prize, GamePreferences.getCoins());
        assertEquals(View.VISIBLE, games.findViewById(ResourceIds.playAgainButton).getVisibility());
        assertEquals(GameUtils.formatAmount(true, coins + prize), text(games, ResourceIds.coinsText));
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now and the meta state is 0; dispatchTouchEvent sends
        // the event through the view's normal touch path.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    // With ads removed the banner stays hidden, though the ad stand-in would load it once the
    // screen has focus.
    @Test
    public void bannerStaysHiddenWithAdsRemoved() {
        // Set before any activity is built, so the mini games start with ads removed.
        GamePreferences.setAdsRemoved(true);
        MiniGame games = openFromHome(1);
        controller.windowFocusChanged(true);
        idle(500);
        // The banner is the ad container's first child.
        assertEquals(View.GONE, ((ViewGroup) games.findViewById(ResourceIds.adContainer)).getChildAt(0).getVisibility());
    }

    // A resumed round whose deck holds only cards of the shown rank ends on the next guess.
    @Test
    public void guessWithOnlySameRankCardsLeftEndsTheRound() {
        MiniGame games = openFromHome(0);
        // The first code, b-5, goes to the player's hand because that list is still empty; r-5 and
        // y-5 go to the deck.
        ArrayList<Tile> deck = new ArrayList<>(), player = new ArrayList<>();
        for (String code : new String[]{"b-5", "r-5", "y-5"}) {
            Tile tile = new Tile(games);
            tile.initFromCode(code);
            (player.isEmpty() ? player : deck).add(tile);
        }
        // Written while the menu shows and before the left button is pressed. openFromHome(0) left
        // no diamond, so the start has to come from this saved round.
        GamePreferences.saveCardList(deck, "distributeTiles");
        GamePreferences.saveCardList(player, "UserTiles");
        GamePreferences.setAdsDisabled(true);
        games.findViewById(ResourceIds.playButtonLeft).performClick();
        idle(1500);
        games.findViewById(ResourceIds.higher_button).performClick();
        idle(1000);
        assertEquals(View.VISIBLE, games.findViewById(ResourceIds.game_over_layout).getVisibility());
    }

    /** Leaves a game for the menu with the screen's back button, then comes back to it with the system back. */
    private static void leaveAndComeBack(MiniGame games, int playButton) {
        games.findViewById(playButton).performClick();
        idle(1500);
        games.findViewById(ResourceIds.backButton).performClick();
        idle(1500);
        // System back is pressed while the menu shows, after the screen's own back button has left
        // the game.
        games.onBackPressed();
        idle(1500);
    }

    /** Scratches the whole face of a card with a prize; the coins then fly to the balance. */
    private static void scratchAWinningCard(MiniGame games) {
        // Slots with prize 0 are skipped, and only the first winning card is scratched; with no
        // winning card nothing is touched.
        for (Object slot : ((ScratchCardFragment) shown(games)).cardSlots) {
            View card = ((ScratchCardFragment.CardSlot) slot).getView2();
            if (((ScratchCardFragment.CardSlot) slot).getPrize() == 0) continue;
            touch(card, MotionEvent.ACTION_DOWN, 0, 0);
            for (int y = 0; y <= card.getHeight(); y += 8) {
                touch(card, MotionEvent.ACTION_MOVE, 0, y);
                touch(card, MotionEvent.ACTION_MOVE, card.getWidth(), y);
            }
            touch(card, MotionEvent.ACTION_UP, card.getWidth(), card.getHeight());
            return;
        }
    }

    // System back from the menu returns to the game left there, and it plays on.
    @Test
    public void systemBackFromTheMenuReturnsToAPlayableGame() {
        // Two diamonds: one for the left game's start and one for the scratch card's first touch;
        // the right game needs none.
        MiniGame games = openFromHome(2);
        leaveAndComeBack(games, ResourceIds.playButtonLeft);
        assertTrue(shown(games) instanceof MainFragment);
        games.findViewById(ResourceIds.backButton).performClick();
        idle(1500);
        leaveAndComeBack(games, ResourceIds.playButtonRight);
        ViewGroup board = (ViewGroup) shown(games).getView();
        ImageView first = null, second = null;
        // Tiles sit in rows of six, so index i is row i / 6, column i % 6, and the pairs are
        // (0,1), (2,3) and so on up to (10,11). The loop continues while no pair has been tried
        // yet or the last pair showed the same face. It stops at the first mismatched pair or
        // after six pairs.
        for (int i = 0; i < 12 && (second == null || face(first) == face(second)); i += 2) {
            first = (ImageView) ((ViewGroup) board.getChildAt(i / 6)).getChildAt(i % 6);
            second = (ImageView) ((ViewGroup) board.getChildAt(i / 6)).getChildAt(i % 6 + 1);
            first.performClick();
            second.performClick();
        }
        idle(1000);
        // After 1000 ms the unmatched pair has turned back, so the second tile shows the tile
        // back.
        assertEquals(DrawableIds.tileBack, face(second));
        games.findViewById(ResourceIds.backButton).performClick();
        idle(1500);
        leaveAndComeBack(games, ResourceIds.playButtonCenter);
        scratchAWinningCard(games);
        idle(3000);
        assertEquals(View.VISIBLE, games.findViewById(ResourceIds.playAgainButton).getVisibility());
        assertTrue(games.findViewById(ResourceIds.backButton).isEnabled());
    }

    private static int face(ImageView tile) {
        // Robolectric's shadow keeps the resource id a drawable was created from, which identifies
        // the face shown.
        return shadowOf(tile.getDrawable()).getCreatedFromResId();
    }

    // Leaving a game with the system back while its animation runs does not stop the app.
    @Test
    public void systemBackDuringAnAnimationLeavesTheGame() {
        // Two diamonds: one for the left game's start and one for the scratch card's first touch.
        MiniGame games = openFromHome(2);
        games.findViewById(ResourceIds.playButtonLeft).performClick();
        idle(1500);
        games.findViewById(ResourceIds.higher_button).performClick();
        // Only 100 ms, so the guess animation is still running when back is pressed.
        idle(100);
        games.onBackPressed();
        idle(3000);
        assertTrue(shown(games) instanceof MainMenuFragment);
        games.findViewById(ResourceIds.playButtonCenter).performClick();
        idle(1500);
        scratchAWinningCard(games);
        // Back is pressed right after the last scratch touch, with no idle, while the reveal is
        // still in progress.
        games.onBackPressed();
        idle(3000);
        assertTrue(shown(games) instanceof MainMenuFragment);
    }
}
