/*
 * Implemented by WrapperBasicError, whose data is a code, error and message map.
 */
package com.ixdanix.wrapper.errors;

/**
 * Error data sent to JavaScript, serialized to JSON.
 */
public interface WrapperError {
    Object getData();
}
