/*
 * Gives the app's generated color resource ids readable names; some names are aliases of one id.
 */
package app.resources;

import com.dorlario.rummy.R;

/**
 * Resource ids of type color.
 */
public abstract class ColorRes {

    /**
     * b holds R.color.highlight, the same id as no other field here.
     */
    public static int b = R.color.highlight;
    public static int chargeNote = R.color.chargeNote;
    public static int coinsTextColor = R.color.coinsTextColor;
    /**
     * h and rectOutline both hold R.color.outline.
     */
    public static int h = R.color.outline;
    public static int helpTextColor = R.color.helpTextColor;
    public static int instructionText = R.color.instructionText;
    public static int normalOutline = R.color.normalOutline;
    public static int normalShadow = R.color.normalShadow;
    public static int pressedTint = R.color.pressedTint;
    public static int rectOutline = R.color.outline;
    public static int scoreHighlight = R.color.scoreHighlight;
    public static int selectedOutline = R.color.selectedOutline;
    public static int selectedShadow = R.color.selectedShadow;
    /**
     * shimmer and shimmerColor are two names for R.color.shimmer.
     */
    public static int shimmer = R.color.shimmer;
    public static int shimmerColor = R.color.shimmer;
    public static int strokePrimary = R.color.strokePrimary;
    public static int strokeSecondary = R.color.strokeSecondary;
}
