package com.ixdanix.wrapper.plugins;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.ixdanix.wrapper.core.JSWrapper;
import com.ixdanix.wrapper.core.WrapperCallback;
import com.ixdanix.wrapper.core.WrapperPlugin;
import com.ixdanix.wrapper.core.WrapperSimpleResult;
import com.ixdanix.wrapper.errors.WrapperMethodNotFoundError;
import com.ixdanix.wrapper.errors.WrapperParameterError;
import com.ixdanix.wrapper.util.StringUtil;

import java.util.Map;

/**
 * Handles js requests for the user interface
 */
@SuppressWarnings("unused")
public class UserInterfacePlugin extends WrapperPlugin {
  public static final String NAME = "ui";

  @Override
  public String getName() {
    return NAME;
  }

  /**
   * Entrypoint for all js calls going to the user interface. Use this method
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
    if (methodName.equals("showSplash")) {
      JSWrapper.getInstance().showSplash();
      resultCallback.onSuccess(null);
    } else if (methodName.equals("hideSplash")) {
      JSWrapper.getInstance().hideSplash();
      resultCallback.onSuccess(null);
    } else if (methodName.equals("openExternal")) {
      // This branch returns before the callback fires; the result is reported later from the UI
      // thread.
      JSWrapper.getInstance().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // A missing "uri" gives a parameter error. When no activity can open the uri, the error
          // is null with no detail.
          Uri uri = null;
          String url = (String) StringUtil.getPropertyFrom(params, "uri");
          if(url != null) {
            uri = Uri.parse(url);
          }
          if (uri != null) {
            if (openExternal(uri)) {
              resultCallback.onSuccess(null);
            } else {
              resultCallback.onError(null);
            }
          } else {
            resultCallback.onError(new WrapperParameterError(getName(), methodName, params));
          }
        }
      });
    } else if (methodName.equals("getAppId")) {
      // The app id is the package name, the same key SpilPlugin uses to find this game's config.
      resultCallback.onSuccess(new WrapperSimpleResult("appId", JSWrapper.getInstance().getContext().getPackageName()));
    } else {
      resultCallback.onError(new WrapperMethodNotFoundError(methodName));
    }
  }

  private boolean openExternal(Uri uri) {
    try {
      // Only ActivityNotFoundException becomes false; any other exception from startActivity
      // propagates.
      Intent viewIntent = new Intent(Intent.ACTION_VIEW);
      viewIntent.setData(uri);
      JSWrapper.getInstance().getActivity().startActivity(viewIntent);
      return true;
    } catch (ActivityNotFoundException e) {
      return false;
    }
  }

  /**
   * Enable full screen mode, sticky immersive where the api allows
   */
  public void enableFullscreen() {
    View decorView = JSWrapper.getInstance().getActivity().getWindow().getDecorView();
    // Starts from the current flags so unrelated visibility bits are kept and only these bits
    // change.
    int uiOptions = decorView.getSystemUiVisibility();

    // Hide status bar and navigation bar, immersive sticky only on api 19 and up
    uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
    // IMMERSIVE_STICKY was added in API 19, so older devices get plain fullscreen only.
    if (Build.VERSION.SDK_INT >= 19) {
      uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }
    decorView.setSystemUiVisibility(uiOptions);
  }

  /**
   * Disable full screen mode, clearing sticky immersive where the api allows
   */
  public void disableFullscreen() {
    View decorView = JSWrapper.getInstance().getActivity().getWindow().getDecorView();
    int uiOptions = decorView.getSystemUiVisibility();

    // Show status bar and navigation bar, immersive sticky only on api 19 and up
    uiOptions &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    uiOptions &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
    // Mirrors enableFullscreen: the sticky flag is only cleared where it can have been set.
    if (Build.VERSION.SDK_INT >= 19) {
      uiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }
    decorView.setSystemUiVisibility(uiOptions);
  }

  /**
   * Set the orientation.
   * This method requires an activity to be set on runtime to run.
   *
   * @param orientation the orientation given as a flag, 0 means unspecified
   */
  public void setOrientations(int orientation) {
    // A value of 0 always maps to SCREEN_ORIENTATION_UNSPECIFIED (-1), and other values pass
    // through unchanged. Since ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE is also 0, landscape
    // cannot be requested by its constant here.
    int requested = orientation == 0 ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : orientation;
    JSWrapper.getInstance().getActivity().setRequestedOrientation(requested);
  }
}
