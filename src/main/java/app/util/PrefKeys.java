package app.util;

/**
 * Code using these keys works on the string values, not the field names. Keep every value exactly
 * as written even where its spelling differs from the field name, such as asset10Key "asss10" or
 * defaultUserKey "deafaultuser".
 */
public abstract class PrefKeys {
    /**
     * Fields are static and not final, so any code can reassign a key for the whole process. Every
     * value is currently distinct, and a new key must not reuse an existing value or two fields
     * would address one entry.
     */
    public static String magicCounterKey = "MC";
    public static String scoreDetail1Key = "sd1";
    public static String fdTocKey = "fd_toc";
    public static String scoreDetail2Key = "sd2";
    public static String fcNocKey = "fc_noc";
    public static String scoreDetail3Key = "sd3";
    public static String playerNomKey = "pl_nom";
    public static String scoreDetail4Key = "sd4";
    public static String playerTomKey = "pl_tom";
    public static String scoreDetail6Key = "sd6";
    public static String scoreDetail5Key = "sd5";
    public static String playerTomTimeKey = "pl_tom_time";
    public static String scoreDetail7Key = "sd7";
    public static String scoreDetail8Key = "sd8";
    public static String asset1Key = "as1";
    public static String asset3Key = "as3";
    public static String asset4Key = "as4";
    public static String asset5Key = "as5";
    public static String asset6Key = "as6";
    public static String asset7Key = "as7";
    public static String asset8Key = "as8";
    public static String asset9Key = "as9";
    public static String asset10Key = "asss10";
    public static String asset11Key = "as11";
    public static String asset12Key = "as12";
    public static String asset14Key = "as14";
    public static String asset15Key = "as15";
    public static String asset16Key = "as16";
    public static String achievement1Key = "a1";
    public static String quest1Key = "q1";
    public static String achievement8Key = "a8";
    public static String quest2Key = "q2";
    public static String achievement7Key = "a7";
    public static String quest5Key = "q5";
    public static String achievement6Key = "a6";
    public static String quest3Key = "q3";
    public static String achievement9Key = "a9";
    public static String quest4Key = "q4";
    public static String achievement10Key = "a10";
    public static String quest17Key = "q17";
    public static String achievement11Key = "a11";
    public static String quest18Key = "q18";
    public static String achievement2Key = "a2";
    public static String quest23Key = "q23";
    public static String achievement3Key = "a3";
    public static String quest24Key = "q24";
    public static String achievement4Key = "a4";
    public static String quest25Key = "q25";
    /**
     * Values such as "7LvlWin" start with digits but are plain strings, not numbers.
     */
    public static String levelWin7Key = "7LvlWin";
    public static String quest6Key = "q6";
    public static String levelWin15Key = "15LvlWin";
    public static String quest7Key = "q7";
    public static String levelWin25Key = "25LvlWin";
    public static String quest8Key = "q8";
    public static String levelWin50Key = "50LvlWin";
    public static String quest10Key = "q10";
    public static String defaultUserKey = "deafaultuser";
    public static String miniGameWinKey = "MiniGmWin";
    public static String quest11Key = "q11";
    /**
     * Matching on "GUEST" is case-sensitive, so the upper-case form must be kept.
     */
    public static String guestUserKey = "GUEST";
    public static String achievement12Key = "a12";
    public static String quest19Key = "q19";
    public static String isAvatarKey = "isAvatar";
    public static String achievement13Key = "a13";
    public static String quest20Key = "q20";
    public static String avatarKey = "avatar";
    public static String achievement14Key = "a14";
    public static String quest26Key = "q26";
    public static String userStat1Key = "us1";
    public static String achievement16Key = "a16";
    public static String quest27Key = "q27";
    public static String userStat2Key = "us2";
    public static String achievement15Key = "a15";
    public static String quest28Key = "q28";
    public static String userStat3Key = "us3";
    public static String account1Key = "ac1";
    public static String quest12Key = "q12";
    public static String account3Key = "ac3";
    public static String quest13Key = "q13";
    public static String account4Key = "ac4";
    public static String quest16Key = "q16";
    public static String account5Key = "ac5";
    public static String quest14Key = "q14";
    public static String account6Key = "ac6";
    public static String quest15Key = "q15";
    public static String account7Key = "ac7";
    public static String quest21Key = "q21";
    public static String account8Key = "ac8";
    public static String quest22Key = "q22";
    public static String account9Key = "ac9";
    public static String quest29Key = "q29";
    public static String account10Key = "ac10";
    public static String quest30Key = "q30";
    public static String account11Key = "ac11";
    public static String quest31Key = "q31";
    public static String account12Key = "ac12";
    public static String miniGame2Key = "mg2";
    public static String card1Key = "crd1";
    public static String account14Key = "ac14";
    public static String miniGame3Key = "mg3";
    public static String card2Key = "crd2";
    public static String account15Key = "ac15";
    public static String fastStat1Key = "fs1";
    public static String card3Key = "crd3";
    public static String account16Key = "ac16";
    public static String winVideo1Key = "WV1";
    public static String card4Key = "crd4";
    public static String achievement17Key = "a17";
    public static String achievement18Key = "a18";
    public static String userStat4Key = "us4";
    public static String achievement19Key = "a19";
    public static String userStat5Key = "us5";
    public static String achievement20Key = "a20";
    public static String userStat7Key = "us7";
    public static String userStat8Key = "us8";
    public static String userStat9Key = "us9";
    public static String userStat11Key = "us11";
    public static String userStat12Key = "us12";
    public static String userStat13Key = "us13";
    public static String userStat15Key = "us15";
    public static String userStat16Key = "us16";
    public static String dailyReward1Key = "dr1";
    public static String dailyReward2Key = "dr2";
    public static String dailyReward3Key = "dr3";
    public static String dailyReward4Key = "dr4";
    public static String dailyReward5Key = "dr5";
    public static String dailyReward7Key = "dr7";
    public static String dailyReward8Key = "dr8";
    public static String dailyReward9Key = "dr9";
    public static String retry1Key = "re1";
    public static String magicTimerKey = "MagicTimer";
    public static String setMagicIndexKey = "setMegicIndex";
}
