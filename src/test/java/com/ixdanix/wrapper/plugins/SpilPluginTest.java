/*
 * Drives the spilsdk module through push registration, event tracking, server config, the user id
 * and the ad flow over several networks. Most results are read with event(). Ad availability is
 * compared as the exact last script run in the XWalk view, so the triggerEvent text itself is
 * under test. A network's ads report as available only after initializeVideoService has been given
 * that network's keys. Each play uses up the ad that was made available.
 */
package com.ixdanix.wrapper.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.wrapper.AppTest;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class SpilPluginTest extends AppTest {
    /**
     * Gives the most recent script sent to the page, and throws IndexOutOfBoundsException if none
     * has run yet.
     */
    private String lastScript() {
        List<String> scripts = activity.getXWalkView().scripts;
        return scripts.get(scripts.size() - 1);
    }

    @Test
    public void registersTheDeviceForPush() throws Exception {
        start();
        // Without projectId, registerDevice answers 1, no token is given, and asking for push
        // permission raises no pushTokenAvailable.
        assertEquals(1, code(call("spilsdk", "registerDevice", "{}")));
        assertFalse(call("spilsdk", "getPushToken", "{}").getJSONObject("message").has("token"));
        call("spilsdk", "requestPushPermission", "{}");
        assertNull(event("pushTokenAvailable"));

        // Once registered with a projectId, a token exists, and the permission request fires
        // pushTokenAvailable with a null payload.
        assertTrue(call("spilsdk", "registerDevice", "{\"projectId\": \"42\"}").getBoolean("success"));
        assertTrue(call("spilsdk", "getPushToken", "{}").getJSONObject("message").getString("token").length() > 0);
        call("spilsdk", "requestPushPermission", "{}");
        assertEquals("null", event("pushTokenAvailable"));
    }

    @Test
    public void tracksEventsAndForwardsTheResponse() throws Exception {
        start();
        assertEquals(1, code(call("spilsdk", "trackEvent", "null")));
        // The tracking response echoes the name and data, with level 3 read back as the string 3,
        // and adds action and type fields.
        assertTrue(call("spilsdk", "trackEvent", "{\"name\": \"levelStart\", \"data\": {\"level\": 3}}").getBoolean("success"));
        JSONObject response = new JSONObject(event("spilTrackingResponse"));
        assertEquals("levelStart", response.getString("name"));
        assertEquals("3", response.getJSONObject("data").getString("level"));
        assertTrue(response.has("action") && response.has("type"));
    }

    @Test
    public void givesTheConfigAndUserId() throws Exception {
        // getConfig gives top-level keys such as lives, not only the game's own entry.
        SpilSdk.getInstance(app).setServerConfig("{\"com.ixdanix.EndlessLake\": {\"liveUrl\": \"https://game.test/\"}, \"lives\": 3}");
        start();
        assertEquals(3, call("spilsdk", "getConfig", "{}").getJSONObject("message").getInt("lives"));
        assertEquals(SpilSdk.getInstance(app).getSpilUID(), call("spilsdk", "getSpilUserId", "{}").getJSONObject("message").getString("id"));
    }

    @Test
    public void requestsAndPlaysAdsOfTheStartedNetworks() throws Exception {
        start();
        // Before any network is initialised, a reward video request reports it as not available.
        call("spilsdk", "requestRewardVideo", "{}");
        assertEquals("wrapper.triggerEvent('spilAdNotAvailable', \"rewardVideo\")", lastScript());
        assertEquals(1, code(call("spilsdk", "initializeVideoService", "null")));
        // With fyberToken empty, the Fyber request below stays unavailable, while Chartboost,
        // given both of its values, becomes available.
        call("spilsdk", "initializeVideoService", "{\"fyberAppId\": \"f\", \"fyberToken\": \"\", \"chartboostAppId\": \"c\", \"chartboostSignature\": \"s\"}");
        call("spilsdk", "requestFyberVideo", "{}");
        assertEquals("wrapper.triggerEvent('spilAdNotAvailable', \"rewardVideo\")", lastScript());
        call("spilsdk", "requestChartboostVideo", "{}");
        assertEquals("wrapper.triggerEvent('spilAdAvailable', \"rewardVideo\")", lastScript());
        // Playing fires spilAdStart. The finished payload is then cut out of the last script by
        // dropping everything up to the first ", " and the closing parenthesis, leaving only the
        // JSON object.
        call("spilsdk", "playVideo", "{}");
        assertEquals("null", event("spilAdStart"));
        JSONObject finished = new JSONObject(lastScript().replaceAll("^.*?, |\\)$", ""));
        assertEquals("rewardVideo", finished.getString("type"));
        assertEquals("Chartboost", finished.getString("network"));
        assertTrue(finished.has("reason"));
        // The first play used the ad up, so a second play reports it as not available.
        call("spilsdk", "playVideo", "{}");
        assertEquals("wrapper.triggerEvent('spilAdNotAvailable', \"rewardVideo\")", lastScript());

        // DFP interstitials need dfpAdUnitId from initializeVideoService, and before it the
        // request reports them as not available.
        call("spilsdk", "requestDFPInterstitial", "{}");
        assertEquals("wrapper.triggerEvent('spilAdNotAvailable', \"interstitial\")", lastScript());
        call("spilsdk", "initializeVideoService", "{\"dfpAdUnitId\": \"d\"}");
        call("spilsdk", "requestDFPInterstitial", "{}");
        call("spilsdk", "playInterstitial", "{}");
        assertEquals("DFP", new JSONObject(event("spilAdFinished")).getString("network"));
        call("spilsdk", "requestChartboostInterstitial", "{}");
        assertEquals("wrapper.triggerEvent('spilAdAvailable', \"interstitial\")", lastScript());
        call("spilsdk", "requestChartboostMoreApps", "{}");
        // After requestChartboostMoreApps, requestMoreApps reports moreApps as available.
        call("spilsdk", "requestMoreApps", "{}");
        assertEquals("wrapper.triggerEvent('spilAdAvailable', \"moreApps\")", lastScript());
        call("spilsdk", "playMoreApps", "{}");
        assertEquals("moreApps", new JSONObject(event("spilAdFinished")).getString("type"));
    }
}
