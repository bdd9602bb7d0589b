// Stand-in for Google Play services' API client: holds the scores and achievements sent to it.
package com.google.android.gms.common.api;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class GoogleApiClient {
    // Best score per leaderboard id.
    public final Map<String, Long> scores = new LinkedHashMap<>();
    // Steps per incremental achievement id.
    public final Map<String, Integer> steps = new LinkedHashMap<>();
    // Ids of unlocked achievements.
    public final Set<String> unlocked = new LinkedHashSet<>();

    private boolean connected;

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        // Connects at once with no callbacks; the real client connects asynchronously.
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }
}
