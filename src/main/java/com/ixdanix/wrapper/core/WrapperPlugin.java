/*
 * Base type for native modules: a plugin names itself, handles calls by method name and answers
 * each through a WrapperCallback. Every lifecycle hook defaults to doing nothing, so a plugin
 * overrides only the ones it needs.
 */
package com.ixdanix.wrapper.core;

import android.content.Intent;
import android.content.res.Configuration;

import java.util.List;
import java.util.Map;

/**
 * A native module the game reaches by its name. JSWrapper makes each plugin with newInstance(), so
 * a plugin needs a public no-argument constructor, and forwards the activity's lifecycle to it.
 */
public abstract class WrapperPlugin {

    public abstract String getName();

    public abstract void call(String method, Map<String, Object> params, WrapperCallback resultCallback);

    /**
     * Plugins registered before this one; none by default.
     */
    public List<Class<? extends WrapperPlugin>> getDependencies() {
        return null;
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /* @return false if the event was consumed and should not be passed on */
    public boolean onBackPressed() {
        // The default true leaves the back press unconsumed, so the activity goes on to handle it.
        return true;
    }
}
