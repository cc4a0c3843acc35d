/*
 * Sets up the app's single activity: it runs the base activity's creation, collects the plugin
 * classes the wrapper should enable, passes them to the inherited initializeWrapper, and then sets
 * the splash image from a drawable resource.
 */
package com.ixdanix.SpilWrapperSampleApp;

import android.os.Bundle;

import com.ixdanix.wrapper.WrapperActivity;
import com.ixdanix.wrapper.core.WrapperPlugin;
import com.ixdanix.wrapper.plugins.AdjustPlugin;
import com.ixdanix.wrapper.plugins.FacebookPlugin;
import com.ixdanix.wrapper.plugins.GameServicesPlugin;
import com.ixdanix.wrapper.plugins.GoogleAnalyticsPlugin;
import com.ixdanix.wrapper.plugins.ShopPlugin;
import com.ixdanix.wrapper.plugins.SpilPlugin;
import com.ixdanix.wrapper.plugins.UserInterfacePlugin;
import com.ixdanix.wrapper.plugins.UserPlugin;

import java.util.ArrayList;

public class MainActivity extends WrapperActivity
{
	/**
	 * Registers the list of plugins that should be loaded by the wrapper.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires the superclass onCreate to run, and it runs here before any of the
		// wrapper setup below.
		super.onCreate(savedInstanceState);
		// Only classes are gathered here, so no plugin is instantiated in this method; removing a
		// line leaves that plugin out of the list.
		ArrayList<Class<? extends WrapperPlugin>> enabledPlugins = new ArrayList<Class<? extends WrapperPlugin>>();
		enabledPlugins.add(AdjustPlugin.class);
		enabledPlugins.add(UserInterfacePlugin.class);
		enabledPlugins.add(GoogleAnalyticsPlugin.class);
		enabledPlugins.add(SpilPlugin.class);
		enabledPlugins.add(UserPlugin.class);
		enabledPlugins.add(FacebookPlugin.class);
		enabledPlugins.add(ShopPlugin.class);
		enabledPlugins.add(GameServicesPlugin.class);
		initializeWrapper(enabledPlugins);
		setSplashImage(R.drawable.splash);
	}
}
