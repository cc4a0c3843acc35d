// Stand-in for Play Games (see Games): an achievement with its unlocked state and steps.
package com.google.android.gms.games.achievement;

public class Achievement {
    public static final int TYPE_INCREMENTAL = 1;
    private final String id;
    private final int type, totalSteps;
    /**
     * Public fields here, where Play Games gives state and steps only through getters.
     */
    public boolean unlocked;
    public int currentSteps;

    public Achievement(String id, int type, int totalSteps) {
        this.id = id;
        this.type = type;
        this.totalSteps = totalSteps;
    }

    public String getAchievementId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    /** A copy that stays when its buffer is released. */
    public Achievement freeze() {
        Achievement copy = new Achievement(id, type, totalSteps);
        copy.unlocked = unlocked;
        copy.currentSteps = currentSteps;
        return copy;
    }
}
