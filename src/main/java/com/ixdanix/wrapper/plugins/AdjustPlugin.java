/*
 * Connects the wrapper's "init" and "trackEvent" calls to the Adjust SDK. call dispatches on the
 * method name. "init" reads appToken and starts the SDK in sandbox or production mode, depending
 * on the wrapper's environment. "trackEvent" turns the parameters into TrackingData and, if the
 * checks pass, sends one AdjustEvent. Every path ends by invoking exactly one of onSuccess or
 * onError on the given callback. "init" has to run first, because trackEvent reports
 * ADJUST_NOT_INITIALIZED while the default Adjust instance is not enabled.
 */
package com.ixdanix.wrapper.plugins;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.ixdanix.wrapper.core.JSWrapper;
import com.ixdanix.wrapper.core.WrapperCallback;
import com.ixdanix.wrapper.core.WrapperPlugin;
import com.ixdanix.wrapper.errors.Error;
import com.ixdanix.wrapper.errors.WrapperBasicError;
import com.ixdanix.wrapper.errors.WrapperMethodNotFoundError;
import com.ixdanix.wrapper.errors.WrapperParameterError;
import com.ixdanix.wrapper.util.Serializer;
import com.ixdanix.wrapper.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class AdjustPlugin extends WrapperPlugin {

    public static final String NAME = "adjust";

    public void initializeAdjust(String token, String environment) {
        AdjustConfig config = new AdjustConfig(JSWrapper.getInstance().getContext(), token, environment);
        Adjust.onCreate(config);
    }

    public void initializeAdjust(String token) {
        // STAGING maps to the sandbox environment, and every other environment value maps to
        // production.
        initializeAdjust(token, JSWrapper.getInstance().getEnvironment() == JSWrapper.Environment.STAGING ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION);
    }

    private void trackEvent(TrackingData trackingData, WrapperCallback resultCallback) {
        // The checks run in order: enabled SDK first, then the token. The null test comes before
        // length(), so a missing token is reported as malformed instead of throwing. The token
        // must be exactly six characters: "abc123" passes, while "abc12" or "abc1234" is rejected.
        if (!Adjust.getDefaultInstance().isEnabled())
            resultCallback.onError(new WrapperBasicError(Error.ADJUST_NOT_INITIALIZED, ""));
        else if (trackingData.event == null || trackingData.event.length() != 6)
            resultCallback.onError(new WrapperBasicError(Error.ADJUST_TOKEN_MALFORMED, "Invalid event token " + trackingData.event));
        else {
            AdjustEvent event = new AdjustEvent(trackingData.event);
            if (trackingData.callback != null) {
                // Callback and partner parameters are copied pair by pair, and a missing map
                // simply adds none.
                for (String key : trackingData.callback.keySet())
                    event.addCallbackParameter(key, trackingData.callback.get(key));
            }

            if (trackingData.partner != null) {
                for (String key : trackingData.partner.keySet())
                    event.addPartnerParameter(key, trackingData.partner.get(key));
            }

            if (trackingData.revenue != null) {
                // Revenue is attached only with a currency and an amount above 0. An amount of 0
                // or a missing currency still sends the event, just without revenue, and still
                // reports success.
                if (trackingData.revenue.currency != null && trackingData.revenue.amount > 0)
                    event.setRevenue(trackingData.revenue.amount, trackingData.revenue.currency);
            }

            Adjust.trackEvent(event);
            // Success means the event was handed to the SDK, not that it was delivered.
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
        if (method.equals("init")) {
            // The only required parameter is appToken. Without it the call fails with a parameter
            // error and the SDK is left uninitialised.
            String token = (String) StringUtil.getPropertyFrom(params, "appToken");
            if (token != null) {
                initializeAdjust(token);
                resultCallback.onSuccess(null);
            } else
                resultCallback.onError(new WrapperParameterError(getName(), method, params));
        } else if (method.equals("trackEvent")) {
            // Any params that Serializer cannot turn into TrackingData (a null result) are
            // reported as a parameter error before trackEvent runs.
            TrackingData data = Serializer.fromJson(params, TrackingData.class);
            if (data == null)
                resultCallback.onError(new WrapperParameterError(getName(), method, params));
            else
                trackEvent(data, resultCallback);
        } else
            resultCallback.onError(new WrapperMethodNotFoundError(method));
    }

    /**
     * The field names match the keys expected in the trackEvent params: event is the token,
     * callback and partner are string maps, and revenue is optional.
     */
    private class TrackingData {
        public String event;
        public HashMap<String, String> callback;
        public HashMap<String, String> partner;
        public Revenue revenue;
    }

    /**
     * If revenue is present without an amount, amount keeps its primitive default of 0, so no
     * revenue gets set.
     */
    private static class Revenue {
        public double amount;
        public String currency;
    }
}
