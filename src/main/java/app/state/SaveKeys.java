/*
 * Holds the JSON key strings shared by GameSnapshot, GameStateLoader and GameStateWriter, so a
 * save and its later read use the same names. Changing a string stops files saved earlier from
 * being read under that key.
 */
package app.state;

abstract class SaveKeys {

    /**
     * Key for the discard pile tile codes; blindArrayCardType holds their type names.
     */
    static String blindA = "blinddA";
    public static String blindArrayCardType = "blindarraycardType";
    public static String tileArray = "TileArray";
    public static String tileArrayType = "TileArrayType";

    public static String centerAllTiles = "CenterAllTiles";
    public static String centerFramesType = "CenterframesType";
    public static String downTile = "DownTile";
    public static String downTileType = "DownTileType";


    static String userCards = "usercards";


    static String winLoseValue = "winloseval";
    static String currentTurn = "currentturn";
    static String roundNo = "roundno";
    public static String totalRound = "Totalround";
    public static String totalPlayer = "Totalplayer";
    static String bootValue = "bootval";
    static String initPoint = "initPoint";
    static String dealingOver = "isDealingOver";
    static String resumeGameKeys = "ResumeGameKeys";
    static String bottomUserTurn = "isBottomUserTurn";
    static String coinsStarted = "CoinsStarted";
    static String userName = "U_name";
    static String userCoins = "U_coins";
    static String userImage = "U_image";
    static String userInitMoney = "U_InitM";
    static String userDetailsMain = "UserDetailsmain";
    static String limitJokers = "limitJokers";
    /**
     * GameSnapshot stores game.autoSort under this key.
     */
    static String firstTurn = "firestTurn";
    static String wholeScore = "S_wholeScore";
    static String scoreMain = "scoreMain";
    static String winSeat = "S_winSeat";

    static String seatUserCards = "S_UserCards";
    static String gamePhase = "gamePhase";
    static String totalFrameTilesWhenStarted = "totalFrameTilesWhenStarted";
    static String saveUserCardsType = "Save_UserCardsType";
}
