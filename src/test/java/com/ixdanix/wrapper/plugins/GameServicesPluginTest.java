/*
 * Checks the gameCenter module against Games.local state, which each test sets before start():
 * signedIn, displayName, achievements and leaderboards. Sign-in outcomes reach the page as events,
 * read back with event(). Until a player is signed in, the game-service methods answer 350. When
 * authenticate finds no signed-in player, it starts an activity for result with request code 9001.
 * The outcome then arrives through the activity result, and an OK result needs the main looper
 * idled before the login event appears.
 */
package com.ixdanix.wrapper.plugins;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.ixdanix.wrapper.AppTest;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

public class GameServicesPluginTest extends AppTest {
    @Test
    public void authenticateSignsInAndNamesThePlayer() throws Exception {
        Games.local(app).signedIn = false;
        Games.local(app).displayName = "Ann";
        start();
        // With signedIn false at start, the page gets playServiceConnectionFailed with a null
        // payload.
        assertEquals("null", event("playServiceConnectionFailed"));
        Games.local(app).signedIn = true;
        assertTrue(call("gameCenter", "authenticate", "{}").getBoolean("success"));
        // Once signed in, authenticate succeeds and the login event carries the display name set
        // above.
        assertEquals("{\"displayName\":\"Ann\"}", event("playServiceLoginSucceeded"));
        assertTrue(call("gameCenter", "showLogin", "{}").getBoolean("success"));
    }

    @Test
    public void signInGoesThroughTheResolutionWhileTheJobsWait() throws Exception {
        Games.local(app).signedIn = false;
        start();
        // Each of these methods answers 350 while no player is signed in, whatever the parameters.
        for (String method : new String[] {"loadAchievements", "reportAchievementProgress", "reportScore", "loadLeaderboards", "getLeaderboardScores"})
            assertEquals(350, code(call("gameCenter", method, "{}")));

        call("gameCenter", "authenticate", "{}");
        ShadowActivity.IntentForResult resolution = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9001, resolution.requestCode);
        // Scripts are cleared so that the event checks below see only what the cancelled result
        // produces, not the failure raised at start().
        activity.getXWalkView().scripts.clear();
        // A cancelled resolution reports a connection failure and no login.
        shadowOf(activity).receiveResult(resolution.intent, Activity.RESULT_CANCELED, null);
        assertEquals("null", event("playServiceConnectionFailed"));
        assertNull(event("playServiceLoginSucceeded"));

        call("gameCenter", "authenticate", "{}");
        resolution = shadowOf(activity).getNextStartedActivityForResult();
        // signedIn is set before the OK result arrives, and the looper is idled so that work
        // posted to the main thread runs. With no displayName set, the event names Player.
        Games.local(app).signedIn = true;
        shadowOf(activity).receiveResult(resolution.intent, Activity.RESULT_OK, null);
        shadowOf(getMainLooper()).idle();
        assertEquals("{\"displayName\":\"Player\"}", event("playServiceLoginSucceeded"));
        assertTrue(call("gameCenter", "loadAchievements", "{}").getBoolean("success"));
    }

    @Test
    public void reportsAchievementsAndScores() throws Exception {
        Games.Local local = Games.local(app);
        Achievement first = new Achievement("first", Achievement.TYPE_INCREMENTAL, 1);
        Achievement runner = new Achievement("runner", Achievement.TYPE_INCREMENTAL, 10);
        local.achievements.put("first", first);
        local.achievements.put("runner", runner);
        local.leaderboards.put("distance", new ArrayList<LeaderboardScore>());
        start();

        // A null parameter answers 1.
        assertEquals(1, code(call("gameCenter", "reportAchievementProgress", "null")));
        // Progress reported before loadAchievements leaves steps at 0. After loading, progress 50
        // of runner's 10 steps gives 50 / 100 × 10 = 5 steps, still locked.
        call("gameCenter", "reportAchievementProgress", "{\"identifier\": \"runner\", \"progress\": 50}");
        assertEquals(0, runner.currentSteps);
        call("gameCenter", "loadAchievements", "{}");
        call("gameCenter", "reportAchievementProgress", "{\"identifier\": \"runner\", \"progress\": 50}");
        assertEquals(5, runner.currentSteps);
        assertFalse(runner.unlocked);
        // earned unlocks first directly, and progress 100 unlocks runner.
        call("gameCenter", "reportAchievementProgress", "{\"identifier\": \"first\", \"earned\": true}");
        call("gameCenter", "reportAchievementProgress", "{\"identifier\": \"runner\", \"progress\": 100}");
        assertTrue(first.unlocked && runner.unlocked);

        // A score is required, and without one reportScore answers 1.
        assertEquals(1, code(call("gameCenter", "reportScore", "{\"leaderboard\": \"distance\"}")));
        call("gameCenter", "reportScore", "{\"leaderboard\": \"distance\", \"score\": 120}");
        call("gameCenter", "reportScore", "{\"leaderboard\": \"distance\", \"score\": 300}");
        assertEquals("[\"distance\"]", call("gameCenter", "loadLeaderboards", "{}").getJSONObject("message").getJSONArray("leaderboards").toString());
        // A leaderboard id is required, and without one the answer is 1. The scores come back
        // highest first, as strings, each named Player.
        assertEquals(1, code(call("gameCenter", "getLeaderboardScores", "{}")));
        JSONArray scores = call("gameCenter", "getLeaderboardScores", "{\"leaderboard\": \"distance\"}").getJSONObject("message").getJSONArray("scores");
        assertEquals("[{\"name\":\"Player\",\"score\":\"300\"},{\"name\":\"Player\",\"score\":\"120\"}]", scores.toString());
    }
}
