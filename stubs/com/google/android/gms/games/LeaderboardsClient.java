package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.TreeMap;

/**
 * Local stand-in for the Google Play Games leaderboards, not the real library: the best score of
 * each leaderboard is kept in memory for this run, and LeaderboardActivity shows them.
 */
public final class LeaderboardsClient {

    static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

    /**
     * The best score submitted to each leaderboard, by leaderboard id.
     */
    static final Map<String, Long> bestScores = new TreeMap<>();

    private final String packageName;

    LeaderboardsClient(String packageName) {
        this.packageName = packageName;
    }

    public void submitScore(String leaderboardId, long score) {
        synchronized (bestScores) {
            Long best = bestScores.get(leaderboardId);
            if (best == null || score > best) {
                bestScores.put(leaderboardId, score);
            }
        }
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent().setClassName(packageName, LeaderboardActivity.class.getName()));
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent().setClassName(packageName, LeaderboardActivity.class.getName())
                .putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
    }
}
