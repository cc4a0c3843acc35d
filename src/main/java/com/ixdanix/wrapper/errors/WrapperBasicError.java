/*
 * Builds the error data once, at construction, from an Error constant and a message; the
 * LinkedHashMap keeps the keys in code, error, message order when serialized.
 */
package com.ixdanix.wrapper.errors;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An {@link Error} with a message: {code, error, message}.
 */
public class WrapperBasicError implements WrapperError {
    private final Map<String, Object> data = new LinkedHashMap<String, Object>();

    public WrapperBasicError(Error error) {
        this(error, "");
    }

    public WrapperBasicError(Error error, String message) {
        data.put("code", error.getCode());
        data.put("error", error.getError());
        data.put("message", message);
    }

    @Override
    public Object getData() {
        return data;
    }
}
