/*
 * Wraps one key and value in an immutable one-entry map, so new WrapperSimpleResult("items", list)
 * serializes as {"items": [...]}.
 */
package com.ixdanix.wrapper.core;

import java.util.Collections;

/**
 * A result holding one value under one key: {key: value}.
 */
public class WrapperSimpleResult implements WrapperResult {
    private final Object data;

    public WrapperSimpleResult(String key, Object value) {
        data = Collections.singletonMap(key, value);
    }

    @Override
    public Object getData() {
        return data;
    }
}
