// Stand-in for Play services (see Games): a failed sign-in, resolved by a sign-in activity started for result.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {
    public int getErrorCode() {
        return 4;
    }

    /**
     * Always true; the real one needs a resolution intent.
     */
    public boolean hasResolution() {
        return true;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(new Intent("com.google.android.gms.games.SIGN_IN"), requestCode);
    }
}
