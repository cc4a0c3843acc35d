/*
 * Converts between JSON text, maps and typed data objects with one shared Gson instance.
 */
package com.ixdanix.wrapper.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.ToNumberPolicy;

import java.util.Map;

/**
 * JSON conversion for the bridge. Reading gives null where the input is null or is not JSON of
 * the asked class, so callers can treat null as malformed input. Whole numbers in untyped values
 * stay whole, so that {"level": 3} reaches a plugin's string field as "3".
 */
public class Serializer {
    private static final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            // Input that is not valid JSON, or does not fit the class, becomes null; the JSON text
            // null also gives null.
            return json == null ? null : gson.fromJson(json, classOfT);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> T fromJson(Map<String, Object> map, Class<T> classOfT) {
        // Goes through JSON text so that a params map can fill a typed holder, e.g. {category:
        // "ui", value: 3} becomes EventData with value 3.
        return map == null ? null : fromJson(gson.toJson(map), classOfT);
    }
}
