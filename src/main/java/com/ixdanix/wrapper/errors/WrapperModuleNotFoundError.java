/*
 * Unknown-module error sharing COMMAND_NOT_FOUND with the method error; the message names the
 * module.
 */
package com.ixdanix.wrapper.errors;

public class WrapperModuleNotFoundError extends WrapperBasicError {
    public WrapperModuleNotFoundError(String module) {
        super(Error.COMMAND_NOT_FOUND, "Module " + module + " not found");
    }
}
