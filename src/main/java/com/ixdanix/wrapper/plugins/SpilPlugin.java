/*
 * Connects JavaScript calls from the wrapper to the SpilSdk singleton, and sends SDK callbacks
 * back to JavaScript as named events. Each activity lifecycle callback is forwarded to the SDK.
 * onCreate also registers the native ad callbacks and starts polling for the game config on a
 * Handler. call dispatches on the method name, parses params into small helper classes via
 * Serializer, and answers through the callback. Tracking responses and ad results arrive later
 * through eventListener and nativeAdCallbacks, which fire events to JavaScript. The handler is
 * shared by the config poll in onCreate and by onDestroy, which clears its pending posts.
 */
package com.ixdanix.wrapper.plugins;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.ads.NativeAdCallbacks;
import com.ixdanix.spilsdk.ads.OnAdsListener;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.events.EventActionListener;
import com.ixdanix.spilsdk.events.response.ResponseEvent;
import com.ixdanix.spilsdk.utils.gcm.GCMUtils;
import com.ixdanix.wrapper.core.JSWrapper;
import com.ixdanix.wrapper.core.WrapperCallback;
import com.ixdanix.wrapper.core.WrapperPlugin;
import com.ixdanix.wrapper.core.WrapperResult;
import com.ixdanix.wrapper.core.WrapperSimpleResult;
import com.ixdanix.wrapper.core.WrapperStringResult;
import com.ixdanix.wrapper.errors.WrapperBasicError;
import com.ixdanix.wrapper.errors.WrapperMethodNotFoundError;
import com.ixdanix.wrapper.errors.WrapperParameterError;
import com.ixdanix.wrapper.util.Serializer;
import com.ixdanix.wrapper.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin used to communicate with the Spil Games SDK
 */
@SuppressWarnings("unused")
public class SpilPlugin extends WrapperPlugin {
  private static final String LOG_TAG = "SpilPlugin";

  /**
   * Returned by getName, so it also names the plugin in the parameter errors built in call.
   */
  public static final String NAME = "spilsdk";

  /**
   * Created in onCreate and bound to the looper of the thread that runs onCreate; onDestroy
   * removes everything still posted to it.
   */
  private Handler handler;

  @Override
  public void onCreate() {
    super.onCreate();
    SpilSdk.getInstance(getContext()).onCreate();

    // initialize our native ad callbacks
    SpilSdk.getInstance(getContext()).setNativeAdCallbacks(nativeAdCallbacks);

    // process the game config
    final String appId = getContext().getPackageName();
    // Posting instead of running inline defers the first config read until after onCreate returns;
    // the same Runnable is reposted while the SDK has no config.
    handler = new Handler();
    handler.post(new Runnable() {
      @Override
      public void run() {
        // Lookup order: the SDK config entry keyed by the package name, then the bundled asset
        // when the SDK has a config without that key, then a retry when the SDK has no config at
        // all.
        String gameconfig_string = SpilSdk.getInstance(getContext()).getConfigValue(appId);
        if (null != gameconfig_string) {
          JSWrapper.getInstance().processConfig(gameconfig_string);
        } else {
          String allconfig_string = SpilSdk.getInstance(getContext()).getConfigAll();
          // A null full config means the SDK has not loaded one yet, so the else branch reposts
          // this Runnable after 1000 ms, repeating until a config exists or onDestroy clears the
          // handler.
          if (null != allconfig_string) {
            Log.e(LOG_TAG, "Cannot find " + appId + " in " + allconfig_string);

            BufferedReader reader = null;
            try {
              // The asset is read through the wrapper's activity as UTF-8 text.
              reader = new BufferedReader(
                  new InputStreamReader(
                      JSWrapper.getInstance().getActivity().getAssets().open("defaultGameConfig.json"),"UTF-8"));

              String line;
              StringBuilder builder = new StringBuilder();
              // readLine strips line terminators, so the lines are concatenated without them
              // before being parsed as JSON.
              while((line = reader.readLine()) != null) {
                builder.append(line);
              }

              try {
                JSONObject defaultConfig = new JSONObject(builder.toString());
                // getString throws JSONException when the asset has no entry for the package name;
                // that lands in the catch below and the poll ends without retrying.
                JSWrapper.getInstance().processConfig(defaultConfig.getString(appId));
              } catch (JSONException ex) {
                Log.wtf(LOG_TAG, "Found " + builder.toString() + " but could not make sense of it, giving up");
              }
            } catch (IOException ex) {
              // Covers a missing or unreadable asset; no further attempt is scheduled after this.
              Log.wtf(LOG_TAG, "Also could not open defaultGameConfig.json");
            } finally {
              // reader stays null when opening the asset threw, so only a reader that was actually
              // opened gets closed.
              if (reader != null) {
                try {
                  reader.close();
                } catch (IOException ex) {
                  Log.e(LOG_TAG, "Reader was not null but could not close either: " + ex.getMessage());
                }
              }
            }

          } else {
            // config not loaded yet, try again later
            handler.postDelayed(this, 1000);
          }
        }
      }
    });

  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    SpilSdk.getInstance(getContext()).onDestroy();
    // A config poll still waiting for the SDK stops with the plugin.
    handler.removeCallbacksAndMessages(null);
  }

  @Override
  public void onStart() {
    super.onStart();

    // Required for chartboost
    SpilSdk.getInstance(getContext()).onStart();
  }

  @Override
  public void onResume() {
    super.onResume();
    SpilSdk.getInstance(getContext()).onResume();

    // A non-null payload is sent to JavaScript as the data of a spilNotification event; null sends
    // nothing. The check runs on every resume.
    String lastReceivedPayload = SpilSdk.getInstance(getContext()).processNotification();
    if (null != lastReceivedPayload) {
      JSWrapper.getInstance().fireEvent("spilNotification", new WrapperResult() {
        @Override
        public Object getData() {
          return lastReceivedPayload;
        }
      });
    }
  }

  @Override
  public void onPause() {
    super.onPause();

    SpilSdk.getInstance(getContext()).onPause();
  }

  @Override
  /* @return false if the event was consumed and should not be passed on */
  public boolean onBackPressed() {
    // The SDK sees every back press, but the return value comes only from the superclass, so the
    // SDK cannot consume the event.
    SpilSdk.getInstance(getContext()).onBackPressed();
    return super.onBackPressed();
  }

  /**
   * Every SDK call in this class uses the wrapper's activity as its context, so they all need the
   * activity to be set.
   */
  private static Context getContext() {
    return JSWrapper.getInstance().getActivity();
  }

  @Override
  public String getName() {
    return NAME;
  }

  /**
   * Entrypoint for all js calls going to the spil sdk. Use this method to handle
   * any incoming js calls made.
   *
   * @param methodName
   *          The name of the method that a call was made to (your
   *          responsibility to do the forward to the correct method body)
   * @param params
   *          The params given to this method call if any
   * @param resultCallback
   *          The callback to use for any return
   */
  @Override
  public void call(String methodName, Map<String, Object> params, WrapperCallback resultCallback) {
    // Names are matched exactly, and any unknown name ends in WrapperMethodNotFoundError. Each
    // branch reports to resultCallback once, before returning or before its posted work runs.
    if (methodName.equals("registerDevice")) {
      // The JavaScript parameter is projectId and is passed to the SDK as the sender id; if it is
      // absent, a parameter error is returned instead.
      String gcmId = (String) StringUtil.getPropertyFrom(params, "projectId");
      if (gcmId != null) {
        registerDevice(gcmId);
        resultCallback.onSuccess(null);
      } else {
        resultCallback.onError(new WrapperParameterError(getName(), methodName, params));
      }
    }
    else if (methodName.equals("trackEvent")) {
      // Serializer maps params onto EventData. For example,
      // {"name":"levelStart","data":{"level":"3"}} becomes an Event named levelStart with custom
      // data level=3. A null parse result is reported as a parameter error.
      EventData eventData = Serializer.fromJson(params, EventData.class);
      if (eventData != null) {
        trackEvent(eventData);
        resultCallback.onSuccess(null);
      } else {
        resultCallback.onError(new WrapperParameterError(getName(), methodName, params));
      }
    }
    else if (methodName.equals("getConfig")) {
      // The whole SDK config JSON is parsed to a Map and captured as final so the anonymous result
      // can return it.
      final Map<String, Object> config = (Map<String, Object>) Serializer.fromJson(SpilSdk.getInstance(getContext()).getConfigAll(), Map.class);
      resultCallback.onSuccess(new WrapperResult() {
        @Override
        public Object getData() {
          return config;
        }
      });
    }
    else if (methodName.equals("requestRewardVideo")) {
      SpilSdk.getInstance(getContext()).requestRewardVideo();
      resultCallback.onSuccess(null);
    }
    else if (methodName.equals("requestMoreApps")) {
      SpilSdk.getInstance(getContext()).requestMoreApps();
      resultCallback.onSuccess(null);
    }
    else if (methodName.equals("getSpilUserId")) {
      // Without a user id, the call fails with SPIL_PROFILE_NOT_AVAILABLE instead of returning
      // null.
      String spilUID = SpilSdk.getInstance(getContext()).getSpilUID();
      if(spilUID != null) {
        resultCallback.onSuccess(new WrapperSimpleResult("id", spilUID));
      } else {
        resultCallback.onError(new WrapperBasicError(com.ixdanix.wrapper.errors.Error.SPIL_PROFILE_NOT_AVAILABLE));
      }
    }
    else if (methodName.equals("playVideo")) {
      // Playback is posted to the UI thread while success is reported at once, so success only
      // means the request was queued. The outcome reaches JavaScript through the nativeAdCallbacks
      // events.
      JSWrapper.getInstance().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          SpilSdk.getInstance(getContext()).playVideo();
        }
      });

      resultCallback.onSuccess(null);
    }
    else if (methodName.equals("playInterstitial")) {
      JSWrapper.getInstance().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          SpilSdk.getInstance(getContext()).playInterstitial();
        }
      });

      resultCallback.onSuccess(null);
    }
    else if (methodName.equals("playMoreApps")) {
      JSWrapper.getInstance().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          SpilSdk.getInstance(getContext()).playMoreApps();
        }
      });

      resultCallback.onSuccess(null);
    }
    else if (methodName.equals("getPushToken")) {
      // The id is returned as the token value even when it is null.
      String registrationId = GCMUtils.getGCMID(getContext());

      resultCallback.onSuccess(new WrapperSimpleResult("token", registrationId));
    }
    else if (methodName.equals("requestPushPermission")) {
      // Only checks for an existing id: pushTokenAvailable fires when one exists, and success is
      // reported either way.
      String registrationId = GCMUtils.getGCMID(getContext());

      if (registrationId != null) {
        JSWrapper.getInstance().fireEvent("pushTokenAvailable");
      }

      resultCallback.onSuccess(null);
    }
    else if (methodName.equals("initializeVideoService")) {
      // Parsed into VideoServiceConfig. A null result is a parameter error, while blank fields
      // just skip their provider.
      VideoServiceConfig config = Serializer.fromJson(params, VideoServiceConfig.class);
      if (config != null) {
        initializeVideoServices(config);
        resultCallback.onSuccess(null);
      } else {
        resultCallback.onError(new WrapperParameterError(getName(), methodName, params));
      }
    }
    else if (methodName.equals("requestDFPInterstitial")) {
      // Each request branch maps to requestAd with a fixed network and ad type pair; availability
      // comes back later through nativeAdCallbacks.
      requestAd("DFP", "interstitial");
      resultCallback.onSuccess(null);
    }
    else if (methodName.equals("requestFyberVideo")) {
      requestAd("Fyber", "rewardVideo");
      resultCallback.onSuccess(null);
    }
    else if (methodName.equals("requestChartboostInterstitial")) {
      requestAd("Chartboost", "interstitial");
      resultCallback.onSuccess(null);
    }
    else if (methodName.equals("requestChartboostVideo")) {
      requestAd("Chartboost", "rewardVideo");
      resultCallback.onSuccess(null);
    }
    else if (methodName.equals("requestChartboostMoreApps")) {
      requestAd("Chartboost", "moreApps");
      resultCallback.onSuccess(null);
    }

    else {
      resultCallback.onError(new WrapperMethodNotFoundError(methodName));
    }
  }

  public void registerDevice(String senderId) {
    SpilSdk.getInstance(getContext()).registerDevice(senderId);
  }

  /**
   * Track an event
   * @param eventData the parsed event data, contains the event name and key value data
   */
  private void trackEvent(EventData eventData) {
    // The Event takes the name as given; a null or empty data map adds no custom data.
    Event event = new Event();
    event.setName(eventData.name);

    if (eventData.data != null && !eventData.data.isEmpty()) {
      for (Map.Entry<String, String> entry : eventData.data.entrySet()) {
        event.addCustomData(entry.getKey(), entry.getValue());
      }
    }

    // The tracking response comes back asynchronously to eventListener.
    SpilSdk.getInstance(getContext()).trackEvent(event, eventListener);
  }

  private EventActionListener eventListener = new EventActionListener() {
    /**
     * Get the response from Tracking API for the event.
     * Passes it on to the SDK and forwards it to js.
     *
     * @param response The response received from Tracking API
     */
    @Override
    public void onResponse(ResponseEvent response) {
      // The response goes to the SDK before the null check, so the SDK receives null responses
      // too. JavaScript only gets non-null ones, as spilTrackingResponse.
      SpilSdk.getInstance(getContext()).processResponseEvent(response, null);

      if (response != null) {
        // name, action, type and data are copied into a plain holder, which becomes the event
        // data.
        final ResponseEventWrapper wrapper = new ResponseEventWrapper();
        wrapper.name = response.getName();
        wrapper.action = response.getAction();
        wrapper.type = response.getType();
        wrapper.data = response.data;

        JSWrapper.getInstance().fireEvent("spilTrackingResponse", new WrapperResult() {
          @Override
          public Object getData() {
            return wrapper;
          }
        });
      } else {
        Log.d(LOG_TAG, "received an event response with empty data");
      }
    }
  };

  /**
   * Initialize video providers, currently these are Fyber, DFP and Chartboost
   */
  private void initializeVideoServices(VideoServiceConfig config) {
    SpilSdk spilSDK = SpilSdk.getInstance(getContext());

    // DFP starts only with a non-empty ad unit id. Fyber needs both app id and token non-empty,
    // and Chartboost needs both app id and signature; each provider is decided independently.
    if (config.dfpAdUnitId != null && !config.dfpAdUnitId.equals("")) {
          spilSDK.startDFP(config.dfpAdUnitId, null);
    }

    if (config.fyberAppId != null && config.fyberToken != null && !config.fyberAppId.equals("") && !config.fyberToken.equals("")) {
          spilSDK.startFyber(config.fyberAppId, config.fyberToken, null);
    }

    if (config.chartboostAppId != null && config.chartboostSignature != null && !config.chartboostAppId.equals("") && !config.chartboostSignature.equals("")) {
      spilSDK.setupChartBoost(config.chartboostAppId, config.chartboostSignature);
      // After setup, Chartboost's own onCreate and onStart are invoked directly with the wrapper's
      // activity.
      Chartboost.onCreate(JSWrapper.getInstance().getActivity());
      Chartboost.onStart(JSWrapper.getInstance().getActivity());
    }
  }

  /**
   * Request an Ad for the given network
   * @param adNetwork [DFP, Fyber, Chartboost]
   * @param adType [interstitial, rewardVideo, moreApps]
   */
  private void requestAd(String adNetwork, String adType) {
    // Every ad request passes the same false flag, so the requests differ only by network and
    // type.
    SpilSdk.getInstance(getContext()).requestAd(adNetwork, adType, false);
  }

  /************************************
   * Native Ad Callback object
   ***********************************/
  private NativeAdCallbacks nativeAdCallbacks = new NativeAdCallbacks(new OnAdsListener() {
    @Override
    public void AdAvailable(String type)
    {
      // Both availability events carry the ad type string as their data.
      Log.d("Ad Callbacks", "Ad " + type + " is available!");
      JSWrapper.getInstance().fireEvent("spilAdAvailable", new WrapperStringResult(type));
    }

    @Override
    public void AdNotAvailable(String type)
    {
      Log.d("Ad Callbacks", "Ad " + type + " is not available!");
      JSWrapper.getInstance().fireEvent("spilAdNotAvailable", new WrapperStringResult(type));
    }

    @Override
    public void AdStart()
    {
      Log.d("Ad Callbacks", "Ad started");
      JSWrapper.getInstance().fireEvent("spilAdStart");
    }

    @Override
    public void AdFinished(String response)
    {
      // The raw JSON is logged as received, while the parsed AdFinishedResponse (type, network,
      // reward, reason) becomes the data of spilAdFinished.
      final AdFinishedResponse typedResponse = Serializer.fromJson(response, AdFinishedResponse.class);
      Log.d("Ad Callbacks", "Ad finished! Response = " + response);

      JSWrapper.getInstance().fireEvent("spilAdFinished", new WrapperResult() {
        @Override
        public Object getData() {
          return typedResponse;
        }
      });
    }
  });

  /************************************
   * Helper classes
   ***********************************/
  /**
   * Internal representation of the event that is reported to this SpilPlugin
   */
  private class EventData {
    /**
     * Filled by Serializer from the trackEvent params; each custom data value is a String.
     */
    Map<String, String> data;
    String name;
  }

  /**
   * Wrapper class for ResponseEvent
   */
  private static class ResponseEventWrapper {
    /**
     * Filled field by field in eventListener from a ResponseEvent and handed to JavaScript as
     * event data.
     */
    public String name;
    public String action;
    public String type;
    public Object data;
  }

  /**
   * Internal representation of the ad finished callback data
   */
  private class AdFinishedResponse {
    /**
     * Filled by Serializer from the JSON string the SDK passes to AdFinished.
     */
    public String type;
    public String network;
    public Object reward;
    public String reason;
  }

  /**
   * Internal representation of the data passed for initialization of the Video Services
   */
  private class VideoServiceConfig {
    /**
     * An empty or absent value disables the provider that uses it in initializeVideoServices.
     */
    String dfpAdUnitId;
    String fyberAppId;
    String fyberToken;
    String chartboostAppId;
    String chartboostSignature;
  }
}
