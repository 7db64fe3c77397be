/*
 * Gives the generated ids of views in the loader and result dialogs readable names; each field
 * holds the id of the same name.
 */
package resources;

import com.dorlario.rummy.R;

/**
 * Resource ids of the views in the loader and result dialogs.
 */
public abstract class ViewIds {

    public static int bannerLayout = R.id.bannerLayout;
    public static int bottomRow = R.id.bottomRow;
    public static int coinIcon = R.id.coinIcon;
    public static int coinRow = R.id.coinRow;
    public static int coinsText = R.id.coinsText;
    public static int extraButton = R.id.extraButton;
    /**
     * Both button sides carry separate Icon, Label and Text ids, so code setting a button's words
     * must use the id its layout actually holds.
     */
    public static int leftButton = R.id.leftButton;
    public static int leftButtonIcon = R.id.leftButtonIcon;
    public static int leftButtonLabel = R.id.leftButtonLabel;
    public static int leftButtonText = R.id.leftButtonText;
    public static int okButton = R.id.okButton;
    /**
     * progressBar and the coin fields are ids like the others; each dialog layout holds only some
     * of them.
     */
    public static int progressBar = R.id.progressBar;
    public static int rightButton = R.id.rightButton;
    public static int rightButtonIcon = R.id.rightButtonIcon;
    public static int rightButtonLabel = R.id.rightButtonLabel;
    public static int rightButtonText = R.id.rightButtonText;
    public static int titleImage = R.id.titleImage;
    public static int titleText = R.id.titleText;
}
