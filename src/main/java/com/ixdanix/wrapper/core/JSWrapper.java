package com.ixdanix.wrapper.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.webkit.ValueCallback;

import com.ixdanix.wrapper.WrapperActivity;
import com.ixdanix.wrapper.errors.WrapperBasicError;
import com.ixdanix.wrapper.errors.WrapperError;
import com.ixdanix.wrapper.errors.WrapperModuleNotFoundError;
import com.ixdanix.wrapper.plugins.AdjustPlugin;
import com.ixdanix.wrapper.plugins.GoogleAnalyticsPlugin;
import com.ixdanix.wrapper.plugins.SpilPlugin;
import com.ixdanix.wrapper.plugins.UserInterfacePlugin;
import com.ixdanix.wrapper.util.Serializer;

import java.util.HashMap;
import java.util.List;

import org.xwalk.core.XWalkExtension;

/**
 * This class handles communication between the JavaScript portion of the app
 * and the Android code. It receives the URL to load and other configuration
 * data to properly setup the wrapper, and passes on calls from and to
 * JavaScript to the various plugins.
 */
public class JSWrapper extends XWalkExtension
{
	/**
	 * Available environments that we identify
	 */
	public enum Environment
	{
		LIVE, QA, STAGING
	};

	// JavaScript bridge exposing postMessage and forwarding received messages to exports.respond.
	private final static String jsSource = "exports.postMessage = function(msg) {"
			+ "   extension.postMessage(msg);" + "};"
			+ "extension.setMessageListener(function(msg) {"
			+ "   exports.respond(msg);" + "});";

	private WrapperActivity mainActivity;
	private String name;
	private HashMap<String, WrapperPlugin> plugins;
	private static String LOG_TAG = "JSWrapper";
	private static JSWrapper instance;
	// By default we'll think we're in live environment
	private Environment environment = Environment.LIVE;

	/**
	 * Creates a new instance of the wrapper JS extension
	 * 
	 * @param name
	 *            Name to use for the extension (it will be the name of the
	 *            object in JS)
	 * @param wrapperActivity
	 *            {@link WrapperActivity} this extension is running inside
	 * @param enabledPlugins
	 *            List of {@link WrapperPlugin} to enable on the wrapper; the
	 *            dependencies returned by each plugin are registered as well.
	 */
	public JSWrapper(
			String name,
			WrapperActivity wrapperActivity,
			List<Class<? extends WrapperPlugin>> enabledPlugins
	) {
		// jsSource becomes the JS side of the extension, exposing postMessage and routing incoming
		// messages to exports.respond under the given name.
		super(name, jsSource);
		mainActivity = wrapperActivity;
		this.name = name;
		plugins = new HashMap<String, WrapperPlugin>();
		addPlugins(enabledPlugins);
		// Runs last and overwrites any earlier wrapper, so getInstance returns the most recently
		// constructed one.
		setInstance(this);
	}

	/**
	 * Utility function to bulk register plugins. These will automatically
	 * register dependencies if the dependencies are returned by the
	 * registered plugin.
	 * 
	 * @param newPlugins
	 *            Plugins to register
	 */
	private void addPlugins(List<Class<? extends WrapperPlugin>> newPlugins) {
		for (Class<? extends WrapperPlugin> newPlugin : newPlugins)
			addPlugin(newPlugin);
	}

	/**
	 * Adds a new plugin to the wrapper, this will also add plugins it depends
	 * on automatically. If two plugins declare they share the same name, the
	 * first plugin that is added will be used and the second plugin will not
	 * be registered and an error will be printed to the log.
	 * 
	 * @param newPlugin
	 *            New plugin class to register.
	 */
	private void addPlugin(Class<? extends WrapperPlugin> newPlugin) {
		try {
			// Needs an accessible no-argument constructor; on InstantiationException or
			// IllegalAccessException the plugin is logged and skipped, and the rest still load.
			WrapperPlugin newPluginInstance = newPlugin.newInstance();
			// Keys are lowercased so module lookups in onMessage and the fixed keys in
			// processConfig ("adjust", "spilsdk", "ga", "ui") match regardless of case.
			String name = newPluginInstance.getName().toLowerCase();
			if (plugins.containsKey(name))
				Log.e(LOG_TAG, newPlugin.getSimpleName() + " tries to register as " + name + " which is already registered for " + plugins.get(name).getClass().getSimpleName());
			else
			{
				Log.d(LOG_TAG, "Adding class " + newPlugin.getSimpleName() + " as " + name);
				// Dependencies register before this plugin is stored; one already registered under
				// the same name is logged as a duplicate and ignored.
				List<Class<? extends WrapperPlugin>> dependencyList = newPluginInstance.getDependencies();
				if (dependencyList != null)
					addPlugins(dependencyList);

				plugins.put(name, newPluginInstance);
			}
		} catch (InstantiationException e) {
			Log.e(LOG_TAG, "Could not instantiate " + newPlugin.getSimpleName());
		} catch (IllegalAccessException e) {
			Log.e(LOG_TAG, "Illegal access while instantiating " + newPlugin.getSimpleName());
		}
	}

	/**
	 * Returns the most recently created JSWrapper instance.
	 */
	public static JSWrapper getInstance()
	{
		return instance;
	}

	private static void setInstance(JSWrapper newInstance)
	{
		instance = newInstance;
	}

	/**
	 * Utility function to send JSON messages to JavaScript.
	 */
	private void sendMessage(int instanceId, JavascriptResponse response) {
		String json = Serializer.toJson(response);
		Log.d(LOG_TAG, "Responding with " + json);
		postMessage(instanceId, json);
	}

	/**
	 * Sends a callback to JavaScript with an error.
	 */
	private void sendError(int instanceId, int callbackId, WrapperError data) {
		// message is never null in a response; it falls back to an empty object.
		JavascriptResponse response = new JavascriptResponse();
		response.id = callbackId;
		response.success = false;
		if (data != null) {
			response.message = data.getData();
		} else {
			// If the caller has not set an error message, return an empty
			// object as the response.
			response.message = new Object();
		}
		sendMessage(instanceId, response);
	}

	/**
	 * Sends a callback to JavaScript with a success.
	 */
	private void sendSuccess(int instanceId, int callbackId, WrapperResult data) {
		JavascriptResponse response = new JavascriptResponse();
		response.id = callbackId;
		response.success = true;
		if (data != null) {
			response.message = data.getData();
		} else {
			// If the caller has not set a result, return an empty
			// object as the response.
			response.message = new Object();
		}
		sendMessage(instanceId, response);
	}

	@Override
	public void onMessage(final int instanceId, final String message) {
		Log.d(LOG_TAG, "Received " + message);
		final JavascriptMessage msg = Serializer.fromJson(message, JavascriptMessage.class);
		// An unparseable message has no id, so the error goes to callback id 0.
		if (msg == null)
			sendError(instanceId, 0, new WrapperBasicError(com.ixdanix.wrapper.errors.Error.MALFORMED_REQUEST));
		else
		{
			if (!plugins.containsKey(msg.module.toLowerCase()))
				sendError(instanceId, msg.id, new WrapperModuleNotFoundError(msg.module));
			else
			{
				WrapperPlugin backend = plugins.get(msg.module.toLowerCase());
				// The plugin may call back later from any point, so instanceId and msg are final
				// and captured to route the reply to the right callback.
				backend.call(msg.method, msg.parameters, new WrapperCallback() {
					@Override
					public void onSuccess(WrapperResult data)
					{
						sendSuccess(instanceId, msg.id, data);
					}

					@Override
					public void onError(WrapperError data)
					{
						sendError(instanceId, msg.id, data);
					}
				});
			}
		}
	}

	@Override
	public String onSyncMessage(int instanceId, String message) {
		// Just ignore sync messages
		return null;
	}

	/**
	 * Forwards the activity's onCreate to all registered plugins.
	 */
	public void onCreate() {
		// HashMap iteration order is unspecified, so plugins receive lifecycle calls in no
		// particular order, not in registration order.
		for(WrapperPlugin backend : plugins.values())
			backend.onCreate();
	}

	public void onDestroy() {
		for(WrapperPlugin backend : plugins.values())
			backend.onDestroy();
	}

	public void onStart() {
		for(WrapperPlugin backend : plugins.values())
			backend.onStart();
	}

	public void onStop() {
		for(WrapperPlugin backend : plugins.values())
			backend.onStop();
	}

	public void onResume() {
		for(WrapperPlugin backend : plugins.values())
			backend.onResume();
	}

	public void onPause() {
		for(WrapperPlugin backend : plugins.values())
			backend.onPause();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		for(WrapperPlugin backend : plugins.values())
			backend.onConfigurationChanged(newConfig);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for(WrapperPlugin backend : plugins.values())
			backend.onActivityResult(requestCode, resultCode, data);
	}

	public boolean onBackPressed() {
		boolean result = true;
		// The plugin call comes before &&, so every plugin is notified even after one returns
		// false; the result is true only if all return true.
		for(WrapperPlugin backend : plugins.values())
			result = backend.onBackPressed() && result;
		return result;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Shows the splash screen on the UI thread.
	 */
	public void showSplash() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mainActivity.showSplash();
			}
		});
	}

	/**
	 * Hides the splash screen on the UI thread.
	 */
	public void hideSplash()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mainActivity.hideSplash();
			}
		});
	}

	/**
	 * Method to get the current app context, often required to instantiate
	 * Android objects.
	 */
	public Context getContext() {
		// The application context outlives the activity, so it suits objects kept longer than the
		// activity.
		return this.mainActivity.getApplicationContext();
	}

	/**
	 * Utility function to fire an event on the JavaScript SDK
	 */
	public void fireEvent(String eventName) {
		this.fireEvent(eventName, null);
	}

	/**
	 * Utility function to fire an event on the JavaScript SDK
	 */
	public void fireEvent(final String eventName, WrapperResult eventData) {
		// With no event data, the JS argument is the literal null.
		String data = "null";
		if (eventData != null) {
			data = Serializer.toJson(eventData.getData());
		}
		// With extension name X and event "pause" and no data, this builds X.triggerEvent('pause',
		// null).
		final String callString = this.getName() + ".triggerEvent('" + eventName + "', " + data + ")";
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The view is only touched on the UI thread; the script result is just logged.
				mainActivity.getXWalkView().evaluateJavascript(callString, new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {
						Log.d(LOG_TAG, "Called " + callString + ", received " + s);
					}
				});
			}
		});
	}

	/**
	 * Processes a configuration string received from the JavaScript extension
	 * and extracts relevant information from it.
	 */
	public void processConfig(String configJson) {
		WrapperConfig config = Serializer.fromJson(configJson, WrapperConfig.class);
		if (config != null) {
			PackageManager packageManager = getActivity().getPackageManager();
			try {
				// Throws NameNotFoundException when the settings package is not installed, which
				// skips the provider query and leaves the environment unchanged.
				packageManager.getPackageInfo("com.ixdanix.wrappersettings", PackageManager.GET_META_DATA);
				Cursor environmentCursor = getActivity().getContentResolver().query(
						Uri.parse("content://com.ixdanix.wrappersettings.Provider/environment/" + this.getContext().getPackageName()), // content://authority/path
						null,                                                                                                    // Projection (which fields to return)
						null,                                                                                                    // Selection
						null,                                                                                                    // Selection arguments,
						null);                                                                                                   // Sort order

				if (environmentCursor != null) {
					if (environmentCursor.moveToFirst()) {
						int environmentCode = environmentCursor.getInt(environmentCursor.getColumnIndex("environment"));
						Log.d(LOG_TAG, "Received code " + environmentCode + " from provider");
						// Code 1 selects QA and 2 selects STAGING; any other code, or an empty
						// cursor, keeps the current environment.
						if (environmentCode == 1)
							environment = Environment.QA;
						else if (environmentCode == 2)
							environment = Environment.STAGING;
					}
					environmentCursor.close();
				}
			} catch (PackageManager.NameNotFoundException e) {
				// If the settings package cannot be found, we do nothing and assume we are in live
			}

			// Each environment uses only its own URL; a null URL for the chosen environment does
			// not fall back to liveUrl.
			String url = config.liveUrl;

			if (environment == Environment.STAGING) {
				url = config.stagingUrl;
			} else if (environment == Environment.QA) {
				url = config.qaUrl;
			}

			final String urlToLoad = url;
			if (url != null) {
				Log.d(LOG_TAG, "Loading " + url);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mainActivity.load(urlToLoad);
					}
				});
			} else {
				Log.e(LOG_TAG, "Could not find a URL to load, don't know what to do");
			}

			// Plugin setup from config runs only when that value was sent and a plugin is
			// registered under the matching lowercased name.
			if(config.adjustAppToken != null && plugins.containsKey("adjust")) {
				AdjustPlugin adjust = (AdjustPlugin) plugins.get("adjust");
				adjust.initializeAdjust(config.adjustAppToken);
			}

			if(config.projectId != null && plugins.containsKey("spilsdk")) {
				SpilPlugin spilSdk = (SpilPlugin) plugins.get("spilsdk");
				spilSdk.registerDevice(config.projectId);
			}

			if(config.googleAnalytics != null && plugins.containsKey("ga")) {
				GoogleAnalyticsPlugin ga = (GoogleAnalyticsPlugin) plugins.get("ga");
				ga.initializeGoogleAnalytics(config.googleAnalytics);
			}

			if (plugins.containsKey("ui")) {
				UserInterfacePlugin ui = (UserInterfacePlugin) plugins.get("ui");
				int orientation = 0;
				// If portrait and upside down are both set, allow any portrait orientation
				if (config.portrait > 0 && config.upsideDown > 0)
					orientation |= ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
				else
					orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT * config.portrait | orientation | ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT * config.upsideDown;

				// If landscape left and right are both set, allow any landscape orientation
				if (config.landscapeRight > 0 && config.landscapeLeft > 0)
					orientation |= ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
				else
					orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE * config.landscapeLeft | orientation | ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE * config.landscapeRight;

				// Portrait and landscape sides together let the sensor rotate: all four sides when
				// upside down is set, else the sensor's usual sides.
				if ((config.portrait > 0 || config.upsideDown > 0) && (config.landscapeLeft > 0 || config.landscapeRight > 0))
					orientation = config.upsideDown > 0 ? ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR : ActivityInfo.SCREEN_ORIENTATION_SENSOR;
				ui.setOrientations(orientation);

				// A missing fullscreen value defaults to 0, which disables fullscreen.
				if (config.fullscreen > 0)
					ui.enableFullscreen();
				else
					ui.disableFullscreen();
			}
			// We now enable showing the splash once config has been processed
			showSplash();
		} else {
			Log.e(LOG_TAG, "Could not process config, malformed JSON: " + configJson);
		}
	}

	/**
	 * Returns the current game environment
	 */
	public Environment getEnvironment() {
		return environment;
	}

	/**
	 * Utility method to force executing something on the UI thread
	 */
	public void runOnUiThread(Runnable runnable) {
		mainActivity.runOnUiThread(runnable);
	}

	/**
	 * Utility method to get hold of the activity
	 */
	public Activity getActivity() {
		return mainActivity;
	}

	/**
	 * Internal definition of configuration parameters the wrapper app will
	 * understand. If a configuration parameter is missing on the JSON sent by
	 * the javascript part this will be left at its default value.
	 */
	private static class WrapperConfig {
		/**
		 * Fields absent from the JSON stay null for strings and 0 for ints, so missing flags read
		 * as off.
		 */
		public String projectId;
		public String adjustAppToken;
		public String googleAnalytics;
		public int portrait;
		public int upsideDown;
		public int landscapeLeft;
		public int landscapeRight;
		public String stagingUrl;
		public String qaUrl;
		public String liveUrl;
		public int fullscreen;
	}
}
