// Stand-in for the Adjust attribution SDK (an ad service): one instance per app, keeping its config and the last event tracked.
package com.adjust.sdk;

import android.app.ActivityThread;
import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public class Adjust {
    private static final Map<Context, AdjustInstance> instances = new WeakHashMap<Context, AdjustInstance>();

    public static synchronized AdjustInstance getDefaultInstance() {
        Context app = ActivityThread.currentApplication();
        if (!instances.containsKey(app))
            instances.put(app, new AdjustInstance());
        return instances.get(app);
    }

    public static void onCreate(AdjustConfig config) {
        getDefaultInstance().config = config;
    }

    public static void trackEvent(AdjustEvent event) {
        // Only stores the event as lastEvent, while Adjust itself sends it to its servers.
        if (getDefaultInstance().isEnabled())
            getDefaultInstance().lastEvent = event;
    }
}
