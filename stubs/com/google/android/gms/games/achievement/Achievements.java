// Stand-in for Play Games (see Games): loads, unlocks and steps the local player's achievements.
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;

import java.util.Map;

public class Achievements {
    public interface LoadAchievementsResult {
        AchievementBuffer getAchievements();
    }

    private static Map<String, Achievement> of(GoogleApiClient client) {
        return Games.local(client.getContext()).achievements;
    }

    /**
     * forceReload is ignored; the achievements come from memory.
     */
    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        final AchievementBuffer buffer = new AchievementBuffer(of(client).values());
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
            @Override
            public AchievementBuffer getAchievements() {
                return buffer;
            }
        });
    }

    public void unlock(GoogleApiClient client, String id) {
        Achievement achievement = of(client).get(id);
        if (achievement != null)
            achievement.unlocked = true;
    }

    /**
     * The type is not checked, so steps apply to any achievement.
     */
    public void setSteps(GoogleApiClient client, String id, int numSteps) {
        Achievement achievement = of(client).get(id);
        if (achievement != null) {
            achievement.currentSteps = Math.max(achievement.currentSteps, Math.min(numSteps, achievement.getTotalSteps()));
            achievement.unlocked |= achievement.currentSteps == achievement.getTotalSteps();
        }
    }
}
