// Stand-in for the game publisher's SDK (see SpilSdk): push registration, one token a sender, kept in the app's preferences.
package com.ixdanix.spilsdk.utils.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class GCMUtils {
    public static void register(Context context, String senderId) {
        SharedPreferences prefs = context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
        if (!senderId.equals(prefs.getString("sender", null)))
            prefs.edit().putString("sender", senderId).putString("token", UUID.randomUUID().toString()).apply();
    }

    public static String getGCMID(Context context) {
        return context.getSharedPreferences("gcm", Context.MODE_PRIVATE).getString("token", null);
    }
}
