package com.dorlario.rummy;

import app.util.GameUtils;
import app.util.SoundManager;
import app.util.Tile;
import app.util.TileFrame;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

import app.resources.AnimRes;
import app.resources.DrawableIds;
import app.resources.ResourceIds;

import utility.GamePreferences;

@SuppressLint("Registered")
public class Playing extends Activity implements View.OnClickListener {

    public static ArrayList lastDiscards = new ArrayList();
    public FrameLayout tableLayout;
    public Button actionButton;
    public int turnIndex;
    public TileFrame[][] tableSlots;
    public ArrayList bottomRowSlots;
    public ArrayList discardSlots;
    public ArrayList allTiles;
    public int tileCount;
    public int tileWidth;
    public int turnTime;
    public ArrayList moveHistory;
    public Boolean autoSort;
    public float tileHeight;
    public float tileScale;
    public ArrayList allowedSlots;
    private final int maxPlayers;
    private final int columnCount;
    private final ArrayList pendingTiles;
    private int currentTurn;
    private int availableWidth;
    private long lastClickTime;
    boolean dealt;
    boolean gameOver;
    int dealtCount;
    int[] windowLocation;
    Rect deckRect;
    Rect handArea;
    LinearLayout[] rowLayouts;
    Rect deckRect2;
    TileFrame fallbackTile;

    private void setupLayout2() {
        // Rooms 0 and 1 never show the custom room theme option.
        if (GamePreferences.getRoomId() == 1 || GamePreferences.getRoomId() == 0) {
            findViewById(ResourceIds.radioThemeCustom).setVisibility(View.GONE);
        }
        FrameLayout.LayoutParams playerleft = (FrameLayout.LayoutParams) findViewById(ResourceIds.settingsPanelLeft).getLayoutParams();
        playerleft.height = GameUtils.scaleInt(67);
        playerleft = (FrameLayout.LayoutParams) findViewById(ResourceIds.settingsPanelRight).getLayoutParams();
        playerleft.height = GameUtils.scaleInt(67);
        findViewById(ResourceIds.settingsPanelLeft).setPadding(GameUtils.scaleInt(5), 0, GameUtils.scaleInt(5), 0);
        // Each button keeps a 79:53 aspect ratio. For example, a scaled height of 53 gives a width
        // of 79.
        Button[] settingbuttons = {(Button) findViewById(ResourceIds.btnExit), (Button) findViewById(ResourceIds.btnStore), (Button) findViewById(ResourceIds.btnScoreboard), (Button) findViewById(ResourceIds.btnHelp),};
        for (Button settingbutton : settingbuttons) {
            LinearLayout.LayoutParams settingbuttonparams = (LinearLayout.LayoutParams) settingbutton.getLayoutParams();
            settingbuttonparams.height = GameUtils.scaleInt(53);
            settingbuttonparams.width = settingbuttonparams.height * 79 / 53;
        }
        CheckBox[] settingcheckboxes = {(CheckBox) findViewById(ResourceIds.checkHaptic), (CheckBox) findViewById(ResourceIds.checkNotifications), (CheckBox) findViewById(ResourceIds.checkAnimations)};
        for (CheckBox settingcheckbox : settingcheckboxes) {
            LinearLayout.LayoutParams settingcheckboxparams = (LinearLayout.LayoutParams) settingcheckbox.getLayoutParams();
            settingcheckboxparams.height = GameUtils.scaleInt(53);
            settingcheckboxparams.width = settingcheckboxparams.height * 79 / 53;
        }
        findViewById(ResourceIds.settingsContent).setVisibility(View.VISIBLE);
        if (GamePreferences.getRoomId() == 0) {
            ((ImageView) findViewById(ResourceIds.imgRoom)).setImageDrawable(getResources().getDrawable(DrawableIds.room0));
        }
        if (GamePreferences.getRoomId() == 1) {
            ((ImageView) findViewById(ResourceIds.imgRoom)).setImageDrawable(getResources().getDrawable(DrawableIds.room1));
        }
        if (GamePreferences.getRoomId() == 4) {
            ((ImageView) findViewById(ResourceIds.imgRoom)).setImageDrawable(getResources().getDrawable(DrawableIds.room4));
        }
        if (GamePreferences.getRoomId() == 5) {
            ((ImageView) findViewById(ResourceIds.imgRoom)).setImageDrawable(getResources().getDrawable(DrawableIds.room5));
        }
        if (GamePreferences.getRoomId() == 6) {
            ((ImageView) findViewById(ResourceIds.imgRoom)).setImageDrawable(getResources().getDrawable(DrawableIds.room6));
        }
        if (GamePreferences.getRoomId() == 7) {
            ((ImageView) findViewById(ResourceIds.imgRoom)).setImageDrawable(getResources().getDrawable(DrawableIds.room7));
        }
        if (GamePreferences.getRoomId() == 8) {
            ((ImageView) findViewById(ResourceIds.imgRoom)).setImageDrawable(getResources().getDrawable(DrawableIds.room8));
        }
        if (GamePreferences.getRoomId() == 9) {
            ((ImageView) findViewById(ResourceIds.imgRoom)).setImageDrawable(getResources().getDrawable(DrawableIds.room9));
        }
        if (GamePreferences.getRoomId() == 10) {
            ((ImageView) findViewById(ResourceIds.imgRoom)).setImageDrawable(getResources().getDrawable(DrawableIds.room10));
        }
        if (GamePreferences.getRoomId() == 11) {
            ((ImageView) findViewById(ResourceIds.imgRoom)).setImageDrawable(getResources().getDrawable(DrawableIds.room11));
        }
        LinearLayout.LayoutParams imgbackparam = (LinearLayout.LayoutParams) findViewById(ResourceIds.imgRoom).getLayoutParams();
        imgbackparam.height = GameUtils.scaleInt(45);
        imgbackparam.width = imgbackparam.height * 80 / 45;
        LinearLayout.LayoutParams logoParam = (LinearLayout.LayoutParams) findViewById(ResourceIds.imgLogo).getLayoutParams();
        logoParam.height = GameUtils.scaleInt(62);
        logoParam.width = logoParam.height * 86 / 62;

        // Theme buttons keep a 104:58 ratio with a left gap of 8/58 of the height. A height of 58
        // gives a width of 104 and a margin of 8.
        RadioButton[] betTimerButtons = {(RadioButton) findViewById(ResourceIds.radioTheme1), (RadioButton) findViewById(ResourceIds.radioTheme2), (RadioButton) findViewById(ResourceIds.radioTheme3), (RadioButton) findViewById(ResourceIds.radioTheme4), (RadioButton) findViewById(ResourceIds.radioTheme5), (RadioButton) findViewById(ResourceIds.radioThemeCustom),};
        for (RadioButton betTimerButton : betTimerButtons) {
            RadioGroup.LayoutParams betTimerButtonLayoutParams = (RadioGroup.LayoutParams) betTimerButton.getLayoutParams();
            betTimerButtonLayoutParams.height = GameUtils.scaleInt(58);
            betTimerButtonLayoutParams.width = betTimerButtonLayoutParams.height * 104 / 58;
            betTimerButtonLayoutParams.leftMargin = betTimerButtonLayoutParams.height * 8 / 58;
        }
        // Only the last button gets a right margin, which closes the row with the same 8 unit gap.
        RadioGroup.LayoutParams betTimerButtonLayoutParams = (RadioGroup.LayoutParams) findViewById(ResourceIds.radioThemeCustom).getLayoutParams();
        betTimerButtonLayoutParams.rightMargin = GameUtils.scaleInt(8);
        FrameLayout.LayoutParams betTimerLytParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.radioGroupTheme).getLayoutParams();
        betTimerLytParams.topMargin = GameUtils.scaleInt(3);
        // A default limit of -1 hides the custom option. Limits outside 4 to 11 keep it visible
        // with its layout background.
        if (GamePreferences.getDefaultLimit() != -1) {
            if (GamePreferences.getDefaultLimit() == 4) {
                ((RadioButton) findViewById(ResourceIds.radioThemeCustom)).setBackgroundResource(DrawableIds.themeRoom4);
            } else if (GamePreferences.getDefaultLimit() == 5) {
                ((RadioButton) findViewById(ResourceIds.radioThemeCustom)).setBackgroundResource(DrawableIds.themeRoom5);
            } else if (GamePreferences.getDefaultLimit() == 6) {
                ((RadioButton) findViewById(ResourceIds.radioThemeCustom)).setBackgroundResource(DrawableIds.themeRoom6);
            } else if (GamePreferences.getDefaultLimit() == 7) {
                ((RadioButton) findViewById(ResourceIds.radioThemeCustom)).setBackgroundResource(DrawableIds.themeRoom7);
            } else if (GamePreferences.getDefaultLimit() == 8) {
                ((RadioButton) findViewById(ResourceIds.radioThemeCustom)).setBackgroundResource(DrawableIds.themeRoom8);
            } else if (GamePreferences.getDefaultLimit() == 9) {
                ((RadioButton) findViewById(ResourceIds.radioThemeCustom)).setBackgroundResource(DrawableIds.themeRoom9);
            } else if (GamePreferences.getDefaultLimit() == 10) {
                ((RadioButton) findViewById(ResourceIds.radioThemeCustom)).setBackgroundResource(DrawableIds.themeRoom10);
            } else if (GamePreferences.getDefaultLimit() == 11) {
                ((RadioButton) findViewById(ResourceIds.radioThemeCustom)).setBackgroundResource(DrawableIds.themeRoom11);
            }
        } else {
            findViewById(ResourceIds.radioThemeCustom).setVisibility(View.GONE);
        }

        // Checkbox states are loaded before their listeners are attached, so restoring them does
        // not write the preferences back.
        loadPreferenceChecks();

        if (GameUtils.defaultMode == 1) {
            findViewById(ResourceIds.modeOptions).setVisibility(View.GONE);
        } else {
            findViewById(ResourceIds.modeOptions).setVisibility(View.VISIBLE);
        }

        ((RadioGroup) findViewById(ResourceIds.radioGroupTheme)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The dealt flag gates the click sound, so the programmatic performClick during
                // setup stays silent and every later change plays the sound.
                if (dealt) {
                    SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                }
                // The limit is read before the branch so each preset theme writes the same timer
                // value back, whatever bet level the branch stores.
                int originallimit = GamePreferences.getDefaultLimit();
                if (checkedId == ResourceIds.radioTheme1) {

                    findViewById(ResourceIds.tableFrame).setBackgroundResource(DrawableIds.tableTheme1);
                    GamePreferences.setSoundOn(false);
                    GamePreferences.setBetLevel(GameUtils.stateDealing);
                    GamePreferences.setTimerSeconds(originallimit);
                } else if (checkedId == ResourceIds.radioTheme4) {
                    findViewById(ResourceIds.tableFrame).setBackgroundResource(DrawableIds.tableTheme4);
                    GamePreferences.setSoundOn(false);
                    GamePreferences.setBetLevel(GameUtils.stateIdle);
                    GamePreferences.setTimerSeconds(originallimit);
                } else if (checkedId == ResourceIds.radioTheme3) {
                    findViewById(ResourceIds.tableFrame).setBackgroundResource(DrawableIds.tableTheme3);
                    GamePreferences.setSoundOn(false);
                    GamePreferences.setBetLevel(GameUtils.statePlaying);
                    GamePreferences.setTimerSeconds(originallimit);
                } else if (checkedId == ResourceIds.radioTheme2) {
                    findViewById(ResourceIds.tableFrame).setBackgroundResource(DrawableIds.tableTheme2);
                    GamePreferences.setSoundOn(false);
                    GamePreferences.setBetLevel(GameUtils.stateShowing);
                    GamePreferences.setTimerSeconds(originallimit);
                } else if (checkedId == ResourceIds.radioTheme5) {
                    findViewById(ResourceIds.tableFrame).setBackgroundResource(DrawableIds.tableTheme5);
                    GamePreferences.setSoundOn(false);
                    GamePreferences.setBetLevel(GameUtils.stateDrawing);
                    GamePreferences.setTimerSeconds(originallimit);
                } else if (checkedId == ResourceIds.radioThemeCustom) {
                    // Here the bet level is the default limit itself (4 to 11). For any other
                    // limit only the sound flag changes and the table background keeps its
                    // previous image.
                    GamePreferences.setSoundOn(true);
                    if (GamePreferences.getDefaultLimit() == 4) {
                        ((FrameLayout) findViewById(ResourceIds.tableFrame)).setBackgroundResource(DrawableIds.tableRoom4);
                        GamePreferences.setBetLevel(4);
                    } else if (GamePreferences.getDefaultLimit() == 5) {
                        ((FrameLayout) findViewById(ResourceIds.tableFrame)).setBackgroundResource(DrawableIds.tableRoom5);
                        GamePreferences.setBetLevel(5);
                    } else if (GamePreferences.getDefaultLimit() == 6) {
                        ((FrameLayout) findViewById(ResourceIds.tableFrame)).setBackgroundResource(DrawableIds.tableRoom6);
                        GamePreferences.setBetLevel(6);
                    } else if (GamePreferences.getDefaultLimit() == 7) {
                        ((FrameLayout) findViewById(ResourceIds.tableFrame)).setBackgroundResource(DrawableIds.tableRoom7);
                        GamePreferences.setBetLevel(7);
                    } else if (GamePreferences.getDefaultLimit() == 8) {
                        ((FrameLayout) findViewById(ResourceIds.tableFrame)).setBackgroundResource(DrawableIds.tableRoom8);
                        GamePreferences.setBetLevel(8);
                    } else if (GamePreferences.getDefaultLimit() == 9) {
                        ((FrameLayout) findViewById(ResourceIds.tableFrame)).setBackgroundResource(DrawableIds.tableRoom9);
                        GamePreferences.setBetLevel(9);
                    } else if (GamePreferences.getDefaultLimit() == 10) {
                        ((FrameLayout) findViewById(ResourceIds.tableFrame)).setBackgroundResource(DrawableIds.tableRoom10);
                        GamePreferences.setBetLevel(10);
                    } else if (GamePreferences.getDefaultLimit() == 11) {
                        ((FrameLayout) findViewById(ResourceIds.tableFrame)).setBackgroundResource(DrawableIds.tableRoom11);
                        GamePreferences.setBetLevel(11);
                    }
                }
                // Any change, including the startup selection, marks setup as done so later
                // checkbox and radio changes play the sound.
                dealt = true;
            }
        });

        // The radio listener is registered above so this click restores the saved theme through
        // the same code path. A RadioButton that is already checked does not fire onCheckedChanged
        // again.
        int bettingLevel = GamePreferences.getBetLevel();
        if (bettingLevel == GameUtils.stateDealing) {
            findViewById(ResourceIds.radioTheme1).performClick();
        } else if (bettingLevel == GameUtils.stateIdle) {
            findViewById(ResourceIds.radioTheme4).performClick();
        } else if (bettingLevel == GameUtils.statePlaying) {
            findViewById(ResourceIds.radioTheme3).performClick();
        } else if (bettingLevel == GameUtils.stateDrawing) {
            findViewById(ResourceIds.radioTheme5).performClick();
        } else if (bettingLevel == GameUtils.stateShowing) {
            findViewById(ResourceIds.radioTheme2).performClick();
        } else {
            // Only levels above 3 map to the custom room button. Any other unmatched level leaves
            // no theme button clicked.
            if (bettingLevel > 3) {
                findViewById(ResourceIds.radioThemeCustom).performClick();
            }
        }

        // All four panel buttons share lastClickTime, so a tap on any of them blocks taps on the
        // others for 700 ms. The field starts at 0, so the first tap always passes.
        findViewById(ResourceIds.btnExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore repeated taps within 700 ms
                if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
                    return;
                } else {
                    lastClickTime = SystemClock.elapsedRealtime();
                }
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                hidePanel();
                showExitDialog();

            }
        });
        findViewById(ResourceIds.btnStore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
                    return;
                } else {
                    lastClickTime = SystemClock.elapsedRealtime();
                }
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                hidePanel();
                Intent intent = new Intent(Playing.this, CoinMarket.class);
                intent.putExtra("isFromPlay", true);
                startActivity(intent);
                overridePendingTransition(AnimRes.activityEnter, 0);
            }
        });
        findViewById(ResourceIds.btnScoreboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
                    return;
                } else {
                    lastClickTime = SystemClock.elapsedRealtime();
                }
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                hidePanel();
                // lastDiscards is static and shared by every instance of this activity. The
                // scoreboard opens only once it holds at least one entry.
                if (lastDiscards.size() > 0) {
                    Intent intent = new Intent(Playing.this, ScoreBoard.class);
                    intent.putExtra("click", true);
                    intent.putExtra("winnerseat", -1);
                    startActivity(intent);
                    overridePendingTransition(AnimRes.activityEnter, 0);
                } else {
                    showStatusMessage("Scoreboard is not generated yet");
                }
            }
        });
        findViewById(ResourceIds.btnHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
                    return;
                } else {
                    lastClickTime = SystemClock.elapsedRealtime();
                }
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                hidePanel();
                Intent intent = new Intent(Playing.this, Help.class);
                intent.putExtra("isFromPlay", true);
                startActivity(intent);
                overridePendingTransition(AnimRes.activityEnter, 0);
            }
        });
        ((CheckBox) findViewById(ResourceIds.checkAnimations)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (dealt) {
                    SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                }
                GamePreferences.setAnimationsOn(isChecked);
            }
        });
        ((CheckBox) findViewById(ResourceIds.checkNotifications)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (dealt) {
                    SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                }
                GamePreferences.setNotificationsOn(isChecked);
            }
        });
        ((CheckBox) findViewById(ResourceIds.checkHaptic)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (dealt) {
                    SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardSoundId);
                }
                GamePreferences.setHapticOn(isChecked);

            }
        });

        // The panel is only animated in while it is GONE, so calling this again while it is shown
        // does not restart the animation. Both halves are brought to the front before showing so
        // they draw above the table.
        if (findViewById(ResourceIds.settingsPanel).getVisibility() == View.GONE) {
            findViewById(ResourceIds.settingsPanelLeft).bringToFront();
            findViewById(ResourceIds.settingsPanelLeft).setClickable(true);
            findViewById(ResourceIds.settingsPanelRight).bringToFront();
            findViewById(ResourceIds.settingsPanelRight).setClickable(true);
            findViewById(ResourceIds.settingsPanel).setVisibility(View.VISIBLE);
            Animation animleft = AnimationUtils.loadAnimation(Playing.this, AnimRes.panelLeftIn);
            Animation animright = AnimationUtils.loadAnimation(Playing.this, AnimRes.panelRightIn);
            // Both halves use the same 400 ms duration so they arrive together.
            animleft.setDuration(400);
            animright.setDuration(400);
            findViewById(ResourceIds.settingsPanelLeft).startAnimation(animleft);
            findViewById(ResourceIds.settingsPanelRight).startAnimation(animright);
        }
    }

    /**
     * Builds two rows of empty tile frames for rearranging, both sized to the scaled tile.
     */
    private void createRearrangeDummies() {
        int l = (int) (tileWidth * tileScale);
        int h = (int) (tileHeight * tileScale);
        int[] location = new int[2];
        findViewById(ResourceIds.rearrangeRowTop).getLocationInWindow(location);
        int l2 = 0;
        int mCount = 0;
        int totalwidth = availableWidth - currentTurn;
        // Count how many tile slots fit into the available width
        while (totalwidth > l2) {
            l2 = l2 + l;
            mCount++;
        }
        Log.d("totalwidth", "CreateDummyObjectForRearrange: " + totalwidth + "\t" + mCount + "\t" + location[0] + "\t" + findViewById(ResourceIds.handPanel).getWidth() + GameUtils.scaleHeight(20));
        // One LayoutParams object is shared by every frame in both rows, so editing it resizes all
        // of them.
        android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(l, h);
        // One fewer than the counted slots is created, which keeps the row inside the available
        // width.
        for (int i = 0; i < mCount - 1; i++) {
            TileFrame btn = new TileFrame(this);
            ((LinearLayout) findViewById(ResourceIds.rearrangeRowTop)).addView(btn, params);
            // Top row frames go into allTiles before bottom row frames, so top row indices come
            // first.
            bottomRowSlots.add(btn);
            allTiles.add(btn);
        }
        for (int i1 = 0; i1 < mCount - 1; i1++) {
            TileFrame btn = new TileFrame(this);
            ((LinearLayout) findViewById(ResourceIds.rearrangeRowBottom)).addView(btn, params);
            discardSlots.add(btn);
            allTiles.add(btn);
        }


        // tileCount covers everything in allTiles, including any entries added before this call.
        tileCount = allTiles.size();

        // allTiles must not be empty here. When totalwidth is 0 or less no frames are created and
        // get(0) throws unless allTiles already held entries.
        fallbackTile = (TileFrame) allTiles.get(0);

    }

    /**
     * Creates two hidden tiles for every pending code, one per deck, and adds them to the table.
     */
    final void createDeckViews() {

        // allowedSlots is replaced, not cleared, so earlier tiles stay on the table but are no
        // longer listed.
        allowedSlots = new ArrayList();

        int width = (int) (tileWidth);
        int height = (int) (tileHeight);
        ArrayList pendingTempArray = new ArrayList();
        ArrayList pendingTempArray2 = new ArrayList();
        // Both loops iterate over snapshots, so the number of tiles per deck is fixed at the size
        // of pendingTiles when this call starts.
        pendingTempArray.addAll(pendingTiles);
        pendingTempArray2.addAll(pendingTiles);
        for (int i = 0; i < pendingTempArray.size(); i++) {
            Tile tile = new Tile(getApplicationContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            tile.setTileCode((String) pendingTempArray.get(i));
            tile.setTiledeckType(Tile.TileType.DECK_ONE);
            tile.refreshView();
            // Tiles start INVISIBLE so they take part in layout without being drawn until
            // revealed.
            tile.setVisibility(View.INVISIBLE);
            // With n pending codes, deck one tiles sit at indices 0 to n-1 and deck two tiles at n
            // to 2n-1 in allowedSlots.
            allowedSlots.add(tile);
            tableLayout.addView(tile, params);
        }
        for (int i = 0; i < pendingTempArray2.size(); i++) {
            Tile tile = new Tile(getApplicationContext());
            tile.setTileCode((String) pendingTempArray2.get(i));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            tile.setTiledeckType(Tile.TileType.DECK_TWO);
            tile.refreshView();
            tile.setVisibility(View.INVISIBLE);
            allowedSlots.add(tile);
            tableLayout.addView(tile, params);
        }

    }

    /**
     * Fills tableSlots with equal-width frames row by row, then sizes the table to fit them.
     */
    private void createTileGrid() {
        int width = tileWidth;
        int height = (int) tileHeight;
        int wid = 0;
        int heig = 0;

        for (int row = 0; row < tableSlots.length; row++) {
            for (int column = 0; column < tableSlots[row].length; column++) {

                TileFrame tileHolder = new TileFrame(this);
                tileHolder.setRow(row);
                tileHolder.setCol(column);
                // Zero width with weight 1 splits each row's width evenly across its columns.
                android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, height);
                params.weight = 1.0f;


                // Every column after the first gets a 1 unit left gap. It is counted into the
                // width only once, on row 0.
                if (column != 0) {
                    params.leftMargin = (int) GameUtils.scaleFloat(1);
                    Log.d("-----------", "CreateObjectsOfTilesBase: " + params.leftMargin + " " + params.weight + "-" + params.height + "-" + params.width);
                    if (row == 0) {

                        wid = wid + (int) GameUtils.scaleFloat(1);
                    }
                }

                // Every row after the first adds a 1 unit gap to the total height.
                if (row != 0 && column == 0) {
                    heig = heig + (int) GameUtils.scaleFloat(1);
                }

                // wid sums the widths along row 0 only, while heig sums the heights down column 0
                // only. With 3 columns, tile width 40 and a scale of 1, wid is 40 + 41 + 41 = 122
                // before padding.
                if (row == 0) {
                    wid = width + wid;
                }
                if (column == 0) {
                    heig = height + heig;
                }

                tileHolder.setLayoutParams(params);
                // rowLayouts must have at least as many entries as tableSlots has rows.
                rowLayouts[row].addView(tileHolder);
                tableSlots[row][column] = tileHolder;
            }
        }
        // Width padding uses scaleHeight while height padding uses scaleInt, so both 8 unit
        // paddings follow those helpers separately.
        wid = wid + (GameUtils.scaleHeight(8));
        heig = heig + (GameUtils.scaleInt(8));
        LinearLayout.LayoutParams rowLayoutStauts = (LinearLayout.LayoutParams) findViewById(ResourceIds.tileTable).getLayoutParams();
        rowLayoutStauts.width = wid;
        rowLayoutStauts.height = heig;
        // Reading tableSlots[0][1] needs at least two columns in row 0, or it throws.
        Log.d("tableratio", "CreateObjectsOfTilesBase: " + rowLayoutStauts.width + "\t" + rowLayoutStauts.height + "-" + tableSlots[0][1].toString());
    }

}
