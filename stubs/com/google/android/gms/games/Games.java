// Stand-in for Play Games (play-services-games is served by no registry, and Play services run on no machine here): one local player per app, signed in unless a test signs it out, with the achievements and leaderboards a test defines, kept in memory.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class Games {
    /**
     * A plain string here; in Play services this is an Api object.
     */
    public static final Object API = "Games.API";
    /**
     * A plain string here, where Play services has a Scope.
     */
    public static final Object SCOPE_GAMES = "https://www.googleapis.com/auth/games";
    public static final Players Players = new Players();
    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();

    private static final Map<Context, Local> locals = new WeakHashMap<Context, Local>();

    public static synchronized Local local(Context context) {
        Context app = context.getApplicationContext();
        if (!locals.containsKey(app))
            locals.put(app, new Local());
        return locals.get(app);
    }

    public static class Local {
        public boolean signedIn = true;
        public String displayName = "Player";
        public final Map<String, Achievement> achievements = new LinkedHashMap<String, Achievement>();
        public final Map<String, List<LeaderboardScore>> leaderboards = new LinkedHashMap<String, List<LeaderboardScore>>();
    }
}
