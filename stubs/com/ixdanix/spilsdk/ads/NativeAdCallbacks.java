// Stand-in for the game publisher's SDK (see SpilSdk): holds the listener the ads answer.
package com.ixdanix.spilsdk.ads;

public class NativeAdCallbacks {
    public final OnAdsListener listener;

    public NativeAdCallbacks(OnAdsListener listener) {
        this.listener = listener;
    }
}
