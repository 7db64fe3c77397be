/*
 * Runs a store screen where the player spends coins on ten luxury gifts shown in a grid, and sells
 * owned ones back. onCreate builds one GridItem per price, hands the list to ItemAdapter, and
 * routes each grid tap to showItemDialog. That dialog picks a buy-only form or a sell-or-buy form
 * from the stored count for the tapped item. Its buttons change the coin balance and the per-item
 * counts held in GamePreferences, and rewrite the tapped row's owned label directly.
 * restartIfPidChanged runs at the start of onCreate and onResume and stops either one early when
 * it sends the app back to Splash; immersive flags are reapplied on resume, on focus gain and on
 * visibility changes.
 */
package com.dorlario.rummy;

import app.util.GameUtils;
import app.util.SoundManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import achievement.AchievementDialog;

import app.dialog.GameAlertDialog;

import java.util.ArrayList;

import app.resources.AnimRes;
import app.resources.ColorRes;
import app.resources.DrawableIds;
import app.resources.ResourceIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.StyleIds;

import utility.GamePreferences;

public class GiftStore
extends Activity {
    /**
     * Preference keys under which GamePreferences stores how many of each item the player owns.
     * itemKeys, itemNames, prices and icons are parallel by grid position, ten entries each, so
     * adding an item needs an entry in all four.
     */
    public static String[] itemKeys = new String[]{"itemRolex", "itemPendent", "itemCamera", "itemLimo", "itemyacht", "itemMansion", "itemGolf", "itemJet", "itemisland", "itemShuttle"};
    /**
     * Each name starts with a space, which acts as the separator when the name is appended after
     * "YOU OWN " plus a count, or after an article.
     */
    public static String[] itemNames = new String[]{" WATCH", " PENDANT", " CAMERA", " LIMO", " YACHT", " MANSION", " GOLF COURSE", " PRIVATE JET", " ISLAND", " SHUTTLE"};
    /**
     * Coin prices by position. The grid's item count comes from this array's length, and both the
     * BUY check and the sell payout read it.
     */
    long[] prices = new long[]{200000L, 400000L, 500000L, 600000L, 3000000L, 5000000L, 15000000L, 30000000L, 50000000L, 100000000L};
    int[] icons = new int[]{DrawableIds.giftWatch, DrawableIds.giftPendant, DrawableIds.giftCamera, DrawableIds.giftLimo, DrawableIds.giftYacht, DrawableIds.giftMansion, DrawableIds.giftGolf, DrawableIds.giftJet, DrawableIds.giftIsland, DrawableIds.giftShuttle};

    /**
     * Opens CoinMarket with the enter animation; the BUY button calls this when the balance is
     * below the item's price.
     */
    private void launchCoinMarket() {
        this.startActivity(new Intent(this.getApplicationContext(), CoinMarket.class));
        this.overridePendingTransition(AnimRes.enterAnim, 0);
    }

    /**
     * Builds and shows the confirmation dialog for the item at position. itemView is the tapped
     * grid row, kept so a purchase or sale can rewrite its owned label without reloading the
     * adapter. owned is decided by the caller at tap time and chooses the title, the message, the
     * charge note and what the left button does.
     */
    private void showItemDialog(final View itemView, final int position, final boolean owned) {
        final Dialog dialog = new Dialog(this, StyleIds.dialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutIds.dialogConfirm);
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = StyleIds.dialogAnimation;
        // Each element is sized from one scaled base, and its other sides come from fixed ratios
        // with integer division; for example, if scaleInt(210) returns 420, the panel becomes 420
        // by 632.
        int size = GameUtils.scaleInt(330);
        ((FrameLayout.LayoutParams)dialog.findViewById(ResourceIds.dialogFrame).getLayoutParams()).width = size;
        size = GameUtils.scaleInt(210);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)dialog.findViewById(ResourceIds.dialogPanel).getLayoutParams();
        layoutParams.height = size;
        layoutParams.width = size * 316 / 210;
        size = GameUtils.scaleInt(158);
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams)dialog.findViewById(ResourceIds.contentBox).getLayoutParams();
        layoutParams2.height = size;
        layoutParams2.width = size * 283 / 158;
        layoutParams2.topMargin = size * 12 / 158;
        size = GameUtils.scaleInt(47);
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams)dialog.findViewById(ResourceIds.btnNo).getLayoutParams();
        layoutParams3.height = size;
        layoutParams3.width = size * 105 / 47;
        layoutParams3.rightMargin = size * 10 / 47;
        size = GameUtils.scaleInt(47);
        layoutParams3 = (LinearLayout.LayoutParams)dialog.findViewById(ResourceIds.btnYes).getLayoutParams();
        layoutParams3.height = size;
        layoutParams3.width = size * 105 / 47;
        size = GameUtils.scaleInt(25);
        ((FrameLayout.LayoutParams)dialog.findViewById(ResourceIds.tvMessage).getLayoutParams()).bottomMargin = size;
        size = GameUtils.scaleInt(52);
        layoutParams2 = (FrameLayout.LayoutParams)dialog.findViewById(ResourceIds.btnClose).getLayoutParams();
        layoutParams2.width = size * 48 / 52;
        layoutParams2.height = size;
        size = GameUtils.scaleInt(25);
        layoutParams2 = (FrameLayout.LayoutParams)dialog.findViewById(ResourceIds.tvTitle).getLayoutParams();
        layoutParams2.height = size;
        layoutParams2.topMargin = size * 4 / 25;
        this.styleText((TextView)dialog.findViewById(ResourceIds.tvTitle), 18);
        if (!owned) {
            ((TextView)dialog.findViewById(ResourceIds.tvTitle)).setText(this.getResources().getString(StringIds.titlePurchase));
        } else {
            ((TextView)dialog.findViewById(ResourceIds.tvTitle)).setText(this.getResources().getString(StringIds.titleSell));
        }
        TextView textView = (TextView)dialog.findViewById(ResourceIds.tvMessage);
        this.styleText(textView, 18);
        textView.setPadding(GameUtils.scaleInt(2), GameUtils.scaleInt(2), GameUtils.scaleInt(2), GameUtils.scaleInt(2));
        if (owned) {
            // Because the name has a leading space, the text reads, for example, " Would you like
            // to sell a WATCH or buy new one?", or "an ISLAND" for position 8.
            textView.setText(new StringBuilder().append(" Would you like to sell ").append(this.articleFor(itemNames[position])).append(itemNames[position]).append(" or buy new one?").toString());
            // The charge note is created in code and added to the dialog's frame only in the owned
            // case; the button row's bottom margin is then set to the same scaled 8 as the note's
            // margin.
            TextView noteView = new TextView(this);
            // This pins the charge note to the bottom-left corner of the frame.
            FrameLayout.LayoutParams noteParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            noteParams.leftMargin = GameUtils.scaleInt(8);
            noteParams.bottomMargin = GameUtils.scaleInt(8);
            ((FrameLayout)dialog.findViewById(ResourceIds.dialogFrame)).addView(noteView, noteParams);
            noteView.setText("*10% charge will be apply for selling any item.");
            // styleText turns on all caps, so the note shows in capitals whatever case it is
            // written in.
            this.styleText(noteView, 10);
            noteView.setTextColor(this.getResources().getColor(ColorRes.chargeNote));
            ((FrameLayout.LayoutParams)dialog.findViewById(ResourceIds.buttonRow).getLayoutParams()).bottomMargin = GameUtils.scaleInt(8);
        } else {
            textView.setText(new StringBuilder().append(" Are you sure you want to purchase ").append(this.articleFor(itemNames[position])).append(itemNames[position]).append("?").toString());
        }
        // In the owned case the left button becomes SELL with its own background; otherwise it
        // stays NO and only dismisses.
        textView = (TextView)dialog.findViewById(ResourceIds.btnNo);
        this.styleText(textView, 20);
        textView.setPadding(0, 0, 0, GameUtils.scaleInt(1));
        if (owned) {
            textView.setText("SELL");
            textView.setBackgroundResource(DrawableIds.btnSellBg);
        } else {
            textView.setText("NO");
            // Without ownership, NO only dismisses, so the close button is hidden.
            // With ownership it stays, as the way to cancel without selling.
            dialog.findViewById(ResourceIds.btnClose).setVisibility(View.GONE);
        }
        // Close only plays the tap sound and dismisses, changing no stored value.
        dialog.findViewById(ResourceIds.btnClose).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                SoundManager.getInstance(GiftStore.this.getApplicationContext()).playSound(SoundManager.cardSoundId);
                dialog.dismiss();
            }
        });
        dialog.findViewById(ResourceIds.btnNo).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                SoundManager.getInstance(GiftStore.this.getApplicationContext()).playSound(SoundManager.cardSoundId);
                if (owned) {
                    // selling pays back 90% of the price
                    long l = (long)(GiftStore.this.prices[position] * 0.9f);
                    // Adds the sale proceeds to the value read by getCoins, the same value
                    // the BUY path checks against the price and reduces.
                    GamePreferences.setCoins(GamePreferences.getCoins() + l);
                    // The count drops by one, and the row label is rebuilt from the value just
                    // written, e.g. "YOU OWN 1 WATCH" after selling one of two.
                    String key = itemKeys[position];
                    GamePreferences.saveIntByKey(key, GamePreferences.getIntByKey(key) - 1);
                    ((TextView)itemView.findViewById(ResourceIds.tvOwned)).setText(new StringBuilder().append("YOU OWN ").append(GamePreferences.getIntByKey(GiftStore.itemKeys[position])).append(itemNames[position]).toString());
                    // The message shows the payout formatted by GameUtils.formatAmount, the same
                    // formatter the grid uses for prices.
                    new GameAlertDialog(GiftStore.this, StringIds.titleCongrats, new StringBuilder().append("Congratulations! ").append(GameUtils.formatAmount(false, l)).append(" Coins added in your account").toString(), GameUtils.context.getString(StringIds.btnOk), "", 1);
                }
                // Dismissal follows both branches, so the dialog closes after a sale and after a
                // plain NO.
                dialog.dismiss();
            }
        });
        textView = (TextView)dialog.findViewById(ResourceIds.btnYes);
        this.styleText(textView, 20);
        textView.setText("BUY");
        textView.setPadding(0, 0, 0, GameUtils.scaleInt(1));
        textView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                SoundManager.getInstance(GiftStore.this.getApplicationContext()).playSound(SoundManager.cardSoundId);
                // A balance exactly equal to the price is enough: with 200000 coins the watch is
                // bought and the balance drops to 0.
                if (GiftStore.this.prices[position] <= GamePreferences.getCoins()) {
                    String key = itemKeys[position];
                    // Order here: the count is incremented, the row label is rewritten, the
                    // achievement check runs and the congratulation dialog is built; only then is
                    // the price deducted from the coins.
                    GamePreferences.saveIntByKey(key, GamePreferences.getIntByKey(key) + 1);
                    ((TextView)itemView.findViewById(ResourceIds.tvOwned)).setText(new StringBuilder().append("YOU OWN ").append(GamePreferences.getIntByKey(GiftStore.itemKeys[position])).append(itemNames[position]).toString());
                    GiftStore.this.showLuxuryNotice(GiftStore.itemKeys[position]);
                    new GameAlertDialog(GiftStore.this, StringIds.titleCongrats, new StringBuilder().append("Congratulations! You have just purchased ").append(GiftStore.this.articleFor(itemNames[position])).append(itemNames[position]).toString(), GameUtils.context.getString(StringIds.btnOk), "", 1);
                    GamePreferences.setCoins(GamePreferences.getCoins() - GiftStore.this.prices[position]);
                } else {
                    // With too few coins nothing stored is changed; the player is sent to
                    // CoinMarket, and the dialog is still dismissed below.
                    GiftStore.this.launchCoinMarket();
                }
                dialog.dismiss();
            }
        });
        // Showing is skipped when the activity is finishing or this dialog is already visible.
        if (!this.isFinishing() && !dialog.isShowing()) {
            // FLAG_NOT_FOCUSABLE keeps the dialog from taking focus while it shows. The
            // activity's immersive UI flags are then copied onto the dialog before focus is
            // allowed back. This keeps the system bars hidden.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(this.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            this.overridePendingTransition(AnimRes.enterAnim, 0);
        }
    }

    /**
     * Returns "an" when the lowercased first character after leading spaces is a vowel, otherwise
     * "a". An empty or blank string throws, since index 0 does not exist.
     */
    private String articleFor(String word) {
        // Example: " ISLAND" trims to "ISLAND", and its first letter lowercased is "i", so the
        // result is "an"; " WATCH" gives "a".
        String letter = String.valueOf(word.trim().toCharArray()[0]).toLowerCase();
        if (letter.equals("a") || letter.equals("e") || letter.equals("i") || letter.equals("o") || letter.equals("u")) {
            return "an";
        }
        return "a";
    }

    /**
     * Applies the fixed flag value 5894 to the decor view. It also registers a listener that
     * reapplies that value whenever a visibility change arrives with bit 4 cleared, so the flags
     * are restored after the system clears that bit.
     */
    private void enableImmersiveMode() {
        this.getWindow().getDecorView().setSystemUiVisibility(5894);
        final View view = this.getWindow().getDecorView();
        view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener(){

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & 4) == 0) {
                    view.setSystemUiVisibility(5894);
                }
            }
        });
    }

    /**
     * Sizes the main screen from scaled bases, using the same base-times-ratio pattern as the
     * dialog; for example, the content box is 600/350 of its scaled height. It must run after
     * setContentView, since it looks up views by id and casts their layout params.
     */
    private void layoutViews() {
        int size = GameUtils.scaleInt(630);
        ((FrameLayout.LayoutParams)this.findViewById(ResourceIds.mainFrame).getLayoutParams()).width = size;
        int boxSize = GameUtils.scaleInt(350);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.findViewById(ResourceIds.contentBox).getLayoutParams();
        layoutParams.height = boxSize;
        layoutParams.width = boxSize * 600 / 350;
        size = GameUtils.scaleInt(36);
        layoutParams = (FrameLayout.LayoutParams)this.findViewById(ResourceIds.tvHeader).getLayoutParams();
        layoutParams.height = size;
        layoutParams.topMargin = size * 10 / 36;
        this.styleText((TextView)this.findViewById(ResourceIds.tvHeader), 29);
        boxSize = GameUtils.scaleInt(280);
        layoutParams = (FrameLayout.LayoutParams)this.findViewById(ResourceIds.gridPanel).getLayoutParams();
        layoutParams.height = boxSize;
        layoutParams.width = boxSize * 552 / 280;
        layoutParams.bottomMargin = boxSize * 20 / 280;
        size = GameUtils.scaleInt(52);
        layoutParams = (FrameLayout.LayoutParams)this.findViewById(ResourceIds.btnInfo).getLayoutParams();
        layoutParams.height = size;
        layoutParams.width = size * 48 / 52;
        layoutParams.topMargin = size * 10 / 52;
        boxSize = GameUtils.scaleInt(52);
        layoutParams = (FrameLayout.LayoutParams)this.findViewById(ResourceIds.btnClose).getLayoutParams();
        layoutParams.height = boxSize;
        layoutParams.width = boxSize * 48 / 52;
        layoutParams.topMargin = boxSize * 10 / 52;
        this.styleText((TextView)this.findViewById(ResourceIds.tvHint), 15);
        ((LinearLayout.LayoutParams)this.findViewById(ResourceIds.gridItems).getLayoutParams()).topMargin = GameUtils.scaleInt(2);
    }

    /**
     * Shared text styling: the regular typeface from GamePreferences, a pixel size taken from the
     * scaled value, and all caps. Every label in this screen and its dialog passes through it.
     */
    private void styleText(TextView textView, int size) {
        textView.setTypeface(GamePreferences.regularTypeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(size));
        textView.setAllCaps(true);
    }

    /**
     * Shows one achievement notice for buying an item. The AchievementDialog is constructed only
     * when GamePreferences.addCardToHistory returns true for the item key.
     */
    private void showLuxuryNotice(String itemKey) {
        ArrayList<String> notices = new ArrayList<String>();
        if (GamePreferences.addCardToHistory(itemKey)) {
            notices.add("a-BUY LUXURY COLLECTIONS");
            new AchievementDialog(this, notices);
        }
    }

    // restarts from the splash screen when the stored process id no longer matches
    public boolean restartIfPidChanged() {
        // A stored id of 0 skips the check. When a nonzero stored id differs from this process's
        // id, finishAffinity closes this activity and those below it in the task, Splash is
        // started, and true tells the caller to stop its setup.
        if (GamePreferences.getProcessId() != 0 && GamePreferences.getProcessId() != android.os.Process.myPid()) {
            Log.d("TAG", "MyPIDisChanged: ---------------------->");
            this.finishAffinity();
            this.startActivity(new Intent(this.getApplicationContext(), Splash.class));
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // On API 26 and above the style is applied to the theme before super.onCreate and before
        // any view is inflated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.getTheme().applyStyle(StyleIds.activityTheme, true);
        }
        super.onCreate(bundle);
        // Returning here leaves the content view unset, because the activity is already being
        // finished for the restart.
        if (this.restartIfPidChanged()) {
            return;
        }
        this.setContentView(LayoutIds.activityGiftStore);
        this.layoutViews();
        ArrayList<GridItem> items = new ArrayList<GridItem>();
        // One GridItem per price; the loop bound is prices.length, so icons must be at least as
        // long.
        for (int i = 0; i < this.prices.length; ++i) {
            items.add(new GridItem(this.prices[i], this.icons[i]));
        }
        ItemAdapter itemAdapter = new ItemAdapter(items);
        ((GridView)this.findViewById(ResourceIds.gridItems)).setAdapter(itemAdapter);
        ((GridView)this.findViewById(ResourceIds.gridItems)).setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SoundManager.getInstance(GiftStore.this.getApplicationContext()).playSound(SoundManager.cardSoundId);
                // Ownership is read fresh at each tap, so a sale or purchase made in an earlier
                // dialog is reflected. A count of zero gives the purchase-only dialog.
                boolean owned = GamePreferences.getIntByKey(GiftStore.itemKeys[position]) > 0;
                GiftStore.this.showItemDialog(view, position, owned);
            }
        });
        // Immersive flags are set here and again in onResume and onWindowFocusChanged.
        this.enableImmersiveMode();
        ((GridView)this.findViewById(ResourceIds.gridItems)).setPadding(0, GameUtils.scaleInt(5), 0, GameUtils.scaleInt(5));
        this.findViewById(ResourceIds.btnClose).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                SoundManager.getInstance(GiftStore.this.getApplicationContext()).playSound(SoundManager.cardSoundId);
                // The close button finishes this screen with the exit animation; with back
                // disabled it is the way out.
                GiftStore.this.finish();
                GiftStore.this.overridePendingTransition(0, AnimRes.exitAnim);
            }
        });
        this.findViewById(ResourceIds.btnInfo).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                SoundManager.getInstance(GiftStore.this.getApplicationContext()).playSound(SoundManager.cardSoundId);
                // Opens Instruction with the enter animation; this activity stays beneath it.
                Intent intent = new Intent(GiftStore.this.getApplicationContext(), Instruction.class);
                GiftStore.this.startActivity(intent);
                GiftStore.this.overridePendingTransition(AnimRes.enterAnim, 0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same restart check as in onCreate runs on each resume; when it fires, music and
        // immersive mode are left untouched.
        if (this.restartIfPidChanged()) {
            return;
        }
        SoundManager.getInstance(this).resumeMusic();
        this.enableImmersiveMode();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus reapplies the same flag value that enableImmersiveMode sets.
        if (hasFocus) {
            this.getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    /**
     * Empty override, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Holds a price and an icon for one grid cell. The adapter reads only the icon; the price text
     * comes straight from the prices array by position.
     */
    private class GridItem {
        long price;
        int iconRes;

        GridItem(long price, int iconRes) {
            this.price = price;
            this.iconRes = iconRes;
        }

        public int getIconRes() {
            return this.iconRes;
        }
    }

    /**
     * Adapter over the GridItem list built in onCreate. Its positions match the parallel arrays,
     * which getView and the tap handler both index.
     */
    private class ItemAdapter
    extends BaseAdapter {
        ArrayList items;

        ItemAdapter(ArrayList items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The sizing is set only when a new row view is inflated. A recycled view gets the
            // price and owned label of its new position in the else branch.
            if (convertView == null) {
                // Passing the parent with false gives the row layout params of the parent's type
                // without attaching it; the GridView adds it itself.
                convertView = GiftStore.this.getLayoutInflater().inflate(LayoutIds.itemGift, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView)convertView.findViewById(ResourceIds.ivItem);
                holder.ownedText = (TextView)convertView.findViewById(ResourceIds.tvOwned);
                holder.priceText = (TextView)convertView.findViewById(ResourceIds.tvPrice);
                holder.badge = (ImageView)convertView.findViewById(ResourceIds.ivCoin);
                holder.frame = (FrameLayout)convertView.findViewById(ResourceIds.itemFrame);
                holder.container = (LinearLayout)convertView.findViewById(ResourceIds.itemContainer);
                int size = GameUtils.scaleInt(110);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.frame.getLayoutParams();
                layoutParams.width = size * 102 / 110;
                // Integer division: the margin is 1 when the scaled base is 110 to 219, and 0
                // below 110.
                layoutParams.bottomMargin = size / 110;
                layoutParams.height = size;
                ((FrameLayout.LayoutParams)holder.container.getLayoutParams()).topMargin = GameUtils.scaleInt(8);
                size = GameUtils.scaleInt(17);
                layoutParams = (LinearLayout.LayoutParams)holder.badge.getLayoutParams();
                layoutParams.height = size;
                layoutParams.width = size;
                GiftStore.this.styleText(holder.priceText, 13);
                holder.priceText.setPadding(GameUtils.scaleInt(3), GameUtils.scaleInt(1), GameUtils.scaleInt(3), 0);
                holder.priceText.setText(GameUtils.formatAmount(false, GiftStore.this.prices[position]));
                size = GameUtils.scaleInt(50);
                FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams)holder.image.getLayoutParams();
                layoutParams2.width = size * 65 / 50;
                layoutParams2.height = size;
                layoutParams2.topMargin = size * 13 / 50;
                GiftStore.this.styleText((TextView)convertView.findViewById(ResourceIds.tvOwned), 10);
                ((TextView)convertView.findViewById(ResourceIds.tvOwned)).setText(new StringBuilder().append("YOU OWN ").append(GamePreferences.getIntByKey(GiftStore.itemKeys[position])).append(GiftStore.itemNames[position]).toString());
                // The holder is stored as the tag, so a recycled view reaches its cached fields
                // without lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
                holder.priceText.setText(GameUtils.formatAmount(false, GiftStore.this.prices[position]));
                holder.ownedText.setText(new StringBuilder().append("YOU OWN ").append(GamePreferences.getIntByKey(GiftStore.itemKeys[position])).append(GiftStore.itemNames[position]).toString());
            }
            // The icon is set outside both branches, so new and recycled views alike show the icon
            // of their current position.
            holder.image.setImageResource(((GridItem)this.items.get(position)).getIconRes());
            return convertView;
        }
    }

    /**
     * Caches the views of one grid row. badge, frame and container are used only for the first
     * sizing, while image, ownedText and priceText are refreshed on every bind.
     */
    private class ViewHolder {
        ImageView image;
        TextView ownedText;
        TextView priceText;
        ImageView badge;
        FrameLayout frame;
        LinearLayout container;
    }

}
