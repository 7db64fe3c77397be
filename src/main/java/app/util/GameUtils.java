/*
 * Shared static state and helpers for the game. formatAmount shortens amounts with K, M, B or T,
 * passing inexact unit values to formatUnitValue and small ones to formatPlainNumber. scaleInt and
 * scaleFloat multiply a design size by the game height from GamePreferences and divide by
 * getBaseHeight, which is chosen from the width-to-height ratio, so they follow whatever size is
 * stored at each call. minutesFromNow and secondsFromNow write times in the pattern that
 * timeUntilMillis parses back into a remaining duration. Mutable public fields such as
 * fullScreenShowing are shared with other classes, RateUsPrompt among them.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import app.ads.ActionCallback;
import app.ads.ConfirmListener;
import app.resources.AnimRes;
import app.resources.DrawableIds;
import app.resources.IconRes;
import app.resources.StringIds;
import app.resources.StyleIds;

import org.json.JSONObject;

import utility.GamePreferences;

/**
 * Shared helpers used throughout the Rummy game.
 * <p>
 * Contains singleton access, screen scaling utilities, number and time
 * formatting, and common game constants.
 * </p>
 *
 * @see GamePreferences
 */
public class GameUtils {

    // -------------------------------------------------------------------------
    // Timer / Reward Tiers
    // -------------------------------------------------------------------------

    public static String[] timeLabels = {"02 : 00", "04 : 00", "08 : 00", "15 : 00"};
    /**
     * Parallel to timeLabels: 120 s is "02 : 00" and 900 s is "15 : 00".
     */
    public static int[] timeSeconds = {120, 240, 480, 900};
    /**
     * Overwritten by the rewardLevels initializer, which runs later because static initializers
     * run in textual order; placed above these fields, that initializer would have its random
     * value reset to 0.
     */
    public static int randomTier = 0;
    /**
     * Set there to randomTier × 500, e.g. tier 7 gives 3500; rewardLevels holds a copy, so later
     * writes here leave rewardLevels[3] unchanged.
     */
    public static int randomBonus = 0;
    // Last tier is a random multiple of 500 between 1000 and 9500
    public static int[] rewardLevels = {100, 400, 1000, randomBonus = (randomTier = new Random().nextInt(18) + 2) * 500};
    public static long zeroTimestamp = 0;

    // -------------------------------------------------------------------------
    // Singleton & State Keys
    // -------------------------------------------------------------------------

    private static GameUtils instance = new GameUtils();

    public static String scoreDetailsKey = "ScoreDetails";
    public static String gameFileKey = "GameFile";
    public static Context context;
    public static Activity activity;
    public static int savedIndex;
    public static int savedCount;

    /**
     * Set by RateUsPrompt while an in-app review flow is open, and cleared again on completion or
     * by RateUsFailureListener.
     */
    public static boolean fullScreenShowing = false;
    public static boolean notifyEnabled = false;
    public static boolean isOpeningExternal = false;
    public static boolean debugMode = false;
    public static long bootAmount = 100;
    public static int maxPlayers = 4;
    public static int totalRounds = 1;
    public static boolean cardsSorted = false;
    public static boolean showHints = false;
    public static char[] numberSuffixes = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'K', 'M', 'B', 'T', '.', '-', '+'};

    public static int[] goldIconIds = {
            DrawableIds.goldIcon1, DrawableIds.goldIcon2, DrawableIds.goldIcon3,
            DrawableIds.goldIcon4, DrawableIds.goldIcon5, DrawableIds.goldIcon6,
            DrawableIds.goldIcon7, DrawableIds.goldIcon8, DrawableIds.goldIcon9,
            DrawableIds.goldIcon10, DrawableIds.goldIcon11, DrawableIds.goldIcon12,
            DrawableIds.goldIcon13, DrawableIds.goldIcon14, DrawableIds.goldIcon15,
            DrawableIds.goldIcon16, DrawableIds.goldIcon17
    };

    public static int[] silverIconIds = {
            DrawableIds.silverIcon1, DrawableIds.silverIcon2, DrawableIds.silverIcon3,
            DrawableIds.silverIcon4, DrawableIds.silverIcon5, DrawableIds.silverIcon6,
            DrawableIds.silverIcon7, DrawableIds.silverIcon8, DrawableIds.silverIcon9,
            DrawableIds.silverIcon10, DrawableIds.silverIcon11, DrawableIds.silverIcon12,
            DrawableIds.silverIcon13, DrawableIds.silverIcon14, DrawableIds.silverIcon15,
            DrawableIds.silverIcon16, DrawableIds.silverIcon17
    };

    public static long winLoseAmount = 0;
    public JSONObject jsonData;
    public static float scaleFull = 1.0f, scaleMedium = 0.65f, scaleSmall = 0.45f;

    private static int unitIndexK = 0, unitIndexM = 1, unitIndexB = 2, unitIndexT = 3;
    /**
     * unitTera needs a long literal because 10^12 exceeds the int range.
     */
    private static long unitKilo = 1000, unitMega = 1000000, unitGiga = 1000000000, unitTera = 1000000000000L;

    static String statisticsKey = "MyStatistics";
    public static String resumeDataKey = "MyResumeData";

    /**
     * Game-state identifiers.
     */
    public static int stateIdle = 0;
    public static int stateDealing = 1;
    public static int stateDrawing = 2;
    /**
     * Holds 12 although declared third, so state values do not follow declaration order.
     */
    public static int stateShowing = 12;
    public static int statePlaying = 3;
    public static int stateDiscard = 4;
    public static int stateReveal = 5;
    public static int stateDeclare = 6;
    public static int stateMeld = 7;
    public static int stateFinish = 8;
    public static int stateWaiting = 9;
    public static int stateTimeout = 10;
    public static int stateEnded = 11;

    /**
     * codeNone and codeZero share 0, as codeOne and codeSingle share 1, so a stored value cannot
     * tell those names apart.
     */
    public static int codeNone = 0;
    public static int codeOne = 1;
    public static int codeZero = 0;
    public static int codeSingle = 1;
    public static int codeFour = 4;
    public static int codeThree = 3;
    public static int codeTwo = 2;

    public static int cardOffset = -250;
    public static int cardSpacing = 500;
    public static int minTextSize, maxTextSize;

    /**
     * Bet levels of the custom rooms (GamePreferences.setBetLevel(4) to (11) in Playing's theme
     * panel), each with its own table background.
     */
    public static int altTableOne = 4, altTableTwo = 5, altTableThree = 6, altTableFour = 7;
    public static int altTableFive = 8, altTableSix = 9, altTableSeven = 10, altTableEight = 11;

    /**
     * Sets the view, then recurses into each child, so every descendant of a ViewGroup ends with
     * the same state.
     */
    public static void setEnabledRecursive(View view, boolean z) {
        view.setEnabled(z);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                setEnabledRecursive(viewGroup.getChildAt(i), z);
            }
        }
    }

    public static String formatAmount(boolean z, long j) {
        // DecimalFormat uses only the last group size of the pattern, so 1234567 prints as
        // 1,234,567 under comma-grouping locales; negative amounts with z set also come here.
        if (z && j <= unitGiga) {
            return new DecimalFormat("#,##,##,##,###").format(Double.parseDouble(String.valueOf(j)));
        }
        try {
            // Units are tried largest first, so each branch sees only amounts below the previous
            // unit; negative amounts fall through to the plain branch.
            if (j >= unitTera) {
                // d is ten times the amount in units, so remainder 0 means whole units printed as
                // a double, e.g. 3000000000000 gives 3.0T; other values go to formatUnitValue.
                double d = 10.0d * (((double) j) / ((double) unitTera));
                if (d % 10.0d == 0.0d) {
                    return String.valueOf((d / 10.0d) + "T");
                }
                return formatUnitValue((double) j, unitIndexT) + "T";
            } else if (j >= unitGiga) {
                double d2 = 10.0d * (((double) j) / ((double) unitGiga));
                if (d2 % 10.0d == 0.0d) {
                    return String.valueOf((d2 / 10.0d) + "B");
                }
                return formatUnitValue((double) j, unitIndexB) + "B";
            } else if (j >= unitMega || j >= 1000000) {
                // 2000000 gives d3 = 20 and 2.0M; 2345678 gives 23.45678, and formatUnitValue
                // returns 2.3M.
                double d3 = 10.0d * (((double) j) / ((double) unitMega));
                if (d3 % 10.0d == 0.0d) {
                    return String.valueOf((d3 / 10.0d) + "M");
                }
                return formatUnitValue((double) j, unitIndexM) + "M";
            } else if (j < unitKilo) {
                return formatPlainNumber(j);
            } else {
                double d4 = 10.0d * (((double) j) / ((double) unitKilo));
                // 1500 gives d4 = 15, and formatUnitValue returns 1.5K; 7000 gives 70 and 7.0K.
                if (d4 % 10.0d == 0.0d) {
                    return String.valueOf((d4 / 10.0d) + "K");
                }
                return formatUnitValue((double) j, unitIndexK) + "K";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return formatPlainNumber(j);
        }
    }

    public static String formatPlainNumber(long j) {
        // Uses US grouping whatever the device locale, e.g. 12345 becomes 12,345.
        return j == 0 ? "0" : NumberFormat.getNumberInstance(Locale.US).format(j);
    }

    /**
     * Splits d into whole units i2 and a fraction d2, then keeps d2 / 10 by integer division, so
     * results are truncated, not rounded; an i matching no selector gives 0.0.
     */
    private static String formatUnitValue(double d, int i) {
        DecimalFormat decimalFormat = new DecimalFormat("%.2f");
        int i2 = 0;
        double d2 = 0.0d;
        if (i == unitIndexK) {
            // From 100000 up the fraction counts thousandths, giving two decimals: 150500 yields
            // d2 = 500 and 150.50.
            int i3 = d >= 100000.0d ? 1000 : 100;
            i2 = (int) (d / ((double) unitKilo));
            d2 = (d % ((double) unitKilo)) / ((double) (unitKilo / ((long) i3)));
        } else if (i == unitIndexM) {
            i2 = (int) (d / ((double) unitMega));
            d2 = (d % ((double) unitMega)) / ((double) (unitMega / 100));
        } else if (i == unitIndexB) {
            i2 = (int) (d / ((double) unitGiga));
            d2 = (d % ((double) unitGiga)) / ((double) (unitGiga / 100));
        } else if (i == unitIndexT) {
            i2 = (int) (d / ((double) unitTera));
            d2 = (d % ((double) unitTera)) / ((double) (unitTera / 100));
        }
        // The padding 0 keeps two decimals when the kept part is below 10: 100050 gives d2 = 50,
        // kept 5, printed 100.05.
        return i2 + "." + (i == unitIndexK && d >= 100000.0d && ((int) d2) / 10 < 10 ? "0" : "") + (((int) d2) / 10);
    }

    /**
     * -------------------- Formatting Utilities --------------------
     */

    public static String minutesFromNow(int i) {
        // Local time i minutes ahead, to the second, in the pattern timeUntilMillis parses; a
        // negative i gives a past time.
        Calendar instance = Calendar.getInstance();
        instance.setTime(Calendar.getInstance().getTime());
        instance.add(Calendar.MINUTE, i);
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH).format(instance.getTime());
    }

    public static String secondsFromNow(int i) {
        Calendar instance = Calendar.getInstance();
        instance.setTime(Calendar.getInstance().getTime());
        instance.add(Calendar.SECOND, i);
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH).format(instance.getTime());
    }

    public static GameUtils getInstance() {
        // Created eagerly at class load; showConfirmDialog, the only instance method, is reached
        // through this.
        return instance;
    }

    public static float scaleFloat(float f) {
        // Keeps fractions: with height 1080 and base 383, 10f becomes about 28.2.
        return (((float) GamePreferences.getGameHeight()) * f) / ((float) getBaseHeight());
    }

    public static int scaleInt(int i) {
        // Multiplies first so integer division truncates once: a 1920 by 1080 game has base 383,
        // so scaleInt(10) = 10800 / 383 = 28.
        return (GamePreferences.getGameHeight() * i) / getBaseHeight();
    }

    /**
     * -------------------- Layout Scaling --------------------
     */

    public static float getScreenRatio() {
        // Above 1 for landscape; with width and height both 0 it is NaN and getBaseHeight returns
        // 320.
        return ((float) GamePreferences.getGameWidth()) / ((float) GamePreferences.getGameHeight());
    }

    public static int getBaseHeight() {
        float screenRatio = getScreenRatio();
        double d = (double) screenRatio;
        // Each ratio step of about 0.11 lowers the base by 21: 551 below 1, 530 for 1.0 to 1.12,
        // down to 362 for 1.89 to 2.0, and 362 beyond. Shared bounds land in the lower-ratio
        // bucket, so exactly 1.12 gives 530; 16:9 (1.78) gives 383, so wider screens scale sizes
        // up.
        return (int) (screenRatio < 1.0f ? 231.0f + 320.0f : !(screenRatio >= 1.0f && d <= 1.12d) ? !(d >= 1.12d && d <= 1.23d) ? !(d >= 1.23d && d <= 1.34d) ? !(d >= 1.34d && d <= 1.45d) ? !(d >= 1.45d && d <= 1.56d) ? !(d >= 1.56d && d <= 1.67d) ? !(d >= 1.67d && d <= 1.77d) ? !(d >= 1.77d && d <= 1.89d) ? !(d >= 1.89d && d <= 2.0d) ? (d >= 2.0d) ? 320.0f + 42.0f : 320.0f : 42.0f + 320.0f : 63.0f + 320.0f : 84.0f + 320.0f : 105.0f + 320.0f : 126.0f + 320.0f : 147.0f + 320.0f : 168.0f + 320.0f : 189.0f + 320.0f : 210.0f + 320.0f);
    }

    public static int scaleHeight(int i) {
        // Scales by game width against 719, not by height: a 1438-wide game gives scaleHeight(10)
        // = 20.
        return (GamePreferences.getGameWidth() * i) / 719;
    }

    /**
     * -------------------- Time Utilities --------------------
     */

    public static long timeUntilMillis(String str) {
        // Empty gives 0; a null string throws NullPointerException here.
        if (str.isEmpty()) {
            return 0;
        }
        try {
            // Formatting and parsing now with the same pattern drops milliseconds on both sides;
            // the result is about 90000 just after secondsFromNow(90), and negative once str has
            // passed.
            String format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH).format(Calendar.getInstance().getTime());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
            return simpleDateFormat.parse(str).getTime() - simpleDateFormat.parse(format).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparsable string gives 0, the same as an empty one.
            return 0;
        }
    }

    public static void hideSystemBars(final Window window) {
        // Applies flag set 5894, and the listener re-applies it whenever a change reports bit 4
        // cleared.
        window.getDecorView().setSystemUiVisibility(5894);
        final View decorView = window.getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & 4) == 0) {
                    decorView.setSystemUiVisibility(5894);
                }
            }
        });
    }

    public static void enableMarquee(TextView textView) {
        // Marquee runs only on a selected single-line view; a repeat limit of -1 repeats without
        // end.
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setSelected(true);
        textView.setSingleLine(true);
        textView.setMarqueeRepeatLimit(-1);
    }

    public void showConfirmDialog(final Activity activity, String title, String message, final ConfirmListener confirmListener) {
        // Title and message are upper-cased, so null for either throws before anything shows; the
        // dialog cannot be dismissed by back or outside taps.
        final AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, StyleIds.dialogTheme)).setTitle(title.toUpperCase()).setCancelable(false).setMessage(message.toUpperCase()).setIcon(IconRes.appIcon).setPositiveButton(activity.getResources().getString(StringIds.confirmText), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, int i) {
                SoundManager.getInstance(activity).playSound(SoundManager.cardSoundId);
                // The listener runs and the dialog closes only in onFinish, so until the ad
                // callback finishes the dialog stays open; a null listener just skips the
                // confirmation.
                GamePreferences.getOrCreateHelper(activity).showRewardedAd(new ActionCallback() {
                    public void onStart() {
                        super.onStart();
                    }

                    public void onFinish() {
                        super.onFinish();
                        if (confirmListener != null) {
                            confirmListener.onConfirm();
                        }
                        dialogInterface.dismiss();
                    }
                });
            }
        }).setNegativeButton(activity.getResources().getString(StringIds.cancelText), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, int i) {
                // Cancel only closes the dialog; the listener is never called.
                SoundManager.getInstance(activity).playSound(SoundManager.cardSoundId);
                dialogInterface.dismiss();
            }
        }).create();
        // Skipped while the activity is finishing, so nothing is shown then.
        if (!activity.isFinishing() && !dialog.isShowing()) {
            // The flag is set before show and cleared only after the activity's system UI visibility
            // has been copied onto the dialog window; keep this order.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            activity.overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
        }
    }

}
