// Stand-in for the game publisher's SDK (its game server, tracking, push and ads; no registry serves it): one per app, with no server behind it.
package com.ixdanix.spilsdk;

import android.app.Activity;
import android.content.Context;

import com.ixdanix.spilsdk.ads.NativeAdCallbacks;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.events.EventActionListener;
import com.ixdanix.spilsdk.events.response.ResponseEvent;
import com.ixdanix.spilsdk.utils.gcm.GCMUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

public class SpilSdk {
    private static final Map<Context, SpilSdk> instances = new WeakHashMap<Context, SpilSdk>();
    private final Context context;
    private String serverConfig = "{}", config, uid, notification;
    private NativeAdCallbacks callbacks;
    private final Set<String> networks = new LinkedHashSet<String>();
    private final Map<String, String> available = new HashMap<String, String>();

    private SpilSdk(Context context) {
        this.context = context;
    }

    public static synchronized SpilSdk getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (!instances.containsKey(app))
            instances.put(app, new SpilSdk(app));
        return instances.get(app);
    }

    public void setServerConfig(String json) {
        serverConfig = json;
    }

    public void notificationOpened(String payload) {
        notification = payload;
    }

    public void onCreate() {
        config = serverConfig;
        if (uid == null)
            uid = UUID.randomUUID().toString();
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onBackPressed() {
    }

    public String getConfigAll() {
        return config;
    }

    public String getConfigValue(String key) {
        try {
            Object value = config == null ? null : new JSONObject(config).opt(key);
            return value == null ? null : value.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public String getSpilUID() {
        return uid;
    }

    public void registerDevice(String senderId) {
        GCMUtils.register(context, senderId);
    }

    public String processNotification() {
        String payload = notification;
        notification = null;
        return payload;
    }

    public void trackEvent(Event event, EventActionListener listener) {
        listener.onResponse(new ResponseEvent(event.name, "tracking", "received", event.customData));
    }

    public void processResponseEvent(ResponseEvent response, Activity activity) {
    }

    public void setNativeAdCallbacks(NativeAdCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void startDFP(String adUnitId, Activity activity) {
        networks.add("DFP");
    }

    public void startFyber(String appId, String token, Activity activity) {
        networks.add("Fyber");
    }

    public void setupChartBoost(String appId, String signature) {
        networks.add("Chartboost");
    }

    public void requestAd(String network, String type, boolean parental) {
        if (network == null && !networks.isEmpty())
            network = networks.iterator().next();
        if (networks.contains(network)) {
            available.put(type, network);
            callbacks.listener.AdAvailable(type);
        } else
            callbacks.listener.AdNotAvailable(type);
    }

    public void requestRewardVideo() {
        requestAd(null, "rewardVideo", false);
    }

    public void requestMoreApps() {
        requestAd(null, "moreApps", false);
    }

    public void playVideo() {
        play("rewardVideo");
    }

    public void playInterstitial() {
        play("interstitial");
    }

    public void playMoreApps() {
        play("moreApps");
    }

    private void play(String type) {
        String network = available.remove(type);
        if (network == null) {
            callbacks.listener.AdNotAvailable(type);
            return;
        }
        callbacks.listener.AdStart();
        Map<String, String> finished = new HashMap<String, String>();
        finished.put("type", type);
        finished.put("network", network);
        finished.put("reason", "close");
        callbacks.listener.AdFinished(new JSONObject(finished).toString());
    }
}
