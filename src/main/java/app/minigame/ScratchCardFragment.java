/*
 * Runs scratch-card rounds of five cards each. onCreate fills prizeValues with 19 amounts from 500
 * to 9500. dealCards takes five of them at random, zeroes one card, ranks the cards by prize to
 * choose face images, shuffles them again and draws the amount onto each face. The first touch
 * books the prize, spends one diamond and disables the other cards. Once a card is scratched far
 * enough, ScratchRevealListener starts animateWinCoins, whose end runs RevealFinishedCallback;
 * that shows the play-again button, which deals again through onClick.
 */
package app.minigame;

import achievement.AchievementDialog;
import app.ads.ConfirmListener;
import handler.GameHandler;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.util.GameUtils;
import app.util.SoundManager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorlario.rummy.DiamondMarket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import utility.GamePreferences;
import utility.ScratchImageView;

public class ScratchCardFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Holds the most recent fragment made by newInstance; each call replaces it.
     */
    private static ScratchCardFragment instance;
    public GameHandler gameHandler;
    /**
     * Raw list of Integer amounts, filled in onCreate and reshuffled on every deal. Only the first
     * cardCount entries are used per round, so it must hold at least cardCount values.
     */
    public ArrayList prizeValues = new ArrayList();
    /**
     * Face images indexed by prize rank, lowest first. After sorting, position 0 is always the
     * zero-prize card, since every list amount is at least 500, so it gets the first image and the
     * top prize gets the last. The length must be at least cardCount.
     */
    public int[] cardImages = new int[]{DrawableIds.cardFaceEmpty, DrawableIds.cardFaceLow, DrawableIds.cardFaceMedium, DrawableIds.cardFaceHigh, DrawableIds.cardFaceTop};
    /**
     * ScratchRevealListener acts only while this is 0, so the coin animation starts once per deal;
     * dealCards sets it back to 0.
     */
    int revealCount = 0;
    /**
     * Number of cards dealt. It must not exceed cardImages.length (5) or the prize list size (19),
     * and the zero-prize position is drawn with nextInt(5), a range tied to this count.
     */
    int cardCount = 5;
    /**
     * Slots of the current deal, in reshuffled order after dealCards. ScratchRevealListener and
     * RevealFinishedCallback index by list position, not by CardSlot.index.
     */
    ArrayList cardSlots = new ArrayList();

    /**
     * Per-card state: the prize, its rank after sorting (index), the face image chosen from that
     * rank and the scratch view it is drawn on.
     */
    class CardSlot {
        long prize;
        int index;
        int imageResId;
        ScratchImageView view;


        ScratchImageView getView2() {
            return this.view;
        }

        public int getImageResId() {
            return this.imageResId;
        }

        long getPrize() {
            return this.prize;
        }

        void setView(ScratchImageView imageView) {
            this.view = imageView;
        }

        public void setImageResId(int imageResId) {
            this.imageResId = imageResId;
        }

        void setPrize(long prize) {
            this.prize = prize;
        }

        void setIndex(int index) {
            this.index = index;
        }
    }

    /**
     * Called after dealCards from onViewCreated. It sets the title on the host activity, routes
     * the play-again button to onClick and sizes the hint, the card container and the play-again
     * parts in scaled pixels.
     */
    private void setupLayout(View view) {
        ((TextView) getActivity().findViewById(ResourceIds.titleText)).setText(getResources().getString(StringIds.scratchCardTitle));
        getView().findViewById(ResourceIds.playAgainButton).setOnClickListener(this);
        ((android.widget.FrameLayout.LayoutParams) getView().findViewById(ResourceIds.scratchHintText).getLayoutParams()).bottomMargin = GameUtils.scaleInt(95);
        ((TextView) getView().findViewById(ResourceIds.scratchHintText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(15));
        ((TextView) getView().findViewById(ResourceIds.scratchHintText)).setTypeface(GamePreferences.regularTypeface);
        ((FrameLayout.LayoutParams) getView().findViewById(ResourceIds.cardContainer).getLayoutParams()).bottomMargin = GameUtils.scaleInt(10);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getView().findViewById(ResourceIds.playAgainButton).getLayoutParams();
        layoutParams.height = GameUtils.scaleInt(56);
        layoutParams.width = (layoutParams.height * 134) / 56;
        int scaleInt = GameUtils.scaleInt(50);
        // These parameters end with height scaleInt(50), width height*121/50 and bottom margin
        // height*5/50, replacing the 56-based size set just above; a value of 50 gives 121 by 50
        // with a margin of 5.
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) getView().findViewById(ResourceIds.playAgainButton).getLayoutParams();
        layoutParams2.height = scaleInt;
        layoutParams2.width = (scaleInt * 121) / 50;
        layoutParams2.bottomMargin = (scaleInt * 5) / 50;
        getView().findViewById(ResourceIds.playAgainButton).setPadding(0, 0, 0, GameUtils.scaleInt(5));
        ((TextView) getView().findViewById(ResourceIds.playAgainText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(15));
        ((TextView) getView().findViewById(ResourceIds.playAgainText)).setTypeface(GamePreferences.regularTypeface);
        ((TextView) getView().findViewById(ResourceIds.playAgainText)).setPadding(0, 0, GameUtils.scaleInt(20), 0);
        // The play-again icon is sized from scaleInt(19): width height*22/19 and right margin
        // height*10/19, so 19 gives 22 wide with a 10 margin.
        int scaleInt2 = GameUtils.scaleInt(19);
        FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) getView().findViewById(ResourceIds.playAgainIcon).getLayoutParams();
        layoutParams3.height = scaleInt2;
        layoutParams3.width = (scaleInt2 * 22) / 19;
        layoutParams3.rightMargin = (scaleInt2 * 10) / 19;
    }

    /**
     * Always builds a new fragment, so each visit starts with a fresh prize list, handler and
     * deal.
     */
    public static Fragment newInstance() {
        instance = new ScratchCardFragment();
        return instance;
    }

    /**
     * Starts a round. It hides play-again until RevealFinishedCallback shows it again, removes the
     * old card views and rebuilds cardSlots. The fragment's view must already exist, because
     * getView() is used throughout.
     */
    private void dealCards() {
        getView().findViewById(ResourceIds.playAgainButton).setVisibility(View.INVISIBLE);
        this.revealCount = 0;
        // Shuffling the whole list and then reading positions 0 to 4 picks five distinct amounts
        // at random.
        Collections.shuffle(this.prizeValues);
        ((LinearLayout) getView().findViewById(ResourceIds.cardContainer)).removeAllViews();
        this.cardSlots.clear();
        // Card size: height scaleInt(135) and width height*85/135, so 135 gives 85 by 135. Each
        // card copies these params, so margins set on one card do not affect the others.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((GameUtils.scaleInt(135) * 85) / 135, GameUtils.scaleInt(135));
        // one random card carries no prize
        int nextInt = new Random().nextInt(5);
        for (int i = 0; i < this.cardCount; i++) {
            CardSlot cardSlot = new CardSlot();
            long intValue;
            // Example: with nextInt 2 and shuffled values 3000, 500, 7000, 9500, 1500, the prizes
            // become 3000, 500, 0, 9500, 1500; the amount at the zero position is skipped.
            if (i == nextInt) {
                intValue = 0;
            } else {
                intValue = ((Integer) this.prizeValues.get(i)).intValue();
            }
            cardSlot.setPrize(intValue);
            // Views are added to the container in deal order, and that order stays fixed even
            // after cardSlots is reshuffled below.
            ScratchImageView scratchImageView = new ScratchImageView(requireActivity());
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(layoutParams);
            // Only the inner cards get side margins and centre gravity.
            if (!(i == 0 || i == this.cardCount - 1)) {
                cardParams.leftMargin = GameUtils.scaleHeight(10);
                cardParams.rightMargin = GameUtils.scaleHeight(10);
                cardParams.gravity = Gravity.CENTER;
            }
            ((LinearLayout) getView().findViewById(ResourceIds.cardContainer)).addView(scratchImageView, cardParams);
            cardSlot.setView(scratchImageView);
            this.cardSlots.add(cardSlot);
        }
        // Sorts ascending by prize; the amounts in one deal are distinct, so no two slots compare
        // equal. Continuing the example, 0, 500, 1500, 3000, 9500 get the empty, low, medium, high
        // and top faces.
        Collections.sort(this.cardSlots, new Comparator() {
            public int compareSlots(CardSlot cardSlot, CardSlot cardSlot2) {
                return cardSlot.getPrize() > cardSlot2.getPrize() ? 1 : -1;
            }

            @Override
            public int compare(Object o, Object o2) {
                return compareSlots((CardSlot) o, (CardSlot) o2);
            }
        });
        // card faces are assigned in order of prize
        for (int i2 = 0; i2 < this.cardSlots.size(); i2++) {
            ((CardSlot) this.cardSlots.get(i2)).setIndex(i2);
            ((CardSlot) this.cardSlots.get(i2)).setImageResId(this.cardImages[i2]);
        }
        // This shuffle breaks the link between list position and rank, while each slot keeps its
        // own view, prize and image. The listeners below are bound to the new list positions.
        Collections.shuffle(this.cardSlots);
        // Must follow image assignment and setView, since it reads both.
        renderCardFaces();
        // Every card starts scratchable; the first touch turns the others off.
        for (int i3 = 0; i3 < this.cardSlots.size(); i3++) {
            ((CardSlot) this.cardSlots.get(i3)).getView2().setScreatch(true);
        }
        for (int i4 = 0; i4 < this.cardSlots.size(); i4++) {
            ((CardSlot) this.cardSlots.get(i4)).getView2().setRevealListener(new ScratchRevealListener(this, i4));
            // A one-element array lets the anonymous listener flip a per-card flag that persists
            // between touches, so booking runs only on that card's first touch.
            final boolean[] zArr = new boolean[]{false};
            final int i5 = i4;
            ((CardSlot) this.cardSlots.get(i4)).getView2().setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    final ScratchImageView scratchImageView = (ScratchImageView) view;
                    // only the touched card stays scratchable
                    for (int i = 0; i < ScratchCardFragment.this.cardSlots.size(); i++) {
                        if (scratchImageView != ((CardSlot) ScratchCardFragment.this.cardSlots.get(i)).getView2()) {
                            ((CardSlot) ScratchCardFragment.this.cardSlots.get(i)).getView2().setScreatch(false);
                            ((CardSlot) ScratchCardFragment.this.cardSlots.get(i)).getView2().setOnTouchListener(null);
                        }
                    }
                    if (!zArr[0]) {
                        zArr[0] = true;
                        // Booking happens on the first touch, before the reveal.
                        // setCoins receives getCoins(), the value shown in
                        // coinsText, plus this card's prize, and the spin count drops by 1.
                        GamePreferences.setSplashShown(false);
                        GamePreferences.setCoins((GamePreferences.getCoins() + ((CardSlot) ScratchCardFragment.this.cardSlots.get(i5)).getPrize()));
                        GamePreferences.setDiamonds(GamePreferences.getDiamonds()  - (1));
                        ((TextView) ScratchCardFragment.this.requireActivity().findViewById(ResourceIds.spinCountText)).setText(GameUtils.formatAmount(true, GamePreferences.getDiamonds()));
                        // Each counter update that returns true adds one label for
                        // AchievementDialog: the daily mini-game count, the lifetime count and the
                        // daily quests count, which is passed unchanged with true. The dialog is
                        // built even when the list is empty.
                        ArrayList arrayList = new ArrayList();
                        if (GamePreferences.updateDailyMiniGamesCount(GamePreferences.getDailyMiniGamesCount()  + (1))) {
                            arrayList.add("q-PLAY MINI GAME");
                        }
                        if (GamePreferences.updateMiniGamesPlayedCount(GamePreferences.getMiniGamesPlayedCount()  + (1))) {
                            arrayList.add("a-PLAY MINI GAME");
                        }
                        if (GamePreferences.updateDailyQuestsDoneCount(GamePreferences.getDailyQuestsDoneCount(), true)) {
                            arrayList.add("q-Complete All The Daily Quest");
                        }
                        new AchievementDialog(ScratchCardFragment.this.requireActivity(), arrayList);
                    }
                    // Returning false leaves the event unconsumed, so the view's own onTouchEvent
                    // still receives it.
                    return false;
                }
            });
        }
    }

    /**
     * Calls confirmListener at once for a zero amount. Otherwise it flies 10 coin images from
     * around the screen centre to the coin counter. Delays are i*50 ms and each flight lasts 750
     * ms, so coin 9 starts at 450 ms and ends last, near 1200 ms, which is why only its end
     * triggers the callback.
     */
    void animateWinCoins(final long j, final ConfirmListener confirmListener) {
        if (j == 0) {
            confirmListener.onConfirm();
            return;
        }
        SoundManager.getInstance(requireActivity()).playSound(SoundManager.tapSoundId);
        for (int i = 0; i < 10; i++) {
            final ImageView imageView = new ImageView(requireActivity());
            imageView.setImageResource(DrawableIds.coin);
            ((FrameLayout) requireActivity().findViewById(ResourceIds.coinAnimationLayer)).addView(imageView, new FrameLayout.LayoutParams(GameUtils.scaleInt(30), GameUtils.scaleInt(30)));
            // The target is the coin text's window position, read again for each coin.
            int[] iArr = new int[2];
            requireActivity().findViewById(ResourceIds.coinsText).getLocationInWindow(iArr);
            // coins start near the screen centre and fly to the coin counter
            imageView.setX(GamePreferences.getGameWidth() / 2.0f + (new Random().nextBoolean() ? GameUtils.scaleInt(30) : -GameUtils.scaleInt(30)));
            imageView.setY(GamePreferences.getGameHeight() / 2.0f + (new Random().nextBoolean() ? GameUtils.scaleInt(30) : -GameUtils.scaleInt(30)));
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(imageView, View.X, new float[]{iArr[0]});
            ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(imageView, View.Y, new float[]{iArr[1]});
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(new Animator[]{ofFloat, ofFloat2});
            animatorSet.setStartDelay(i * 50);
            animatorSet.setDuration(750);
            // The anticipate curve makes coins pull back briefly before flying to the target.
            animatorSet.setInterpolator(new AnticipateInterpolator());
            final int coinIndex = i;
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // Each coin removes itself when done, so the animation layer does not keep
                    // growing across rounds.
                    if (imageView.getParent() != null) ((ViewGroup) imageView.getParent()).removeView(imageView);
                    // The callback is posted through gameHandler. When gameHandler is null because
                    // the view was destroyed, the callback is dropped.
                    if (coinIndex == 9 && ScratchCardFragment.this.gameHandler != null) {
                        ScratchCardFragment.this.gameHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                confirmListener.onConfirm();
                            }
                        });
                    }
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Runs for a zero prize through RevealFinishedCallback. It adds a full-screen translucent
     * black layer and a centred try-again banner to the activity's overlay layer, pulses the
     * banner's scale and then removes both. It does nothing while gameHandler is null.
     */
    void showWinEffect() {
        if (this.gameHandler != null) {
            final ImageView imageView = new ImageView(requireActivity());
            ImageView imageView2 = new ImageView(requireActivity());
            // The banner is scaleInt(42) tall and 300/42 times that wide, so 42 gives 300 by 42;
            // gravity 17 is Gravity.CENTER.
            imageView2.setLayoutParams(new FrameLayout.LayoutParams((GameUtils.scaleInt(42) * 300) / 42, GameUtils.scaleInt(42), 17));
            imageView2.bringToFront();
            imageView.bringToFront();
            imageView.setBackgroundColor(Color.parseColor("#8c000000"));
            imageView2.setImageResource(DrawableIds.tryAgainBanner);
            android.widget.FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            ((FrameLayout) requireActivity().findViewById(ResourceIds.overlayLayer)).addView(imageView, layoutParams);
            ((FrameLayout) requireActivity().findViewById(ResourceIds.overlayLayer)).addView(imageView2);
            // Scale runs 1.0, 0.6, 1.0, 0.8 over 1000 ms after a 200 ms delay, so the banner ends
            // slightly shrunk just before removal.
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(imageView2, View.SCALE_X, new float[]{1.0f, 0.6f, 1.0f, 0.8f});
            ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(imageView2, View.SCALE_Y, new float[]{1.0f, 0.6f, 1.0f, 0.8f});
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(1000);
            animatorSet.setStartDelay(200);
            animatorSet.playTogether(new Animator[]{ofFloat, ofFloat2});
            final ImageView imageView3 = imageView2;
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // requireActivity throws IllegalStateException if the fragment detaches before
                    // the animation ends. The stack trace is then printed and the views stay
                    // attached, though already hidden.
                    try {
                        imageView.setVisibility(View.GONE);
                        imageView3.setVisibility(View.GONE);
                        ((FrameLayout) ScratchCardFragment.this.requireActivity().findViewById(ResourceIds.overlayLayer)).removeView(imageView);
                        ((FrameLayout) ScratchCardFragment.this.requireActivity().findViewById(ResourceIds.overlayLayer)).removeView(imageView3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Draws each slot's face. It decodes the slot's image, scales it to card size and makes a
     * mutable ARGB_8888 copy so a Canvas can draw on it. It then writes the prize in white bold
     * text and sets the bitmap on the slot's view. A zero prize draws an empty string, leaving the
     * empty face plain.
     */
    public void renderCardFaces() {
        int i = 0;
        while (i < this.cardSlots.size()) {
            int i2;
            try {
                Resources resources = getResources();
                i2 = ((CardSlot) this.cardSlots.get(i)).getImageResId();
                Bitmap decodeResource = BitmapFactory.decodeResource(resources, i2);
                int scaleInt = (GameUtils.scaleInt(135) * 85) / 135;
                i2 = GameUtils.scaleInt(135);
                Bitmap createScaledBitmap = Bitmap.createScaledBitmap(decodeResource, scaleInt, i2, false);
                Config config = Config.ARGB_8888;
                decodeResource = createScaledBitmap.copy(config, true);
                Canvas canvas = new Canvas(decodeResource);
                // Flag 1 is Paint.ANTI_ALIAS_FLAG.
                Paint paint = new Paint(1);
                paint.setColor(Color.rgb(255, 255, 255));
                float f = getResources().getDisplayMetrics().density;
                paint.setTextSize(GameUtils.scaleInt(15));
                paint.setTextAlign(Align.CENTER);
                paint.setTypeface(GamePreferences.regularTypeface);
                paint.setFakeBoldText(true);
                // Text anchor: from the bitmap centre, 7/135 of the scaled card height to the
                // right and 47/135 down. At 85 by 135 the centre is (42, 67) by integer division,
                // so the text sits at (49, 114), near the bottom.
                float[] fArr = new float[]{decodeResource.getWidth() / 2, decodeResource.getHeight() / 2};
                float f2 = fArr[0] + (GameUtils.scaleInt(135) * 7) / 135;
                float f3 = fArr[1] + (GameUtils.scaleInt(135) * 47) / 135;
                String str = ((CardSlot) this.cardSlots.get(i)).getPrize() == 0 ? "" : GameUtils.formatAmount(true, ((CardSlot) this.cardSlots.get(i)).getPrize());
                canvas.drawText(str, f2, f3, paint);
                ((CardSlot) this.cardSlots.get(i)).getView2().setImageBitmap(decodeResource);
                // i advances only after success; a failure returns instead, so later cards get no
                // face and the loop never retries the same card.
                i++;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Handles play-again only. With at least 1 diamond it refreshes the header counters from the
     * stored totals and deals a new round; the coin total already includes the prize booked on
     * touch. Otherwise it opens DiamondMarket and leaves the finished cards on screen.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.playAgainButton) {
            SoundManager.getInstance(requireActivity()).playSound(SoundManager.cardSoundId);
            if (GamePreferences.getDiamonds() >= 1) {
                ((TextView) requireActivity().findViewById(ResourceIds.spinCountText)).setText(GameUtils.formatAmount(true, GamePreferences.getDiamonds()));
                ((TextView) requireActivity().findViewById(ResourceIds.coinsText)).setText(GameUtils.formatAmount(true, GamePreferences.getCoins()));
                dealCards();
                return;
            }
            startActivity(new Intent(requireActivity(), DiamondMarket.class));
        }
    }

    /**
     * Builds the handler and the 19 amounts 500, 1000, ..., 9500 once per fragment; dealCards only
     * reshuffles this list.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.gameHandler = new GameHandler(requireActivity(), "GameHandler");
        for (int i = 500; i < 10000; i += 500) {
            this.prizeValues.add(Integer.valueOf(i));
        }
        this.revealCount = 0;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(LayoutIds.fragmentScratchCard, viewGroup, false);
    }

    /**
     * Nulling the handler here and in onDestroyView makes pending coin animations skip their
     * callbacks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.gameHandler = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Made again in onViewCreated. Until then it stays null, which the animations check
        // before posting.
        this.gameHandler = null;
    }

    /**
     * Recreates the handler dropped by onDestroyView, then deals before setupLayout; dealCards
     * needs getView(), which is set by now.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (this.gameHandler == null) {
            this.gameHandler = new GameHandler(requireActivity(), "GameHandler");
        }
        dealCards();
        setupLayout(view);
    }
}
