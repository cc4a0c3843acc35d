// Stand-in for Play Games (see Games).
package com.google.android.gms.games.leaderboard;

public class Leaderboard {
    private final String id;

    Leaderboard(String id) {
        this.id = id;
    }

    public String getLeaderboardId() {
        return id;
    }

    /** A copy that stays when its buffer is released. */
    public Leaderboard freeze() {
        return new Leaderboard(id);
    }
}
