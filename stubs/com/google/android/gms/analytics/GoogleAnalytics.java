// Stand-in for Google Analytics (play-services-analytics needs Play services, on no machine here): one per app, its trackers keeping the hits sent.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public class GoogleAnalytics {
    private static final Map<Context, GoogleAnalytics> instances = new WeakHashMap<Context, GoogleAnalytics>();
    /**
     * Only here: holds the latest tracker made.
     */
    public Tracker tracker;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (!instances.containsKey(app))
            instances.put(app, new GoogleAnalytics());
        return instances.get(app);
    }

    public Tracker newTracker(String trackingId) {
        tracker = new Tracker(trackingId);
        return tracker;
    }
}
