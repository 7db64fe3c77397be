package app.resources;

import com.dorlario.rummy.R;

/**
 * Resource ids of the app icon.
 */
public abstract class IconRes {

    public static int appIcon = R.drawable.appicon;
}
