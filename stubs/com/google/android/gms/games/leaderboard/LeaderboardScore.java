// Stand-in for Play Games (see Games): a submitted score and its holder.
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore {
    private final String holder;
    final long rawScore;

    LeaderboardScore(String holder, long rawScore) {
        this.holder = holder;
        this.rawScore = rawScore;
    }

    public String getScoreHolderDisplayName() {
        return holder;
    }

    /**
     * Raw digits; Play Games formats per leaderboard.
     */
    public String getDisplayScore() {
        return String.valueOf(rawScore);
    }
}
