package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import app.resources.StyleIds;
import app.resources.DrawableIds;
import app.resources.StringIds;

import utility.GamePreferences;

/**
 * Controls when and how the "Rate the App" prompt appears during play.
 * Uses stored counters to trigger the in-app rating flow
 * or a Play Store redirect at fixed thresholds.
 */
public class RateUsPrompt {
    String rateUsTag = "__RateUs__";
    ReviewManager ratingManager;
    Activity activity;

    public RateUsPrompt(Activity activity){
        this.activity = activity;
    }

    /**
     * Sums three stored counters into one value used to decide when to prompt.
     * @return aggregated session metric
     */
    private int getSessionCount() {
        // The three counters are summed as they are, and the total drives checkRatePrompt.
        return GamePreferences.getWins4PAchievementCount() + GamePreferences.getWins3PAchievementCount() + GamePreferences.getWins2PAchievementCount();
    }

    /** Clears the fullScreenShowing flag after a rating flow completes (success or failure). */
    private static void clearReviewFlag(Task task2) {
        GameUtils.fullScreenShowing = false;
    }

    /** Handles the result of requestFlow. */
    private void onReviewInfoReady(Task task) {
        // fullScreenShowing stops a second flow from launching while one is open. It is set here and
        // cleared by the completion or failure listener.
        if (!task.isSuccessful() || GameUtils.fullScreenShowing || (this.activity.isFinishing())) {
            return;
        }
        GameUtils.fullScreenShowing = true;
        ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
        Task launchReviewFlow = this.ratingManager.launchReviewFlow(this.activity, reviewInfo);
        // Clears the flag whatever the outcome.
        launchReviewFlow.addOnCompleteListener(task2 -> clearReviewFlag(task2));
        launchReviewFlow.addOnFailureListener(new RateUsFailureListener(this));
    }

    /**
     * AlertDialog that sends the player to the Play Store listing.
     */
    private void showRatePrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this.activity, StyleIds.alertTheme));
        builder.setMessage(this.activity.getResources().getString(StringIds.rateMessage)).setCancelable(false).setNegativeButton(this.activity.getResources().getString(StringIds.laterText), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                SoundManager.getInstance(RateUsPrompt.this.activity).playSound(SoundManager.cardSoundId);
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
            }
        }).setPositiveButton(this.activity.getResources().getString(StringIds.rateNowText), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                SoundManager.getInstance(RateUsPrompt.this.activity).playSound(SoundManager.cardSoundId);
                GamePreferences.setEventActive(true);
                try {
                    // Tries the market scheme first and falls back to the web listing when no app
                    // handles it.
                    RateUsPrompt.this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + RateUsPrompt.this.activity.getPackageName())));
                } catch (ActivityNotFoundException unused) {
                    RateUsPrompt.this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + RateUsPrompt.this.activity.getPackageName())));
                }
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
            }
        });
        builder.setIcon(DrawableIds.rateIcon);
        AlertDialog create = builder.create();
        create.setTitle(this.activity.getResources().getString(StringIds.rateTitle));
        // Shown only while the activity is not finishing and still has an intent.
        if (this.activity != null && !this.activity.isFinishing() && this.activity.getIntent() != null) {
            create.show();
        }
    }

    /** Requests rating info and continues in onReviewInfoReady. */
    public void requestReviewInfo() {
        // Needs ratingManager, which only checkRatePrompt assigns; calling this before that
        // throws.
        this.ratingManager.requestReviewFlow().addOnCompleteListener(task -> RateUsPrompt.this.onReviewInfoReady(task));
    }

    /**
     * Starts the in-app rating flow when the session metric is 3 or a multiple of 30,
     * and shows the Play Store dialog when it is 15 or 15 past a multiple of 30.
     */
    public void checkRatePrompt() {
        // Totals of 3, 30, 60 and so on start the in-app flow, and 15, 45, 75 and so on show the
        // store dialog. A total of 0 also starts the in-app flow. A single call never does both.
        int countValue = getSessionCount();
        int i = countValue % 30;
        if (i == 0 || countValue == 3) {
            this.ratingManager = ReviewManagerFactory.create(this.activity);
            requestReviewInfo();
        }
        if (i == 15 || countValue == 15) {
            showRatePrompt();
        }
    }
}
