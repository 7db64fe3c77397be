/*
 * Keeps the game's persistent settings, counters and reward flags in the app's default
 * SharedPreferences, and exposes them as static getters and setters so any screen can reach them
 * without holding a reference. onCreate binds the static preferences handle and one shared editor
 * and records the instance, and loadSettings can rebind both later. Until then any accessor fails
 * on a null field. Writes go through that one editor and are committed synchronously. Methods
 * named update store a value only up to a cap taken from HomeScreen_new or a literal, then report
 * an unlock when the value hits its target and the reward flags are still unset; daily quest
 * unlocks also raise the quests-done counter, and updateLevel feeds four level counters and three
 * level tiers.
 */
package utility;

import app.util.PrefKeys;
import app.util.GameUtils;
import app.util.Tile;

import app.ads.AdManager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dorlario.rummy.HomeScreen_new;

import android.app.Application;

import androidx.multidex.MultiDex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Random;

/**
 * All state lives in static fields, so each accessor shares the same preferences handle and editor
 * whichever thread or screen calls it; the instance methods at the bottom only run the startup
 * steps that fill those fields.
 */
public class GamePreferences extends Application {

    /**
     * No method in this class assigns the two typefaces, so they stay null here until some other
     * code sets them.
     */
    public static Typeface regularTypeface;
    public static Typeface boldTypeface;
    /**
     * Every getter reads through this handle. It is null until onCreate or loadSettings runs, so
     * any call before that throws NullPointerException.
     */
    static SharedPreferences preferences;
    /**
     * One editor is shared by every writer. Because it is shared, pending puts made on it are
     * written by the next commit, whichever method issues it.
     */
    static SharedPreferences.Editor editor;
    /**
     * Assigned as the last step of onCreate; getInstance returns null before that, and
     * loadSettings dereferences it.
     */
    private static GamePreferences instance;
    /**
     * Built lazily by getOrCreateHelper from the first Activity it is given, then reused.
     */
    public static AdManager ad;

    public static boolean isSetsPlacedClaimed() {
        // Flags default to false, meaning a reward has not been claimed until its setter stores
        // true.
        return preferences.getBoolean(PrefKeys.setsPlacedClaimedKey, false);
    }

    public static boolean isVibrationEnabled() {
        return preferences.getBoolean(PrefKeys.vibrationEnabledKey, false);
    }

    public static void setInvitesReached(boolean value) {
        editor.putBoolean(PrefKeys.invitesReachedKey, value);
        editor.commit();
    }

    /**
     * The level is a float whose whole part drives the level counters and tiers in updateLevel;
     * with nothing stored it is 1.0, so the counter getters also fall back to 1.
     */
    public static float getLevel() {
        return preferences.getFloat(PrefKeys.playerLevelKey, 1.0f);
    }

    public static int getDailyFirstTurnMeldCount() {
        return preferences.getInt(PrefKeys.dailyFirstTurnMeldCountKey, 0);
    }

    public static void setWins2P(int value) {
        editor.putInt(PrefKeys.wins2PKey, value);
        editor.commit();
    }

    public static void setLastOpenMonth(int value) {
        editor.putInt(PrefKeys.lastOpenMonthKey, value);
        editor.commit();
    }

    /**
     * Unlike the daily counters, a fresh install reads 0 here.
     */
    public static int getInvitesCount() {
        return preferences.getInt(PrefKeys.invitesCountKey, 0);
    }

    public static void setLevel25ClaimedAlt(boolean value) {
        editor.putBoolean(PrefKeys.level25ClaimedKey, value);
        editor.commit();
    }

    /**
     * getDefaultTableSize and getAvatarName both index GameUtils.timeSeconds with this value when
     * their own keys are unset, so it must stay within that array's bounds.
     */
    public static int getAvatarIndex() {
        return preferences.getInt(PrefKeys.avatarIndexKey, 0);
    }

    public static boolean isDailyFirstTurnMeldClaimed() {
        return preferences.getBoolean(PrefKeys.dailyFirstTurnMeldClaimedKey, false);
    }

    public static void setWins3P(int value) {
        editor.putInt(PrefKeys.wins3PKey, value);
        editor.commit();
    }

    public static void setLosses(int value) {
        editor.putInt(PrefKeys.lossesKey, value);
        editor.commit();
    }

    public static boolean isInvitesClaimed() {
        return preferences.getBoolean(PrefKeys.invitesClaimedKey, false);
    }

    public static void setLevel50Claimed(boolean value) {
        editor.putBoolean(PrefKeys.level50ClaimedKey, value);
        editor.commit();
    }

    public static boolean isMusicOn() {
        // Audio, auto-sort, hint and animation toggles default to true, so a fresh install starts
        // with them on until a setter stores false.
        return preferences.getBoolean(PrefKeys.musicKey, true);
    }

    public static boolean isDailyFirstTurnMeldReached() {
        return preferences.getBoolean(PrefKeys.dailyFirstTurnMeldReachedKey, false);
    }

    public static void setWins4P(int value) {
        editor.putInt(PrefKeys.wins4PKey, value);
        editor.commit();
    }

    public static void setStreak(int value) {
        editor.putInt(PrefKeys.streakKey, value);
        editor.commit();
    }

    public static boolean isInvitesReached() {
        return preferences.getBoolean(PrefKeys.invitesReachedKey, false);
    }

    public static void setLevel7Claimed(boolean value) {
        editor.putBoolean(PrefKeys.level7ClaimedKey, value);
        editor.commit();
    }

    public static boolean isAutoSort() {
        return preferences.getBoolean(PrefKeys.autoSortKey, true);
    }

    /**
     * Read back by updateDailySetsPlacedCount's callers; the stored value never exceeds 10,
     * because that method drops larger values.
     */
    public static int getDailySetsPlacedCount() {
        return preferences.getInt(PrefKeys.dailySetsPlacedCountKey, 0);
    }

    /**
     * The stored biggest win only moves forward. With 1000 stored, 900 and 1000 are both ignored.
     */
    public static void setBiggestWin(long value) {
        // The comparison reads the stored value, which is 0 on a fresh install, so the first
        // positive win is always written.
        if (value > getBiggestWin()) {
            editor.putLong(PrefKeys.biggestWinKey, value);
            editor.commit();
        }
    }

    public static void setLastOpenYear(int value) {
        editor.putInt(PrefKeys.lastOpenYearKey, value);
        editor.commit();
    }

    /**
     * This progress value is written by updateLuxuryBoughtCount, and indirectly by
     * addCardToHistory and addToRecentList; it never exceeds slotsFive.
     */
    public static int getLuxuryBoughtCount() {
        return preferences.getInt(PrefKeys.luxuryBoughtCountKey, 0);
    }

    /**
     * Values above slotsFive are not stored and the old value stays. The result is true for
     * every call with exactly the target while the claim flag is unset, because this method never
     * sets that flag.
     */
    public static boolean updateLuxuryBoughtCount(int value) {
        if (value <= HomeScreen_new.slotsFive) {
            editor.putInt(PrefKeys.luxuryBoughtCountKey, value);
            editor.commit();
        }

        return value == HomeScreen_new.slotsFive && !isLuxuryBoughtClaimed();
    }

    /**
     * The int coin balance lives under its own key and is separate from the long value that
     * getCoins and setCoins use.
     */
    public static int getCoinBalance() {
        return preferences.getInt(PrefKeys.coinBalanceKey, 0);
    }

    public static boolean isDailySetsPlacedClaimed() {
        return preferences.getBoolean(PrefKeys.dailySetsPlacedClaimedKey, false);
    }

    /**
     * putBoolean takes a primitive, so passing a null Boolean throws NullPointerException when it
     * is unboxed.
     */
    public static void setCardStatic(Boolean b) {
        editor.putBoolean("CardStatic", b);
        editor.commit();
        // The commit has already written the value, so this apply finds nothing new to write.
        editor.apply();
    }

    /**
     * getDiamonds reads 5 until this is first called.
     */
    public static void setDiamonds(int value) {
        editor.putInt(PrefKeys.diamondsKey, value);
        editor.commit();
    }

    public static boolean isLuxuryBoughtClaimed() {
        return preferences.getBoolean(PrefKeys.luxuryBoughtClaimedKey, false);
    }

    public static void setLuxuryBoughtClaimed(boolean value) {
        editor.putBoolean(PrefKeys.luxuryBoughtClaimedKey, value);
        editor.commit();
    }

    public static int getChestSlot() {
        return preferences.getInt(PrefKeys.chestSlotKey, 0);
    }

    public static boolean isDailySetsPlacedReached() {
        return preferences.getBoolean(PrefKeys.dailySetsPlacedReachedKey, false);
    }

    /**
     * Negative values are clamped to 0. When the value reaches the stored highest coins
     * (default 50000), it is copied there too and the dashboard is notified. After 60000 is
     * stored, a later 55000 no longer notifies.
     */
    public static void setCoins(long value) {
        if (value < 0L) {
            value = 0L;
        }

        // The coins are committed before the highest-coins check, so a dashboard notified by
        // setHighestCoins already reads the new balance.
        editor.putLong(PrefKeys.coinsKey, value);
        editor.commit();
        // Equality counts, so on a fresh install storing exactly 50000, which is also the default
        // of getHighestCoins, still writes it and notifies.
        if (value >= getHighestCoins()) {
            setHighestCoins(value);
        }
    }

    public static int getMiniGamesPlayedCount() {
        return preferences.getInt(PrefKeys.miniGamesPlayedCountKey, 0);
    }

    /**
     * Stores value only while it is at most targetHundred. The result is true on every call with
     * exactly targetHundred while the claimed flag is unset, because no reached flag is set here.
     */
    public static boolean updateMiniGamesPlayedCount(int value) {
        if (value <= HomeScreen_new.targetHundred) {
            editor.putInt(PrefKeys.miniGamesPlayedCountKey, value);
            editor.commit();
        }

        return value == HomeScreen_new.targetHundred && !isMiniGamesPlayedClaimed();
    }

    /**
     * Stored under the literal key Pid, default 0; setProcessId writes it.
     */
    public static int getProcessId() {
        return preferences.getInt("Pid", 0);
    }

    public static int getDailyChestCount() {
        return preferences.getInt(PrefKeys.dailyChestCountKey, 0);
    }

    /**
     * getAppVersion reads this key back with default 0.
     */
    public static void setAppVersion(int value) {
        editor.putInt("currentversion", value);
        editor.commit();
        editor.apply();
    }

    /**
     * setLaunchCount writes this value as given, so raising it by one per launch is left to the
     * caller.
     */
    public static int getLaunchCount() {
        return preferences.getInt(PrefKeys.launchCountKey, 0);
    }

    public static void setLaunchCount(int value) {
        editor.putInt(PrefKeys.launchCountKey, value);
        editor.commit();
    }

    /**
     * Defaults to false, so a first launch reads as not returning until setReturningUser stores
     * true.
     */
    public static boolean isReturningUser() {
        return preferences.getBoolean(PrefKeys.returningUserKey, false);
    }

    public static void setReturningUser(boolean value) {
        editor.putBoolean(PrefKeys.returningUserKey, value);
        editor.commit();
    }

    public static boolean isMiniGamesPlayedClaimed() {
        return preferences.getBoolean(PrefKeys.miniGamesPlayedClaimedKey, false);
    }

    public static void setMiniGamesPlayedClaimed(boolean value) {
        editor.putBoolean(PrefKeys.miniGamesPlayedClaimedKey, value);
        editor.commit();
    }

    /**
     * setGameTotal writes the same literal key; with nothing stored the total is 0.
     */
    public static int getGameTotal() {
        return preferences.getInt("GameTotal", 0);
    }

    public static boolean isDailyChestClaimed() {
        return preferences.getBoolean(PrefKeys.dailyChestClaimedKey, false);
    }

    /**
     * The literal key gdr is shared with isGdrEnabled, which defaults to false.
     */
    public static void setGdrEnabled(boolean value) {
        editor.putBoolean("gdr", value);
        editor.commit();
    }

    /**
     * Defaults to false; setDailyBonusPending is the only writer in this class.
     */
    public static boolean isDailyBonusPending() {
        return preferences.getBoolean(PrefKeys.dailyBonusPendingKey, false);
    }

    public static void setDailyBonusPending(boolean value) {
        editor.putBoolean(PrefKeys.dailyBonusPendingKey, value);
        editor.commit();
    }

    /**
     * Like the other daily flags, this stays set until a caller stores false.
     */
    public static boolean isStreakHeld() {
        return preferences.getBoolean(PrefKeys.streakHeldKey, false);
    }

    public static void setStreakHeld(boolean value) {
        editor.putBoolean(PrefKeys.streakHeldKey, value);
        editor.commit();
    }

    /**
     * Defaults to false; setRewardLocked is the only writer in this class.
     */
    public static boolean isRewardLocked() {
        return preferences.getBoolean(PrefKeys.rewardLockedKey, false);
    }

    public static void setRewardLocked(boolean value) {
        editor.putBoolean(PrefKeys.rewardLockedKey, value);
        editor.commit();
    }

    /**
     * An empty history gives 0. Otherwise the pieces of the comma split are counted, and Java's
     * split drops trailing empty strings, so "a,b," gives 2.
     */
    public static int getSavedCardCount() {
        return preferences.getString(PrefKeys.cardHistoryKey, "").isEmpty() ? 0 : preferences.getString(PrefKeys.cardHistoryKey, "").split(",").length;
    }

    // The history is a comma-separated list; at most five entries are stored.
    public static boolean addCardToHistory(String s) {
        // Membership is an exact match against the comma-split pieces, so an s that itself
        // contains a comma never matches and would later count as two entries.
        boolean exists = Arrays.asList(preferences.getString(PrefKeys.cardHistoryKey, "").split(",")).contains(s);
        if (exists) {
            return false;
        } else {
            // The count is taken before the new entry is added and raised by one below, so it is
            // the size the history would have after this call.
            int savedCount = getSavedCardCount();
            // Progress rises by one before the five-entry cap is checked, so with five entries
            // stored a new sixth card still raises the progress, up to slotsFive, even though the
            // history is not rewritten.
            updateLuxuryBoughtCount(getLuxuryBoughtCount() + 1);
            String s1 = preferences.getString(PrefKeys.cardHistoryKey, "");
            s1 = s1.concat(s + ",");
            savedCount++;
            // With four entries stored, savedCount is 5 here, the entry is written and the method
            // can return true; with five stored it is 6, nothing is written and the result is
            // false.
            if (savedCount <= 5) {
                editor.putString(PrefKeys.cardHistoryKey, s1);
                editor.commit();
            }

            // This is true only on the call that adds the fifth entry, and it does not set the
            // claimed flag. The caller has to call setLuxuryBoughtClaimed for it to stop firing.
            return savedCount == 5 && !isLuxuryBoughtClaimed();
        }
    }

    /**
     * Reads the same key that setTimerSeconds writes, which setBetLevel also sets; with nothing
     * stored it falls back to GameUtils.stateDiscard.
     */
    public static int getDefaultLimit() {
        return preferences.getInt(PrefKeys.timerSecondsKey, GameUtils.stateDiscard);
    }

    public static boolean isDailyChestReached() {
        return preferences.getBoolean(PrefKeys.dailyChestReachedKey, false);
    }

    public static void setTotalRounds(int value) {
        editor.putInt(PrefKeys.totalRoundsKey, value);
        editor.commit();
    }

    /**
     * Written only by updateRemoveAdsCount, which drops values above targetOneAlt.
     */
    public static int getRemoveAdsCount() {
        return preferences.getInt(PrefKeys.removeAdsCountKey, 0);
    }

    /**
     * Unlike addCardToHistory, this has no five-entry limit. Progress is then set to the new entry
     * count, not raised by one, and only while it is below slotsFive. For example, with "a,b,"
     * and progress 1, adding "c" sets progress to 3.
     */
    public static void addToRecentList(String s) {
        // A card already present leaves both the history and the progress untouched.
        boolean exists = Arrays.asList(preferences.getString(PrefKeys.cardHistoryKey, "").split(",")).contains(s);
        if (!exists) {
            String s1 = preferences.getString(PrefKeys.cardHistoryKey, "");
            s1 = s1.concat(s + ",");
            editor.putString(PrefKeys.cardHistoryKey, s1);
            editor.commit();
            // The count is read after the commit, so it includes the entry just added.
            int savedCount = getSavedCardCount();
            // Once progress has reached slotsFive it is no longer overwritten, even if the list
            // keeps growing past that size.
            if (getLuxuryBoughtCount() < HomeScreen_new.slotsFive) {
                updateLuxuryBoughtCount(savedCount);
            }
        }
    }

    public static int getRoomId() {
        // The default of -1 sets a never-stored room apart from a real room id of 0.
        return preferences.getInt("RoomId", -1);
    }

    public static int getDailyMiniGamesCount() {
        return preferences.getInt(PrefKeys.dailyMiniGamesCountKey, 0);
    }

    /**
     * getGameHeight reads this back with default 720, paired with the width default of 1280.
     */
    public static void setGameHeight(int value) {
        editor.putInt("gameHeight", value);
        editor.commit();
    }

    public static boolean isRemoveAdsClaimed() {
        return preferences.getBoolean(PrefKeys.removeAdsClaimedKey, false);
    }

    /**
     * The unlock fires at 1, and the reached flag makes it fire once.
     */
    public static boolean updateRemoveAdsCount(int value) {
        // The stored value is capped by targetOneAlt, but the unlock tests the literal 1, so the
        // two can differ if that cap is not 1.
        if (value <= HomeScreen_new.targetOneAlt) {
            editor.putInt(PrefKeys.removeAdsCountKey, value);
            editor.commit();
        }

        // A value of 2 or more never unlocks, so a caller that jumps past 1 skips this reward.
        boolean unlocked = value == 1 && !isRemoveAdsClaimed() && !isRemoveAdsReached();
        if (unlocked) {
            setRemoveAdsReached(true);
        }

        return unlocked;
    }

    /**
     * Defaults to false, so the table theme reads as not custom until setCustomTableTheme stores
     * true.
     */
    public static boolean isCustomTableTheme() {
        return preferences.getBoolean(PrefKeys.customTableThemeKey, false);
    }

    public static boolean isDailyMiniGamesClaimed() {
        return preferences.getBoolean(PrefKeys.dailyMiniGamesClaimedKey, false);
    }

    public static void setMaxPlayers(int value) {
        editor.putInt(PrefKeys.maxPlayersKey, value);
        editor.commit();
    }

    public static boolean isRemoveAdsReached() {
        return preferences.getBoolean(PrefKeys.removeAdsReachedKey, false);
    }

    public static void setRemoveAdsClaimed(boolean value) {
        editor.putBoolean(PrefKeys.removeAdsClaimedKey, value);
        editor.commit();
    }

    /**
     * The literal key swp is also written by setSwapEnabled, which updateLevel calls with true on
     * every whole-number level rise.
     */
    public static boolean isSwapEnabled() {
        return preferences.getBoolean("swp", false);
    }

    public static boolean isDailyMiniGamesReached() {
        return preferences.getBoolean(PrefKeys.dailyMiniGamesReachedKey, false);
    }

    public static void setMinBet(int value) {
        editor.putInt(PrefKeys.minBetKey, value);
        editor.commit();
    }

    /**
     * Written by updateWinStreak10Count, which keeps it at or below targetTen.
     */
    public static int getWinStreak10Count() {
        return preferences.getInt(PrefKeys.winStreak10CountKey, 0);
    }

    public static void setRemoveAdsReached(boolean value) {
        editor.putBoolean(PrefKeys.removeAdsReachedKey, value);
        editor.commit();
    }

    public static boolean isSoundOn() {
        return preferences.getBoolean(PrefKeys.soundEffectsKey, true);
    }

    public static boolean isDailySpinsClaimed() {
        return preferences.getBoolean(PrefKeys.dailySpinsClaimedKey, false);
    }

    public static void setMaxBet(int value) {
        editor.putInt(PrefKeys.maxBetKey, value);
        editor.commit();
    }

    public static boolean isWinStreak10Claimed() {
        return preferences.getBoolean(PrefKeys.winStreak10ClaimedKey, false);
    }

    /**
     * The reached flag makes the unlock fire once.
     */
    public static boolean updateWinStreak10Count(int value) {
        // Values above targetTen are dropped; the unlock needs exactly targetTen, so a call with
        // 11 neither stores nor unlocks.
        if (value <= HomeScreen_new.targetTen) {
            editor.putInt(PrefKeys.winStreak10CountKey, value);
            editor.commit();
        }

        // The reached flag is checked as well as the claimed flag, so between reaching and
        // claiming, later calls with targetTen return false.
        boolean unlocked = value == HomeScreen_new.targetTen && !isWinStreak10Claimed() && !isWinStreak10Reached();
        if (unlocked) {
            setWinStreak10Reached(true);
        }

        return unlocked;
    }

    public static int getBetLevel() {
        // With nothing stored, the bet level falls back to GameUtils.stateDealing.
        return preferences.getInt(PrefKeys.betLevelKey, GameUtils.stateDealing);
    }

    public static boolean isDailySpinsReached() {
        return preferences.getBoolean(PrefKeys.dailySpinsReachedKey, false);
    }

    public static void setAutoPlay(boolean value) {
        editor.putBoolean(PrefKeys.autoPlayKey, value);
        editor.commit();
    }

    public static boolean isWinStreak10Reached() {
        return preferences.getBoolean(PrefKeys.winStreak10ReachedKey, false);
    }

    public static void setWinStreak10Claimed(boolean value) {
        editor.putBoolean(PrefKeys.winStreak10ClaimedKey, value);
        editor.commit();
    }

    public static int getDefaultTableSize() {
        // When the key is unset, the default is read from GameUtils.timeSeconds at the stored
        // avatar index, and an index outside that array throws ArrayIndexOutOfBoundsException even
        // though no table size was asked of it.
        return preferences.getInt(PrefKeys.defaultTableSizeKey, GameUtils.timeSeconds[getAvatarIndex()]);
    }

    public static int getDailySpinsCount() {
        return preferences.getInt(PrefKeys.dailySpinsCountKey, 0);
    }

    public static void setGameWidth(int value) {
        editor.putInt("gameWidth", value);
        editor.commit();
    }

    public static int getWinStreak3Count() {
        return preferences.getInt(PrefKeys.winStreak3CountKey, 0);
    }

    public static void setWinStreak10Reached(boolean value) {
        editor.putBoolean(PrefKeys.winStreak10ReachedKey, value);
        editor.commit();
    }

    public static String getLastRoomCode() {
        // An empty string means no room code has been stored yet.
        return preferences.getString(PrefKeys.lastRoomCodeKey, "");
    }

    public static boolean isDailyVideosClaimed() {
        return preferences.getBoolean(PrefKeys.dailyVideosClaimedKey, false);
    }

    /**
     * A generic writer for any caller-chosen key; getIntByKey reads it back with default 0.
     */
    public static void saveIntByKey(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
        // The commit has already written the value, so this apply finds nothing new to write.
        editor.apply();
    }

    public static boolean isWinStreak3Claimed() {
        return preferences.getBoolean(PrefKeys.winStreak3ClaimedKey, false);
    }

    /**
     * The reached flag makes the unlock fire once.
     */
    public static boolean updateWinStreak3Count(int value) {
        // Same once-only pattern as updateWinStreak10Count, with targetThree as both the cap and
        // the unlock value.
        if (value <= HomeScreen_new.targetThree) {
            editor.putInt(PrefKeys.winStreak3CountKey, value);
            editor.commit();
        }

        boolean unlocked = value == HomeScreen_new.targetThree && !isWinStreak3Claimed() && !isWinStreak3Reached();
        if (unlocked) {
            setWinStreak3Reached(true);
        }

        return unlocked;
    }

    public static String getAvatarName() {
        // The fallback is the GameUtils.timeSeconds entry at the stored avatar index formatted as
        // a plain number, so it shares the same bounds rule as getDefaultTableSize.
        return preferences.getString(PrefKeys.avatarNameKey, GameUtils.formatPlainNumber(GameUtils.timeSeconds[getAvatarIndex()]));
    }

    public static boolean isDailyVideosReached() {
        return preferences.getBoolean(PrefKeys.dailyVideosReachedKey, false);
    }

    /**
     * Stores the value without comparing it to the old one; only setCoins checks that the value
     * has reached the old highest before calling this.
     */
    public static void setHighestCoins(long value) {
        editor.putLong(PrefKeys.highestCoinsKey, value);
        editor.commit();
        Log.d("INFO. ", "Handler in DASHBOARD 11");
        // With no handler registered the value is still stored; only the dashboard message is
        // skipped.
        if (HomeScreen_new.uiHandler != null) {
            Log.d("INFO. ", "Handler in DASHBOARD 12");
            // The message is built after the commit, so a handler that reacts to code 7 by reading
            // getHighestCoins sees the new value.
            Message msg = new Message();
            msg.what = 7;
            HomeScreen_new.uiHandler.sendMessage(msg);
        }

    }

    public static boolean isWinStreak3Reached() {
        return preferences.getBoolean(PrefKeys.winStreak3ReachedKey, false);
    }

    public static void setWinStreak3Claimed(boolean value) {
        editor.putBoolean(PrefKeys.winStreak3ClaimedKey, value);
        editor.commit();
    }

    // Assigns a random default name on first run while none has been stored yet.
    public static String getOrCreateUsername() {
        if (isFirstRun() && preferences.getString(PrefKeys.defaultUserKey, "deafaultuser") == "deafaultuser") {
            // One of five fixed names is picked at random, so two installs can get the same name.
            String[] names = new String[]{"user1", "user2", "user3", "user4", "user5"};
            Random r = new Random();
            String name = names[r.nextInt(names.length)];
            // Saved under the default-user key, so the same name is returned on later calls
            // instead of a new random pick.
            editor.putString(PrefKeys.defaultUserKey, name);
            editor.commit();
        }

        // A stored display name, written by saveUserSession, takes precedence; otherwise the
        // default-user name is returned, with the literal fallback used only when neither key is
        // set.
        return preferences.getString(PrefKeys.displayNameKey, preferences.getString(PrefKeys.defaultUserKey, "deafaultuser"));
    }

    public static int getDailyVideosCount() {
        return preferences.getInt(PrefKeys.dailyVideosCountKey, 0);
    }

    public static void setAdsRemoved(boolean value) {
        editor.putBoolean(PrefKeys.adsRemovedKey, value);
        editor.commit();
    }

    public static int getVideosWatchedCount() {
        return preferences.getInt(PrefKeys.videosWatchedCountKey, 0);
    }

    public static void setWinStreak3Reached(boolean value) {
        editor.putBoolean(PrefKeys.winStreak3ReachedKey, value);
        editor.commit();
    }

    public static String getUserName() {
        // With no stored user name, the string value of the constant PrefKeys.guestUserKey is
        // returned.
        return preferences.getString(PrefKeys.userNameKey, PrefKeys.guestUserKey);
    }

    /**
     * The unlock tests the literal 3 rather than the cap, so it can fire even when slotsThree
     * is below 3 and the value was not stored. Setting the reached flag makes it fire once, and
     * the quests-done count is bumped without setting its reached flag.
     */
    public static boolean updateDailyWins2PCount(int value) {
        // Stored only while value is at most slotsThree, so the count read back never exceeds that
        // cap.
        if (value <= HomeScreen_new.slotsThree) {
            editor.putInt(PrefKeys.dailyWins2PCountKey, value);
            editor.commit();
        }

        boolean unlocked = value == 3 && !isDailyWins2PClaimed() && !isDailyWins2PReached();
        if (unlocked) {
            setDailyWins2PReached(true);
            // The quests-done count is read, raised by one and stored, so three different daily
            // unlocks in one day leave it three higher than it started.
            updateDailyQuestsDoneCount(getDailyQuestsDoneCount() + 1, false);
        }

        return unlocked;
    }

    /**
     * A null Boolean throws NullPointerException when unboxed for putBoolean.
     */
    public static void setUpdateAvailable(Boolean value) {
        editor.putBoolean("IsUpdate", value);
        editor.commit();
        editor.apply();
    }

    public static boolean isVideosWatchedClaimed() {
        return preferences.getBoolean(PrefKeys.videosWatchedClaimedKey, false);
    }

    /**
     * The unlock fires at 100, and the reached flag latches it.
     */
    public static boolean updateVideosWatchedCount(int value) {
        // The cap is targetHundredAlt, but the unlock compares with the literal 100.
        if (value <= HomeScreen_new.targetHundredAlt) {
            editor.putInt(PrefKeys.videosWatchedCountKey, value);
            editor.commit();
        }

        boolean unlocked = value == 100 && !isVideosWatchedClaimed() && !isVideosWatchedReached();
        if (unlocked) {
            setVideosWatchedReached(true);
        }

        return unlocked;
    }

    public static boolean isAnimationsOn() {
        return preferences.getBoolean(PrefKeys.animationsKey, true);
    }

    public static void setDailyWins2PClaimed(boolean value) {
        editor.putBoolean(PrefKeys.dailyWins2PClaimedKey, value);
        editor.commit();
    }

    public static void setSplashShown(boolean value) {
        // isSplashShown reads this key with default false.
        editor.putBoolean(PrefKeys.splashShownKey, value);
        editor.commit();
    }

    public static boolean isVideosWatchedReached() {
        return preferences.getBoolean(PrefKeys.videosWatchedReachedKey, false);
    }

    public static void setVideosWatchedClaimed(boolean value) {
        editor.putBoolean(PrefKeys.videosWatchedClaimedKey, value);
        editor.commit();
    }

    public static String getWallpaperUri() {
        // An empty string means no wallpaper has been stored.
        return preferences.getString("wpUri", "");
    }

    public static void setDailyWins2PReached(boolean value) {
        editor.putBoolean(PrefKeys.dailyWins2PReachedKey, value);
        editor.commit();
    }

    /**
     * Only the whole-number part of the level is compared, so 6.2 to 6.9 triggers nothing, while
     * 6.9 to 7.1 triggers one step. A jump across several whole numbers, such as 5.0 to 8.0, still
     * raises each counter by exactly one.
     */
    public static boolean updateLevel(float value) {
        int current = (int) value;
        if (current > (int) getLevel()) {
            // Both side effects happen only when the whole part rises; a change from 6.2 to 6.9
            // leaves the pending flag and the swap setting untouched.
            HomeScreen_new.levelUpPending = true;
            setSwapEnabled(true);
            // These four bumps run before the new level is written. An unset counter defaults to
            // the old level's whole part, so old 6.5 and new 7.1 store 7.
            updateLevel7Count(getLevel7Count() + 1);
            updateLevel15Count(getLevel15Count() + 1);
            updateLevel25Count(getLevel25Count() + 1);
            updateLevel50Count(getLevel50Count() + 1);
        }

        // Written after the counter bumps, because their getters fall back to the stored level
        // and must still see the previous value.
        editor.putFloat(PrefKeys.playerLevelKey, value);
        editor.commit();
        // The float is widened to double, which keeps its value, so comparing with the float
        // literals widened the same way behaves like a plain float comparison.
        double v = (double) value;
        // The tiers are chained with else, so at most one reached flag is set per call. On a fresh
        // install, updateLevel(60) marks only the level-7 tier and returns true, and a second call
        // marks the level-25 tier.
        boolean unlocked = v >= (double) 7.0F && !isLevel7Claimed() && !isLevel7Reached();
        if (unlocked) {
            setLevel7Reached(true);
        } else {
            unlocked = v >= (double) 25.0F && !isLevel25Claimed() && !isLevel25Reached();
            if (unlocked) {
                setLevel25Reached(true);
            } else {
                unlocked = v >= (double) 50.0F && !isLevel50Claimed() && !isLevel50Reached();
                if (unlocked) {
                    setLevel50Reached(true);
                } else {
                    // Reaching this line means every tier already has its reached or claimed flag
                    // set, or the level is below 7.
                    unlocked = false;
                }
            }
        }

        return unlocked;
    }

    public static int getFirstWinCount() {
        return preferences.getInt(PrefKeys.firstWinCountKey, 0);
    }

    public static void setVideosWatchedReached(boolean value) {
        editor.putBoolean(PrefKeys.videosWatchedReachedKey, value);
        editor.commit();
    }

    public static float getAnimationSpeed() {
        // With nothing stored, the speed falls back to GameUtils.scaleMedium.
        return preferences.getFloat(PrefKeys.animationSpeedKey, GameUtils.scaleMedium);
    }

    /**
     * This follows the same once-only tier-3 pattern as updateDailyWins2PCount.
     */
    public static boolean updateDailyWins3PCount(int value) {
        if (value <= HomeScreen_new.slotsThree) {
            editor.putInt(PrefKeys.dailyWins3PCountKey, value);
            editor.commit();
        }

        // Like the 2P version, the stored value is capped by slotsThree while the unlock tests the
        // literal 3.
        boolean unlocked = value == 3 && !isDailyWins3PClaimed() && !isDailyWins3PReached();
        if (unlocked) {
            setDailyWins3PReached(true);
            updateDailyQuestsDoneCount(getDailyQuestsDoneCount() + 1, false);
        }

        return unlocked;
    }

    public static void setTimerMinutes(int value) {
        editor.putInt(PrefKeys.timerMinutesKey, value);
        editor.commit();
    }

    public static boolean isFirstWinClaimed() {
        return preferences.getBoolean(PrefKeys.firstWinClaimedKey, false);
    }

    /**
     * The unlock fires at 1, and the reached flag latches it.
     */
    public static boolean updateFirstWinCount(int value) {
        // Stored only while value is at most targetOne; the unlock tests the literal 1.
        if (value <= HomeScreen_new.targetOne) {
            editor.putInt(PrefKeys.firstWinCountKey, value);
            editor.commit();
        }

        boolean unlocked = value == 1 && !isFirstWinClaimed() && !isFirstWinReached();
        if (unlocked) {
            setFirstWinReached(true);
        }

        return unlocked;
    }

    public static boolean isSfxOn() {
        return preferences.getBoolean(PrefKeys.sfxKey, true);
    }

    public static void setDailyWins3PClaimed(boolean value) {
        editor.putBoolean(PrefKeys.dailyWins3PClaimedKey, value);
        editor.commit();
    }

    public static void setAvatarIndex(int value) {
        editor.putInt(PrefKeys.avatarIndexKey, value);
        editor.commit();
    }

    public static boolean isFirstWinReached() {
        return preferences.getBoolean(PrefKeys.firstWinReachedKey, false);
    }

    public static void setFirstWinClaimed(boolean value) {
        editor.putBoolean(PrefKeys.firstWinClaimedKey, value);
        editor.commit();
    }

    public static boolean isEventActive() {
        // Defaults to false until setEventActive stores true.
        return preferences.getBoolean(PrefKeys.eventActiveKey, false);
    }

    public static void setDailyWins3PReached(boolean value) {
        editor.putBoolean(PrefKeys.dailyWins3PReachedKey, value);
        editor.commit();
    }

    public static void setAdsDisabled(boolean value) {
        editor.putBoolean(PrefKeys.adsDisabledKey, value);
        editor.commit();
    }

    public static int getWheelSpinsCount() {
        return preferences.getInt(PrefKeys.wheelSpinsCountKey, 0);
    }

    public static void setFirstWinReached(boolean value) {
        editor.putBoolean(PrefKeys.firstWinReachedKey, value);
        editor.commit();
    }

    public static int getLastOpenDay() {
        return preferences.getInt(PrefKeys.lastOpenDayKey, 0);
    }

    /**
     * This follows the same once-only tier-3 pattern, with the reached flag as the latch.
     */
    public static boolean updateDailyWins4PCount(int value) {
        // Same cap and unlock rule as the 2P and 3P daily counters.
        if (value <= HomeScreen_new.slotsThree) {
            editor.putInt(PrefKeys.dailyWins4PCountKey, value);
            editor.commit();
        }

        boolean unlocked = value == 3 && !isDailyWins4PClaimed() && !isDailyWins4PReached();
        if (unlocked) {
            setDailyWins4PReached(true);
            updateDailyQuestsDoneCount(getDailyQuestsDoneCount() + 1, false);
        }

        return unlocked;
    }

    /**
     * isMusicOn defaults to true, so storing false is what turns music off.
     */
    public static void setMusicOn(boolean value) {
        editor.putBoolean(PrefKeys.musicKey, value);
        editor.commit();
    }

    public static boolean isWheelSpinsClaimed() {
        return preferences.getBoolean(PrefKeys.wheelSpinsClaimedKey, false);
    }

    /**
     * The unlock fires at 100, and the reached flag latches it.
     */
    public static boolean updateWheelSpinsCount(int value) {
        // The cap is targetHundredAlt2, but the unlock compares with the literal 100.
        if (value <= HomeScreen_new.targetHundredAlt2) {
            editor.putInt(PrefKeys.wheelSpinsCountKey, value);
            editor.commit();
        }

        boolean unlocked = value == 100 && !isWheelSpinsClaimed() && !isWheelSpinsReached();
        if (unlocked) {
            setWheelSpinsReached(true);
        }

        return unlocked;
    }

    /**
     * The day of the year, 1 to 366. With nothing stored, the result is today's day.
     */
    public static int getLastPlayedDay() {
        return preferences.getInt(PrefKeys.lastPlayedDayKey, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
    }

    public static void setDailyWins4PClaimed(boolean value) {
        editor.putBoolean(PrefKeys.dailyWins4PClaimedKey, value);
        editor.commit();
    }

    public static void setAutoSort(boolean value) {
        editor.putBoolean(PrefKeys.autoSortKey, value);
        editor.commit();
    }

    public static void setIntroSeen(boolean value) {
        editor.putBoolean(PrefKeys.introSeenKey, value);
        editor.commit();
    }

    public static boolean isWheelSpinsReached() {
        return preferences.getBoolean(PrefKeys.wheelSpinsReachedKey, false);
    }

    public static void setWheelSpinsClaimed(boolean value) {
        editor.putBoolean(PrefKeys.wheelSpinsClaimedKey, value);
        editor.commit();
    }

    public static boolean isPopupShown() {
        // Defaults to true, so a fresh install reports the popup as already shown until
        // setPopupShown stores false.
        return preferences.getBoolean(PrefKeys.popupShownKey, true);
    }

    public static void setDailyWins4PReached(boolean value) {
        editor.putBoolean(PrefKeys.dailyWins4PReachedKey, value);
        editor.commit();
    }

    public static void setCoinBalance(int value) {
        // Writes an int under coinBalanceKey and leaves the long value behind getCoins as it is.
        editor.putInt(PrefKeys.coinBalanceKey, value);
        editor.commit();
    }

    /**
     * This defaults to the whole part of the stored level; 3.8 gives 3, and the level default
     * 1.0 gives 1.
     */
    public static int getLevel15Count() {
        return preferences.getInt(PrefKeys.level15CountKey, (int) getLevel());
    }

    /**
     * Values above targetFifteen are dropped and the previous value stays.
     */
    public static void updateLevel15Count(int value) {
        if (value <= HomeScreen_new.targetFifteen) {
            editor.putInt(PrefKeys.level15CountKey, value);
            editor.commit();
        }

    }

    public static void setWheelSpinsReached(boolean value) {
        editor.putBoolean(PrefKeys.wheelSpinsReachedKey, value);
        editor.commit();
    }

    public static boolean isDoubleRewardOn() {
        // Reads the key that setChatOn writes, with default true.
        return preferences.getBoolean(PrefKeys.chatOnKey, true);
    }

    /**
     * The counter stops being stored past slotsNine. The reached flag is set
     * only when mark is true; inside this class every call passes false and discards the result.
     */
    public static boolean updateDailyQuestsDoneCount(int value, boolean mark) {
        if (value <= HomeScreen_new.slotsNine) {
            editor.putInt(PrefKeys.dailyQuestsDoneCountKey, value);
            editor.commit();
        }

        // The unlock needs exactly slotsNine. Daily unlocks each raise the count by one, so it
        // fires on the call that makes the stored count equal slotsNine, provided neither flag is
        // set.
        boolean unlocked = value == HomeScreen_new.slotsNine && !isDailyQuestsDoneClaimed() && !isDailyQuestsDoneReached();
        if (unlocked && mark) {
            setDailyQuestsDoneReached(true);
        }

        // The result is returned whether or not mark is true, but the daily updaters in this class
        // ignore it.
        return unlocked;
    }

    public static void setChestSlot(int value) {
        editor.putInt(PrefKeys.chestSlotKey, value);
        editor.commit();
    }

    public static boolean isLevel25Claimed() {
        return preferences.getBoolean(PrefKeys.level25ClaimedKey, false);
    }

    public static void setLevel25Claimed(boolean value) {
        editor.putBoolean(PrefKeys.level25ClaimedKey, value);
        editor.commit();
    }

    public static int getWins2P() {
        return preferences.getInt(PrefKeys.wins2PKey, 0);
    }

    public static boolean isHintsOn() {
        return preferences.getBoolean(PrefKeys.hintsKey, true);
    }

    public static void setDailyQuestsDoneClaimed(boolean value) {
        editor.putBoolean(PrefKeys.dailyQuestsDoneClaimedKey, value);
        editor.commit();
    }

    public static void setProcessId(int value) {
        editor.putInt("Pid", value);
        editor.commit();
    }

    public static boolean isLevel25Reached() {
        return preferences.getBoolean(PrefKeys.level25ReachedKey, false);
    }

    public static void setLevel25Reached(boolean value) {
        editor.putBoolean(PrefKeys.level25ReachedKey, value);
        editor.commit();
    }

    /**
     * Values above targetTwentyFive are dropped, leaving the old count.
     */
    public static void updateLevel25Count(int value) {
        if (value <= HomeScreen_new.targetTwentyFive) {
            editor.putInt(PrefKeys.level25CountKey, value);
            editor.commit();
        }

    }

    public static int getWins3P() {
        return preferences.getInt(PrefKeys.wins3PKey, 0);
    }

    public static int getLastOpenMonth() {
        return preferences.getInt(PrefKeys.lastOpenMonthKey, 0);
    }

    public static void setDailyQuestsDoneReached(boolean value) {
        editor.putBoolean(PrefKeys.dailyQuestsDoneReachedKey, value);
        editor.commit();
    }

    public static void setGameTotal(int value) {
        editor.putInt("GameTotal", value);
        editor.commit();
        editor.apply();
    }

    public static int getLevel25Count() {
        // Falls back to the whole part of the stored level, like getLevel15Count; level 24.9 gives
        // 24.
        return preferences.getInt(PrefKeys.level25CountKey, (int) getLevel());
    }

    /**
     * The unlock fires at 100, and the reached flag latches it.
     */
    public static boolean updateWins2PAchievementCount(int value) {
        if (value <= HomeScreen_new.targetHundred) {
            editor.putInt(PrefKeys.wins2PAchievementCountKey, value);
            editor.commit();
        }

        boolean unlocked = value == 100 && !isWins2PAchievementClaimed() && !isWins2PAchievementReached();
        if (unlocked) {
            setWins2PAchievementReached(true);
        }

        return unlocked;
    }

    public static int getWins4P() {
        return preferences.getInt(PrefKeys.wins4PKey, 0);
    }

    /**
     * Reads lossesKey, the key setLosses writes, with default 0.
     */
    public static int getLossStreak() {
        return preferences.getInt(PrefKeys.lossesKey, 0);
    }

    /**
     * This follows the same once-only tier-3 pattern, with the reached flag as the latch.
     */
    public static boolean updateDailyFirstTurnMeldCount(int value) {
        if (value <= HomeScreen_new.slotsThree) {
            editor.putInt(PrefKeys.dailyFirstTurnMeldCountKey, value);
            editor.commit();
        }

        // The unlock is the literal 3, while the cap is slotsThree; both flags must be unset.
        boolean unlocked = value == 3 && !isDailyFirstTurnMeldClaimed() && !isDailyFirstTurnMeldReached();
        if (unlocked) {
            setDailyFirstTurnMeldReached(true);
            updateDailyQuestsDoneCount(getDailyQuestsDoneCount() + 1, false);
        }

        return unlocked;
    }

    public static void setTimerSeconds(int value) {
        // Also written by setBetLevel, with the bet level or -1, so a call here can be overwritten
        // by the next bet-level change.
        editor.putInt(PrefKeys.timerSecondsKey, value);
        editor.commit();
    }

    public static int getWins2PAchievementCount() {
        return preferences.getInt(PrefKeys.wins2PAchievementCountKey, 0);
    }

    public static void setWins2PAchievementClaimed(boolean value) {
        editor.putBoolean(PrefKeys.wins2PAchievementClaimedKey, value);
        editor.commit();
    }

    public static AdManager getOrCreateHelper(Activity activity) {
        // The Activity is used only on the first call; later calls return the existing manager
        // even when given a different Activity.
        if (ad == null) {
            ad = new AdManager(activity);
        }

        return ad;
    }

    public static int getDrawCount() {
        // Reads streakKey, the key setStreak writes, with default 0.
        return preferences.getInt(PrefKeys.streakKey, 0);
    }

    public static void setDailyFirstTurnMeldClaimed(boolean value) {
        editor.putBoolean(PrefKeys.dailyFirstTurnMeldClaimedKey, value);
        editor.commit();
    }

    public static void setRoomId(int value) {
        // getRoomId reads this literal key with default -1.
        editor.putInt("RoomId", value);
        editor.commit();
    }

    public static void setTournamentMode(boolean value) {
        editor.putBoolean(PrefKeys.tournamentModeKey, value);
        editor.commit();
    }

    public static boolean isTournamentMode() {
        return preferences.getBoolean(PrefKeys.tournamentModeKey, false);
    }

    public static void setPlayerCount(int value) {
        editor.putInt(PrefKeys.playerCountKey, value);
        editor.commit();
    }

    public static boolean isWins2PAchievementClaimed() {
        return preferences.getBoolean(PrefKeys.wins2PAchievementClaimedKey, false);
    }

    public static void setWins2PAchievementReached(boolean value) {
        editor.putBoolean(PrefKeys.wins2PAchievementReachedKey, value);
        editor.commit();
    }

    public static boolean isFirstRun() {
        // Defaults to true; saveUserSession overwrites it with its isGuest argument, and
        // getOrCreateUsername only assigns a random name while this reads true.
        return preferences.getBoolean(PrefKeys.firstRunKey, true);
    }

    public static int getLastOpenYear() {
        return preferences.getInt(PrefKeys.lastOpenYearKey, 0);
    }

    public static void setDailyFirstTurnMeldReached(boolean value) {
        editor.putBoolean(PrefKeys.dailyFirstTurnMeldReachedKey, value);
        editor.commit();
    }

    public static void setCustomTableTheme(boolean value) {
        editor.putBoolean(PrefKeys.customTableThemeKey, value);
        editor.commit();
    }

    public static boolean isWins2PAchievementReached() {
        return preferences.getBoolean(PrefKeys.wins2PAchievementReachedKey, false);
    }

    /**
     * The unlock fires at 100, and the reached flag latches it.
     */
    public static boolean updateWins3PAchievementCount(int value) {
        if (value <= HomeScreen_new.targetHundred) {
            editor.putInt(PrefKeys.wins3PAchievementCountKey, value);
            editor.commit();
        }

        boolean unlocked = value == 100 && !isWins3PAchievementClaimed() && !isWins3PAchievementReached();
        if (unlocked) {
            setWins3PAchievementReached(true);
        }

        return unlocked;
    }

    public static long getBiggestWin() {
        // Starts at 0, so setBiggestWin accepts any positive first value.
        return preferences.getLong(PrefKeys.biggestWinKey, 0L);
    }

    public static int getDiamonds() {
        // A fresh install reads 5 diamonds before anything is stored.
        return preferences.getInt(PrefKeys.diamondsKey, 5);
    }

    /**
     * The cap and the unlock value are both the literal 10, not a HomeScreen_new target. The
     * reached flag makes the unlock fire once.
     */
    public static boolean updateDailySetsPlacedCount(int value) {
        // Values up to 10 are stored; the unlock needs exactly 10, so a call with 11 neither
        // stores nor unlocks.
        if (value <= 10) {
            editor.putInt(PrefKeys.dailySetsPlacedCountKey, value);
            editor.commit();
        }

        boolean unlocked = value == 10 && !isDailySetsPlacedReached() && !isDailySetsPlacedClaimed();
        if (unlocked) {
            setDailySetsPlacedReached(true);
            // The quests-done bump runs only on the unlocking call, because the reached flag set
            // just above makes later calls with 10 return false.
            updateDailyQuestsDoneCount(getDailyQuestsDoneCount() + 1, false);
        }

        return unlocked;
    }

    public static void setSwapEnabled(boolean value) {
        editor.putBoolean("swp", value);
        editor.commit();
    }

    public static int getWins3PAchievementCount() {
        return preferences.getInt(PrefKeys.wins3PAchievementCountKey, 0);
    }

    public static void setWins3PAchievementClaimed(boolean value) {
        editor.putBoolean(PrefKeys.wins3PAchievementClaimedKey, value);
        editor.commit();
    }

    public static Boolean isCardStatic() {
        // Defaults to true and is returned boxed; the value comes from the primitive getBoolean,
        // so it is never null.
        return preferences.getBoolean("CardStatic", true);
    }

    /**
     * No active network gives false, and a connection still being set up counts as available.
     */
    public static boolean isNetworkAvailable(Context context) {
        // The connectivity service comes from the given context, so any Context works, not only an
        // Activity.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means no connection at all, and it is checked first so
        // isConnectedOrConnecting is never called on null.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static void setDailySetsPlacedClaimed(boolean value) {
        editor.putBoolean(PrefKeys.dailySetsPlacedClaimedKey, value);
        editor.commit();
    }

    public static void setSoundOn(boolean value) {
        editor.putBoolean(PrefKeys.soundEffectsKey, value);
        editor.commit();
    }

    public static boolean isWins3PAchievementClaimed() {
        return preferences.getBoolean(PrefKeys.wins3PAchievementClaimedKey, false);
    }

    public static void setWins3PAchievementReached(boolean value) {
        editor.putBoolean(PrefKeys.wins3PAchievementReachedKey, value);
        editor.commit();
    }

    public static long getCoins() {
        // A fresh install reads 50000 coins, the same figure as the highest-coins default, so the
        // first setCoins at or above that balance also notifies the dashboard.
        return preferences.getLong(PrefKeys.coinsKey, 50000L);
    }

    public static ArrayList loadStringList(String key, Context mContext) {
        // The list is stored as a size entry under key_size plus one string per index under key_0,
        // key_1 and so on, matching saveStringList; a missing size gives an empty list.
        int size = preferences.getInt(key + "_size", 0);
        ArrayList<String> arrayList = new ArrayList();

        for (int i = 0; i < size; ++i) {
            // An index whose entry is missing comes back as null in the list.
            arrayList.add(preferences.getString(key + "_" + i, null));
        }

        return arrayList;
    }

    public static void setDailySetsPlacedReached(boolean value) {
        editor.putBoolean(PrefKeys.dailySetsPlacedReachedKey, value);
        editor.commit();
    }

    public static void setBetLevel(int value) {
        editor.putInt(PrefKeys.betLevelKey, value);
        editor.commit();
        // A bet level of 5 sets the timer to 5, while any level of 3 or below stores -1 as the
        // timer value.
        if (value > 3) {
            setTimerSeconds(value);
        } else {
            setTimerSeconds(-1);
        }

    }

    public static boolean isWins3PAchievementReached() {
        return preferences.getBoolean(PrefKeys.wins3PAchievementReachedKey, false);
    }

    /**
     * The unlock fires at 100, and the reached flag latches it.
     */
    public static boolean updateWins4PAchievementCount(int value) {
        // The cap is targetHundred, but the unlock compares with the literal 100, like the 2P and
        // 3P versions.
        if (value <= HomeScreen_new.targetHundred) {
            editor.putInt(PrefKeys.wins4PAchievementCountKey, value);
            editor.commit();
        }

        boolean unlocked = value == 100 && !isWins4PAchievementClaimed() && !isWins4PAchievementReached();
        if (unlocked) {
            setWins4PAchievementReached(true);
        }

        return unlocked;
    }

    public static int getAppVersion() {
        // Reads the key that setAppVersion writes; 0 means none has been stored.
        return preferences.getInt("currentversion", 0);
    }

    public static ArrayList loadCardList(String key, Context mContext) {
        // Uses the same size-plus-index layout as saveCardList writes.
        int size = preferences.getInt(key + "_size", 0);
        ArrayList<String> arrayCard = new ArrayList();
        ArrayList<Tile> list = new ArrayList();

        for (int i = 0; i < size; ++i) {
            // A missing entry reads as an empty string, which is still passed to initFromCode
            // below.
            arrayCard.add(preferences.getString(key + "_" + i, ""));
            // Each Tile is built from the given context and filled from its stored code, so the
            // result is a list of Tile objects despite the raw ArrayList type.
            Tile p = new Tile(mContext);
            p.initFromCode((String) arrayCard.get(i));
            list.add(p);
        }

        return list;
    }

    /**
     * The cap is slotsFive, but the unlock tests the literal 5.
     */
    public static boolean updateDailyChestCount(int value) {
        // The cap is slotsFive, while the unlock below compares with the literal 5.
        if (value <= HomeScreen_new.slotsFive) {
            editor.putInt(PrefKeys.dailyChestCountKey, value);
            editor.commit();
        }

        boolean unlocked = value == 5 && !isDailyChestClaimed() && !isDailyChestReached();
        if (unlocked) {
            setDailyChestReached(true);
            updateDailyQuestsDoneCount(getDailyQuestsDoneCount() + 1, false);
        }

        return unlocked;
    }

    public static void setDefaultTableSize(int value) {
        editor.putInt(PrefKeys.defaultTableSizeKey, value);
        editor.commit();
    }

    public static int getWins4PAchievementCount() {
        return preferences.getInt(PrefKeys.wins4PAchievementCountKey, 0);
    }

    public static void setWins4PAchievementClaimed(boolean value) {
        editor.putBoolean(PrefKeys.wins4PAchievementClaimedKey, value);
        editor.commit();
    }

    public static boolean isGdrEnabled() {
        return preferences.getBoolean("gdr", false);
    }

    public static boolean isGameSaved() {
        // The literal key save_Gamesaved is shared with setGameSaved.
        return preferences.getBoolean("save_Gamesaved", false);
    }

    public static void setDailyChestClaimed(boolean value) {
        editor.putBoolean(PrefKeys.dailyChestClaimedKey, value);
        editor.commit();
    }

    public static void setLastRoomCode(String code) {
        editor.putString(PrefKeys.lastRoomCodeKey, code);
        editor.commit();
    }

    public static boolean isWins4PAchievementClaimed() {
        return preferences.getBoolean(PrefKeys.wins4PAchievementClaimedKey, false);
    }

    public static void setWins4PAchievementReached(boolean value) {
        editor.putBoolean(PrefKeys.wins4PAchievementReachedKey, value);
        editor.commit();
    }

    public static int getTotalRounds() {
        // With nothing stored the round count is 1, not 0.
        return preferences.getInt(PrefKeys.totalRoundsKey, 1);
    }

    public static int getSavePosition() {
        // With nothing stored the position is 10.
        return preferences.getInt("savepos", 10);
    }

    public static void setDailyChestReached(boolean value) {
        editor.putBoolean(PrefKeys.dailyChestReachedKey, value);
        editor.commit();
    }

    public static void setAvatarName(String name) {
        editor.putString(PrefKeys.avatarNameKey, name);
        editor.commit();
    }

    public static boolean isWins4PAchievementReached() {
        return preferences.getBoolean(PrefKeys.wins4PAchievementReachedKey, false);
    }

    public static void setLevel50Reached(boolean value) {
        editor.putBoolean(PrefKeys.level50ReachedKey, value);
        editor.commit();
    }

    public static int getGameHeight() {
        // A fresh install reads 720 until setGameHeight stores a value.
        return preferences.getInt("gameHeight", 720);
    }

    // Each task counts once if either of its two flags is set.
    public static int countCompletedTasks() {
        // Nine daily tasks are checked, so the result is between 0 and 9; getDailyQuestsDoneCount
        // uses it as its default when no count is stored.
        int completed = 0;
        // A task counts whether its reward was only reached or already claimed, so claiming it
        // does not lower the total.
        if (isDailyWins4PClaimed() || isDailyWins4PReached()) {
            ++completed;
        }

        if (isDailyWins3PClaimed() || isDailyWins3PReached()) {
            ++completed;
        }

        if (isDailyWins2PClaimed() || isDailyWins2PReached()) {
            ++completed;
        }

        if (isDailySpinsClaimed() || isDailySpinsReached()) {
            ++completed;
        }

        if (isDailyMiniGamesClaimed() || isDailyMiniGamesReached()) {
            ++completed;
        }

        if (isDailySetsPlacedClaimed() || isDailySetsPlacedReached()) {
            ++completed;
        }

        if (isDailyFirstTurnMeldClaimed() || isDailyFirstTurnMeldReached()) {
            ++completed;
        }

        if (isDailyChestClaimed() || isDailyChestReached()) {
            ++completed;
        }

        if (isDailyVideosClaimed() || isDailyVideosReached()) {
            ++completed;
        }

        return completed;
    }

    /**
     * Here the unlock tests slotsFive itself. The reached flag latches it, and the
     * quests-done count is bumped.
     */
    public static boolean updateDailyMiniGamesCount(int value) {
        // This method uses slotsFive both as the cap and as the unlock value, unlike the spins,
        // chest and videos counters that test the literal 5.
        if (value <= HomeScreen_new.slotsFive) {
            editor.putInt(PrefKeys.dailyMiniGamesCountKey, value);
            editor.commit();
        }

        boolean unlocked = value == HomeScreen_new.slotsFive && !isDailyMiniGamesClaimed() && !isDailyMiniGamesReached();
        if (unlocked) {
            setDailyMiniGamesReached(true);
            updateDailyQuestsDoneCount(getDailyQuestsDoneCount() + 1, false);
        }

        return unlocked;
    }

    public static void setPoints(int value) {
        editor.putInt(PrefKeys.pointsKey, value);
        editor.commit();
    }

    public static boolean isLevel50Claimed() {
        return preferences.getBoolean(PrefKeys.level50ClaimedKey, false);
    }

    /**
     * Values above targetFifty are dropped, leaving the old count.
     */
    public static void updateLevel50Count(int value) {
        if (value <= HomeScreen_new.targetFifty) {
            editor.putInt(PrefKeys.level50CountKey, value);
            editor.commit();
        }

    }

    public static int getMinPlayers() {
        // Reads maxPlayersKey, the key setMaxPlayers writes, with default 0.
        return preferences.getInt(PrefKeys.maxPlayersKey, 0);
    }

    public static int getDailyWins2PCount() {
        return preferences.getInt(PrefKeys.dailyWins2PCountKey, 0);
    }

    public static void setDailyMiniGamesClaimed(boolean value) {
        editor.putBoolean(PrefKeys.dailyMiniGamesClaimedKey, value);
        editor.commit();
    }

    public static void saveUserSession(String name, boolean isGuest) {
        // Both values go into the shared editor and are written by one commit, so the first-run
        // flag and the display name are stored together.
        editor.putBoolean(PrefKeys.firstRunKey, isGuest);
        editor.putString(PrefKeys.displayNameKey, name);
        editor.commit();
    }

    public static boolean isLevel50Reached() {
        return preferences.getBoolean(PrefKeys.level50ReachedKey, false);
    }

    public static void setLevel7Reached(boolean value) {
        editor.putBoolean(PrefKeys.level7ReachedKey, value);
        editor.commit();
    }

    public static int getMinBet() {
        return preferences.getInt(PrefKeys.minBetKey, 0);
    }

    public static boolean isDailyWins2PClaimed() {
        return preferences.getBoolean(PrefKeys.dailyWins2PClaimedKey, false);
    }

    public static void setDailyMiniGamesReached(boolean value) {
        editor.putBoolean(PrefKeys.dailyMiniGamesReachedKey, value);
        editor.commit();
    }

    public static void setUserName(String name) {
        editor.putString(PrefKeys.userNameKey, name);
        editor.commit();
    }

    public static int getLevel50Count() {
        // Falls back to the whole part of the stored level, like getLevel15Count.
        return preferences.getInt(PrefKeys.level50CountKey, (int) getLevel());
    }

    /**
     * Values above targetSeven are dropped, leaving the old count.
     */
    public static void updateLevel7Count(int value) {
        if (value <= HomeScreen_new.targetSeven) {
            editor.putInt(PrefKeys.level7CountKey, value);
            editor.commit();
        }

    }

    public static int getMaxBet() {
        return preferences.getInt(PrefKeys.maxBetKey, 0);
    }

    public static boolean isDailyWins2PReached() {
        return preferences.getBoolean(PrefKeys.dailyWins2PReachedKey, false);
    }

    public static void setDailySpinsClaimed(boolean value) {
        editor.putBoolean(PrefKeys.dailySpinsClaimedKey, value);
        editor.commit();
    }

    public static void setAnimationsOn(boolean value) {
        editor.putBoolean(PrefKeys.animationsKey, value);
        editor.commit();
    }

    public static boolean isLevel7Claimed() {
        return preferences.getBoolean(PrefKeys.level7ClaimedKey, false);
    }

    /**
     * The reached flag makes the unlock fire once.
     */
    public static boolean updateWinStreak5Count(int value) {
        // Same once-only pattern as the other win streaks, with targetFive as both the cap and the
        // unlock value.
        if (value <= HomeScreen_new.targetFive) {
            editor.putInt(PrefKeys.winStreak5CountKey, value);
            editor.commit();
        }

        boolean unlocked = value == HomeScreen_new.targetFive && !isWinStreak5Claimed() && !isWinStreak5Reached();
        if (unlocked) {
            setWinStreak5Reached(true);
        }

        return unlocked;
    }

    public static boolean isAutoPlay() {
        return preferences.getBoolean(PrefKeys.autoPlayKey, false);
    }

    public static int getDailyWins3PCount() {
        return preferences.getInt(PrefKeys.dailyWins3PCountKey, 0);
    }

    public static void setDailySpinsReached(boolean value) {
        editor.putBoolean(PrefKeys.dailySpinsReachedKey, value);
        editor.commit();
    }

    public static void setWallpaperUri(String uri) {
        editor.putString("wpUri", uri);
        editor.commit();
    }

    public static boolean isLevel7Reached() {
        return preferences.getBoolean(PrefKeys.level7ReachedKey, false);
    }

    public static void setWinStreak5Claimed(boolean value) {
        editor.putBoolean(PrefKeys.winStreak5ClaimedKey, value);
        editor.commit();
    }

    public static int getGameWidth() {
        // A fresh install reads 1280 until setGameWidth stores a value.
        return preferences.getInt("gameWidth", 1280);
    }

    public static boolean isDailyWins3PClaimed() {
        return preferences.getBoolean(PrefKeys.dailyWins3PClaimedKey, false);
    }

    /**
     * The cap is slotsFive, but the unlock tests the literal 5. The reached flag makes it
     * fire once.
     */
    public static boolean updateDailySpinsCount(int value) {
        if (value <= HomeScreen_new.slotsFive) {
            // Stored only while value is at most slotsFive; the unlock compares with the literal
            // 5.
            editor.putInt(PrefKeys.dailySpinsCountKey, value);
            editor.commit();
        }

        boolean unlocked = value == 5 && !isDailySpinsClaimed() && !isDailySpinsReached();
        if (unlocked) {
            setDailySpinsReached(true);
            updateDailyQuestsDoneCount(getDailyQuestsDoneCount() + 1, false);
        }

        return unlocked;
    }

    public static void setLastReminderTime(long value) {
        editor.putLong(PrefKeys.lastReminderTimeKey, value);
        editor.commit();
    }

    public static void setTimestamp(long value) {
        editor.putLong(PrefKeys.timestampKey, value);
        editor.commit();
    }

    public static int getLevel7Count() {
        // Falls back to the whole part of the stored level, so level 6.5 gives 6 and the first
        // rise to 7 stores 7.
        return preferences.getInt(PrefKeys.level7CountKey, (int) getLevel());
    }

    public static void setWinStreak5Reached(boolean value) {
        editor.putBoolean(PrefKeys.winStreak5ReachedKey, value);
        editor.commit();
    }

    public static int getIntByKey(String key) {
        // A missing key reads as 0, which cannot be told apart from a stored 0.
        return preferences.getInt(key, 0);
    }

    public static boolean isDailyWins3PReached() {
        return preferences.getBoolean(PrefKeys.dailyWins3PReachedKey, false);
    }

    /**
     * The cap is slotsFive, but the unlock tests the literal 5. The reached flag makes it
     * fire once.
     */
    public static boolean updateDailyVideosCount(int value) {
        // Stored only while value is at most slotsFive; the unlock compares with the literal 5.
        if (value <= HomeScreen_new.slotsFive) {
            editor.putInt(PrefKeys.dailyVideosCountKey, value);
            editor.commit();
        }

        boolean unlocked = value == 5 && !isDailyVideosClaimed() && !isDailyVideosReached();
        if (unlocked) {
            setDailyVideosReached(true);
            updateDailyQuestsDoneCount(getDailyQuestsDoneCount() + 1, false);
        }

        return unlocked;
    }

    public static void setSfxOn(boolean value) {
        editor.putBoolean(PrefKeys.sfxKey, value);
        editor.commit();
    }

    public static int getWinStreak5Count() {
        return preferences.getInt(PrefKeys.winStreak5CountKey, 0);
    }

    /**
     * No flag is set, so this returns true on every call with 100 while it is unclaimed.
     */
    public static boolean updateFirstTurnMeldCount(int value) {
        // Values up to targetHundred are stored; the result depends only on the literal 100 and
        // the claimed flag.
        if (value <= HomeScreen_new.targetHundred) {
            editor.putInt(PrefKeys.firstTurnMeldCountKey, value);
            editor.commit();
        }

        return value == 100 && !isFirstTurnMeldClaimed();
    }

    public static long getHighestCoins() {
        // The starting record is 50000, matching the getCoins default.
        return preferences.getLong(PrefKeys.highestCoinsKey, 50000L);
    }

    public static int getDailyWins4PCount() {
        return preferences.getInt(PrefKeys.dailyWins4PCountKey, 0);
    }

    public static void setDailyVideosClaimed(boolean value) {
        editor.putBoolean(PrefKeys.dailyVideosClaimedKey, value);
        editor.commit();
    }

    public static void setEventActive(boolean value) {
        editor.putBoolean(PrefKeys.eventActiveKey, value);
        editor.commit();
    }

    public static boolean isWinStreak5Claimed() {
        return preferences.getBoolean(PrefKeys.winStreak5ClaimedKey, false);
    }

    public static void setFirstTurnMeldClaimed(boolean value) {
        editor.putBoolean(PrefKeys.firstTurnMeldClaimedKey, value);
        editor.commit();
    }

    public static boolean isAdsDisabled() {
        return preferences.getBoolean(PrefKeys.adsDisabledKey, false);
    }

    public static boolean isDailyWins4PClaimed() {
        return preferences.getBoolean(PrefKeys.dailyWins4PClaimedKey, false);
    }

    public static void setDailyVideosReached(boolean value) {
        editor.putBoolean(PrefKeys.dailyVideosReachedKey, value);
        editor.commit();
    }

    public static void setLastOpenDay(int value) {
        editor.putInt(PrefKeys.lastOpenDayKey, value);
        editor.commit();
    }

    public static boolean isWinStreak5Reached() {
        return preferences.getBoolean(PrefKeys.winStreak5ReachedKey, false);
    }

    /**
     * No flag is set, so this returns true on every call with 100 while it is unclaimed.
     */
    public static boolean updateSetsPlacedCount(int value) {
        // Values up to targetHundred are stored; the result depends only on the literal 100 and
        // the claimed flag.
        if (value <= HomeScreen_new.targetHundred) {
            editor.putInt(PrefKeys.setsPlacedCountKey, value);
            editor.commit();
        }

        return value == 100 && !isSetsPlacedClaimed();
    }

    public static GamePreferences getInstance() {
        // Returns null until onCreate has run.
        return instance;
    }

    public static boolean isDailyWins4PReached() {
        return preferences.getBoolean(PrefKeys.dailyWins4PReachedKey, false);
    }

    public static boolean saveStringList(ArrayList stringList, String key, Context mContext) {
        // Saving a shorter list leaves the higher-index entries of an older, longer list in
        // storage; after saving 2 items over 4, key_2 and key_3 remain but loadStringList reads
        // only 2.
        editor.putInt(key + "_size", stringList.size());

        for (int i = 0; i < stringList.size(); ++i) {
            // Each element is cast to String, so a list holding another type throws
            // ClassCastException partway through, after the new size has already been put.
            editor.putString(key + "_" + i, (String) stringList.get(i));
        }

        // The commit result is passed back, so false tells the caller the batch was not written.
        return editor.commit();
    }

    public static void setLastPlayedDay(int value) {
        editor.putInt(PrefKeys.lastPlayedDayKey, value);
        editor.commit();
    }

    public static int getFirstTurnMeldCount() {
        return preferences.getInt(PrefKeys.firstTurnMeldCountKey, 0);
    }

    public static void setSetsPlacedClaimed(boolean value) {
        editor.putBoolean(PrefKeys.setsPlacedClaimedKey, value);
        editor.commit();
    }

    public static boolean isAdsRemoved() {
        return preferences.getBoolean(PrefKeys.adsRemovedKey, false);
    }

    public static int getDailyQuestsDoneCount() {
        // Java evaluates arguments first, so countCompletedTasks runs and reads nine pairs of
        // flags on every call, even when a count is stored.
        return preferences.getInt(PrefKeys.dailyQuestsDoneCountKey, countCompletedTasks());
    }

    public static boolean saveCardList(ArrayList cardList, String key) {
        // Like saveStringList, a shorter list leaves stale higher-index codes stored that loading
        // skips.
        editor.putInt(key + "_size", cardList.size());

        for (int i = 0; i < cardList.size(); ++i) {
            // Each element must be a Tile; its code string is what loadCardList passes to
            // initFromCode.
            editor.putString(key + "_" + i, ((Tile) cardList.get(i)).getCode());
        }

        return editor.commit();
    }

    public static void saveBetIndex(int value) {
        editor.putInt(PrefKeys.betIndexKey, value);
        editor.commit();
    }

    public static int getSavedBetIndex() {
        return preferences.getInt(PrefKeys.betIndexKey, 0);
    }

    public static void setPopupShown(boolean value) {
        editor.putBoolean(PrefKeys.popupShownKey, value);
        editor.commit();
    }

    public static boolean isFirstTurnMeldClaimed() {
        return preferences.getBoolean(PrefKeys.firstTurnMeldClaimedKey, false);
    }

    /**
     * The unlock fires at 100, and the reached flag latches it.
     */
    public static boolean updateInvitesCount(int value) {
        // The cap is targetHundredAlt2, but the unlock compares with the literal 100.
        if (value <= HomeScreen_new.targetHundredAlt2) {
            editor.putInt(PrefKeys.invitesCountKey, value);
            editor.commit();
        }

        boolean unlocked = value == 100 && !isInvitesClaimed() && !isInvitesReached();
        if (unlocked) {
            setInvitesReached(true);
        }

        return unlocked;
    }

    public static Boolean isUpdateAvailable() {
        // With no stored value, the result follows isSfxOn, which itself defaults to true.
        return preferences.getBoolean("IsUpdate", isSfxOn());
    }

    public static boolean isDailyQuestsDoneClaimed() {
        return preferences.getBoolean(PrefKeys.dailyQuestsDoneClaimedKey, false);
    }

    public static void setGameSaved(boolean value) {
        editor.putBoolean("save_Gamesaved", value);
        editor.commit();
    }

    public static void setChatOn(boolean value) {
        editor.putBoolean(PrefKeys.chatOnKey, value);
        editor.commit();
    }

    public static int getSetsPlacedCount() {
        return preferences.getInt(PrefKeys.setsPlacedCountKey, 0);
    }

    public static void setInvitesClaimed(boolean value) {
        editor.putBoolean(PrefKeys.invitesClaimedKey, value);
        editor.commit();
    }

    public static boolean isSplashShown() {
        return preferences.getBoolean(PrefKeys.splashShownKey, false);
    }

    public static boolean isDailyQuestsDoneReached() {
        return preferences.getBoolean(PrefKeys.dailyQuestsDoneReachedKey, false);
    }

    public static void setSavePosition(int value) {
        // getSavePosition reads this literal key with default 10.
        editor.putInt("savepos", value);
        editor.commit();
    }

    public static void setHintsOn(boolean value) {
        editor.putBoolean(PrefKeys.hintsKey, value);
        editor.commit();
    }

    /**
     * Binds the preferences and the shared editor to the application's store again.
     */
    public static void loadSettings() {
        // Depends on onCreate having set instance; called earlier it throws NullPointerException.
        preferences = PreferenceManager.getDefaultSharedPreferences(instance.getApplicationContext());
        // A new editor replaces the shared one, so puts left uncommitted on the old editor are not
        // written by later commits.
        editor = preferences.edit();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so extra dex files are loaded before any code in them is needed.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The preferences and editor are bound before instance is set, so by the time getInstance
        // returns non-null every static accessor is usable.
        preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        editor = preferences.edit();
        instance = this;
    }
}
