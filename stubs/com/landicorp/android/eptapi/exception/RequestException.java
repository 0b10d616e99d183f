package com.landicorp.android.eptapi.exception;

/** Stand-in for the Landi EPTAPI RequestException: a device request that could not be made. */
public class RequestException extends Exception {
    public RequestException(String message) {
        super(message);
    }
}
