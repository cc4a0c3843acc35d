/*
 * Malformed-request error whose message names plugin.method and echoes the params as JSON, e.g.
 * Invalid parameters for shop.purchase: {"sku":"a"}.
 */
package com.ixdanix.wrapper.errors;

import com.ixdanix.wrapper.util.Serializer;

import java.util.Map;

public class WrapperParameterError extends WrapperBasicError {
    public WrapperParameterError(String plugin, String method, Map<String, Object> params) {
        super(Error.MALFORMED_REQUEST, "Invalid parameters for " + plugin + "." + method + ": " + Serializer.toJson(params));
    }
}
