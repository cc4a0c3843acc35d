// Stand-in for the game publisher's SDK (see SpilSdk): the tracking server's answer to an event.
package com.ixdanix.spilsdk.events.response;

public class ResponseEvent {
    private final String name, type, action;
    public Object data;

    public ResponseEvent(String name, String type, String action, Object data) {
        this.name = name;
        this.type = type;
        this.action = action;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getAction() {
        return action;
    }
}
