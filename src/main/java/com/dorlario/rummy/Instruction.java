/*
 * Shows a full-screen instruction panel holding a non-clickable list of four localized lines.
 * onCreate applies the theme and checks for a process restart before doing anything else. It then
 * inflates the layout, and setupList fills the list through the inner ItemAdapter. layoutViews
 * sizes every view from scaled design values and wires the close button. The immersive flag value
 * is set again on creation, on resume, on focus gain and whenever the system bars come back. Back
 * presses do nothing, so the close button is the way out.
 */
package com.dorlario.rummy;

import app.util.GameUtils;
import app.util.SoundManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import app.resources.AnimRes;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleIds;

import utility.GamePreferences;

@SuppressWarnings({"rawtypes", "ResultOfMethodCallIgnored"})
public class Instruction extends Activity {

    // Builds a one-row table of the four instruction strings and hands row 0 to ItemAdapter.
    // setItems then passes the same array again with mode 0, the only mode for which getView shows
    // any text.
    private void setupList() {

        String[][] strList = new String[][]
                {
                        {
                                getString(StringIds.instructionLine1),
                                getString(StringIds.instructionLine2),
                                getString(StringIds.instructionLine3),
                                getString(StringIds.instructionLine4),
                        }
                };

        ListView listView = findViewById(ResourceIds.instructionList);
        listView.setAdapter(new ItemAdapter(this, strList[0]));
        // Scrolls the list to its first line, so the greeting row is at the top when the panel
        // opens.
        listView.setSelection(0);
        ((ItemAdapter) listView.getAdapter()).setItems(strList[0], 0);
    }

    // Hides the system bars (immersive sticky flags) and restores them when they reappear
    private void setImmersiveMode() {
        getWindow().getDecorView().setSystemUiVisibility(5894);
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Only the fullscreen bit is tested; a visibility change that keeps it set leaves
                // the flags alone.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(5894);
                }
            }
        });
    }

    // COMPLEX_UNIT_PX makes the value from GameUtils.scaleInt the final pixel size, with no
    // further density scaling. The shared typeface and uppercase are applied to every text passed
    // in.
    private void applyTextStyle(TextView txtView, int size) {
        txtView.setTypeface(GamePreferences.regularTypeface);
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(size));
        txtView.setAllCaps(true);
    }

    // Each size is a design value passed through scaleInt once. Widths and margins are then
    // derived from that scaled height, so aspect ratios hold at any scale. For example, if
    // scaleInt(310) returned 620, the panel width would be 620*470/310 = 940.
    private void layoutViews() {
        FrameLayout.LayoutParams prms = (FrameLayout.LayoutParams) findViewById(ResourceIds.instructionPanel).getLayoutParams();
        prms.height = GameUtils.scaleInt(310);
        prms.width = prms.height * 470 / 310;
        ((FrameLayout) findViewById(ResourceIds.instructionPanel)).setPadding(0, 0, 0, GameUtils.scaleInt(17));

        prms = (FrameLayout.LayoutParams) findViewById(ResourceIds.instructionTitle).getLayoutParams();
        prms.height = GameUtils.scaleInt(36);
        // The title's top margin is 7/36 of its height, truncated by integer division; a height of
        // 72 gives 14.
        prms.topMargin = prms.height * 7 / 36;
        applyTextStyle((TextView) findViewById(ResourceIds.instructionTitle), 26);

        prms = (FrameLayout.LayoutParams) findViewById(ResourceIds.instructionList).getLayoutParams();
        prms.height = GameUtils.scaleInt(185);
        // The list keeps a 420:185 shape, and its top and bottom margins are each 5/185 of its
        // height.
        prms.width = prms.height * 420 / 185;
        prms.topMargin = prms.height * 5 / 185;
        prms.bottomMargin = prms.height * 5 / 185;
        ((ListView) findViewById(ResourceIds.instructionList)).setPadding(GameUtils.scaleInt(5), GameUtils.scaleInt(5), 0, GameUtils.scaleInt(5));

        prms = (FrameLayout.LayoutParams) findViewById(ResourceIds.closeButton).getLayoutParams();
        prms.height = GameUtils.scaleInt(45);
        prms.width = prms.height * 97 / 45;
        findViewById(ResourceIds.closeButton).setPadding(0, 0, 0, GameUtils.scaleInt(3));
        applyTextStyle((TextView) findViewById(ResourceIds.closeButton), 20);


        // The close button plays the card sound and finishes the activity.
        // overridePendingTransition follows finish so the given animations apply to leaving this
        // screen.
        findViewById(ResourceIds.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                finish();
                overridePendingTransition(AnimRes.enterAnim, AnimRes.closeAnim);
            }
        });
    }

    // A stored process id of 0 means none was recorded, so nothing happens. Any other stored id
    // that differs from the current pid finishes the whole task and starts Splash. Returning true
    // tells callers to stop their own setup.
    public boolean restartIfProcessChanged() {
        if (GamePreferences.getProcessId() != 0 && GamePreferences.getProcessId() != android.os.Process.myPid()) {
            Log.d("TAG", "MyPIDisChanged: ---------------------->");
            finishAffinity();
            Intent mStartActivity = new Intent(getApplicationContext(), Splash.class);
            startActivity(mStartActivity);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate, and only on API 26 or later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            getTheme().applyStyle(StyleIds.activityTheme, true);
        }
        super.onCreate(savedInstanceState);
        // Returning here skips setContentView, so an activity that is being finished never builds
        // its views.
        if (restartIfProcessChanged()) {
            return;
        }
        setContentView(LayoutIds.activityInstruction);
        setImmersiveMode();
        setupList();
        layoutViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (restartIfProcessChanged()) {
            return;
        }
        setImmersiveMode();
        // Music is resumed every time this screen returns to the foreground, after the restart
        // check passes.
        SoundManager.getInstance(this).resumeMusic();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Reapplies the immersive flags each time the window regains focus, for example after
            // a dialog or an app switch.
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    // The empty override swallows the back key, leaving the close button as the only exit.
    @Override
    public void onBackPressed() {

    }

    /*INNER CLASS*/
    public class ItemAdapter extends BaseAdapter {
        /**
         * The activity given to the constructor is used only to obtain the application context.
         */
        @SuppressWarnings("FieldCanBeLocal")
        private Activity activity;
        /**
         * The application context is used for row inflation in getView.
         */
        private Context context;
        /**
         * Raw list holding a copy of the passed array, so the adapter does not share storage with
         * the caller's array.
         */
        private ArrayList items;
        @SuppressWarnings({"UnusedDeclaration", "unused"})

        ItemAdapter(Activity act, String[] strList) {
            activity = act;
            context = activity.getApplicationContext();
            items = new ArrayList<>(Arrays.asList(strList));
        }

        /**
         * Only 0 produces visible text; any other value yields rows with all three text views
         * hidden.
         */
        private int mode = 0;

        /**
         * Replaces the contents with a fresh copy and sets the display mode. notifyDataSetChanged
         * then makes the ListView rebuild its rows.
         */
        @SuppressWarnings("unchecked")
        void setItems(String[] strList, int mode) {
            this.mode = mode;
            items = new ArrayList<>(Arrays.asList(strList));
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isEnabled(int position) {
            // Returning false for every position makes each row unselectable and unclickable.
            return false;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; BaseAdapter does not claim stable ids by default, so the ids
            // are not relied on.
            return 0;
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(int position, View arg1, ViewGroup arg2) {
            View convertView = LayoutInflater.from(context).inflate(LayoutIds.instructionItem, null, false);

            LinearLayout.LayoutParams prms = (LinearLayout.LayoutParams) convertView.findViewById(ResourceIds.itemIcon).getLayoutParams();
            prms.height = GameUtils.scaleInt(18);
            prms.width = prms.height;
            // The icon is square, with a bottom margin of 3/18 of its side; a side of 36 gives 6.
            prms.bottomMargin = prms.height * 3 / 18;

            TextView item = convertView.findViewById(ResourceIds.itemHeader);
            TextView tvTitle = convertView.findViewById(ResourceIds.itemTitle);

            TextView tvText = convertView.findViewById(ResourceIds.itemText);
            applyTextStyle(tvText, 14);
            tvText.setGravity(Gravity.CENTER_VERTICAL);
            tvText.setTextColor(getResources().getColor(ColorRes.instructionText));
            tvText.setPadding(GameUtils.scaleInt(7), 0, GameUtils.scaleInt(2), 0);


            // Everything starts hidden, so each row begins from the same state before mode and
            // position decide what is shown.
            item.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
            tvText.setVisibility(View.GONE);


            if (mode == 0) {

                if (position == 0) {
                    item.setVisibility(View.VISIBLE);
                    item.setText("Dear Player,");
                    item.setGravity(Gravity.NO_GRAVITY);
                    item.setPadding(GameUtils.scaleInt(10), 0, 0, 0);
                    item.setTextColor(getResources().getColor(ColorRes.instructionText));
                    applyTextStyle(item, 15);
                }

                tvText.setVisibility(View.VISIBLE);
                tvText.setText((String) items.get(position));
            }

            return convertView;
        }
    }
}
