// Stand-in for Google Play Games' LeaderboardsClient (play-services-games), which can't be had
// here. Each player's best score on each leaderboard is kept in memory; the leaderboard screen's
// intent carries it.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";

    private static final Map<String, Long> BEST_SCORES = new HashMap<>();

    private final String playerId;

    LeaderboardsClient(String playerId) {
        this.playerId = playerId;
    }

    public void submitScore(String leaderboardId, long score) {
        // Always keeps the higher score, whichever order the leaderboard ranks by in Play Games.
        BEST_SCORES.merge(playerId + "/" + leaderboardId, score, Math::max);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        Intent intent = new Intent(ACTION_SHOW_LEADERBOARD).putExtra("leaderboardId", leaderboardId);
        Long best = BEST_SCORES.get(playerId + "/" + leaderboardId);
        if (best != null) {
            intent.putExtra("bestScore", best.longValue());
        }
        return Tasks.forResult(intent);
    }
}
