/*
 * Plain data holder with public fields and no behaviour, one per bridge call.
 */
package com.ixdanix.wrapper.core;

import java.util.Map;

/**
 * A call from JavaScript: {id, module, method, parameters}.
 */
public class JavascriptMessage {
    public int id;
    public String module;
    public String method;
    public Map<String, Object> parameters;
}
