package com.taptap.sdk.kit.internal.exception;

/** Stand-in for TapTap's error type (the sign-in service is not here). */
public class TapTapException extends Exception {
    public TapTapException(String message) {
        super(message);
    }
}
