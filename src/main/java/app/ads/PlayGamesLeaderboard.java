/*
 * Connects the game to Google Play Games services for one leaderboard, whose id comes from a
 * string resource. signIn asks whether the player is already authenticated, and handleSignInResult
 * falls back to interactive sign-in when they are not. On either success it sets authenticated,
 * submits the highest coin count and, if asked, opens the leaderboard screen. The authenticated
 * field changes only on these results, so isSignedIn reports the last check rather than querying
 * the service.
 */
package app.ads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import app.resources.StringIds;

import utility.GamePreferences;

public class PlayGamesLeaderboard {

    private final Activity activity;
    private final String logTag = "__LeaderBoardLogin__";

    /**
     * On success, submits the score and optionally opens the leaderboard. On failure, starts the
     * interactive signIn and, if it succeeds, does the same.
     */
    private void handleSignInResult(boolean showAfterSignIn, GamesSignInClient signInClient, Task<AuthenticationResult> task) {
        // Because && short-circuits, getResult is read only for a successful task; on a failed
        // task getResult would throw.
        boolean isAuthenticated = task.isSuccessful() && task.getResult().isAuthenticated();
        Log.d(logTag, "isSignedIn: signInClient isAuthenticated " + isAuthenticated);
        if (isAuthenticated) {
            authenticated = true;
            submitScore2();
            if (showAfterSignIn) {
                showLeaderboard();
            }
        } else {
            authenticated = false;
            // If interactive sign-in fails or is cancelled, authenticated stays false and nothing
            // else happens.
            signInClient.signIn().addOnCompleteListener(signInTask -> {
                if (signInTask.isSuccessful() && signInTask.getResult().isAuthenticated()) {
                    authenticated = true;
                    submitScore2();
                    if (showAfterSignIn) {
                        showLeaderboard();
                    }
                }
            });
        }
    }

    private boolean authenticated;

    public boolean isSignedIn() {
        return authenticated;
    }

    public PlayGamesLeaderboard(Activity activity) {
        // The SDK is initialized before the activity is stored or any client is requested.
        PlayGamesSdk.initialize(activity);
        this.activity = activity;
        this.authenticated = false;
    }

    public void onActivityResult(Intent data, int resultCode) {
    }

    public void showLeaderboard() {
        try {
            PlayGames.getLeaderboardsClient(activity)
                    .getLeaderboardIntent(activity.getString(StringIds.leaderboardId))
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            // A null intent is only logged, and no screen opens.
                            if (intent != null)
                                activity.startActivityForResult(intent, 9004);
                            else {
                                Log.e(logTag, "Leaderboard intent is null.");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void signIn(boolean showAfterSignIn) {
        var signInClient = PlayGames.getGamesSignInClient(activity);
        Log.d(logTag, "isSignedIn: ");
        // isAuthenticated is called twice, giving two separate tasks; this one drives sign-in and
        // the next only logs a failure.
        signInClient.isAuthenticated().addOnCompleteListener(task -> {
            handleSignInResult(showAfterSignIn, signInClient, task);
        });
        signInClient.isAuthenticated().addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d(logTag, "startSignInIntent: " + e.getMessage());
            }
        });

    }

    /**
     * The submitted score is whatever GamePreferences.getHighestCoins returns.
     */
    public void submitScore2() {
        try {
            // The score is sent even if a higher one is already on the board; the comparison is
            // left to the service.
            PlayGames.getLeaderboardsClient(activity)
                    .submitScore(activity.getResources().getString(StringIds.leaderboardId), GamePreferences.getHighestCoins());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
