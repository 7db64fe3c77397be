/*
 * Shows a non-cancelable progress dialog over an activity and hides it after a short delay. Both
 * steps check that the activity is not finishing before touching the window.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import app.resources.AnimRes;
import app.resources.LayoutIds;
import app.resources.StyleIds;
import resources.ViewIds;
import app.util.GameUtils;

public class LoaderDialog extends Dialog {
    private Activity activity;
    private ProgressBar progressBar;


    public LoaderDialog(Activity activity) {
        // Uses the loader theme and layout, and because it is not cancelable the back key cannot
        // close it; only hideLoader dismisses it.
        super(activity, StyleIds.loaderTheme);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.loaderDialog);
        setCancelable(false);
        progressBar = findViewById(ViewIds.progressBar);
    }

    /*
    Method to hide the loader after a short delay
     */
    public void hideLoader() {
        // Dismisses 300 ms later through a Handler bound to the calling thread's looper. The
        // checks run at that later time, so a finishing activity or an already closed loader is
        // skipped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity != null && !activity.isFinishing()) {
                    if (isShowing()) {
                        Log.d("LogConnections", "LogConnections Loader is Hide");
                        dismiss();
                    }
                }
            }
        }, 300);
    }

    /*
   Method to show the loader
    */
    public void showLoader() {
        if (activity != null) {
            GameUtils.hideSystemBars(getWindow());
            if (!activity.isFinishing() && !isShowing()) {
                // The window is shown while not focusable, given the activity's system UI
                // visibility, and only then made focusable, which keeps the loader matched to the
                // activity's bar state.
                if (getWindow() != null)
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                if (!activity.isFinishing())
                    show();
                if (getWindow() != null) {
                    getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
                activity.overridePendingTransition(AnimRes.loaderEnter, 0);
            }
        } else {
            show();
        }
    }


}
