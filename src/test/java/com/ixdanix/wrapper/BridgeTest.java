/*
 * Checks message routing, error answers and lifecycle forwarding end to end through the bridge.
 */
package com.ixdanix.wrapper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixdanix.spilsdk.SpilSdk;

import org.json.JSONObject;
import org.junit.Test;

public class BridgeTest extends AppTest {
    @Test
    public void routesToTheModuleInAnyCaseAndAnswersErrors() throws Exception {
        start();
        // The module name "UI" reaches the "ui" module, so module lookup ignores case.
        JSONObject answer = call("UI", "getAppId", "null");
        assertEquals(1, answer.getInt("id"));
        assertTrue(answer.getBoolean("success"));
        assertEquals("com.ixdanix.EndlessLake", answer.getJSONObject("message").getString("appId"));
        // hideSplash answers success with an empty message object.
        assertEquals("{}", call("ui", "hideSplash", "{}").getJSONObject("message").toString());

        answer = send("{not json");
        // Unparsable text has no id to echo, so its answer uses 0 and uses up no call id; the next
        // call is therefore number 3.
        assertEquals(0, answer.getInt("id"));
        assertFalse(answer.getBoolean("success"));
        assertEquals(1, code(answer));
        answer = call("nothing", "getAppId", "{}");
        assertEquals(3, answer.getInt("id"));
        assertEquals(2, code(answer));
        assertEquals(2, code(call("ui", "nothing", "{}")));
    }

    @Test
    public void lifecycleAndBackPressReachThePlugins() throws Exception {
        start();
        controller.pause().stop();
        // While the activity is stopped, gameCenter answers an error with code 350; after restart
        // and resume the same call succeeds.
        assertEquals(350, code(call("gameCenter", "loadAchievements", "{}")));
        SpilSdk.getInstance(app).notificationOpened("level-3");
        controller.restart().resume();
        shadowOf(getMainLooper()).idle();
        assertTrue(call("gameCenter", "loadAchievements", "{}").getBoolean("success"));
        // A notification opened while stopped reaches the page as an event once the activity
        // resumes, with the JSON string as its data.
        assertEquals("\"level-3\"", event("spilNotification"));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
