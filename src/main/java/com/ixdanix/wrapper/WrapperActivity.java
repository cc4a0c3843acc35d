/*
 * Hosts a Crosswalk web view under a full-size splash image, and forwards every lifecycle
 * callback, activity result, configuration change and back press to a JSWrapper, which passes them
 * on to the plugins. The JSWrapper exists only after a subclass calls initializeWrapper, so that
 * call has to happen in onCreate before onStart runs, or every forwarded callback fails. The
 * wrapper and plugins reach back through the public splash, load and getXWalkView methods.
 */
package com.ixdanix.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixdanix.wrapper.core.JSWrapper;
import com.ixdanix.wrapper.core.WrapperPlugin;

import org.xwalk.core.XWalkView;

import java.util.List;

/**
 * Hosts the game: a web view with a splash image over it, hidden until the game config has been
 * processed. Subclasses call initializeWrapper from onCreate with the plugins to enable; the
 * lifecycle is forwarded to the wrapper and through it to every plugin.
 */
public class WrapperActivity extends Activity {
    private XWalkView xWalkView;
    private ImageView splash;
    /**
     * Null until initializeWrapper runs; every lifecycle override below dereferences it.
     */
    private JSWrapper wrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        xWalkView = new XWalkView(this);
        splash = new ImageView(this);
        splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The splash starts hidden; StartTest expects it visible right after start, so the wrapper
        // side shows it.
        splash.setVisibility(View.GONE);
        FrameLayout layout = new FrameLayout(this);
        layout.addView(xWalkView);
        // Added after the web view so the FrameLayout draws it on top; StartTest reads child index
        // 1 of this layout as the splash.
        layout.addView(splash);
        setContentView(layout);
    }

    /**
     * Creates the JS extension "wrapper" with the given plugins and hands it onCreate.
     */
    protected void initializeWrapper(List<Class<? extends WrapperPlugin>> enabledPlugins) {
        wrapper = new JSWrapper("wrapper", this, enabledPlugins);
        wrapper.onCreate();
    }

    public void setSplashImage(int resId) {
        splash.setImageResource(resId);
    }

    public void showSplash() {
        splash.setVisibility(View.VISIBLE);
    }

    public void hideSplash() {
        splash.setVisibility(View.GONE);
    }

    public void load(String url) {
        xWalkView.load(url, null);
    }

    public XWalkView getXWalkView() {
        return xWalkView;
    }

    @Override
    protected void onStart() {
        super.onStart();
        wrapper.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wrapper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wrapper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        wrapper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wrapper.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        wrapper.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        wrapper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The back press goes on to the activity only when no plugin consumed it.
     */
    @Override
    public void onBackPressed() {
        // A true answer means no plugin consumed the press; the default Activity behaviour then
        // finishes the activity, which BridgeTest checks with isFinishing.
        if (wrapper.onBackPressed())
            super.onBackPressed();
    }
}
