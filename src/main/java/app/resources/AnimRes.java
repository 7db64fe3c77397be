/*
 * Gives the app's generated anim resource ids readable names for other code to use. Several fields
 * are aliases holding the same id, so changing one field's value leaves its aliases as they were.
 * The fields are static but not final, so they are not compile-time constants and cannot serve as
 * switch case labels.
 */
package app.resources;

import com.dorlario.rummy.R;

/**
 * Resource ids of type anim.
 */
public abstract class AnimRes {

    public static int activityEnter = R.anim.activityenter;
    public static int card_enter_first = R.anim.card_enter_first;
    public static int card_enter_second = R.anim.card_enter_second;
    public static int card_exit_first = R.anim.card_exit_first;
    public static int card_exit_second = R.anim.card_exit_second;
    public static int card_hide = R.anim.card_hide;
    public static int card_show = R.anim.card_show;
    public static int closeAnim = R.anim.closeanim;
    /**
     * DIALOG_ENTER and dialogEnter hold the same id, R.anim.dialogenter.
     */
    public static int DIALOG_ENTER = R.anim.dialogenter;
    public static int dialogEnter = R.anim.dialogenter;
    public static int enter = R.anim.enter;
    /**
     * enterAnim and enterAnimation both hold R.anim.enteranim, a different resource from enter
     * above.
     */
    public static int enterAnim = R.anim.enteranim;
    public static int enterAnimation = R.anim.enteranim;
    /**
     * exit is its own resource, separate from the three exitanim names below.
     */
    public static int exit = R.anim.exit;
    /**
     * exit_anim, exitAnim and exitAnimation all hold R.anim.exitanim.
     */
    public static int exit_anim = R.anim.exitanim;
    public static int exitAnim = R.anim.exitanim;
    public static int exitAnimation = R.anim.exitanim;
    /**
     * FADE_OUT holds the same id as fadeOut.
     */
    public static int FADE_OUT = R.anim.fadeout;
    public static int fadeIn = R.anim.fadein;
    public static int fadeOut = R.anim.fadeout;
    public static int fragmentEnterAnim = R.anim.fragmententeranim;
    public static int gridAnimation = R.anim.gridanimation;
    public static int home_enter = R.anim.home_enter;
    public static int loaderEnter = R.anim.loaderenter;
    public static int message_enter = R.anim.message_enter;
    public static int panelAnim = R.anim.panelanim;
    public static int panelLeftIn = R.anim.panelleftin;
    public static int panelRightIn = R.anim.panelrightin;
    public static int screen_enter = R.anim.screen_enter;
    public static int screen_exit = R.anim.screen_exit;
    public static int SLIDE_OUT = R.anim.slideout;
    public static int slideIn = R.anim.slidein;
    public static int zoomIn = R.anim.zoomin;
    public static int zoomOut = R.anim.zoomout;
}
