// Stand-in for Play Games (see Games).
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;

public class LeaderboardScoreBuffer extends ArrayList<LeaderboardScore> {
    public void release() {
        clear();
    }
}
