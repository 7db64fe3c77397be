/*
 * Holds one mutable public static string with a fixed initial label.
 */
package app.util;

public abstract class AdDefaults {
    public static String defaultRewardedVideo = "DefaultRewardedVideo";
}
