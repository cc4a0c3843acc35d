// Stand-in for Play Games (see Games): the leaderboards a test defines, with the scores submitted to them, best first.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Leaderboards {
    public interface LeaderboardMetadataResult {
        LeaderboardBuffer getLeaderboards();
    }

    public interface LoadScoresResult {
        LeaderboardScoreBuffer getScores();
    }

    private static Map<String, List<LeaderboardScore>> of(GoogleApiClient client) {
        return Games.local(client.getContext()).leaderboards;
    }

    /**
     * forceReload is ignored here.
     */
    public PendingResult<LeaderboardMetadataResult> loadLeaderboardMetadata(GoogleApiClient client, boolean forceReload) {
        final LeaderboardBuffer buffer = new LeaderboardBuffer();
        for (String id : of(client).keySet())
            buffer.add(new Leaderboard(id));
        return new PendingResult<LeaderboardMetadataResult>(new LeaderboardMetadataResult() {
            @Override
            public LeaderboardBuffer getLeaderboards() {
                return buffer;
            }
        });
    }

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        List<LeaderboardScore> scores = of(client).get(leaderboardId);
        if (scores != null)
            scores.add(new LeaderboardScore(Games.local(client.getContext()).displayName, score));
    }

    /**
     * Span and collection are ignored, and every score submitted is listed, where Play Games keeps
     * one best score per player.
     */
    public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection, int maxResults) {
        final LeaderboardScoreBuffer buffer = new LeaderboardScoreBuffer();
        List<LeaderboardScore> scores = of(client).get(leaderboardId);
        if (scores != null)
            buffer.addAll(scores);
        Collections.sort(buffer, new Comparator<LeaderboardScore>() {
            @Override
            public int compare(LeaderboardScore a, LeaderboardScore b) {
                return Long.compare(b.rawScore, a.rawScore);
            }
        });
        // maxResults is not checked here; Play Games needs 1 to 25.
        buffer.subList(Math.min(maxResults, buffer.size()), buffer.size()).clear();
        return new PendingResult<LoadScoresResult>(new LoadScoresResult() {
            @Override
            public LeaderboardScoreBuffer getScores() {
                return buffer;
            }
        });
    }
}
