/*
 * Logs the player in with the Facebook SDK and answers the game with the access token and user id.
 * onCreate registers one login listener on a CallbackManager, and call stores the caller's
 * callback and starts the login. The login activity's result must come back through
 * onActivityResult into the callback manager before the listener fires. Only the latest login's
 * callback is kept, so starting another login replaces it.
 */
package com.ixdanix.wrapper.plugins;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ixdanix.wrapper.core.JSWrapper;
import com.ixdanix.wrapper.core.WrapperCallback;
import com.ixdanix.wrapper.core.WrapperPlugin;
import com.ixdanix.wrapper.core.WrapperResult;
import com.ixdanix.wrapper.errors.Error;
import com.ixdanix.wrapper.errors.WrapperBasicError;
import com.ixdanix.wrapper.errors.WrapperMethodNotFoundError;

import java.util.Collections;
import java.util.Map;

public class FacebookPlugin extends WrapperPlugin {

    public static final String NAME = "facebook";

    private CallbackManager callbackManager;

    /**
     * The callback of the last login asked for; its result arrives through the callback manager.
     */
    private WrapperCallback loginCallback;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created once per plugin; the listener below is tied to this manager and to no other.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                final LoginData data = new LoginData();
                // Serialized as {token, userId} from the LoginData fields.
                data.token = loginResult.getAccessToken().getToken();
                data.userId = loginResult.getAccessToken().getUserId();
                loginCallback.onSuccess(new WrapperResult() {
                    @Override
                    public Object getData() {
                        return data;
                    }
                });
            }

            @Override
            public void onCancel() {
                // A cancel carries no message, so the error's message is the empty string.
                loginCallback.onError(new WrapperBasicError(Error.FACEBOOK_LOGIN_CANCELLED));
            }

            @Override
            public void onError(FacebookException error) {
                loginCallback.onError(new WrapperBasicError(Error.FACEBOOK_LOGIN_FAILED, error.getMessage()));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this hand-off the registered listener never fires and the login callback stays
        // unanswered.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    // --------------------------------------------------------------
    // WrapperPlugin
    // --------------------------------------------------------------

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void call(String method, Map<String, Object> params, WrapperCallback resultCallback) {
        // The only method is "login", and it asks for the public_profile read permission alone.
        if (method.equals("login")) {
            loginCallback = resultCallback;
            LoginManager.getInstance().logInWithReadPermissions(JSWrapper.getInstance().getActivity(), Collections.singletonList("public_profile"));
        } else
            resultCallback.onError(new WrapperMethodNotFoundError(method));
    }

    private static class LoginData {
        public String token;
        public String userId;
    }
}
