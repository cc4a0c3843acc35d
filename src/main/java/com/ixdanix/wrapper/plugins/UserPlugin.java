package com.ixdanix.wrapper.plugins;

import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.ixdanix.wrapper.core.JSWrapper;
import com.ixdanix.wrapper.core.WrapperCallback;
import com.ixdanix.wrapper.core.WrapperPlugin;
import com.ixdanix.wrapper.core.WrapperSimpleResult;
import com.ixdanix.wrapper.errors.WrapperMethodNotFoundError;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

public class UserPlugin extends WrapperPlugin {
  private static final String LOG_TAG = "UserPlugin";

  @Override
  public String getName() {
    // This name is the one JS calls use to reach this plugin.
    return "user";
  }

  /**
   * Entrypoint for all js calls asking for user information. Use this method
   * to handle any incoming js calls made.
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
    if (methodName.equals("getAdvertisingId")) {
      // Any Play services failure yields null, which is reported as an error with no detail.
      String id = getAdvertisingId();
      if (id != null) {
        resultCallback.onSuccess(new WrapperSimpleResult("id", id));
      } else {
        resultCallback.onError(null);
      }
    } else if (methodName.equals("getDeviceUUID")) {
      resultCallback.onSuccess(new WrapperSimpleResult("id", getDeviceUUID()));
    } else if (methodName.equals("getLanguage")) {
      // Language code only, without region, e.g. "en" for both en_US and en_GB.
      resultCallback.onSuccess(new WrapperSimpleResult("language", Locale.getDefault().getLanguage()));
    } else {
      resultCallback.onError(new WrapperMethodNotFoundError(methodName));
    }
  }

  /**
   * Get the advertising id used for advertising purposes
   */
  private String getAdvertisingId() {
    AdvertisingIdClient.Info adInfo = null;
    try {
      // Each of the three failures is only logged; all of them leave adInfo null, so the caller
      // gets null.
      adInfo = AdvertisingIdClient.getAdvertisingIdInfo(JSWrapper.getInstance().getContext());
    } catch (IOException e) {
      // Unrecoverable error connecting to Google Play services (e.g., the old
      // version of the service doesn't support getting AdvertisingId).
      Log.e(LOG_TAG, "IOException on getting adId: " + e.getMessage());
    } catch (GooglePlayServicesRepairableException e) {
      // Google Play services is available, but has an error that can be fixed
      Log.e(LOG_TAG, "GooglePlayServicesRepairableExcetion on getting adId: " + e.getMessage());
    } catch (GooglePlayServicesNotAvailableException e) {
      // Google Play services is not available entirely.
      Log.e(LOG_TAG, "GooglePlayServicesNotAvailableException on getting adId: " + e.getMessage());
    }

    if (adInfo != null) {
      return adInfo.getId();
    }
    return null;
  }

  /**
   * Get the device UUID of the user
   */
  private String getDeviceUUID() {
    // Returns the system's ANDROID_ID setting unchanged; no UUID is generated here.
    return Settings.Secure.getString(JSWrapper.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
  }
}
