/*
 * Implemented by small value holders and by anonymous wrappers around plugin data objects.
 */
package com.ixdanix.wrapper.core;

/**
 * Data sent to JavaScript, serialized to JSON.
 */
public interface WrapperResult {
    Object getData();
}
