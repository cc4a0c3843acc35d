// Stand-in for Facebook login (a sign-in service): no account is signed in unless a test signs one in for the app; a login answers the registered callback at once.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static final Map<Context, AccessToken> accounts = new WeakHashMap<Context, AccessToken>();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public static synchronized void signIn(Context context, AccessToken account) {
        accounts.put(context.getApplicationContext(), account);
    }

    /**
     * The manager is ignored; the real LoginManager delivers results through it from
     * onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Permissions are ignored and no login screen opens.
     */
    public synchronized void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        AccessToken account = accounts.get(activity.getApplicationContext());
        if (account == null)
            callback.onError(new FacebookException("No Facebook account is signed in"));
        else
            callback.onSuccess(new LoginResult(account));
    }
}
