// Stand-in for the Crosswalk web view (a renderer no registry serves): keeps the URLs and scripts it was given; no script engine runs them.
package org.xwalk.core;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.List;

public class XWalkView extends View {
    public final List<String> urls = new ArrayList<String>();
    public final List<String> scripts = new ArrayList<String>();

    public XWalkView(Context context) {
        super(context);
    }

    public void load(String url, String content) {
        urls.add(url);
    }

    /**
     * Calls back with null at once; Crosswalk passes the script's result.
     */
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        scripts.add(script);
        callback.onReceiveValue(null);
    }
}
