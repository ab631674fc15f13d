// Stand-in for the TapTap SDK's error type handed to failure callbacks.
package com.taptap.sdk.kit.internal.exception;

public class TapTapException extends Exception {

    public TapTapException(String message) {
        super(message);
    }
}
