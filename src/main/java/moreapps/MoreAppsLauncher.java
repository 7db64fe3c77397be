package moreapps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store page. From the back key (fromButton false) it is a way out of the app, so the
 * activity is finished once the page is open.
 */
public class MoreAppsLauncher {

    public MoreAppsLauncher(Activity activity, boolean fromButton) {
        // The store app is tried first, the web page when no store app is installed.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
        if (!fromButton) {
            activity.finish();
        }
    }
}
