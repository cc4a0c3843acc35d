/*
 * Plain data holder whose id matches the call it answers, as BridgeTest checks.
 */
package com.ixdanix.wrapper.core;

/**
 * The answer to a JavascriptMessage: {id, success, message}.
 */
public class JavascriptResponse {
    public int id;
    public boolean success;
    public Object message;
}
