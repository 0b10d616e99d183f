package com.android.http;

/**
 * Stand-in for the Volley request helper's LoadControler (com.android.http, no registry serves it):
 * the handle of one request that {@link RequestManager} started.
 */
public interface LoadControler {
    void cancel();
}
