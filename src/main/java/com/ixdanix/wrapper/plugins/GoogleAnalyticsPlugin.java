/*
 * Sends analytics events for the game under the "ga" module. The tracker is built only when
 * initializeGoogleAnalytics is called, so until then every trackEvent call fails with
 * GA_NOT_INITIALIZED rather than sending. call turns the params map into EventData through
 * Serializer and treats a null result as bad parameters.
 */
package com.ixdanix.wrapper.plugins;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixdanix.wrapper.core.JSWrapper;
import com.ixdanix.wrapper.core.WrapperCallback;
import com.ixdanix.wrapper.core.WrapperPlugin;
import com.ixdanix.wrapper.errors.Error;
import com.ixdanix.wrapper.errors.WrapperBasicError;
import com.ixdanix.wrapper.errors.WrapperMethodNotFoundError;
import com.ixdanix.wrapper.errors.WrapperParameterError;
import com.ixdanix.wrapper.util.Serializer;

import java.util.Map;

public class GoogleAnalyticsPlugin extends WrapperPlugin {

    public static final String NAME = "ga";

    private Tracker tracker;

    /**
     * Called by JSWrapper when the game config names a tracking id; events are refused until then.
     */
    public void initializeGoogleAnalytics(String trackingId) {
        // Each call builds a new tracker and replaces the previous one.
        tracker = GoogleAnalytics.getInstance(JSWrapper.getInstance().getContext()).newTracker(trackingId);
    }

    private void trackEvent(EventData eventData, WrapperCallback resultCallback) {
        if (tracker == null)
            resultCallback.onError(new WrapperBasicError(Error.GA_NOT_INITIALIZED));
        else {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(eventData.category)
                    .setAction(eventData.action)
                    .setLabel(eventData.label)
                    .setValue(eventData.value)
                    .build());
            // Success carries no data, and the answer does not depend on whether the hit is
            // delivered.
            resultCallback.onSuccess(null);
        }
    }

    // --------------------------------------------------------------
    // WrapperPlugin
    // --------------------------------------------------------------

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void call(String method, Map<String, Object> params, WrapperCallback resultCallback) {
        if (method.equals("trackEvent")) {
            // Null only for a null params map or params that do not fit EventData; missing keys
            // just leave fields null or 0, so {"category":"ui"} still tracks.
            EventData data = Serializer.fromJson(params, EventData.class);
            if (data == null)
                resultCallback.onError(new WrapperParameterError(getName(), method, params));
            else
                trackEvent(data, resultCallback);
        } else
            resultCallback.onError(new WrapperMethodNotFoundError(method));
    }

    /**
     * Filled from the call params by Serializer: category, action, label, value.
     */
    private static class EventData {
        public String category;
        public String action;
        public String label;
        /**
         * A long, so a fractional value such as 2.5 in the params makes Gson fail to read it, and
         * the call answers with a parameter error.
         */
        public long value;
    }
}
