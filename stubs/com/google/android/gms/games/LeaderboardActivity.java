package com.google.android.gms.games;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Map;

/**
 * Local stand-in for the Google Play Games leaderboard screen, not the real library: it lists the
 * best scores kept during this run, of one leaderboard or of all of them.
 */
public class LeaderboardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = getIntent().getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID);
        StringBuilder text = new StringBuilder();
        synchronized (LeaderboardsClient.bestScores) {
            for (Map.Entry<String, Long> entry : LeaderboardsClient.bestScores.entrySet()) {
                if (id == null || id.equals(entry.getKey())) {
                    text.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
                }
            }
        }
        TextView view = new TextView(this);
        view.setText(text.length() > 0 ? text : "No scores yet.");
        setContentView(view);
    }
}
