// Stand-in for Play Games Services v2 (com.google.android.gms.games), which no registry here serves.
// Nobody is signed in, so the leaderboard intent task fails and a submitted score goes nowhere.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class LeaderboardsClient {
    LeaderboardsClient() {
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forException(new IllegalStateException("not signed in to Play Games"));
    }

    public void submitScore(String leaderboardId, long score) {
    }
}
