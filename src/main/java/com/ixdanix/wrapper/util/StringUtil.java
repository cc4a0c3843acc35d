/*
 * A lookup that accepts null params, used by plugins to read a single parameter before casting it.
 */
package com.ixdanix.wrapper.util;

import java.util.Map;

public class StringUtil {
    /**
     * The value under key, or null when there are no params or no such key.
     */
    public static Object getPropertyFrom(Map<String, Object> params, String key) {
        return params == null ? null : params.get(key);
    }
}
