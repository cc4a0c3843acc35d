/*
 * Defines the fixed set of error values that plugins report, each pairing a numeric code with a
 * readable message. The constructor is private, so the public constants are the only instances,
 * and callers pass them by reference, for example into WrapperBasicError.
 */
package com.ixdanix.wrapper.errors;

public class Error {

    /**
     * Codes are grouped by area: 1 and 2 cover request handling, and each service has a block of
     * fifty from 100 upward (151 falls in the 150 block). Nothing here checks that codes are
     * unique, so a new constant must pick an unused number.
     */
    public static final Error MALFORMED_REQUEST = new Error(1, "Malformed request");
    public static final Error COMMAND_NOT_FOUND = new Error(2, "Command does not exist");

    public static final Error FACEBOOK_LOGIN_FAILED = new Error(100, "Facebook login failed");
    public static final Error FACEBOOK_LOGIN_CANCELLED = new Error(101, "Facebook login cancelled");

    public static final Error GA_NOT_INITIALIZED = new Error(151, "Google Analytics not initialized");

    public static final Error SPIL_PROFILE_NOT_AVAILABLE = new Error(200, "Spil Profile not available");

    public static final Error SHOP_INIT_FAILED = new Error(250, "Shop was not initialized correctly");
    public static final Error SHOP_ALREADY_IN_PROGRESS = new Error(251, "A transaction is already in progress");
    public static final Error SHOP_QUERY_ERROR = new Error(252, "Error while querying the shop for items");
    public static final Error SHOP_CONSUME_ERROR = new Error(253, "Error while consuming an item");

    public static final Error ADJUST_NOT_INITIALIZED = new Error(300, "Adjust not initialized");
    public static final Error ADJUST_TOKEN_MALFORMED = new Error(301, "Adjust event token malformed");

    public static final Error GAME_SERVICE_NOT_CONNECTED = new Error(350, "Game services not connected");

    private int code;
    private String error;

    private Error(int code, String error) {
        this.code = code;
        this.error = error;
    }

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }
}
