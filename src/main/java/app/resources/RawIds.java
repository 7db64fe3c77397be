/*
 * Gives the app's generated raw resource ids camelCase names, each pointing at its lowercased
 * resource, for example cardSound holds R.raw.cardsound; no two fields share an id.
 */
package app.resources;

import com.dorlario.rummy.R;

/**
 * Resource ids of type raw.
 */
public abstract class RawIds {

    public static int alertSound = R.raw.alertsound;
    public static int backgroundMusic = R.raw.backgroundmusic;
    public static int buttonSound = R.raw.buttonsound;
    public static int cardSound = R.raw.cardsound;
    public static int chipSound = R.raw.chipsound;
    public static int discardSound = R.raw.discardsound;
    public static int loseSound = R.raw.losesound;
    public static int shuffleSound = R.raw.shufflesound;
    public static int tapSound = R.raw.tapsound;
    public static int winSound = R.raw.winsound;
}
