// Stand-in for the Adjust attribution SDK (see Adjust): enabled once started with a config.
package com.adjust.sdk;

public class AdjustInstance {
    public AdjustConfig config;
    public AdjustEvent lastEvent;

    public boolean isEnabled() {
        return config != null;
    }
}
