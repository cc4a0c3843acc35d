/*
 * Unknown-method error: COMMAND_NOT_FOUND with a message naming the method asked for.
 */
package com.ixdanix.wrapper.errors;

public class WrapperMethodNotFoundError extends WrapperBasicError {
    public WrapperMethodNotFoundError(String method) {
        super(Error.COMMAND_NOT_FOUND, "Method " + method + " not found");
    }
}
