// Stand-in for Google Play Games services: scores and achievements stay in the GoogleApiClient.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Map;

public final class Games {
    private Games() {
    }

    public static final class Leaderboards {
        public static final String ACTION_VIEW = "com.google.android.gms.games.VIEW_LEADERBOARDS";

        private Leaderboards() {
        }

        // Keeps the highest score sent for each leaderboard.
        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Long best = client.scores.get(leaderboardId);
            // Higher always wins here, whereas a Play Games leaderboard can be set to rank lower
            // scores first.
            if (best == null || score > best) {
                client.scores.put(leaderboardId, score);
            }
        }

        // The intent carries each leaderboard id as a long extra holding its best score.
        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            Intent intent = new Intent(ACTION_VIEW);
            for (Map.Entry<String, Long> e : client.scores.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue().longValue());
            }
            return intent;
        }
    }

    public static final class Achievements {
        public static final String ACTION_VIEW = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
        public static final String EXTRA_UNLOCKED = "unlocked";

        private Achievements() {
        }

        public static void unlock(GoogleApiClient client, String id) {
            client.unlocked.add(id);
        }

        public static void increment(GoogleApiClient client, String id, int numSteps) {
            // Steps are summed with no cap and never unlock the achievement, where Play Games
            // unlocks it once its total steps are reached.
            Integer old = client.steps.get(id);
            client.steps.put(id, (old == null ? 0 : old) + numSteps);
        }

        // The intent carries the unlocked ids as a string list extra, and each id's steps as an
        // int extra.
        public static Intent getAchievementsIntent(GoogleApiClient client) {
            Intent intent = new Intent(ACTION_VIEW);
            intent.putStringArrayListExtra(EXTRA_UNLOCKED, new ArrayList<>(client.unlocked));
            for (Map.Entry<String, Integer> e : client.steps.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue().intValue());
            }
            return intent;
        }
    }
}
