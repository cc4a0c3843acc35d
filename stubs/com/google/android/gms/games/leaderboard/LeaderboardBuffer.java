// Stand-in for Play Games (see Games).
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;

public class LeaderboardBuffer extends ArrayList<Leaderboard> {
    public void release() {
        clear();
    }
}
