package com.dorlario.rummy;

import app.util.GameUtils;
import app.util.Tile;
import app.util.TileFrame;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.resources.DrawableIds;
import app.resources.ResourceIds;

import utility.GamePreferences;

/**
 * Lint's unregistered-activity check is silenced for this class.
 */
@SuppressLint("Registered")
public class Playing extends Activity implements View.OnClickListener {

	private int availableWidth;
	private int cardHeight;

	public Button counterButton;

    /**
     * These are raw lists, so the element type is only checked by the casts where they are read.
     */
    public ArrayList secondRowFrames, firstRowFrames;
	LinearLayout[] llcardholder = null;
    private void setupLayout() {
        LinearLayout.LayoutParams ll;
        FrameLayout.LayoutParams rl;

        int bestSize = GameUtils.scaleInt(255);

        ll = (LinearLayout.LayoutParams) findViewById(ResourceIds.boardPanel).getLayoutParams();
        ll.height = bestSize;
        // The multiply comes before the divide so the 535:255 ratio survives integer division. For
        // example, bestSize 510 gives a width of 1070.
        ll.width = 535 * bestSize / 255;

        updateButtonStates(false);

        adjustLayoutSizes();

        findViewById(ResourceIds.boardPanel).setPadding(GameUtils.scaleInt(5), GameUtils.scaleInt(5),
                GameUtils.scaleInt(5), GameUtils.scaleInt(5));
        setupSlotLayout();

        ((LinearLayout.LayoutParams) findViewById(ResourceIds.boardContent).getLayoutParams()).rightMargin = GameUtils.scaleInt(2);
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.boardContent).getLayoutParams()).topMargin = GameUtils.scaleInt(2);
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.boardContent).getLayoutParams()).bottomMargin = GameUtils.scaleInt(2);

        rl = (FrameLayout.LayoutParams) findViewById(ResourceIds.tableArea).getLayoutParams();
        // The table area takes cardHeight and availableWidth as the fields hold them at this
        // point, so anything that sets them has to run earlier.
        rl.height = cardHeight;
        rl.width = availableWidth;

        int size = GameUtils.scaleInt(13);

        rl = (FrameLayout.LayoutParams) findViewById(ResourceIds.badgeText).getLayoutParams();
        rl.height = size;
        // The badge keeps a 23:13 ratio, so a size of 26 gives a width of 46.
        rl.width = size * 23 / 13;

        ((TextView) findViewById(ResourceIds.badgeText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(10));
        ((TextView) findViewById(ResourceIds.badgeText))
                .setTypeface(GamePreferences.regularTypeface);

        ((LinearLayout.LayoutParams) findViewById(ResourceIds.sortingBar).getLayoutParams()).height = GameUtils
                .scaleInt(39);

        ll = (LinearLayout.LayoutParams) findViewById(ResourceIds.sortingLayout).getLayoutParams();
        ll.leftMargin = GameUtils.scaleInt(15);
        ll.rightMargin = GameUtils.scaleInt(15);
        Log.d("setupLayout", "llsorting: " + ll.width);
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.arrangeBar).getLayoutParams()).height = GameUtils
                .scaleInt(39);

        ll = (LinearLayout.LayoutParams) findViewById(ResourceIds.arrangeLayout).getLayoutParams();
        ll.leftMargin = GameUtils.scaleInt(10);
        ll.rightMargin = GameUtils.scaleInt(10);
        Log.d("setupLayout", "llarrange: " + ll.width);

        ll = (LinearLayout.LayoutParams) findViewById(ResourceIds.sidePanelHeader).getLayoutParams();
        ll.height = GameUtils.scaleInt(44);
        ll.width = 145 * ll.height / 44;
        // Integer division makes these margins 0 whenever the height is under 44 px. A height of
        // 88 gives 2 px.
        ll.bottomMargin = ll.topMargin = 1 * ll.height / 44;

        ll = (LinearLayout.LayoutParams) findViewById(ResourceIds.sidePanelBody).getLayoutParams();
        ll.height = GameUtils.scaleInt(98);
        ll.width = 145 * ll.height / 98;

        ll = (LinearLayout.LayoutParams) findViewById(ResourceIds.sidePanelFooter).getLayoutParams();
        ll.topMargin = GameUtils.scaleInt(1);

        rl = (FrameLayout.LayoutParams) findViewById(ResourceIds.meldButton).getLayoutParams();
        // Width and margin are derived from the same scaled height, so the 140:31 button keeps its
        // shape. The top margin truncates to 0 below 31 px.
        rl.width = GameUtils.scaleInt(31) * 140 / 31;
        rl.topMargin = GameUtils.scaleInt(31) * 1 / 31;
        rl.height = GameUtils.scaleInt(31);

        ll = (LinearLayout.LayoutParams) findViewById(ResourceIds.leftActionButton).getLayoutParams();
        ll.width = GameUtils.scaleInt(31) * 69 / 31;
        ll.rightMargin = GameUtils.scaleInt(31) * 2 / 31;
        ll.height = GameUtils.scaleInt(31);

        ll = (LinearLayout.LayoutParams) findViewById(ResourceIds.rightActionButton).getLayoutParams();
        ll.width = GameUtils.scaleInt(31) * 69 / 31;
        ll.height = GameUtils.scaleInt(31);

        ll = (LinearLayout.LayoutParams) findViewById(ResourceIds.wideActionButton).getLayoutParams();
        ll.width = GameUtils.scaleInt(31) * 140 / 31;
        ll.height = GameUtils.scaleInt(31);
        ll.topMargin = GameUtils.scaleInt(31) * 1 / 31;


        ll = (LinearLayout.LayoutParams) findViewById(ResourceIds.optionButtonTop).getLayoutParams();
        ll.width = GameUtils.scaleInt(30) * 145 / 30;
        ll.height = GameUtils.scaleInt(30);

        ll = (LinearLayout.LayoutParams) findViewById(ResourceIds.optionButtonMiddle).getLayoutParams();
        ll.width = GameUtils.scaleInt(30) * 145 / 30;
        ll.topMargin = GameUtils.scaleInt(30) * 2 / 30;
        ll.height = GameUtils.scaleInt(30);

        ll = (LinearLayout.LayoutParams) findViewById(ResourceIds.optionButtonBottom).getLayoutParams();
        ll.width = GameUtils.scaleInt(30) * 145 / 30;
        ll.topMargin = GameUtils.scaleInt(30) * 2 / 30;
        ll.height = GameUtils.scaleInt(30);

        size = GameUtils.scaleInt(40);
        // counterButton must already be assigned when setupLayout runs.
        rl = (FrameLayout.LayoutParams) counterButton.getLayoutParams();
        rl.height = size;
        // The counter button is 32:40 with a right margin of 4/40 of its height. A size of 80
        // gives a width of 64 and a margin of 8.
        rl.width = 32 * size / 40;
        rl.rightMargin = 4 * size / 40;
        counterButton.setPadding(0, 0, 0, GameUtils.scaleInt(3));
        counterButton.setTypeface(GamePreferences.regularTypeface);
        counterButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(17));

        size = GameUtils.scaleInt(38);
        rl = (FrameLayout.LayoutParams) findViewById(ResourceIds.infoBadge).getLayoutParams();
        rl.height = size;
        rl.width = 102 * size / 38;

        ((FrameLayout.LayoutParams) findViewById(ResourceIds.infoBadge).getLayoutParams()).leftMargin = GameUtils
                .scaleInt(4);


        // The first holder keeps its top margin and every later one gets one scaled pixel of
        // spacing. llcardholder must be assigned before this method runs, since its initial null
        // would throw here.
        for (int i = 0; i < llcardholder.length; i++) {
            ll = (LinearLayout.LayoutParams) llcardholder[i].getLayoutParams();
            if (i != 0)
                ll.topMargin = GameUtils.scaleInt(1);
        }

        rl = (FrameLayout.LayoutParams) findViewById(ResourceIds.bottomBar).getLayoutParams();
        rl.height = GameUtils.scaleInt(60);

        ll = (LinearLayout.LayoutParams) findViewById(ResourceIds.bottomBarIcon).getLayoutParams();
        ll.width = ll.height = GameUtils.scaleInt(39);

        ll = (LinearLayout.LayoutParams) findViewById(ResourceIds.bottomBarLabel).getLayoutParams();
        ll.height = GameUtils.scaleInt(28);
        ll.leftMargin = GameUtils.scaleInt(8);

        rl = (FrameLayout.LayoutParams) findViewById(ResourceIds.largeBanner).getLayoutParams();
        rl.width = GameUtils.scaleInt(120) * 680 / 120;
        rl.height = GameUtils.scaleInt(120);

        rl = (FrameLayout.LayoutParams) findViewById(ResourceIds.mediumBanner).getLayoutParams();
        rl.width = GameUtils.scaleInt(54) * 429 / 54;
        rl.height = GameUtils.scaleInt(54);

        rl = (FrameLayout.LayoutParams) findViewById(ResourceIds.popupBanner).getLayoutParams();
        rl.width = GameUtils.scaleInt(100) * 520 / 100;
        rl.height = GameUtils.scaleInt(100);

        ((TextView) findViewById(ResourceIds.seatOneScore))
                .setTypeface(GamePreferences.regularTypeface);
        ((TextView) findViewById(ResourceIds.seatOneScore)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                GameUtils.scaleInt(18));

        ((TextView) findViewById(ResourceIds.seatTwoScore))
                .setTypeface(GamePreferences.regularTypeface);
        ((TextView) findViewById(ResourceIds.seatTwoScore)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                GameUtils.scaleInt(18));

        ((TextView) findViewById(ResourceIds.seatThreeScore))
                .setTypeface(GamePreferences.regularTypeface);
        ((TextView) findViewById(ResourceIds.seatThreeScore)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                GameUtils.scaleInt(18));

        ((TextView) findViewById(ResourceIds.seatFourScore))
                .setTypeface(GamePreferences.regularTypeface);
        ((TextView) findViewById(ResourceIds.seatFourScore)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                GameUtils.scaleInt(18));

        // Pick the table background for the current level
        int a = GamePreferences.getBetLevel();
        // When isSoundOn() is true, one of the alt table backgrounds is chosen; otherwise the
        // classic ones are used. A level matching none of the constants leaves the background as
        // it was.
        if (GamePreferences.isSoundOn()) {
            if (a == GameUtils.altTableOne) {
                findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.altTableOneBg);
            } else if (a == GameUtils.altTableTwo) {
                findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.altTableTwoBg);
            } else if (a == GameUtils.altTableThree) {
                findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.altTableThreeBg);
            } else if (a == GameUtils.altTableFour) {
                findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.altTableFourBg);
            } else if (a == GameUtils.altTableFive) {
                findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.altTableFiveBg);
            } else if (a == GameUtils.altTableSix) {
                findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.altTableSixBg);
            } else if (a == GameUtils.altTableSeven) {
                findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.altTableSevenBg);
            } else if (a == GameUtils.altTableEight) {
                findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.altTableEightBg);
            }
        } else {
            // A default limit of -1 uses the level as it is, with no reset.
            if (GamePreferences.getDefaultLimit() == -1) {
                if (a == GameUtils.classicTableOne) {
                    findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.classicTableOneBg);
                } else if (a == GameUtils.classicTableTwo) {
                    findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.classicTableTwoBg);
                } else if (a == GameUtils.classicTableThree) {
                    findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.classicTableThreeBg);
                } else if (a == GameUtils.classicTableFour) {
                    findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.classicTableFourBg);
                } else if (a == GameUtils.classicTableFive) {
                    findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.classicTableFiveBg);
                }
            } else {
                // With a limit set, any level above 3 resets the stored bet level to 0 and stores
                // the limit as the timer seconds. It then shows the second classic table. So this
                // layout step also changes saved preferences.
                if (a > 3) {

                    int g = GamePreferences.getDefaultLimit();
                    GamePreferences.setBetLevel(0);
                    GamePreferences.setTimerSeconds(g);
                    findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.classicTableTwoBg);

                } else {
                    if (a == GameUtils.classicTableOne) {
                        findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.classicTableOneBg);
                    } else if (a == GameUtils.classicTableTwo) {
                        findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.classicTableTwoBg);
                    } else if (a == GameUtils.classicTableThree) {
                        findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.classicTableThreeBg);
                    } else if (a == GameUtils.classicTableFour) {
                        findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.classicTableFourBg);
                    } else if (a == GameUtils.classicTableFive) {
                        findViewById(ResourceIds.tableBackground).setBackgroundResource(DrawableIds.classicTableFiveBg);
                    }
                }
            }
        }

    }



    // Enables the meld button only when a row holds at least one valid meld
    final void updateMeldButton() {
        // Valid groups from both rows collect here, and only the count is used at the end.
        ArrayList<ArrayList<Tile>> totalMeldArr = new ArrayList<ArrayList<Tile>>();
        ArrayList<Tile> Holdercard = new ArrayList<Tile>();
        Log.d("Playing", "autoMeldByUserOrder: " + firstRowFrames);

        // Elements are cast to TileFrame, so both row lists may hold only TileFrame objects. An
        // empty frame returns a null tile, and that null is what separates groups.
        for (int i = 0; i < firstRowFrames.size(); i++) {
            Tile tile = ((TileFrame) firstRowFrames.get(i)).getTileBase();
            if (tile != null) {
                Holdercard.add(tile);

            } else if (Holdercard.size() > 0) {
                // A group counts when it is a run, a same-value group with distinct suits and no
                // conflict, a set, or a joker meld. Any one match is enough.
                if (Tile.isRunMeld(Holdercard)
                        || (!Tile.hasConflict(Holdercard) && Tile.isSameValue(Holdercard) && Tile.hasDistinctSuits(Holdercard))
                        || Tile.isSetMeld(Holdercard) || Tile.isJokerMeld(Holdercard)) {
                    // Holdercard is reused and cleared right after, so the stored meld must be a
                    // copy.
                    totalMeldArr.add(new ArrayList<Tile>(Holdercard));
                    Holdercard.clear();
                } else {
                    Holdercard.clear();
                }
            } else {
                Holdercard.clear();
            }

            // A group that runs to the last frame of a row has no empty frame after it to trigger
            // the check above, so it is tested here. Only groups of three or more tiles qualify at
            // the row's end, while groups closed by an empty frame are tested at any size. A
            // trailing group of one or two tiles is left in Holdercard.
            if (i == firstRowFrames.size() - 1 && Holdercard.size() > 2) {
                if (Tile.isRunMeld(Holdercard)
                        || (!Tile.hasConflict(Holdercard) && Tile.isSameValue(Holdercard) && Tile.hasDistinctSuits(Holdercard))
                        || Tile.isSetMeld(Holdercard) || Tile.isJokerMeld(Holdercard)) {
                    totalMeldArr.add(new ArrayList<Tile>(Holdercard));
                    Holdercard.clear();
                } else {
                    Holdercard.clear();
                }
            }
        }
        // Without this clear, a one- or two-tile tail left from the first row would be joined to
        // the start of the second row and judged as one group.
        Holdercard.clear();
        for (int i = 0; i < secondRowFrames.size(); i++) {
            Tile tile = ((TileFrame) secondRowFrames.get(i)).getTileBase();
            if (tile != null) {
                Holdercard.add(tile);

            } else if (Holdercard.size() > 0) {
                if (Tile.isRunMeld(Holdercard)
                        || (!Tile.hasConflict(Holdercard) && Tile.isSameValue(Holdercard) && Tile.hasDistinctSuits(Holdercard))
                        || Tile.isSetMeld(Holdercard) || Tile.isJokerMeld(Holdercard)) {
                    totalMeldArr.add(new ArrayList<Tile>(Holdercard));
                    Holdercard.clear();
                } else {
                    Holdercard.clear();
                }
            } else {
                Holdercard.clear();
            }


            if (i == secondRowFrames.size() - 1 && Holdercard.size() > 2) {
                if (Tile.isRunMeld(Holdercard)
                        || (!Tile.hasConflict(Holdercard) && Tile.isSameValue(Holdercard) && Tile.hasDistinctSuits(Holdercard))
                        || Tile.isSetMeld(Holdercard) || Tile.isJokerMeld(Holdercard)) {
                    totalMeldArr.add(new ArrayList<Tile>(Holdercard));
                    Holdercard.clear();
                } else {
                    Holdercard.clear();
                }
            }
        }

        // One valid group in either row is enough to enable the meld button and start the timer
        // shimmer. With none, the button is made unclickable and set to the disabled background.
        if (totalMeldArr.size() > 0) {
            setTimerShimmer(true);
            ((Button) findViewById(ResourceIds.meldButton)).setClickable(true);
            ((Button) findViewById(ResourceIds.meldButton)).setBackground(getResources().getDrawable(DrawableIds.meldButtonEnabled));
        } else {
            setTimerShimmer(false);
            ((Button) findViewById(ResourceIds.meldButton)).setClickable(false);
            ((Button) findViewById(ResourceIds.meldButton)).setBackground(getResources().getDrawable(DrawableIds.meldButtonDisabled));
        }

    }




    /**
     * Sizes the four seat panels and their icons, badges, labels, dots and scores identically,
     * then hides seats according to maxPlayers.
     */
    private void setupSlotLayout() {
        LinearLayout.LayoutParams linearLay;
        FrameLayout.LayoutParams linearLay1;


        // Seat panels are 145:38. A scaled height of 57 gives a width of 217 after truncation and
        // a top margin of 1.
        int slotlay = GameUtils.scaleInt(38);

        linearLay = (LinearLayout.LayoutParams) findViewById(ResourceIds.seatOnePanel).getLayoutParams();
        linearLay.height = slotlay;
        linearLay.width = 145 * linearLay.height / 38;
        linearLay.topMargin = 1 * linearLay.height / 38;

        linearLay = (LinearLayout.LayoutParams) findViewById(ResourceIds.seatTwoPanel).getLayoutParams();
        linearLay.height = slotlay;
        linearLay.width = 145 * linearLay.height / 38;
        linearLay.topMargin = 1 * linearLay.height / 38;
        linearLay = (LinearLayout.LayoutParams) findViewById(ResourceIds.seatThreePanel).getLayoutParams();
        linearLay.height = slotlay;
        linearLay.width = 145 * linearLay.height / 38;
        linearLay.topMargin = 1 * linearLay.height / 38;
        linearLay = (LinearLayout.LayoutParams) findViewById(ResourceIds.seatFourPanel).getLayoutParams();
        linearLay.height = slotlay;
        linearLay.width = 145 * linearLay.height / 38;
        linearLay.topMargin = 1 * linearLay.height / 38;


        slotlay = GameUtils.scaleInt(27);

        linearLay1 = (FrameLayout.LayoutParams) findViewById(ResourceIds.seatOneIcon).getLayoutParams();
        linearLay1.height = slotlay;
        linearLay1.width = slotlay;
        // Icon margins are 4/27 of the icon size and truncate to 0 below 7 px.
        linearLay1.leftMargin = 4 * slotlay / 27;
        linearLay1.topMargin = 4 * slotlay / 27;

        linearLay1 = (FrameLayout.LayoutParams) findViewById(ResourceIds.seatTwoIcon).getLayoutParams();
        linearLay1.height = slotlay;
        linearLay1.width = slotlay;
        linearLay1.leftMargin = 4 * slotlay / 27;
        linearLay1.topMargin = 4 * slotlay / 27;

        linearLay1 = (FrameLayout.LayoutParams) findViewById(ResourceIds.seatThreeIcon).getLayoutParams();
        linearLay1.height = slotlay;
        linearLay1.width = slotlay;
        linearLay1.leftMargin = 4 * slotlay / 27;
        linearLay1.topMargin = 4 * slotlay / 27;

        linearLay1 = (FrameLayout.LayoutParams) findViewById(ResourceIds.seatFourIcon).getLayoutParams();
        linearLay1.height = slotlay;
        linearLay1.width = slotlay;
        linearLay1.leftMargin = 4 * slotlay / 27;
        linearLay1.topMargin = 4 * slotlay / 27;


        ((FrameLayout.LayoutParams) findViewById(ResourceIds.seatOneBadge).getLayoutParams()).leftMargin = GameUtils.scaleInt(2);
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.seatOneBadge).getLayoutParams()).bottomMargin = GameUtils.scaleInt(1);
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.seatTwoBadge).getLayoutParams()).leftMargin = GameUtils.scaleInt(2);
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.seatTwoBadge).getLayoutParams()).bottomMargin = GameUtils.scaleInt(1);
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.seatThreeBadge).getLayoutParams()).leftMargin = GameUtils.scaleInt(2);
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.seatThreeBadge).getLayoutParams()).bottomMargin = GameUtils.scaleInt(1);
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.seatFourBadge).getLayoutParams()).leftMargin = GameUtils.scaleInt(2);
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.seatFourBadge).getLayoutParams()).bottomMargin = GameUtils.scaleInt(1);

        slotlay = GameUtils.scaleInt(16);

        linearLay = (LinearLayout.LayoutParams) findViewById(ResourceIds.seatOneLabel).getLayoutParams();
        // Label width is 70/16 of the scaled base, so a base of 32 gives 140.
        linearLay.width = slotlay * 70 / 16;
        linearLay.bottomMargin = 3 * slotlay / 16;

        linearLay = (LinearLayout.LayoutParams) findViewById(ResourceIds.seatTwoLabel).getLayoutParams();
        linearLay.width = slotlay * 70 / 16;
        linearLay.bottomMargin = 3 * slotlay / 16;

        linearLay = (LinearLayout.LayoutParams) findViewById(ResourceIds.seatThreeLabel).getLayoutParams();
        linearLay.width = slotlay * 70 / 16;
        linearLay.bottomMargin = 3 * slotlay / 16;

        linearLay = (LinearLayout.LayoutParams) findViewById(ResourceIds.seatFourLabel).getLayoutParams();
        linearLay.width = slotlay * 70 / 16;
        linearLay.bottomMargin = 3 * slotlay / 16;


        slotlay = GameUtils.scaleInt(10);

        linearLay = (LinearLayout.LayoutParams) findViewById(ResourceIds.seatOneDot).getLayoutParams();
        linearLay.height = slotlay;
        linearLay.width = slotlay;
        // The dot's right margin is half its size, rounded down.
        linearLay.rightMargin = 5 * slotlay / 10;

        linearLay = (LinearLayout.LayoutParams) findViewById(ResourceIds.seatTwoDot).getLayoutParams();
        linearLay.height = slotlay;
        linearLay.width = slotlay;
        linearLay.rightMargin = 5 * slotlay / 10;


        linearLay = (LinearLayout.LayoutParams) findViewById(ResourceIds.seatThreeDot).getLayoutParams();
        linearLay.height = slotlay;
        linearLay.width = slotlay;
        linearLay.rightMargin = 5 * slotlay / 10;

        linearLay = (LinearLayout.LayoutParams) findViewById(ResourceIds.seatFourDot).getLayoutParams();
        linearLay.height = slotlay;
        linearLay.width = slotlay;
        linearLay.rightMargin = 5 * slotlay / 10;


        slotlay = GameUtils.scaleInt(30);

        linearLay1 = (FrameLayout.LayoutParams) findViewById(ResourceIds.seatOneScore).getLayoutParams();
        // Score boxes are 22:30. A height of 60 gives a width of 44, a bottom margin of 2 and a
        // right margin of 6.
        linearLay1.width = slotlay * 22 / 30;
        linearLay1.height = slotlay;
        linearLay1.bottomMargin = 1 * slotlay / 30;
        linearLay1.rightMargin = 3 * slotlay / 30;
        linearLay1 = (FrameLayout.LayoutParams) findViewById(ResourceIds.seatTwoScore).getLayoutParams();
        linearLay1.width = slotlay * 22 / 30;
        linearLay1.height = slotlay;
        linearLay1.bottomMargin = 1 * slotlay / 30;
        linearLay1.rightMargin = 3 * slotlay / 30;

        linearLay1 = (FrameLayout.LayoutParams) findViewById(ResourceIds.seatThreeScore).getLayoutParams();
        linearLay1.width = slotlay * 22 / 30;
        linearLay1.height = slotlay;
        linearLay1.bottomMargin = 1 * slotlay / 30;
        linearLay1.rightMargin = 3 * slotlay / 30;

        linearLay1 = (FrameLayout.LayoutParams) findViewById(ResourceIds.seatFourScore).getLayoutParams();
        linearLay1.width = slotlay * 22 / 30;
        linearLay1.height = slotlay;
        linearLay1.bottomMargin = 1 * slotlay / 30;
        linearLay1.rightMargin = 3 * slotlay / 30;


        // Hide the unused seats for smaller tables
        if (GameUtils.maxPlayers == 3) {
            // With three players the fourth seat is hidden and the middle option button is shown.
            findViewById(ResourceIds.seatFourPanel).setVisibility(View.GONE);
            findViewById(ResourceIds.optionButtonMiddle).setVisibility(View.VISIBLE);
        }

        // With two players both the third and fourth seats are hidden and the middle and bottom
        // options are shown. Any other player count leaves visibility as it was.
        if (GameUtils.maxPlayers == 2) {
            findViewById(ResourceIds.seatThreePanel).setVisibility(View.GONE);
            findViewById(ResourceIds.seatFourPanel).setVisibility(View.GONE);
            findViewById(ResourceIds.optionButtonMiddle).setVisibility(View.VISIBLE);
            findViewById(ResourceIds.optionButtonBottom).setVisibility(View.VISIBLE);
        }
    }
}
