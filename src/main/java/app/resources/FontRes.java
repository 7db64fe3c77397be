package app.resources;

import com.dorlario.rummy.R;

/**
 * Resource ids of type font.
 */
public abstract class FontRes {

    public static int primaryFont = R.font.primaryfont;
    public static int secondaryFont = R.font.secondaryfont;
}
