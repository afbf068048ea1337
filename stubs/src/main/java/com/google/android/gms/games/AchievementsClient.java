// Stand-in for Google Play Games' AchievementsClient (play-services-games), which can't be had
// here. Unlocked achievements and incremented steps are kept in memory for each player; the
// achievements screen's intent carries them.
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class AchievementsClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    private static final Map<String, TreeSet<String>> UNLOCKED = new HashMap<>();
    private static final Map<String, TreeMap<String, Integer>> STEPS = new HashMap<>();

    private final String playerId;

    AchievementsClient(String playerId) {
        this.playerId = playerId;
    }

    public void unlock(String id) {
        UNLOCKED.computeIfAbsent(playerId, k -> new TreeSet<>()).add(id);
    }

    public void increment(String id, int numSteps) {
        // Unlike Play Games, steps here add up with no cap, and reaching an achievement's total
        // never unlocks it or puts it in the unlocked list.
        STEPS.computeIfAbsent(playerId, k -> new TreeMap<>()).merge(id, numSteps, Integer::sum);
    }

    public Task<Intent> getAchievementsIntent() {
        Bundle steps = new Bundle();
        for (Map.Entry<String, Integer> e : STEPS.getOrDefault(playerId, new TreeMap<>()).entrySet()) {
            steps.putInt(e.getKey(), e.getValue());
        }
        return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS)
                .putStringArrayListExtra("unlocked", new ArrayList<>(UNLOCKED.getOrDefault(playerId, new TreeSet<>())))
                .putExtra("steps", steps));
    }
}
