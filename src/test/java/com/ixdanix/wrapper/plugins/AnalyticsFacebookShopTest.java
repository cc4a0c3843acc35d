/*
 * Exercises the ga, facebook and shop modules against Google Analytics, Facebook login and Play
 * billing as set up by each test. The ga test shows that the server config is read at start(): a
 * second start() after setServerConfig is needed before a tracker exists. The shop test depends on
 * BillingClient posting purchase results to the main looper. Answers are therefore checked once
 * before the looper is idled and again after.
 */
package com.ixdanix.wrapper.plugins;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.wrapper.AppTest;
import com.ixdanix.wrapper.core.JSWrapper;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.Map;

public class AnalyticsFacebookShopTest extends AppTest {
    @Test
    public void gaSendsEventsOnceTheConfigNamesATracker() throws Exception {
        start();
        // Without a googleAnalytics entry in the server config, trackEvent answers 151.
        assertEquals(151, code(call("ga", "trackEvent", "{\"category\": \"game\"}")));
        SpilSdk.getInstance(app).setServerConfig("{\"com.ixdanix.EndlessLake\": {\"liveUrl\": \"https://game.test/\", \"googleAnalytics\": \"UA-1\"}}");
        start();
        assertEquals(1, code(call("ga", "trackEvent", "null")));
        assertTrue(call("ga", "trackEvent", "{\"category\": \"game\", \"action\": \"start\", \"label\": \"lake\", \"value\": 2}").getBoolean("success"));
        // The four event fields reach the hit under the same keys, and value 2 is read back as the
        // string 2.
        Map<String, String> hit = GoogleAnalytics.getInstance(app).tracker.hits.get(0);
        assertEquals("game/start/lake/2", hit.get("category") + "/" + hit.get("action") + "/" + hit.get("label") + "/" + hit.get("value"));
    }

    @Test
    public void facebookLogsInTheSignedInAccount() throws Exception {
        start();
        JSONObject answer = call("facebook", "login", "{}");
        // Before anyone signs in, login answers 100 with a non-empty text under message.message.
        assertEquals(100, code(answer));
        assertFalse(answer.getJSONObject("message").getString("message").isEmpty());
        LoginManager.signIn(app, new AccessToken("fb-token", "user-1"));
        JSONObject message = call("facebook", "login", "{}").getJSONObject("message");
        assertEquals("fb-token", message.getString("token"));
        assertEquals("user-1", message.getString("userId"));
    }

    @Test
    public void shopSellsAndConsumesItems() throws Exception {
        BillingClient.addProduct(app, new ProductDetails("gems", "Gems", "A bag of gems", "0.99"));
        start();
        assertEquals(1, code(call("shop", "getItems", "{}")));
        // Unknown ids are left out, so only gems comes back, with its price as the store's
        // formatted string.
        JSONObject item = call("shop", "getItems", "{\"ids\": [\"gems\", \"none\"]}").getJSONObject("message").getJSONArray("items").getJSONObject(0);
        assertEquals("{\"id\":\"gems\",\"title\":\"Gems\",\"description\":\"A bag of gems\",\"price\":\"0.99\"}", item.toString());
        // Without an id, purchase answers 1. An id missing from the catalogue answers 252.
        assertEquals(1, code(call("shop", "purchase", "{}")));
        assertEquals(252, code(call("shop", "purchase", "{\"id\": \"none\"}")));

        // Ids 50 and 51 go straight to onMessage so that both purchases are open at once. The
        // second answers 251 at once while the first is still waiting. The first gets its answer
        // only when the main looper runs the cancelled result.
        List<String> answers = JSWrapper.getInstance().messages;
        for (int id = 50; id <= 51; id++)
            JSWrapper.getInstance().onMessage(1, "{\"id\": " + id + ", \"module\": \"shop\", \"method\": \"purchase\", \"parameters\": {\"id\": \"gems\"}}");
        assertEquals(251, code(new JSONObject(answers.get(answers.size() - 1))));
        shadowOf(getMainLooper()).idle();
        JSONObject cancelled = new JSONObject(answers.get(answers.size() - 1));
        assertEquals(50, cancelled.getInt("id"));
        // A cancelled purchase answers with an empty message under the id of the first request.
        assertEquals("{}", cancelled.getJSONObject("message").toString());

        // From here the store completes purchases, giving back a token and an orderId.
        BillingClient.letPurchasesThrough(app);
        JSONObject purchase = call("shop", "purchase", "{\"id\": \"gems\"}").getJSONObject("message");
        assertEquals("gems", purchase.getString("id"));
        assertTrue(purchase.has("orderId"));
        String consume = "{\"token\": \"" + purchase.getString("token") + "\"}";
        assertTrue(call("shop", "consume", consume).getBoolean("success"));
        // A token can be consumed only once, and the second consume answers 253.
        assertEquals(253, code(call("shop", "consume", consume)));
    }
}
