/*
 * Checks what start-up leaves on screen: the URL loaded, the orientation, the fullscreen flag and
 * the splash. It runs first with the bundled config, then with the settings app or with a server
 * config from the SDK.
 */
package com.ixdanix.wrapper;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.utils.gcm.GCMUtils;

import org.junit.Test;

public class StartTest extends AppTest {
    private static final String BUILDS = "https://games.example.com/endless-lake/";

    private int systemUi() {
        return activity.getWindow().getDecorView().getSystemUiVisibility();
    }

    @Test
    public void startLoadsTheBundledConfigAndShowsTheSplash() {
        start();
        // With no settings app and no server config the live build is loaded, in portrait and
        // fullscreen.
        assertEquals(asList(BUILDS + "live/index.html"), activity.getXWalkView().urls);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, systemUi() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        // The content view's first child is the FrameLayout from WrapperActivity.onCreate; its
        // child 1 is the splash, added after the web view.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(View.VISIBLE, layout.getChildAt(1).getVisibility());
    }

    @Test
    public void settingsAppPicksTheQaOrStagingBuild() {
        installSettingsApp(1);
        // Environment 1 loads the qa folder and environment 2 the staging folder under the same
        // build base.
        assertEquals(asList(BUILDS + "qa/index.html"), start().getXWalkView().urls);
        installSettingsApp(2);
        assertEquals(asList(BUILDS + "staging/index.html"), start().getXWalkView().urls);
    }

    @Test
    public void sdkEntryForTheAppStartsAdjustPushAndAnalytics() {
        // The server config is keyed by the app id, and the liveUrl it gives is the page that gets
        // loaded.
        SpilSdk.getInstance(app).setServerConfig("{\"com.ixdanix.EndlessLake\": {\"liveUrl\": \"https://game.test/\","
                + " \"adjustAppToken\": \"app-token\", \"projectId\": \"42\", \"googleAnalytics\": \"UA-1\", \"landscapeLeft\": 1, \"landscapeRight\": 1}}");
        start();
        assertEquals(asList("https://game.test/"), activity.getXWalkView().urls);
        assertEquals("app-token", Adjust.getDefaultInstance().config.appToken);
        assertEquals(AdjustConfig.ENVIRONMENT_PRODUCTION, Adjust.getDefaultInstance().config.environment);
        assertNotNull(GCMUtils.getGCMID(app));
        assertEquals("UA-1", GoogleAnalytics.getInstance(app).tracker.trackingId);
        // Both landscape sides without portrait give sensor landscape, and with this config the
        // fullscreen flag is left off.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(0, systemUi() & View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Test
    public void portraitWithLandscapeLetsTheSensorRotate() {
        SpilSdk.getInstance(app).setServerConfig("{\"com.ixdanix.EndlessLake\": {\"portrait\": 1, \"landscapeRight\": 1}}");
        // Portrait plus one landscape side gives SENSOR; all four sides, upside down included,
        // give FULL_SENSOR.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, start().getRequestedOrientation());
        SpilSdk.getInstance(app).setServerConfig("{\"com.ixdanix.EndlessLake\": {\"portrait\": 1, \"upsideDown\": 1, \"landscapeLeft\": 1, \"landscapeRight\": 1}}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, start().getRequestedOrientation());
    }
}
