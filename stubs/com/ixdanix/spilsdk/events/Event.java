// Stand-in for the game publisher's SDK (see SpilSdk): a tracking event.
package com.ixdanix.spilsdk.events;

import java.util.HashMap;
import java.util.Map;

public class Event {
    public String name;
    public final Map<String, String> customData = new HashMap<String, String>();

    public void setName(String name) {
        this.name = name;
    }

    public void addCustomData(String key, String value) {
        customData.put(key, value);
    }
}
