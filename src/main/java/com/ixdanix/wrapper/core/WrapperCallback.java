/*
 * Plugins answer through this either inside call or later from an asynchronous listener, as the
 * login and shop plugins do.
 */
package com.ixdanix.wrapper.core;

import com.ixdanix.wrapper.errors.WrapperError;

/**
 * Answers one call from JavaScript; either method may be given null for an answer with no data.
 */
public interface WrapperCallback {
    void onSuccess(WrapperResult data);

    void onError(WrapperError data);
}
