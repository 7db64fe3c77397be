/*
 * Runs a higher-or-lower card guessing mini game inside a fragment. onViewCreated sizes the views
 * and records where the deck and player tiles sit. It then either restores a saved round from
 * GamePreferences or starts a new one, using GamePreferences.isAdsDisabled() as the marker of a
 * round in progress: startNewRound sets it, and the losing and deck-exhausted paths clear it. Each
 * higher or lower tap goes through onClick to drawTile, which flips the top deck tile onto the
 * player's pile and, on a correct guess, calls showFloatingAmount to credit the current rung in
 * coins. deckTiles, playerTiles, lastTiles and betIndex are the shared round state, and saveTiles
 * writes them back after every deal and draw.
 */
package app.minigame;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.util.GameUtils;
import app.util.SoundManager;
import app.util.Tile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import handler.GameHandler;

import achievement.AchievementDialog;

import com.dorlario.rummy.DiamondMarket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import utility.GamePreferences;

/**
 * Handles clicks itself: setupLayout registers this fragment as the listener for the higher,
 * lower, play again and home buttons.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set by newInstance to the fragment it last created.
     */
    private static MainFragment instance;
    /**
     * Index into betAmounts of the next prize. startNewRound resets it to 0, and each draw raises
     * it by one up to betAmounts.length. A correct guess pays betAmounts[betIndex - 1].
     */
    int betIndex = 0;
    /**
     * Prize ladder of 20 rungs: the first draw pays 100 and the second 500. From the twentieth
     * draw on, the payout stays at 10000 because betIndex stops at the array length.
     */
    public int[] betAmounts = new int[]{100, 500, 1000, 1500, 2000, 2500, 3000, 3500, 4000, 4500, 5000, 5500, 6000, 6500, 7000, 7500, 8000, 8500, 9000, 10000};
    ImageView cardImage = null;
    /**
     * Handler used for all delayed UI work. It is set to null in onDestroyView and onDestroy, and
     * each posted runnable returns early when it finds it null.
     */
    public GameHandler gameHandler;
    /**
     * Mutable copy of Tile.tileCodes made in onViewCreated; startNewRound builds one tile from
     * each entry except the last.
     */
    private ArrayList tileNames;
    /**
     * Face-down tiles not yet dealt; index 0 is the next one drawTile reveals.
     */
    private ArrayList deckTiles = new ArrayList();
    /**
     * Tiles revealed in the current round; the last element is the one the next guess is compared
     * with.
     */
    private ArrayList playerTiles = new ArrayList();
    /**
     * Saved tiles carried into a round: when the list is non-empty at startNewRound, its first
     * tile becomes the player's starting tile and the list is emptied.
     */
    private ArrayList lastTiles = new ArrayList();
    /**
     * Order matters: a character's position here is the index createAmountBitmap uses in the gold
     * or silver icon array, so '+' at position 16 selects iArr[16].
     */
    public static char[] numberChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'K', 'M', 'B', 'T', '.', '-', '+', ':'};
    /**
     * Deck tile X and Y, read from deck_tile_image in the runnable posted by onViewCreated; new
     * and restored deck tiles are placed here.
     */
    int[] deckPosition = new int[2];
    /**
     * Target X and Y for drawn and restored player tiles, read the same way from
     * player_tile_image.
     */
    int[] playerPosition = new int[2];

    /**
     * Shows the winnings of the last correct guess as a floating image above the bet box, credits
     * them, and later re-enables the guess buttons. j sets only the sign and digits shown. The
     * coins added come from betAmounts[betIndex - 1], so betIndex must be at least 1, which
     * drawTile ensures by incrementing before it gets here.
     */
    private void showFloatingAmount(long j, boolean z) {
        if (this.gameHandler == null) {
            return;
        }
        int[] iArr = new int[2];
        getView().findViewById(ResourceIds.bet_amount_layout).getLocationInWindow(iArr);
        // Start point in window terms: x is a third of the way into the bet layout, and y is its
        // top minus the top bar height. For example, a layout at (300, 900), 240 wide, under a
        // 120-high bar gives (380, 780).
        final int width = iArr[0] + (getView().findViewById(ResourceIds.bet_amount_layout).getWidth() / 3);
        final int height = iArr[1] - getActivity().findViewById(ResourceIds.top_bar).getHeight();
        final ImageView imageView = new ImageView(requireActivity());
        // The sign is added separately and the magnitude is passed unsigned, so -2500 becomes "-"
        // plus the formatted 2500, which also makes createAmountBitmap pick silver glyphs.
        imageView.setImageBitmap(createAmountBitmap((j < 0 ? "-" : "+") + GameUtils.formatAmount(false, j < 0 ? -j : j)));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ((FrameLayout) getView().findViewById(ResourceIds.tile_container)).addView(imageView, layoutParams);
        imageView.setX((float) width);
        imageView.setY((float) height);
        imageView.bringToFront();
        float f = (float) height;
        // With a single target value the animator starts from the current translationY, which setY
        // has just placed at height, so the image rises by GameUtils.scaleInt(30) pixels over 500
        // ms.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, f - ((float) GameUtils.scaleInt(30)));
        // Alpha is held at 1 for the whole run, so the image stays fully opaque while it moves.
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(imageView, View.ALPHA, 1.0f, 1.0f);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ofFloat, ofFloat2);
        animatorSet.setDuration(500);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
                SoundManager.getInstance(MainFragment.this.requireActivity()).playSound(SoundManager.tapSoundId);
                // Credits the rung just won; for example, betIndex 3 adds betAmounts[2] = 1000
                // coins.
                GamePreferences.setCoins(GamePreferences.getCoins() + ((long) MainFragment.this.betAmounts[MainFragment.this.betIndex - 1]));
                MainFragment mainFragment = MainFragment.this;
                mainFragment.animateValue(mainFragment.betAmounts[MainFragment.this.betIndex - 1]);
                // Below the last two rungs the bet text counts up over one second from the amount
                // just won to the next rung; for example, betIndex 1 animates 100 to 500.
                // Otherwise the coin and bet texts are set directly.
                if (MainFragment.this.betIndex < MainFragment.this.betAmounts.length - 1) {
                    ValueAnimator valueAnimator = new ValueAnimator();
                    valueAnimator.setObjectValues(Integer.valueOf(MainFragment.this.betAmounts[MainFragment.this.betIndex - 1]), Integer.valueOf(MainFragment.this.betAmounts[MainFragment.this.betIndex]));
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            // Checked on every frame, so once the view is destroyed the bet text
                            // is no longer touched.
                            if (MainFragment.this.gameHandler == null) {
                                return;
                            }
                            ((TextView) MainFragment.this.getView().findViewById(ResourceIds.bet_amount_text)).setText(valueAnimator.getAnimatedValue() + "");
                        }
                    });
                    valueAnimator.setDuration(1000);
                    valueAnimator.start();
                } else {
                    ((TextView) MainFragment.this.requireActivity().findViewById(ResourceIds.coins_text)).setText(GameUtils.formatAmount(true, GamePreferences.getCoins()));
                    ((TextView) MainFragment.this.getView().findViewById(ResourceIds.bet_amount_text)).setText(GameUtils.formatAmount(true, (long) (MainFragment.this.betIndex == MainFragment.this.betAmounts.length ? MainFragment.this.betAmounts[MainFragment.this.betIndex - 1] : MainFragment.this.betAmounts[MainFragment.this.betIndex])) + "");
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Hidden at once; detaching it from its parent waits for the delayed runnable
                // below.
                imageView.setVisibility(View.GONE);
                ViewGroup viewGroup = (ViewGroup) imageView.getParent();
                if (MainFragment.this.gameHandler != null) {
                    // After a further 500 ms the image is detached and the buttons that onClick
                    // disabled become clickable again, so a new guess cannot start while the
                    // amount is still showing.
                    MainFragment.this.gameHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (MainFragment.this.gameHandler == null) {
                                return;
                            }
                            try {
                                imageView.setVisibility(View.GONE);
                                try {
                                    ((ViewGroup) imageView.getParent()).removeView(imageView);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            // In the bet text below, betIndex equal to betAmounts.length means
                            // there is no next rung, so the last amount, 10000, is shown instead
                            // of reading past the array.
                            MainFragment.this.getView().findViewById(ResourceIds.higher_button).setClickable(true);
                            MainFragment.this.getView().findViewById(ResourceIds.lower_button).setClickable(true);
                            ((TextView) MainFragment.this.requireActivity().findViewById(ResourceIds.coins_text)).setText(GameUtils.formatAmount(true, GamePreferences.getCoins()));
                            ((TextView) MainFragment.this.getView().findViewById(ResourceIds.bet_amount_text)).setText(GameUtils.formatAmount(true, (long) (MainFragment.this.betIndex == MainFragment.this.betAmounts.length ? MainFragment.this.betAmounts[MainFragment.this.betIndex - 1] : MainFragment.this.betAmounts[MainFragment.this.betIndex])) + "");
                            MainFragment.this.requireActivity().findViewById(ResourceIds.back_button).setEnabled(true);
                        }
                    }, 500);
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Starts a fresh round at the cost of one diamond. It clears the old tiles from the screen,
     * resets the bet, marks a round as in progress and reports quest progress. It then builds,
     * shuffles and deals a new deck and saves it. onClick calls it only with at least one diamond,
     * and onViewCreated calls it when no round is marked.
     */
    private void startNewRound() {
        // Tiles are Views inside tile_container, so old ones must be detached before the lists are
        // cleared or they would stay on screen.
        for (int i = 0; i < this.deckTiles.size(); i++) {
            if (((Tile) this.deckTiles.get(i)).getParent() != null) {
                ((ViewGroup) ((Tile) this.deckTiles.get(i)).getParent()).removeView((Tile) this.deckTiles.get(i));
            }
        }
        this.deckTiles.clear();
        for (int i2 = 0; i2 < this.playerTiles.size(); i2++) {
            if (((Tile) this.playerTiles.get(i2)).getParent() != null) {
                ((ViewGroup) ((Tile) this.playerTiles.get(i2)).getParent()).removeView((Tile) this.playerTiles.get(i2));
            }
        }
        this.playerTiles.clear();
        this.betIndex = 0;
        // Spends the diamond that the play again branch of onClick checks for.
        GamePreferences.setDiamonds(GamePreferences.getDiamonds() - 1);
        ((TextView) requireActivity().findViewById(ResourceIds.diamonds_text)).setText(GameUtils.formatAmount(true, GamePreferences.getDiamonds()));
        ((TextView) getView().findViewById(ResourceIds.bet_amount_text)).setText(GameUtils.formatAmount(true, (long) this.betAmounts[this.betIndex]) + "");
        getView().findViewById(ResourceIds.lower_button).setClickable(true);
        getView().findViewById(ResourceIds.higher_button).setClickable(true);
        requireActivity().findViewById(ResourceIds.game_over_layout).setVisibility(View.GONE);
        // Marks a round in progress: onViewCreated restores the saved round while this is true,
        // and drawTile clears it when the round ends.
        GamePreferences.setAdsDisabled(true);
        // A label is added only when the matching counter update returns true, and the list is
        // handed to AchievementDialog.
        ArrayList arrayList = new ArrayList();
        if (GamePreferences.updateDailyMiniGamesCount(GamePreferences.getDailyMiniGamesCount() + 1)) {
            arrayList.add("q-PLAY MINI GAME");
        }
        if (GamePreferences.updateMiniGamesPlayedCount(GamePreferences.getMiniGamesPlayedCount() + 1)) {
            arrayList.add("a-PLAY MINI GAME");
        }
        if (GamePreferences.updateDailyQuestsDoneCount(GamePreferences.getDailyQuestsDoneCount(), true)) {
            arrayList.add("q-Complete All The Daily Quest");
        }
        new AchievementDialog(requireActivity(), arrayList);
        // Builds one hidden tile for every entry of tileNames except the final one; each is
        // already added to tile_container at the deck position.
        for (int i3 = 0; i3 < this.tileNames.size() - 1; i3++) {
            this.deckTiles.add(createTile((String) this.tileNames.get(i3)));
        }
        Collections.shuffle(this.deckTiles);
        // The top of the shuffled deck is the default starting tile.
        this.playerTiles.add((Tile) this.deckTiles.get(0));

        Log.d("BaseFragment___", "DealTilesToUser: " + deckTiles);
        Log.d("BaseFragment___", "DealTilesToUser: " + playerTiles);

        // A saved tile in lastTiles takes priority as the starting tile and is consumed here.
        if (lastTiles.size() > 0) {
            ((ImageView) getView().findViewById(ResourceIds.player_tile_image)).setImageResource(Tile.tileDrawables[indexOfTileName(((Tile) lastTiles.get(0)).getCode())]);
            playerTiles.clear();
            playerTiles.add((Tile) lastTiles.get(0));
            deckTiles.remove(lastTiles.get(0));
            lastTiles.clear();
        } else {
            deckTiles.remove(deckTiles.get(0));
            ((ImageView) getView().findViewById(ResourceIds.player_tile_image)).setImageResource(Tile.tileDrawables[indexOfTileName(((Tile) this.playerTiles.get(0)).getCode())]);
        }

        // Matching by rank and suit rather than by object finds the deck tile equal to the
        // starting tile, even when that tile came from lastTiles instead of this deck.
        for (int i4 = 0; i4 < this.deckTiles.size(); i4++) {
            if (((Tile) this.playerTiles.get(0)).getRank() == ((Tile) this.deckTiles.get(i4)).getRank() && ((Tile) this.playerTiles.get(0)).getSuit().equals(((Tile) this.deckTiles.get(i4)).getSuit())) {
                deckTiles.remove(deckTiles.get(i4));// Drop the deck copy of the player's tile so it is not dealt again
                break;
            }
        }
        // Saved at once, so a recreated view can resume this round through restoreTiles.
        saveTiles();
    }

    /**
     * Rebuilds a saved round by reloading the three tile lists and betIndex from GamePreferences.
     * Every tile is then re-added to tile_container: deck tiles face down at deckPosition, player
     * tiles face up at playerPosition. Both positions must already be measured, which
     * onViewCreated does before calling it.
     */
    private void restoreTiles() {
        this.deckTiles.clear();
        this.playerTiles.clear();
        this.lastTiles.clear();
        this.deckTiles.addAll(GamePreferences.loadCardList("distributeTiles", requireActivity()));
        this.playerTiles.addAll(GamePreferences.loadCardList("UserTiles", requireActivity()));
        this.lastTiles.addAll(GamePreferences.loadCardList("lastTiles", requireActivity()));
        this.betIndex = GamePreferences.getSavedBetIndex();
        // Writes back the value it has just read, leaving the flag unchanged.
        GamePreferences.setAdsDisabled(GamePreferences.isAdsDisabled());
        // When a player tile exists, the first one drives the large player image, as in
        // startNewRound.
        if (this.playerTiles.size() > 0) {
            for (int i = 0; i < this.deckTiles.size(); i++) {
                // Drop deck tiles while the player's tile is still found in the deck
                if (Tile.containsTile(this.deckTiles, (Tile) this.playerTiles.get(0))) {
                    deckTiles.remove(deckTiles.get(i));
                }
            }
            ((ImageView) getView().findViewById(ResourceIds.player_tile_image)).setImageResource(Tile.tileDrawables[indexOfTileName(((Tile) this.playerTiles.get(0)).getCode())]);
        }
        // Tiles keep a 70:103 width-to-height ratio; for example, scaleInt(103) of 206 gives 140
        // by 206.
        int scaleInt = GameUtils.scaleInt(103);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((scaleInt * 70) / 103, scaleInt);
        for (int i2 = 0; i2 < this.deckTiles.size(); i2++) {
            // A View may have only one parent, so each tile is detached from any previous
            // container before addView.
            if (((Tile) this.deckTiles.get(i2)).getParent() != null) {
                ((ViewGroup) ((Tile) this.deckTiles.get(i2)).getParent()).removeView((Tile) this.deckTiles.get(i2));
            }
            ((FrameLayout) getView().findViewById(ResourceIds.tile_container)).addView((Tile) this.deckTiles.get(i2), layoutParams);
            ((Tile) this.deckTiles.get(i2)).setX((float) this.deckPosition[0]);
            ((Tile) this.deckTiles.get(i2)).setY((float) this.deckPosition[1]);
            ((Tile) this.deckTiles.get(i2)).showBackImage();
        }
        // Each player tile is brought to the front in list order, so the last revealed tile ends
        // up on top.
        for (int i3 = 0; i3 < this.playerTiles.size(); i3++) {
            if (((Tile) this.playerTiles.get(i3)).getParent() != null) {
                ((ViewGroup) ((Tile) this.playerTiles.get(i3)).getParent()).removeView((Tile) this.playerTiles.get(i3));
            }
            ((FrameLayout) getView().findViewById(ResourceIds.tile_container)).addView((Tile) this.playerTiles.get(i3), layoutParams);
            ((Tile) this.playerTiles.get(i3)).setVisibility(View.VISIBLE);
            ((Tile) this.playerTiles.get(i3)).showTileImage();
            ((Tile) this.playerTiles.get(i3)).setX((float) this.playerPosition[0]);
            ((Tile) this.playerTiles.get(i3)).setY((float) this.playerPosition[1]);
            ((Tile) this.playerTiles.get(i3)).bringToFront();
        }
        ((TextView) getView().findViewById(ResourceIds.bet_amount_text)).setText(GameUtils.formatAmount(true, (long) (this.betIndex == this.betAmounts.length ? this.betAmounts[this.betIndex - 1] : this.betAmounts[this.betIndex])) + "");
    }

    /**
     * Creates the fragment and records it in the static instance field.
     */
    public static Fragment newInstance() {
        MainFragment mainFragment = new MainFragment();
        instance = mainFragment;
        return mainFragment;
    }

    /**
     * Makes one tile view from a code, adds it hidden at the deck position, and raises
     * deck_tile_image above it.
     */
    private Tile createTile(String str) {
        Tile tile = new Tile(requireActivity());
        tile.initFromCode(str);
        int scaleInt = GameUtils.scaleInt(103);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((scaleInt * 70) / 103, scaleInt);
        ((FrameLayout) getView().findViewById(ResourceIds.tile_container)).addView(tile, layoutParams);
        tile.setX((float) this.deckPosition[0]);
        tile.setY((float) this.deckPosition[1]);
        getView().findViewById(ResourceIds.deck_tile_image).bringToFront();
        tile.setVisibility(View.INVISIBLE);
        return tile;
    }

    /**
     * Resolves one higher or lower guess, with view naming the pressed button. A guess is correct
     * only when the drawn rank is strictly greater or strictly smaller than the last player tile's
     * rank. The drawn tile is flipped in place and slid to the player position. Then it is either
     * paid out through showFloatingAmount or followed by the game over layout.
     */
    private void drawTile(View view) {
        boolean z;
        // An empty deck ends the round without a payout: the in-progress flag is cleared and game
        // over appears after 200 ms.
        if (this.deckTiles.size() <= 0) {
            GamePreferences.setAdsDisabled(false);
            if (gameHandler != null) {
                gameHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (MainFragment.this.gameHandler == null) {
                            return;
                        }
                        MainFragment.this.requireActivity().findViewById(ResourceIds.game_over_layout).setVisibility(View.VISIBLE);
                        MainFragment.this.requireActivity().findViewById(ResourceIds.back_button).setEnabled(true);
                    }
                }, 200);
                return;
            }
            return;
        } else {
            // An equal rank can never be a correct guess, so deck tiles of the current rank are
            // discarded. For example, with a 7 showing and 7, 7, 9 on top, both sevens are dropped
            // and the 9 is drawn.
            while (!this.deckTiles.isEmpty() && ((Tile) this.deckTiles.get(0)).getRank() == ((Tile) this.playerTiles.get(this.playerTiles.size() - 1)).getRank()) {
                this.deckTiles.remove(0);
            }
            // If discarding emptied the deck, the recursive call takes the empty-deck branch
            // above.
            if (this.deckTiles.isEmpty()) {
                drawTile(view);
                return;
            }

            if (view.getId() == ResourceIds.higher_button) {
                z = ((Tile) this.deckTiles.get(0)).getRank() > ((Tile) this.playerTiles.get(this.playerTiles.size() - 1)).getRank();
            } else {
                z = ((Tile) this.deckTiles.get(0)).getRank() < ((Tile) this.playerTiles.get(this.playerTiles.size() - 1)).getRank();
            }
            // betIndex stops at betAmounts.length, so betIndex - 1 stays a valid payout index.
            if (this.betIndex != this.betAmounts.length) {
                this.betIndex++;
            }
            final Tile tile = (Tile) this.deckTiles.remove(0);
            tile.showBackImage();
            tile.bringToFront();
            tile.setVisibility(View.VISIBLE);
            this.playerTiles.add(tile);
            // The two 400 ms halves turn the tile edge-on and back. The face is swapped when the
            // first half ends, while the tile is edge-on.
            Animator duration = ObjectAnimator.ofFloat(tile, View.ROTATION_Y, 0.0f, 90.0f).setDuration(400);
            ObjectAnimator duration2 = ObjectAnimator.ofFloat(tile, View.ROTATION_Y, -90.0f, 0.0f).setDuration(400);
            AnimatorSet animatorSet = new AnimatorSet();// Create animator set and set its interpolator
            animatorSet.play(duration).before(duration2);
            animatorSet.setInterpolator(new LinearInterpolator());
            duration.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    tile.showTileImage();
                }
            });

            // The slide to playerPosition starts only after the flip finishes, because the two are
            // played in sequence.
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(tile, View.X, new float[]{(float) this.playerPosition[0]});
            ofFloat.setDuration(1000);
            AnimatorSet animatorSet2 = new AnimatorSet();
            animatorSet2.playSequentially(animatorSet, ofFloat);
            // Back stays disabled until the payout runnable or the game over runnable re-enables
            // it.
            requireActivity().findViewById(ResourceIds.back_button).setEnabled(false);
            final boolean z2 = z;
            animatorSet2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    if (z2) {
                        showFloatingAmount((long) MainFragment.this.betAmounts[MainFragment.this.betIndex - 1], false);
                        Log.d("BaseFragment___", "DealTilesToUser: " + deckTiles);
                    } else {
                        GamePreferences.setAdsDisabled(false);
                        // The runnable is only posted while the handler exists. After the view or
                        // fragment is destroyed, gameHandler is null and no UI work is scheduled or run.
                        if (MainFragment.this.gameHandler != null) {
                            MainFragment.this.gameHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (MainFragment.this.gameHandler == null) {
                                        return;
                                    }
                                    MainFragment.this.requireActivity().findViewById(ResourceIds.game_over_layout).setVisibility(View.VISIBLE);
                                    MainFragment.this.requireActivity().findViewById(ResourceIds.back_button).setEnabled(true);
                                }
                            }, 500);
                        }
                    }
                }
            });
            animatorSet2.start();
            // Saved before the animations finish, so the stored round already includes the drawn
            // tile and the raised betIndex.
            saveTiles();
            return;
        }
    }

    /**
     * Writes the round state to GamePreferences under the keys restoreTiles reads. Any exception
     * is printed, and the writes after it are skipped.
     */
    private void saveTiles() {
        try {
            GamePreferences.saveCardList(this.deckTiles, "distributeTiles");
            GamePreferences.saveCardList(this.playerTiles, "UserTiles");
            GamePreferences.saveCardList(this.lastTiles, "lastTiles");
            GamePreferences.saveBetIndex(this.betIndex);
            GamePreferences.setAdsDisabled(GamePreferences.isAdsDisabled());
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Sets the title and sizes each widget from a design size passed through GameUtils.scaleInt.
     * Widths and margins are derived from the scaled height, so proportions hold on any screen:
     * the bet box is 109 by 31, so a scaled height of 62 gives a width of 218. Finally it
     * registers the click listeners.
     */
    private void setupLayout() {
        ((TextView) getActivity().findViewById(ResourceIds.title_text)).setText(getResources().getString(StringIds.guess_the_next_card));
        int scaleInt = GameUtils.scaleInt(31);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getView().findViewById(ResourceIds.bet_amount_layout).getLayoutParams();
        layoutParams.width = (scaleInt * 109) / 31;
        layoutParams.height = scaleInt;
        int scaleInt2 = GameUtils.scaleInt(20);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) getView().findViewById(ResourceIds.bet_coin_icon).getLayoutParams();
        layoutParams2.height = scaleInt2;
        layoutParams2.width = scaleInt2;
        layoutParams2.rightMargin = (scaleInt2 * 7) / 20;
        ((TextView) getView().findViewById(ResourceIds.bet_amount_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) GameUtils.scaleInt(16));
        ((TextView) getView().findViewById(ResourceIds.bet_amount_text)).setTypeface(GamePreferences.regularTypeface);
        int scaleInt3 = GameUtils.scaleInt(62);
        // The higher and lower buttons share one size; higher is offset by a bottom margin and
        // lower by a top margin of the same amount.
        FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) getView().findViewById(ResourceIds.higher_button).getLayoutParams();
        layoutParams3.width = (scaleInt3 * 58) / 62;
        layoutParams3.height = scaleInt3;
        layoutParams3.bottomMargin = (scaleInt3 * 60) / 62;
        int scaleInt4 = GameUtils.scaleInt(62);
        FrameLayout.LayoutParams layoutParams4 = (FrameLayout.LayoutParams) getView().findViewById(ResourceIds.lower_button).getLayoutParams();
        layoutParams4.width = (scaleInt4 * 58) / 62;
        layoutParams4.height = scaleInt4;
        layoutParams4.topMargin = (scaleInt4 * 60) / 62;
        // Frames are 85:120 and tile images 70:103. Margins of 130 design units push the player
        // pair right-margined and the deck pair left-margined.
        int scaleInt5 = GameUtils.scaleInt(120);
        FrameLayout.LayoutParams layoutParams5 = (FrameLayout.LayoutParams) getView().findViewById(ResourceIds.player_tile_frame).getLayoutParams();
        layoutParams5.width = (scaleInt5 * 85) / 120;
        layoutParams5.height = scaleInt5;
        layoutParams5.rightMargin = (scaleInt5 * 130) / 120;
        int scaleInt6 = GameUtils.scaleInt(103);
        FrameLayout.LayoutParams layoutParams6 = (FrameLayout.LayoutParams) getView().findViewById(ResourceIds.player_tile_image).getLayoutParams();
        layoutParams6.width = (scaleInt6 * 70) / 103;
        layoutParams6.height = scaleInt6;
        layoutParams6.rightMargin = (scaleInt6 * 130) / 103;
        int scaleInt7 = GameUtils.scaleInt(120);
        FrameLayout.LayoutParams layoutParams7 = (FrameLayout.LayoutParams) getView().findViewById(ResourceIds.deck_tile_frame).getLayoutParams();
        layoutParams7.width = (scaleInt7 * 85) / 120;
        layoutParams7.height = scaleInt7;
        layoutParams7.leftMargin = (scaleInt7 * 130) / 120;
        int scaleInt8 = GameUtils.scaleInt(103);
        FrameLayout.LayoutParams layoutParams8 = (FrameLayout.LayoutParams) getView().findViewById(ResourceIds.deck_tile_image).getLayoutParams();
        layoutParams8.width = (scaleInt8 * 70) / 103;
        layoutParams8.height = scaleInt8;
        layoutParams8.leftMargin = (scaleInt8 * 130) / 103;
        int scaleInt9 = GameUtils.scaleInt(55);
        // The play again and home controls belong to the activity layout, not this fragment's
        // view, so they are found through requireActivity().
        FrameLayout.LayoutParams layoutParams9 = (FrameLayout.LayoutParams) requireActivity().findViewById(ResourceIds.play_again_button).getLayoutParams();
        layoutParams9.width = (scaleInt9 * 115) / 55;
        layoutParams9.height = scaleInt9;
        layoutParams9.bottomMargin = (scaleInt9 * 30) / 55;
        requireActivity().findViewById(ResourceIds.play_again_text).setPadding(0, 0, GameUtils.scaleInt(17), 0);
        ((TextView) requireActivity().findViewById(ResourceIds.play_again_text)).setTypeface(GamePreferences.regularTypeface);
        ((TextView) requireActivity().findViewById(ResourceIds.play_again_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) GameUtils.scaleInt(15));
        int scaleInt10 = GameUtils.scaleInt(20);
        FrameLayout.LayoutParams layoutParams10 = (FrameLayout.LayoutParams) requireActivity().findViewById(ResourceIds.play_again_diamond_icon).getLayoutParams();
        layoutParams10.height = scaleInt10;
        layoutParams10.width = scaleInt10;
        layoutParams10.rightMargin = (scaleInt10 * 12) / 20;
        int scaleInt11 = GameUtils.scaleInt(55);
        FrameLayout.LayoutParams layoutParams11 = (FrameLayout.LayoutParams) requireActivity().findViewById(ResourceIds.home_button).getLayoutParams();
        layoutParams11.width = (scaleInt11 * 115) / 55;
        layoutParams11.height = scaleInt11;
        layoutParams11.topMargin = (scaleInt11 * 30) / 55;
        requireActivity().findViewById(ResourceIds.home_button).setPadding(0, 0, 0, GameUtils.scaleInt(5));
        ((TextView) requireActivity().findViewById(ResourceIds.home_button)).setTypeface(GamePreferences.regularTypeface);
        ((TextView) requireActivity().findViewById(ResourceIds.home_button)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) GameUtils.scaleInt(15));
        getView().findViewById(ResourceIds.higher_button).setOnClickListener(this);
        getView().findViewById(ResourceIds.lower_button).setOnClickListener(this);
        requireActivity().findViewById(ResourceIds.play_again_button).setOnClickListener(this);
        requireActivity().findViewById(ResourceIds.home_button).setOnClickListener(this);
    }

    /**
     * Position of a code in Tile.tileCodes, or -1 when it is absent. Callers use it to index
     * Tile.tileDrawables, so the two arrays must list tiles in the same order.
     */
    public int indexOfTileName(String str) {
        return Arrays.asList(Tile.tileCodes).indexOf(str);
    }

    /**
     * Routes the four buttons. Higher and lower are made unclickable before drawTile, so a second
     * tap cannot start another draw. They become clickable again after a payout, a new round or
     * going home.
     */
    @Override
    public void onClick(View view) {
        SoundManager.getInstance(requireActivity()).playSound(SoundManager.cardSoundId);
        if (view.getId() == ResourceIds.higher_button || view.getId() == ResourceIds.lower_button) {
            getView().findViewById(ResourceIds.higher_button).setClickable(false);
            getView().findViewById(ResourceIds.lower_button).setClickable(false);
            drawTile(view);
        } else if (view.getId() == ResourceIds.play_again_button) {
            // Play again needs a diamond because startNewRound spends one; otherwise the diamond
            // market opens.
            if (GamePreferences.getDiamonds() >= 1) {
                startNewRound();
            } else {
                startActivity(new Intent(requireActivity(), DiamondMarket.class));
            }
        } else if (view.getId() == ResourceIds.home_button) {
            getView().findViewById(ResourceIds.lower_button).setClickable(true);
            getView().findViewById(ResourceIds.higher_button).setClickable(true);
            requireActivity().findViewById(ResourceIds.game_over_layout).setVisibility(View.GONE);
            showFragment(MainMenuFragment.getInstance());
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The handler is created here and again in onViewCreated, and cleared in onDestroyView
        // and onDestroy. Delayed callbacks check it for null to skip UI work once the view is gone.
        this.gameHandler = new GameHandler(requireActivity(), "GameHandler");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(LayoutIds.fragment_main, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.gameHandler = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.gameHandler = null;
    }

    /**
     * Recreates the handler if onDestroyView cleared it, then copies the tile codes and sizes the
     * layout.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (this.gameHandler == null) {
            this.gameHandler = new GameHandler(requireActivity(), "GameHandler");
        }
        this.tileNames = new ArrayList(Arrays.asList(Tile.tileCodes));
        setupLayout();
        // Positions are read inside a posted runnable, so getX and getY are taken after this
        // method returns rather than during it. Restoring or dealing waits in the same runnable
        // because tiles are placed at these coordinates.
        this.gameHandler.post(new Runnable() {
            @Override
            public void run() {
                playerPosition[0] = (int) getView().findViewById(ResourceIds.player_tile_image).getX();
                playerPosition[1] = (int) getView().findViewById(ResourceIds.player_tile_image).getY();
                deckPosition[0] = (int) getView().findViewById(ResourceIds.deck_tile_image).getX();
                deckPosition[1] = (int) getView().findViewById(ResourceIds.deck_tile_image).getY();
                if (GamePreferences.isAdsDisabled()) {
                    restoreTiles();
                } else {
                    startNewRound();
                }
            }
        });
    }

    /**
     * Renders an amount string as a row of icon glyphs. A leading '-' selects silver icons and
     * anything else gold. Each character is looked up in numberChars, and its icon is scaled to
     * fit a 17:12 box. An empty string yields null.
     */
    public Bitmap createAmountBitmap(String str) {
        ArrayList arrayList = new ArrayList();
        int[] iArr = GameUtils.goldIconIds;
        Bitmap bitmap = null;
        if (!str.equals("")) {
            char[] charArray = str.toCharArray();
            char c2 = charArray[0];
            if (c2 == '-') {
                iArr = GameUtils.silverIconIds;
            } else if (c2 == '+') {
                iArr = GameUtils.goldIconIds;
            }
            for (char c3 : charArray) {
                int i = 0;
                while (true) {
                    char[] cArr = numberChars;
                    if (i >= cArr.length) {
                        i = -1;
                        break;
                    } else if (c3 == cArr[i]) {
                        break;
                    } else {
                        i++;
                    }
                }
                int scaleInt = GameUtils.scaleInt(12);
                arrayList.add(scaleBitmap(BitmapFactory.decodeResource(getResources(), iArr[i]), (scaleInt * 17) / 12, scaleInt));
            }
            // Width is the sum of every glyph plus a GameUtils.scaleInt(4) gap each. Height is the
            // last glyph's height plus GameUtils.scaleInt(15). For example, three glyphs 24 wide
            // and 17 high, with a gap of 8 and padding of 30, give 96 by 47.
            int i2 = 0;
            int i3 = 0;
            for (int i4 = 0; i4 < arrayList.size(); i4++) {
                i2 += ((Bitmap) arrayList.get(i4)).getWidth() + GameUtils.scaleInt(4);
                i3 = ((Bitmap) arrayList.get(i4)).getHeight() + GameUtils.scaleInt(15);
            }
            // A failure here is printed, and the bitmap as it stands is returned, null if creation
            // itself failed.
            try {
                bitmap = Bitmap.createBitmap(i2, i3, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                int i5 = 0;
                for (int i6 = 0; i6 < arrayList.size(); i6++) {
                    // Glyphs are drawn left to right along the top edge, each advanced by its
                    // width plus the same gap used for the total width.
                    canvas.drawBitmap((Bitmap) arrayList.get(i6), (float) i5, 0.0f, null);
                    i5 += ((Bitmap) arrayList.get(i6)).getWidth() + GameUtils.scaleInt(4);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Fits bitmap inside i by i2 while keeping its aspect ratio. A wider source keeps width i and
     * gets a proportional height, and a taller one keeps height i2 and gets a proportional width.
     * A square one is scaled to exactly i by i2. For example, 40 by 20 into 34 by 24 gives 34 by
     * 17.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int i, int i2) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.v("Pictures", "Width and height are " + width + "--" + height);
        if (width > height) {
            i2 = (int) (((float) height) / (((float) width) / ((float) i)));
        } else if (height > width) {
            i = (int) (((float) width) / (((float) height) / ((float) i2)));
        }
        Log.v("Pictures", "after scaling Width and height are " + i + "--" + i2);
        return Bitmap.createScaledBitmap(bitmap, i, i2, true);
    }
}
