// Stand-in for the game publisher's SDK (see SpilSdk).
package com.ixdanix.spilsdk.ads;

public interface OnAdsListener {
    void AdAvailable(String type);

    void AdNotAvailable(String type);

    void AdStart();

    void AdFinished(String response);
}
