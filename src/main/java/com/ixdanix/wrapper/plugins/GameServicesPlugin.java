/*
 * Exposes Google Play Games sign-in, achievements and leaderboards to the wrapper under the name
 * "gameCenter". One GoogleApiClient is built in onCreate, which must therefore run before any
 * call. It connects in onStart and disconnects in onStop. Apart from authenticate and showLogin,
 * every call fails with GAME_SERVICE_NOT_CONNECTED while the client is disconnected. Sign-in runs
 * through signingIn and resolvingConnectionError: authenticate connects, onConnectionFailed may
 * launch a resolution that returns through onActivityResult, and onConnected fires
 * playServiceLoginSucceeded. Loaded achievements and leaderboards are cached in maps, and
 * asynchronous results reach stored or captured callbacks.
 */
package com.ixdanix.wrapper.plugins;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.ixdanix.wrapper.core.JSWrapper;
import com.ixdanix.wrapper.core.WrapperCallback;
import com.ixdanix.wrapper.core.WrapperPlugin;
import com.ixdanix.wrapper.core.WrapperResult;
import com.ixdanix.wrapper.core.WrapperSimpleResult;
import com.ixdanix.wrapper.errors.Error;
import com.ixdanix.wrapper.errors.WrapperBasicError;
import com.ixdanix.wrapper.errors.WrapperMethodNotFoundError;
import com.ixdanix.wrapper.errors.WrapperParameterError;
import com.ixdanix.wrapper.util.Serializer;
import com.ixdanix.wrapper.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServicesPlugin extends WrapperPlugin implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * The resolution intent and the error dialog both use this request code, and onActivityResult
     * recognises the sign-in result by it.
     */
    private final static int RC_SIGN_IN = 9001;
    private final static int RC_UNUSED = 5001;
    private final static int RC_RESOLVE = 5000;

    private GoogleApiClient apiClient;

    /**
     * signingIn is true while a connect started by "authenticate", or by a successful resolution,
     * is pending. It stops onStart from reconnecting and is the only case in which connection
     * failures open the resolution UI.
     */
    private boolean signingIn;
    /**
     * True from the moment a resolution is launched. While it is set, onConnectionFailed ignores
     * further failures. Only an RC_SIGN_IN activity result, or a resolution that fails to launch,
     * clears it again.
     */
    private boolean resolvingConnectionError;

    /**
     * Holds frozen copies keyed by achievement id, so entries outlive the released buffer.
     * loadAchievements fills it, and reportAchievementProgress reads it for incremental
     * achievements.
     */
    private Map<String, Achievement> achievements;
    private Map<String, Leaderboard> leaderboards;

    /**
     * Holds the callback of a pending loadLeaderboards until the metadata arrives, then is reset
     * to null. Only the callback stored most recently is answered.
     */
    private WrapperCallback leaderboardCallback;

    @Override
    public String getName() {
        return "gameCenter";
    }

    @Override
    public void call(String method, Map<String, Object> params, WrapperCallback resultCallback) {
        // authenticate reports success at once. The real outcome arrives later as a
        // playServiceLoginSucceeded or playServiceConnectionFailed event, or right away as the
        // success event if the client is already connected.
        if (method.equals("authenticate")) {
            if (!apiClient.isConnected()) {
                signingIn = true;
                apiClient.connect();
            } else {
                loginSuccessfulEvent();
            }
            resultCallback.onSuccess(null);
        } else if (method.equals("showLogin"))
            resultCallback.onSuccess(null);
        else if (method.equals("loadAchievements")) {
            if (apiClient.isConnected()) {
                // Success is reported before the load finishes, and the cache fills in later from
                // the result callback.
                loadAchievements();

                resultCallback.onSuccess(null);
            } else
                resultCallback.onError(new WrapperBasicError(Error.GAME_SERVICE_NOT_CONNECTED));
        } else if (method.equals("reportAchievementProgress")) {
            if (apiClient.isConnected()) {
                WrapperAchievement achievement = Serializer.fromJson(params, WrapperAchievement.class);
                // Only identifier is required. If earned and progress are absent they keep false
                // and 0, and the report then does nothing unless the achievement is incremental.
                if (achievement == null || achievement.identifier == null)
                    resultCallback.onError(new WrapperParameterError(getName(), method, params));
                else {
                    reportAchievementProgress(achievement);
                    resultCallback.onSuccess(null);
                }
            } else
                resultCallback.onError(new WrapperBasicError(Error.GAME_SERVICE_NOT_CONNECTED));
        } else if (method.equals("reportScore")) {
            if (apiClient.isConnected()) {
                // score may be any Number and is truncated by longValue, so 12.9 is submitted as
                // 12.
                Number score = (Number) StringUtil.getPropertyFrom(params, "score");
                String leaderboard = (String) StringUtil.getPropertyFrom(params, "leaderboard");
                if (score == null || leaderboard == null)
                    resultCallback.onError(new WrapperParameterError(getName(), method, params));
                else {
                    // The submission is not awaited, so onSuccess does not reflect the server's
                    // answer.
                    Games.Leaderboards.submitScore(apiClient, leaderboard, score.longValue());
                    resultCallback.onSuccess(null);
                }
            } else
                resultCallback.onError(new WrapperBasicError(Error.GAME_SERVICE_NOT_CONNECTED));
        } else if (method.equals("loadLeaderboards")) {
            if (apiClient.isConnected()) {
                // No result is returned here. The stored callback is answered from the metadata
                // result callback in loadLeaderboards.
                leaderboardCallback = resultCallback;
                loadLeaderboards();
            } else
                resultCallback.onError(new WrapperBasicError(Error.GAME_SERVICE_NOT_CONNECTED));
        } else if (method.equals("getLeaderboardScores")) {
            if (apiClient.isConnected()) {
                String leaderboard = (String) StringUtil.getPropertyFrom(params, "leaderboard");
                if (leaderboard == null)
                    resultCallback.onError(new WrapperParameterError(getName(), method, params));
                else
                    loadLeaderboardScores(leaderboard, resultCallback);
            } else
                resultCallback.onError(new WrapperBasicError(Error.GAME_SERVICE_NOT_CONNECTED));
        } else
            resultCallback.onError(new WrapperMethodNotFoundError(method));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The client is bound to the wrapper's activity, which also hosts any resolution UI, and
        // routes connection callbacks to this plugin.
        apiClient = new GoogleApiClient.Builder(JSWrapper.getInstance().getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES).build();

        achievements = new HashMap<>();
        leaderboards = new HashMap<>();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Connects automatically unless a sign-in is already pending. Failures of this connect
        // only fire playServiceConnectionFailed and never open sign-in UI.
        if (!signingIn)
            apiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (apiClient.isConnected())
            apiClient.disconnect();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            // Both flags are cleared first, so a cancelled sign-in leaves no pending state and
            // later failures are handled afresh.
            resolvingConnectionError = false;
            signingIn = false;

            if (resultCode == Activity.RESULT_OK) {
                // The sign-in goes on until this connect completes; onConnected fires the success
                // event.
                signingIn = true;
                apiClient.connect();
            } else
                JSWrapper.getInstance().fireEvent("playServiceConnectionFailed");
        }
    }

    private void loginSuccessfulEvent() {
        String name = null;
        // getCurrentPlayer can return null, and the event then carries a null displayName.
        Player player = Games.Players.getCurrentPlayer(apiClient);
        if (player != null)
            name = player.getDisplayName();
        JSWrapper.getInstance().fireEvent("playServiceLoginSucceeded", new WrapperSimpleResult("displayName", name));
    }

    private void loadAchievements() {
        // The false argument does not force a reload, so the service may answer from its own
        // cache.
        Games.Achievements.load(apiClient, false).setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
            @Override
            public void onResult(@NonNull Achievements.LoadAchievementsResult loadAchievementsResult) {
                AchievementBuffer buf = loadAchievementsResult.getAchievements();

                // The map is cleared before refilling so achievements missing from the new result
                // disappear. freeze copies each entry, because the buffer is released right after.
                achievements.clear();
                for (Achievement achievement : buf)
                    achievements.put(achievement.getAchievementId(), achievement.freeze());
                buf.release();
            }
        });
    }

    private void loadLeaderboards() {
        Games.Leaderboards.loadLeaderboardMetadata(apiClient, false).setResultCallback(new ResultCallback<Leaderboards.LeaderboardMetadataResult>() {
            @Override
            public void onResult(@NonNull Leaderboards.LeaderboardMetadataResult leaderboardMetadataResult) {
                LeaderboardBuffer buf = leaderboardMetadataResult.getLeaderboards();

                // Same refresh pattern as achievements: clear, copy frozen entries, release the
                // buffer, then answer the stored callback.
                leaderboards.clear();
                for (Leaderboard leaderboard : buf)
                    leaderboards.put(leaderboard.getLeaderboardId(), leaderboard.freeze());
                buf.release();

                if (leaderboardCallback != null) {
                    // The data is {"leaderboards": [ids]}.
                    leaderboardCallback.onSuccess(new WrapperSimpleResult("leaderboards", new ArrayList<String>(leaderboards.keySet())));
                    leaderboardCallback = null;
                }
            }
        });
    }

    /**
     * Earned, or progress of 100 or more, unlocks the achievement; otherwise a loaded incremental
     * achievement gets the steps in proportion to the progress, a percentage.
     */
    private void reportAchievementProgress(WrapperAchievement achievement) {
        if (achievement.earned || achievement.progress >= 100)
            Games.Achievements.unlock(apiClient, achievement.identifier);
        else {
            // This relies on a previous loadAchievements. Before one finishes, a progress below
            // 100 is silently dropped.
            Achievement loaded = achievements.get(achievement.identifier);
            // Steps are derived from the percentage and truncated. With 10 total steps and
            // progress 45, 10 * 45 / 100 gives 4.5, so 4 steps are set.
            if (loaded != null && loaded.getType() == Achievement.TYPE_INCREMENTAL)
                Games.Achievements.setSteps(apiClient, achievement.identifier, (int) (loaded.getTotalSteps() * achievement.progress / 100));
        }
    }

    private void loadLeaderboardScores(String leaderboardId, final WrapperCallback resultCallback) {
        // Loads the top 25 public, all-time scores. The callback is captured per request, so
        // overlapping requests each get their own answer.
        Games.Leaderboards.loadTopScores(apiClient, leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 25).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
            @Override
            public void onResult(@NonNull Leaderboards.LoadScoresResult loadScoresResult) {
                final WrapperLeaderboard leaderboard = new WrapperLeaderboard();
                leaderboard.scores = new ArrayList<WrapperLeaderboardScore>();
                LeaderboardScoreBuffer buf = loadScoresResult.getScores();
                for (LeaderboardScore score : buf) {
                    WrapperLeaderboardScore wrapperScore = new WrapperLeaderboardScore();
                    wrapperScore.name = score.getScoreHolderDisplayName();
                    // Uses the service's formatted display string, not the raw numeric score.
                    wrapperScore.score = score.getDisplayScore();
                    leaderboard.scores.add(wrapperScore);
                }
                // The buffer is released only after its strings have been copied into the wrapper
                // objects.
                buf.release();
                // getData returns the WrapperLeaderboard, whose scores list holds a name and a
                // display score for each entry.
                resultCallback.onSuccess(new WrapperResult() {
                    @Override
                    public Object getData() {
                        return leaderboard;
                    }
                });
            }
        });
    }

    // ----------------------------------------------------
    // GoogleApiClient callbacks
    // ----------------------------------------------------

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // A pending sign-in, whether it connects at once or after the resolution, succeeds here.
        if (signingIn) {
            // Cleared before firing so later connects, from onStart or after a suspension, do not
            // repeat the success event.
            signingIn = false;
            loginSuccessfulEvent();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects immediately for any suspension cause.
        apiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Failures are ignored while a resolution is in progress. Outside a sign-in, for example
        // the automatic connect from onStart, a failure only fires playServiceConnectionFailed.
        if (!resolvingConnectionError) {
            // error right at the beginning of the sign in process
            if (signingIn) {
                // Set before launching so that failures while the resolution UI is showing are
                // ignored.
                resolvingConnectionError = true;

                if (connectionResult.hasResolution()) {
                    try {
                        connectionResult.startResolutionForResult(JSWrapper.getInstance().getActivity(), RC_SIGN_IN);
                    } catch (IntentSender.SendIntentException e) {
                        // The resolution could not start, so the flag is reset and a new connect
                        // begins. signingIn is still true, so the next failure tries resolution
                        // again.
                        resolvingConnectionError = false;
                        apiClient.connect();
                    }
                } else {
                    int errorCode = connectionResult.getErrorCode();
                    // Without a resolution, the Play Services error dialog is shown when one
                    // exists. Both flags stay set until an RC_SIGN_IN result arrives. If no dialog
                    // is returned, nothing is shown.
                    Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, JSWrapper.getInstance().getActivity(), RC_SIGN_IN);

                    if (errorDialog != null) {
                        errorDialog.show();
                    }
                }
            } else
                JSWrapper.getInstance().fireEvent("playServiceConnectionFailed");
        }
    }

    /**
     * Filled from the reportAchievementProgress params. progress is a percentage, where 100 or
     * more unlocks the achievement.
     */
    private static class WrapperAchievement {
        public String identifier;
        public boolean earned;
        public double progress;
    }

    /**
     * name is the holder's display name and score is the formatted score string.
     */
    private static class WrapperLeaderboardScore {
        public String name;
        public String score;
    }

    private static class WrapperLeaderboard {
        public List<WrapperLeaderboardScore> scores;
    }
}
