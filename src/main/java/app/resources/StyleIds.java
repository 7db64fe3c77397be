/*
 * Gives the app's generated style resource ids readable names. Several names are aliases of one
 * style, so code using different names may share a theme.
 */
package app.resources;

import com.dorlario.rummy.R;

/**
 * Resource ids of type style.
 */
public abstract class StyleIds {

    /**
     * activityStyle, ActivityTheme and activityTheme all hold R.style.activityTheme.
     */
    public static int activityStyle = R.style.activityTheme;
    public static int ActivityTheme = R.style.activityTheme;
    public static int activityTheme = R.style.activityTheme;
    public static int alertDialogTheme = R.style.alertDialogTheme;
    public static int alertTheme = R.style.alertTheme;
    public static int coinMarketTheme = R.style.coinMarketTheme;
    /**
     * DIALOG_ANIM and DIALOG_THEME hold the same ids as dialogAnimation and dialogTheme below.
     */
    public static int DIALOG_ANIM = R.style.dialogAnimation;
    public static int DIALOG_THEME = R.style.dialogTheme;
    public static int dialogAnimation = R.style.dialogAnimation;
    public static int dialogTheme = R.style.dialogTheme;
    /**
     * fullscreen_cutout, fullscreen_style and fullScreenTheme are three different styles.
     */
    public static int fullscreen_cutout = R.style.fullscreen_cutout;
    public static int fullscreen_style = R.style.fullscreen_style;
    public static int fullScreenTheme = R.style.fullScreenTheme;
    public static int helpTheme = R.style.helpTheme;
    public static int homeTheme = R.style.homeTheme;
    public static int loaderTheme = R.style.loaderTheme;
    public static int PlayingTheme = R.style.PlayingTheme;
    public static int popupAnimation = R.style.popupAnimation;
    public static int popupDialog = R.style.popupDialog;
    public static int scoreBoardTheme = R.style.scoreBoardTheme;
    public static int SplashTheme = R.style.SplashTheme;
}
