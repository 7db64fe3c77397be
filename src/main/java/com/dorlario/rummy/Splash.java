/*
 * Startup screen. It records the current process id that the other screens compare against, logs a
 * select-content analytics event, clears notifications and stores the display size. After a
 * three-second delay, passed through the handler's runWhenResumed, it replaces that size with the
 * measured splash frame and swaps the values so width is the larger. It then opens HomeScreen_new
 * and finishes. The activity's onPause and onResume are forwarded to GameHandler.
 */
package com.dorlario.rummy;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import handler.GameHandler;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.resources.AnimRes;
import app.resources.ResourceIds;
import app.resources.LayoutIds;
import app.resources.StyleIds;

import utility.GamePreferences;

public class Splash extends Activity {
    GameHandler handler;
    NotificationManager notificationManager;
    private FirebaseAnalytics analytics;

    private void enableImmersiveMode() {
        getWindow().getDecorView().setSystemUiVisibility(5894);
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int arg0) {
                // Re-hide the system bars once they become visible again
                if ((arg0 & 4) == 0)
                    decorView.setSystemUiVisibility(5894);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(StyleIds.SplashTheme, true);
        }
        // Stored first, so restartIfProcessChanged in the other screens treats this process as the
        // current one.
        GamePreferences.setProcessId(Process.myPid());

        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_splash);
        enableImmersiveMode();
        analytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id_rummy");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "rummy");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        analytics.setAnalyticsCollectionEnabled(true);
        handler = new GameHandler(this, "splashHandler");

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The result is checked for null before cancelAll is called.
        if (notificationManager != null) notificationManager.cancelAll();

        // The display metrics give a first size, which stays in place for any side the splash
        // frame measures as 0 below.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        GamePreferences.setGameHeight(dm.heightPixels);
        GamePreferences.setGameWidth(dm.widthPixels);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.runWhenResumed(new Runnable() {
                    @Override
                    public void run() {
                        int w, h;

                        w = findViewById(ResourceIds.frm_splash).getWidth();
                        h = findViewById(ResourceIds.frm_splash).getHeight();

                        if (w != 0)
                            GamePreferences.setGameWidth(w);
                        if (h != 0)
                            GamePreferences.setGameHeight(h);

                        Log.d("Splash___", "run: Height  --->   W " + GamePreferences.getGameWidth());
                        Log.d("Splash___", "run: Height  --->   H " + GamePreferences.getGameHeight());

                        // Keep the stored size in landscape orientation
                        if (GamePreferences.getGameWidth() < GamePreferences.getGameHeight()) {
                            // Example: a 1080 by 2340 reading is stored as width 2340 and height
                            // 1080.
                            h = GamePreferences.getGameWidth();
                            GamePreferences.setGameWidth(GamePreferences.getGameHeight());
                            GamePreferences.setGameHeight(h);
                        }

                        Log.e("Splash___", "GameData.gameWidth: --->   " + GamePreferences.getGameWidth());
                        Log.e("Splash___", "GameData.gameHeight: --->   " + GamePreferences.getGameHeight());

                        Intent i = new Intent(Splash.this, HomeScreen_new.class);

                        startActivity(i);
                        overridePendingTransition(AnimRes.home_enter, 0);
                        // Finishing after starting the home screen keeps the splash off the back
                        // stack.
                        finish();
                    }
                });
            }
        }, 3000);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Forwards the pause to GameHandler, through which the delayed launch runs; onResume
        // forwards the resume.
        if (handler != null)
            handler.pause();

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (handler != null)
            handler.resume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }
}
