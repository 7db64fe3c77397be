/*
 * Gives the app's generated layout resource ids readable names. Underscored names match their
 * resource names exactly, while camelCase names point at the lowercased resource, for example
 * activityAchievement holds R.layout.activityachievement. Each field here holds a different
 * layout, even where two names look alike.
 */
package app.resources;

import com.dorlario.rummy.R;

/**
 * Resource ids of type layout.
 */
public abstract class LayoutIds {

    public static int activity_edit_profile = R.layout.activity_edit_profile;
    public static int activity_playing = R.layout.activity_playing;
    public static int activity_score_card = R.layout.activity_score_card;
    public static int activity_setting = R.layout.activity_setting;
    public static int activity_special_offer = R.layout.activity_special_offer;
    public static int activity_splash = R.layout.activity_splash;
    public static int activityAchievement = R.layout.activityachievement;
    public static int activityCoinMarket = R.layout.activitycoinmarket;
    public static int activityDiamondMarket = R.layout.activitydiamondmarket;
    public static int activityGiftStore = R.layout.activitygiftstore;
    public static int activityInstruction = R.layout.activityinstruction;
    public static int activityMiniGame = R.layout.activityminigame;
    public static int activityScoreBoard = R.layout.activityscoreboard;
    public static int activityUserProfile = R.layout.activityuserprofile;
    public static int alertDialog = R.layout.alertdialog;
    /**
     * dailyRewardDialog and dialogDailyReward below are two different layouts, dailyrewarddialog
     * and dialogdailyreward.
     */
    public static int dailyRewardDialog = R.layout.dailyrewarddialog;
    /**
     * dailyRewardItem is a separate layout, distinct from both daily reward dialogs.
     */
    public static int dailyRewardItem = R.layout.dailyrewarditem;
    public static int dialogConfirm = R.layout.dialogconfirm;
    public static int dialogDailyReward = R.layout.dialogdailyreward;
    /**
     * fragment_main keeps the underscored resource name, unlike the camelCase fragment names below
     * it.
     */
    public static int fragment_main = R.layout.fragment_main;
    public static int fragmentMiniGames = R.layout.fragmentminigames;
    public static int fragmentScratchCard = R.layout.fragmentscratchcard;
    public static int help = R.layout.help;
    public static int homeScreen = R.layout.homescreen;
    public static int instructionItem = R.layout.instructionitem;
    public static int itemAchievement = R.layout.itemachievement;
    public static int itemCoinMarket = R.layout.itemcoinmarket;
    public static int itemDiamondMarket = R.layout.itemdiamondmarket;
    public static int itemGift = R.layout.itemgift;
    public static int loaderDialog = R.layout.loaderdialog;
    public static int popupFreeCoins = R.layout.popupfreecoins;
    public static int profileRecordItem = R.layout.profilerecorditem;
    /**
     * RESULT_DIALOG and resultDialog point at different layouts, playing_result_dialog and
     * resultdialog, despite the similar names.
     */
    public static int RESULT_DIALOG = R.layout.playing_result_dialog;
    public static int resultDialog = R.layout.resultdialog;
    public static int resumeDialog = R.layout.resumedialog;
    public static int rowScore = R.layout.rowscore;
    public static int shareDialog = R.layout.sharedialog;
    public static int spinnerActivity = R.layout.spinneractivity;
    public static int tournamentItem = R.layout.tournamentitem;
}
