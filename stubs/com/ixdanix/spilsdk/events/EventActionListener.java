// Stand-in for the game publisher's SDK (see SpilSdk).
package com.ixdanix.spilsdk.events;

import com.ixdanix.spilsdk.events.response.ResponseEvent;

public interface EventActionListener {
    void onResponse(ResponseEvent response);
}
