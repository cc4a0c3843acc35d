/*
 * Drives the adjust, user and ui modules through AppTest's call helper, then checks two things:
 * the JSON answers, and what reached Adjust, the secure settings and the activity. Failures show
 * up as the integer read by code(). Successes show up as a true success flag, with results under
 * message. Each test calls start() after any setup that must be in place when the modules come up,
 * such as installSettingsApp(2) or the ANDROID_ID value.
 */
package com.ixdanix.wrapper.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.ixdanix.wrapper.AppTest;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Locale;

public class AdjustUserUiTest extends AppTest {
    @Test
    public void adjustStartsAndTracksEvents() throws Exception {
        start();
        // Order matters here: tracking before a successful init answers 300, and an init without
        // appToken answers 1.
        assertEquals(300, code(call("adjust", "trackEvent", "{\"event\": \"abc123\"}")));
        assertEquals(1, code(call("adjust", "init", "{}")));
        assertTrue(call("adjust", "init", "{\"appToken\": \"app-token\"}").getBoolean("success"));
        // Without the settings app installed by the next test, init chooses the production
        // environment.
        assertEquals(AdjustConfig.ENVIRONMENT_PRODUCTION, Adjust.getDefaultInstance().config.environment);
        assertEquals(1, code(call("adjust", "trackEvent", "null")));
        // A three-character token answers 301, while abc123 in the calls below goes through.
        assertEquals(301, code(call("adjust", "trackEvent", "{\"event\": \"abc\"}")));

        // The callback and partner objects become event parameters key by key, and a revenue
        // amount of 0 sets no revenue at all.
        call("adjust", "trackEvent", "{\"event\": \"abc123\", \"callback\": {\"a\": \"1\"}, \"partner\": {\"b\": \"2\"}, \"revenue\": {\"amount\": 0, \"currency\": \"EUR\"}}");
        AdjustEvent event = Adjust.getDefaultInstance().lastEvent;
        assertEquals("abc123", event.token);
        assertEquals("1", event.callbackParameters.get("a"));
        assertEquals("2", event.partnerParameters.get("b"));
        assertNull(event.revenue);
        // Revenue needs both a non-zero amount and a currency: 1.5 without a currency is dropped,
        // and 1.5 with EUR is kept.
        call("adjust", "trackEvent", "{\"event\": \"abc123\", \"revenue\": {\"amount\": 1.5}}");
        assertNull(Adjust.getDefaultInstance().lastEvent.revenue);
        call("adjust", "trackEvent", "{\"event\": \"abc123\", \"revenue\": {\"amount\": 1.5, \"currency\": \"EUR\"}}");
        assertEquals(1.5, Adjust.getDefaultInstance().lastEvent.revenue, 0);
    }

    @Test
    public void adjustRunsInTheSandboxOnStaging() throws Exception {
        installSettingsApp(2);
        start();
        call("adjust", "init", "{\"appToken\": \"app-token\"}");
        assertEquals(AdjustConfig.ENVIRONMENT_SANDBOX, Adjust.getDefaultInstance().config.environment);
    }

    @Test
    public void userGivesItsIdsAndLanguage() throws Exception {
        // getDeviceUUID answers with this ANDROID_ID value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        start();
        String advertisingId = call("user", "getAdvertisingId", "{}").getJSONObject("message").getString("id");
        // Two calls give the same advertising id, whatever its value, so the id is stable within
        // one run.
        assertEquals(advertisingId, call("user", "getAdvertisingId", "{}").getJSONObject("message").getString("id"));
        assertEquals("device-1", call("user", "getDeviceUUID", "{}").getJSONObject("message").getString("id"));
        assertEquals(Locale.getDefault().getLanguage(), call("user", "getLanguage", "{}").getJSONObject("message").getString("language"));
    }

    @Test
    public void uiTogglesTheSplashAndOpensLinks() throws Exception {
        start();
        // The splash is the second child of the first view inside the content frame, so this index
        // path depends on the layout the activity builds.
        View splash = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        call("ui", "hideSplash", "{}");
        assertEquals(View.GONE, splash.getVisibility());
        call("ui", "showSplash", "{}");
        assertEquals(View.VISIBLE, splash.getVisibility());

        // openExternal starts an ACTION_VIEW intent carrying the uri, and without a uri it answers
        // 1.
        assertTrue(call("ui", "openExternal", "{\"uri\": \"https://example.com/more\"}").getBoolean("success"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/more", opened.getDataString());
        assertEquals(1, code(call("ui", "openExternal", "{}")));
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // resolves the intent. The call still returns an answer, whose message is an empty object.
        shadowOf(app).checkActivities(true);
        JSONObject answer = call("ui", "openExternal", "{\"uri\": \"https://example.com/more\"}");
        assertEquals("{}", answer.getJSONObject("message").toString());
    }
}
