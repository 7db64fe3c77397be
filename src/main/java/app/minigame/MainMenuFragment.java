/*
 * Shows the mini-games menu and sends each play tap either to a game fragment or to DiamondMarket.
 * onCreateView inflates the menu and onViewCreated passes it to setupLayout. setupLayout scales
 * the cards, icons, buttons and price icons, picks the left button's label from the ads flag and
 * refreshes the host activity's diamond and coin texts. onClick then picks the destination by view
 * id, reading GamePreferences for the diamond total and two flags. getInstance hands out one
 * shared menu fragment, while the games are created fresh each time.
 */
package app.minigame;

import handler.GameHandler;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.util.GameUtils;
import app.util.SoundManager;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorlario.rummy.DiamondMarket;

import utility.GamePreferences;

/**
 * Menu with three game cards. Play buttons route through onClick, and the left and centre games
 * are gated on GamePreferences.getDiamonds().
 */
public class MainMenuFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set on the first getInstance call and never cleared in this class, so the same fragment
     * object is returned for the rest of the process.
     */
    private static Fragment instance;
    public GameHandler gameHandler;

    /**
     * Creates the menu lazily, only once; ScratchCardFragment.newInstance, by contrast, builds a
     * new fragment on every call.
     */
    public static Fragment getInstance() {
        if (instance == null) {
            instance = new MainMenuFragment();
        }
        return instance;
    }

    /**
     * Called only from onClick, when a gated game is tapped with fewer than 1 diamond;
     * requireActivity throws IllegalStateException if the fragment is detached.
     */
    private void launchDiamondMarket() {
        startActivity(new Intent(requireActivity(), DiamondMarket.class));
    }

    /**
     * Needs the inflated view, so it runs from onViewCreated. The title, spin and coin texts are
     * looked up on the host activity rather than on this view, so they must exist in the
     * activity's layout or setText throws NullPointerException. Sizes are pixels from
     * GameUtils.scaleInt, with widths and margins derived from heights by integer division, so
     * fractions are dropped. It ends by copying getDiamonds and getCoins into the activity's spin
     * and coin texts.
     */
    private void setupLayout(View view) {
        ((TextView) getActivity().findViewById(ResourceIds.titleText)).setText(getResources().getString(StringIds.miniGamesTitle));
        FrameLayout leftCard = (FrameLayout) view.findViewById(ResourceIds.gameCardLeft);
        FrameLayout centerCard = (FrameLayout) view.findViewById(ResourceIds.gameCardCenter);
        FrameLayout rightCard = (FrameLayout) view.findViewById(ResourceIds.gameCardRight);
        FrameLayout[] frameLayoutArr = new FrameLayout[]{leftCard, centerCard, rightCard};
        for (int i = 0; i < 3; i++) {
            FrameLayout frameLayout = frameLayoutArr[i];
            int scaleInt = GameUtils.scaleInt(165);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
            // The cast needs each card's parent to be a LinearLayout. Height is scaleInt(165),
            // width keeps the 134:165 ratio and top margin 8:165. If scaleInt(165) returned 200,
            // width would be 26800/165 = 162 and top margin 1600/165 = 9.
            layoutParams.width = (layoutParams.height = scaleInt) * 134 / 165;
            layoutParams.topMargin = scaleInt * 8 / 165;
        }
        TextView leftName = (TextView) view.findViewById(ResourceIds.gameNameLeft);
        TextView centerName = (TextView) view.findViewById(ResourceIds.gameNameCenter);
        TextView rightName = (TextView) view.findViewById(ResourceIds.gameNameRight);
        TextView[] textViewArr = new TextView[]{leftName, centerName, rightName};
        for (int i2 = 0; i2 < 3; i2++) {
            TextView textView = textViewArr[i2];
            ((android.widget.FrameLayout.LayoutParams) textView.getLayoutParams()).topMargin = GameUtils.scaleInt(17);
            textView.setTypeface(GamePreferences.regularTypeface);
            // COMPLEX_UNIT_PX makes the scaled number a raw pixel size, with no further density
            // scaling.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(16));
        }
        // The three icons repeat one rule: height scaleInt(74), width height*90/74 and top margin
        // height*18/74. A scaled value of 74 gives 90 by 74 with an 18 margin; 148 gives 180 by
        // 148 with a 36 margin.
        int scaleInt2 = GameUtils.scaleInt(74);
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) view.findViewById(ResourceIds.gameIconLeft).getLayoutParams();
        layoutParams2.width = (layoutParams2.height = scaleInt2) * 90 / 74;
        layoutParams2.topMargin = scaleInt2 * 18 / 74;
        int scaleInt3 = GameUtils.scaleInt(74);
        FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) view.findViewById(ResourceIds.gameIconCenter).getLayoutParams();
        layoutParams3.width = (layoutParams3.height = scaleInt3) * 90 / 74;
        layoutParams3.topMargin = scaleInt3 * 18 / 74;
        int scaleInt4 = GameUtils.scaleInt(74);
        FrameLayout.LayoutParams layoutParams4 = (FrameLayout.LayoutParams) view.findViewById(ResourceIds.gameIconRight).getLayoutParams();
        layoutParams4.width = (layoutParams4.height = scaleInt4) * 90 / 74;
        layoutParams4.topMargin = scaleInt4 * 18 / 74;
        FrameLayout leftButton = (FrameLayout) view.findViewById(ResourceIds.playButtonLeft);
        FrameLayout centerButton = (FrameLayout) view.findViewById(ResourceIds.playButtonCenter);
        FrameLayout rightButton = (FrameLayout) view.findViewById(ResourceIds.playButtonRight);
        FrameLayout[] frameLayoutArr2 = new FrameLayout[]{leftButton, centerButton, rightButton};
        for (int i3 = 0; i3 < 3; i3++) {
            FrameLayout frameLayout2 = frameLayoutArr2[i3];
            int scaleInt5 = GameUtils.scaleInt(60);
            LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) frameLayout2.getLayoutParams();
            // Height scaleInt(60), width height*138/60 and top margin height*5/60, so 60 gives 138
            // by 60 with a margin of 5.
            layoutParams5.width = (layoutParams5.height = scaleInt5) * 138 / 60;
            layoutParams5.topMargin = scaleInt5 * 5 / 60;
            frameLayout2.setPadding(0, 0, 0, GameUtils.scaleInt(3));
        }
        ((FrameLayout.LayoutParams) view.findViewById(ResourceIds.playTextLeft).getLayoutParams()).rightMargin = GameUtils.scaleInt(16);
        ((TextView) view.findViewById(ResourceIds.playTextLeft)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(19));
        ((TextView) view.findViewById(ResourceIds.playTextLeft)).setTypeface(GamePreferences.regularTypeface);
        ((TextView) view.findViewById(ResourceIds.playTextLeft)).setPadding(GameUtils.scaleInt(2), 0, GameUtils.scaleInt(2), 0);
        ((FrameLayout.LayoutParams) view.findViewById(ResourceIds.playTextCenter).getLayoutParams()).rightMargin = GameUtils.scaleInt(16);
        ((TextView) view.findViewById(ResourceIds.playTextCenter)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(19));
        ((TextView) view.findViewById(ResourceIds.playTextCenter)).setTypeface(GamePreferences.regularTypeface);
        ((TextView) view.findViewById(ResourceIds.playTextCenter)).setPadding(GameUtils.scaleInt(2), 0, GameUtils.scaleInt(2), 0);
        ((TextView) view.findViewById(ResourceIds.playTextRight)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(24));
        ((TextView) view.findViewById(ResourceIds.playTextRight)).setTypeface(GamePreferences.regularTypeface);
        ((TextView) view.findViewById(ResourceIds.playTextRight)).setPadding(GameUtils.scaleInt(2), 0, GameUtils.scaleInt(2), 0);
        // Only the left and centre buttons have price icons, matching the two diamond gates in
        // onClick. Each icon is square at scaleInt(28) with right margin size*16/30; for 28 that
        // is 448/30 = 14.
        int scaleInt6 = GameUtils.scaleInt(28);
        FrameLayout.LayoutParams layoutParams6 = (FrameLayout.LayoutParams) view.findViewById(ResourceIds.priceIconLeft).getLayoutParams();
        layoutParams6.height = scaleInt6;
        layoutParams6.width = scaleInt6;
        layoutParams6.rightMargin = scaleInt6 * 16 / 30;
        int scaleInt7 = GameUtils.scaleInt(28);
        FrameLayout.LayoutParams layoutParams7 = (FrameLayout.LayoutParams) view.findViewById(ResourceIds.priceIconCenter).getLayoutParams();
        layoutParams7.height = scaleInt7;
        layoutParams7.width = scaleInt7;
        layoutParams7.rightMargin = scaleInt7 * 16 / 30;
        // All three buttons share this fragment as listener; onClick tells them apart by view id.
        view.findViewById(ResourceIds.playButtonLeft).setOnClickListener(this);
        view.findViewById(ResourceIds.playButtonCenter).setOnClickListener(this);
        view.findViewById(ResourceIds.playButtonRight).setOnClickListener(this);
        // With ads disabled the left button reads RESUME and drops its price icon and the margin
        // kept for it, matching onClick, which then skips the diamond check for the left game.
        // Otherwise the margin and icon come back and the label shows the 1-diamond price.
        if (GamePreferences.isAdsDisabled()) {
            ((FrameLayout.LayoutParams) view.findViewById(ResourceIds.playTextLeft).getLayoutParams()).rightMargin = 0;
            ((TextView) view.findViewById(ResourceIds.playTextLeft)).setText("RESUME");
            view.findViewById(ResourceIds.priceIconLeft).setVisibility(View.GONE);
        } else {
            ((FrameLayout.LayoutParams) view.findViewById(ResourceIds.playTextLeft).getLayoutParams()).rightMargin = GameUtils.scaleInt(16);
            ((TextView) view.findViewById(ResourceIds.playTextLeft)).setText("PLAY FOR 1");
            view.findViewById(ResourceIds.priceIconLeft).setVisibility(View.VISIBLE);
        }
        ((TextView) requireActivity().findViewById(ResourceIds.spinCountText)).setText(GameUtils.formatAmount(true, GamePreferences.getDiamonds()));
        ((TextView) requireActivity().findViewById(ResourceIds.coinsText)).setText(GameUtils.formatAmount(true, GamePreferences.getCoins()));
    }

    /**
     * Plays the card sound on every click before routing. No diamonds are spent here: the menu
     * only decides whether a game may open, and ScratchCardFragment takes its diamond on the first
     * scratch.
     */
    @Override
    public void onClick(View view) {

        SoundManager.getInstance(requireActivity()).playSound(SoundManager.cardSoundId);
       if ( view.getId() == ResourceIds.playButtonLeft){
           // The left game opens MainFragment unless both conditions hold: fewer than 1 diamond
           // and ads not disabled.
           if (GamePreferences.getDiamonds() < 1 &&!GamePreferences.isAdsDisabled()) {
               launchDiamondMarket();
           } else {
               showFragment(MainFragment.newInstance());
           }

       }else if (view.getId() == ResourceIds.playButtonCenter){
           // isSplashShown works as a pass for the centre game. While it is true the diamond check
           // is skipped, and ScratchCardFragment sets it false on the first scratch.
           if (GamePreferences.getDiamonds() < 1 && !GamePreferences.isSplashShown()) {
               launchDiamondMarket();
           } else {
               showFragment(ScratchCardFragment.newInstance()                       );
           }

       }else if (view.getId() == ResourceIds.playButtonRight){
           showFragment(MiniGameFragment.newInstance());
       }
    }

    /**
     * Creates the handler once per fragment instance. It is nulled in onDestroyView and onDestroy
     * and, unlike in ScratchCardFragment, it is not recreated when the view comes back.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.gameHandler = new GameHandler(requireActivity(), "GameHandler");
    }

    /**
     * Inflates without attaching because the fragment manager adds the returned view to its
     * container.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(LayoutIds.fragmentMiniGames, viewGroup, false);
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
     * Runs on every view creation, so returning to the menu recomputes the sizes, the left label
     * and the header totals.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setupLayout(view);
    }
}
