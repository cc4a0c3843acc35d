// Stand-in for the Chartboost ad network SDK (an ad service, not served): does nothing.
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {
    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }
}
