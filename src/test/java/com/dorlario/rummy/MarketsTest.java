/*
 * Robolectric tests that reach the coin market, diamond market, special offer and gift store the
 * way a user does. open() starts home, taps a button, reads the intent home recorded and builds
 * the target screen from that intent, so its extras arrive. TestStore's contents are cleared
 * around every test; tests that need store prices call stock() before open(). A paid purchase is
 * finished by handing the market's own purchase listener to TestStore.pay with a product id and
 * quantity. Balances are then checked in GamePreferences and, after home is paused and resumed, on
 * home's own texts.
 */
package com.dorlario.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.TestStore;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.dialog.FreeCoinsDialog;
import app.dialog.PopUpCollectCoins;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.util.GameUtils;
import utility.GamePreferences;

/** The coin and diamond markets, the special offer and the gift store, opened from home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class MarketsTest {
    /**
     * Controller for the home screen, assigned by open(); homeShows() needs open() to have run
     * first, or this is still null.
     */
    private ActivityController<HomeScreen_new> home;

    /**
     * Runs both before and after each test, so every test starts with an empty store unless it
     * stocks one, and leaves nothing behind for the next.
     */
    @Before
    @After
    public void emptyStore() {
        TestStore.empty();
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task due by then, including ones
     * posted with a delay.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts home, taps one of its buttons and starts the screen it opens. */
    private <T extends Activity> T open(int buttonId, Class<T> screen) {
        home = Robolectric.buildActivity(HomeScreen_new.class).setup();
        // Gives home's delayed start-up work a second to finish before the button is tapped.
        idle(1000);
        home.get().findViewById(buttonId).performClick();
        // Robolectric only records the intent passed to startActivity; the next lines assert its
        // target and build that screen from the same intent.
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        // Lets the opened screen's posted and delayed work run for seven seconds of looper time
        // before the test reads its views.
        idle(7000);
        return activity;
    }

    /** Home comes back to the front: the balance text it shows. */
    private String homeShows(int textId) {
        // Drives home through pause and resume, so a balance it refreshes on resume reflects what
        // the other screen wrote.
        home.pause().resume();
        return ((TextView) home.get().findViewById(textId)).getText().toString();
    }

    private static View tile(Activity activity, int recyclerId, int position) {
        RecyclerView recycler = activity.findViewById(recyclerId);
        // A RecyclerView binds no view holders until it is measured and laid out; 0 as a measure
        // spec means UNSPECIFIED. The 2000 by 2000 layout is large enough that the positions the
        // tests ask for get bound, because findViewHolderForAdapterPosition returns null for an
        // unbound position.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 2000, 2000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String dialogTitle() {
        // Looks the title up in the newest dialog's decor view, so it works for whichever screen
        // showed the dialog.
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ResourceIds.alertTitle);
    }

    private static PurchasesUpdatedListener helper(Activity market) {
        // Reads the market's private purchaseHelper field by reflection. The result is cast to
        // PurchasesUpdatedListener, so it fails if the field holds another type.
        return ReflectionHelpers.getField(market, "purchaseHelper");
    }

    // Coin market without store prices: the packs of coinmarket.json; a tap only shows the code's message.
    @Test
    public void coinMarketListsJsonPacksAndUnpricedTapChangesNothing() {
        long coins = GamePreferences.getCoins();
        CoinMarket market = open(ResourceIds.coinsButton, CoinMarket.class);
        View pack = tile(market, ResourceIds.coinRecycler, 1);
        // With the store empty, the tile shows the pack's own title and plain price; when the
        // store is stocked, later tests see a price such as "$1" instead.
        assertEquals("150.0K", text(pack, ResourceIds.titleText));
        assertEquals("2.99", text(pack, ResourceIds.amountText));
        pack.performClick();
        idle(1000);
        assertEquals(market.getString(StringIds.noInternet), ShadowToast.getTextOfLatestToast());
        // The baseline is read before open(), so any coins added by opening or tapping would make
        // this fail.
        assertEquals(coins, GamePreferences.getCoins());
    }

    // With store prices a tap starts a purchase; the stand-in leaves it unpaid: the canceled message, coins unchanged.
    @Test
    public void coinPurchaseStaysUnpaid() {
        // Stocked before the market opens, so the market finds prices when it starts.
        TestStore.stock();
        long coins = GamePreferences.getCoins();
        CoinMarket market = open(ResourceIds.coinsButton, CoinMarket.class);
        View pack = tile(market, ResourceIds.coinRecycler, 0);
        assertEquals("$1", text(pack, ResourceIds.amountText));
        pack.performClick();
        idle(1000);
        assertEquals(market.getString(StringIds.purchaseCanceledTitle), dialogTitle());
        assertEquals(coins, GamePreferences.getCoins());
    }

    // A paid purchase adds chips x quantity; closing the market shows the new balance at home.
    @Test
    public void paidCoinPurchaseAddsChipsTimesQuantityAndCloseReturnsHome() {
        TestStore.stock();
        long coins = GamePreferences.getCoins();
        CoinMarket market = open(ResourceIds.coinsButton, CoinMarket.class);
        tile(market, ResourceIds.coinRecycler, 1).performClick();
        // Completes a purchase of product coinspackmedium with quantity 2. Tile 1 shows 150.0K, so
        // the balance should grow by 2 × 150,000 = 300,000.
        TestStore.pay(helper(market), "coinspackmedium", 2);
        idle(1000);
        assertEquals(coins + 300000, GamePreferences.getCoins());
        market.findViewById(ResourceIds.btnClose).performClick();
        assertTrue(market.isFinishing());
        // Compared against GameUtils.formatAmount rather than a literal, so only the value shown
        // on home is tested, not its format.
        assertEquals(GameUtils.formatAmount(false, coins + 300000), homeShows(ResourceIds.coinsText));
    }

    @Test
    public void freeCoinsTileOpensFreeCoinsDialog() {
        CoinMarket market = open(ResourceIds.coinsButton, CoinMarket.class);
        // The tile position comes from the market's freeCoinsIndex field rather than a fixed
        // number, so it follows the list's order.
        tile(market, ResourceIds.coinRecycler, market.freeCoinsIndex).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof FreeCoinsDialog);
    }

    // The remove-ads tile starts its own purchase; paid, the ads are off.
    @Test
    public void removeAdsTilePurchaseRemovesAds() {
        TestStore.stock();
        CoinMarket market = open(ResourceIds.coinsButton, CoinMarket.class);
        View tile = tile(market, ResourceIds.coinRecycler, market.removeAdsIndex);
        assertEquals("$6", text(tile, ResourceIds.amountText));
        tile.performClick();
        idle(1000);
        // The tap alone only yields the canceled dialog; the ads flag changes only once pay is
        // called with the remove-ads id.
        assertEquals(market.getString(StringIds.purchaseCanceledTitle), dialogTitle());
        TestStore.pay(helper(market), "rummyremoveads", 1);
        idle(1000);
        assertTrue(GamePreferences.isAdsRemoved());
    }

    // Diamond market without store prices: diamondmarket.json's packs; a tap only shows the code's message.
    @Test
    public void diamondMarketListsJsonPacksAndUnpricedTapChangesNothing() {
        int diamonds = GamePreferences.getDiamonds();
        DiamondMarket market = open(ResourceIds.diamondsButton, DiamondMarket.class);
        View pack = tile(market, ResourceIds.diamondRecyclerView, 2);
        // On diamond tiles, itemPriceText carries the pack's diamond count and itemDiamondsText
        // its price, as these values and the "$12" below show.
        assertEquals("80", text(pack, ResourceIds.itemPriceText));
        assertEquals("4.99", text(pack, ResourceIds.itemDiamondsText));
        pack.performClick();
        idle(1000);
        assertEquals(market.getString(StringIds.noInternetMessage), ShadowToast.getTextOfLatestToast());
        // The diamond balance is an int, while coins are a long.
        assertEquals(diamonds, GamePreferences.getDiamonds());
    }

    @Test
    public void diamondPurchaseUnpaidThenPaidAddsDiamondsTimesQuantity() {
        TestStore.stock();
        int diamonds = GamePreferences.getDiamonds();
        DiamondMarket market = open(ResourceIds.diamondsButton, DiamondMarket.class);
        View pack = tile(market, ResourceIds.diamondRecyclerView, 1);
        assertEquals("$12", text(pack, ResourceIds.itemDiamondsText));
        pack.performClick();
        idle(1000);
        assertEquals(market.getString(StringIds.purchaseCanceledTitle), dialogTitle());
        assertEquals(diamonds, GamePreferences.getDiamonds());
        // A second tap starts a new purchase before paying; quantity 3 giving +90 means 30
        // diamonds per medium pack (3 × 30 = 90).
        pack.performClick();
        TestStore.pay(helper(market), "diamondspackmedium", 3);
        idle(1000);
        assertEquals(diamonds + 90, GamePreferences.getDiamonds());
        market.findViewById(ResourceIds.closeButton).performClick();
        // Home shows diamonds as a plain number from String.valueOf, with no K formatting as coins
        // get.
        assertEquals(String.valueOf(diamonds + 90), homeShows(ResourceIds.diamondsText));
    }

    // The video tile: confirm, the ad stand-in plays, PopUpCollectCoins gives one diamond.
    @Test
    public void videoTileGivesOneDiamond() {
        int diamonds = GamePreferences.getDiamonds();
        DiamondMarket market = open(ResourceIds.diamondsButton, DiamondMarket.class);
        // watchAdIndex locates the video tile; its itemPriceText "1" matches the single diamond it
        // grants.
        View video = tile(market, ResourceIds.diamondRecyclerView, market.watchAdIndex);
        assertEquals("1", text(video, ResourceIds.itemPriceText));
        video.performClick();
        idle(1000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the steps after confirming run for three seconds, so the collect pop-up exists
        // before the next line reads PopUpCollectCoins.dialog.
        idle(3000);
        PopUpCollectCoins.dialog.findViewById(R.id.txtCoinPopUpCollect).performClick();
        // Gives the credit triggered by the collect tap time to reach GamePreferences.
        idle(5000);
        assertEquals(diamonds + 1, GamePreferences.getDiamonds());
    }

    // The offer shows the store's price; buying stays unpaid.
    @Test
    public void specialOfferShowsPriceAndStaysUnpaid() {
        TestStore.stock();
        long coins = GamePreferences.getCoins();
        SpecialOffer offer = open(ResourceIds.offerButton, SpecialOffer.class);
        // The price is the buy button's own text, read through the window's decor view.
        assertEquals("$5", text(offer.getWindow().getDecorView(), ResourceIds.btn_buy));
        offer.findViewById(ResourceIds.btn_buy).performClick();
        idle(1000);
        // The offer uses its own title_cancelled string, not the markets' purchaseCanceledTitle.
        assertEquals(offer.getString(StringIds.title_cancelled), dialogTitle());
        assertEquals(coins, GamePreferences.getCoins());
    }

    // Paid: 2,500,000 coins and 25 spins per unit, and no more ads.
    @Test
    public void paidSpecialOfferAddsCoinsAndSpinsAndRemovesAds() {
        TestStore.stock();
        long coins = GamePreferences.getCoins();
        // Despite its name, this holds the diamond balance; quantity 2 at 25 per unit should add
        // 50.
        int spins = GamePreferences.getDiamonds();
        SpecialOffer offer = open(ResourceIds.offerButton, SpecialOffer.class);
        offer.findViewById(ResourceIds.btn_buy).performClick();
        TestStore.pay(helper(offer), "rummyspecialoffer", 2);
        idle(1000);
        // Quantity 2 × 2,500,000 = 5,000,000 coins.
        assertEquals(coins + 5000000, GamePreferences.getCoins());
        assertEquals(spins + 50, GamePreferences.getDiamonds());
        assertTrue(GamePreferences.isAdsRemoved());
        assertEquals(GameUtils.formatAmount(false, coins + 5000000), homeShows(ResourceIds.coinsText));
    }

    // The grid lists each item with its price and owned count; buying takes the price and counts it.
    @Test
    public void giftStoreListsItemsAndBuyingTakesPrice() {
        // Set before the store opens: 250,000 − the watch's 200,000 leaves 50,000, which home
        // shows as 50.0K.
        GamePreferences.setCoins(250000);
        GiftStore store = open(ResourceIds.giftButton, GiftStore.class);
        GridView grid = store.findViewById(ResourceIds.gridItems);
        shadowOf(grid).populateItems();
        View watch = grid.getChildAt(0);
        assertEquals(10, grid.getAdapter().getCount());
        assertEquals("200.0K", text(watch, ResourceIds.tvPrice));
        assertEquals("YOU OWN 0 WATCH", text(watch, ResourceIds.tvOwned));
        // Fires the grid's item click for position 0 with id 0, as a tap on the first row would.
        grid.performItemClick(watch, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.btnYes).performClick();
        assertEquals(50000, GamePreferences.getCoins());
        // Read from the same child view as before the purchase, so the store must update the
        // visible row, not only its data.
        assertEquals("YOU OWN 1 WATCH", text(watch, ResourceIds.tvOwned));
        assertEquals("50.0K", homeShows(ResourceIds.coinsText));
    }

    @Test
    public void giftWithTooFewCoinsOpensCoinMarket() {
        // 100,000 is below the watch's 200,000 price, so confirming opens the coin market and
        // takes no coins.
        GamePreferences.setCoins(100000);
        GiftStore store = open(ResourceIds.giftButton, GiftStore.class);
        GridView grid = store.findViewById(ResourceIds.gridItems);
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.btnYes).performClick();
        assertEquals(CoinMarket.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        assertEquals(100000, GamePreferences.getCoins());
    }

    // Selling an owned item gives 90 % of its price back.
    @Test
    public void sellingGiftGivesNinetyPercentBack() {
        GamePreferences.setCoins(0);
        // Two cameras are owned before the store opens; selling one should leave 1.
        GamePreferences.saveIntByKey("itemCamera", 2);
        GiftStore store = open(ResourceIds.giftButton, GiftStore.class);
        GridView grid = store.findViewById(ResourceIds.gridItems);
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.btnNo).performClick();
        // 450,000 is 90% of the camera's 500,000 price, added to a balance of 0.
        assertEquals(450000, GamePreferences.getCoins());
        assertEquals("YOU OWN 1 CAMERA", text(grid.getChildAt(2), ResourceIds.tvOwned));
    }

    @Test
    public void infoButtonOpensInstructionWithItsText() {
        GiftStore store = open(ResourceIds.giftButton, GiftStore.class);
        store.findViewById(ResourceIds.btnInfo).performClick();
        Intent next = shadowOf(store).getNextStartedActivity();
        // Built from the started intent, so whatever the store passes as extras reaches the
        // instruction screen; populateItems then creates its rows.
        Instruction instruction = Robolectric.buildActivity(Instruction.class, next).setup().get();
        ListView list = instruction.findViewById(ResourceIds.instructionList);
        shadowOf(list).populateItems();
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(instruction.getString(StringIds.instructionLine4), text(list.getChildAt(3), ResourceIds.itemText));
    }
}
