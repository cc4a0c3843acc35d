// Stand-in for the Adjust attribution SDK (see Adjust): an event as it would be sent.
package com.adjust.sdk;

import java.util.HashMap;
import java.util.Map;

public class AdjustEvent {
    public final String token;
    public final Map<String, String> callbackParameters = new HashMap<String, String>();
    public final Map<String, String> partnerParameters = new HashMap<String, String>();
    public Double revenue;
    public String currency;

    /**
     * No token check here, unlike Adjust, which marks events with malformed tokens invalid.
     */
    public AdjustEvent(String token) {
        this.token = token;
    }

    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    public void addPartnerParameter(String key, String value) {
        partnerParameters.put(key, value);
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }
}
