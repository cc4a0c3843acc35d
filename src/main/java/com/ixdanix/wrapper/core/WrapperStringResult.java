/*
 * Wraps one string, which serializes as a bare JSON string rather than an object.
 */
package com.ixdanix.wrapper.core;

/**
 * A result that is a plain string.
 */
public class WrapperStringResult implements WrapperResult {
    private final String text;

    public WrapperStringResult(String text) {
        this.text = text;
    }

    @Override
    public Object getData() {
        return text;
    }
}
