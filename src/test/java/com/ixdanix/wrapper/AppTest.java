/*
 * Base for Robolectric tests that boot MainActivity and drive the native bridge the way the game's
 * JavaScript does. call builds a message with a rising id, and send hands it to the wrapper, runs
 * the main looper and reads back the newest answer. event searches the scripts the web view ran,
 * and installSettingsApp switches the environment before start.
 */
package com.ixdanix.wrapper;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.ixdanix.SpilWrapperSampleApp.MainActivity;
import com.ixdanix.wrapper.core.JSWrapper;
import com.ixdanix.wrappersettings.Provider;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * Starts the app as Android would and talks to it as the game does: calls through
 * JSWrapper.onMessage, answers from postMessage, events from the web view's scripts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    /**
     * Shared by all calls in one test, so the first call gets id 1; send with raw text does not
     * advance it.
     */
    private int lastId;

    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Sends {id, module, method, parameters} and returns the answer {id, success, message}. */
    protected JSONObject call(String module, String method, String parameters) throws JSONException {
        int id = ++lastId;
        // parameters is spliced in as raw JSON, so callers pass "{}", "null" or an object literal,
        // not a quoted string.
        return send("{\"id\":" + id + ",\"module\":\"" + module + "\",\"method\":\"" + method + "\",\"parameters\":" + parameters + "}");
    }

    protected JSONObject send(String message) throws JSONException {
        List<String> answers = JSWrapper.getInstance().messages;
        int before = answers.size();
        JSWrapper.getInstance().onMessage(1, message);
        // Runs work posted to the main thread, so answers given asynchronously are in the list
        // before it is read.
        shadowOf(getMainLooper()).idle();
        // Null when nothing was answered, so a missing answer fails on use instead of an older
        // answer being returned.
        return answers.size() == before ? null : new JSONObject(answers.get(answers.size() - 1));
    }

    /** The data of the last event of that name that reached the web view, or null when none did. */
    protected String event(String name) {
        List<String> scripts = activity.getXWalkView().scripts;
        String prefix = "wrapper.triggerEvent('" + name + "', ";
        // Searched from the end so the latest event wins; e.g.
        // wrapper.triggerEvent('spilNotification', "level-3") yields "level-3" with its quotes,
        // once the last character, the closing parenthesis, is dropped.
        for (int i = scripts.size() - 1; i >= 0; i--)
            if (scripts.get(i).startsWith(prefix))
                return scripts.get(i).substring(prefix.length(), scripts.get(i).length() - 1);
        return null;
    }

    /** Installs the wrapper settings app with the environment it gives this app (1 QA, 2 staging). */
    protected void installSettingsApp(int environment) {
        PackageInfo settings = new PackageInfo();
        settings.packageName = "com.ixdanix.wrappersettings";
        shadowOf(app.getPackageManager()).installPackage(settings);
        Robolectric.setupContentProvider(Provider.class, "com.ixdanix.wrappersettings.Provider");
        ContentValues values = new ContentValues();
        values.put("environment", environment);
        // The row is keyed by this app's package name in the URI path.
        app.getContentResolver().insert(Uri.parse("content://com.ixdanix.wrappersettings.Provider/environment/" + app.getPackageName()), values);
    }

    protected static int code(JSONObject answer) throws JSONException {
        // Reads the numeric code from an error answer's message object.
        return answer.getJSONObject("message").getInt("code");
    }
}
