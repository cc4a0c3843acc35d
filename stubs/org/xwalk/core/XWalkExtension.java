// Stand-in for the Crosswalk web runtime's extension (a renderer no registry serves): keeps what it was sent.
package org.xwalk.core;

import java.util.ArrayList;
import java.util.List;

public abstract class XWalkExtension {
    public final List<String> messages = new ArrayList<String>();

    /**
     * Ignores both; Crosswalk registers the extension under them.
     */
    public XWalkExtension(String name, String jsApi) {
    }

    public void postMessage(int instanceId, String message) {
        messages.add(message);
    }

    public abstract void onMessage(int instanceId, String message);

    public abstract String onSyncMessage(int instanceId, String message);
}
