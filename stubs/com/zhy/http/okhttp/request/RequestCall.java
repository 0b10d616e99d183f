package com.zhy.http.okhttp.request;

import java.util.concurrent.Future;

/**
 * Stand-in for okhttputils' RequestCall (com.zhy.http.okhttp, no registry serves it): one HTTP call
 * in flight. The app's com.qd.newokhttp.OkHttpLoadController cancels it; com.android.http's
 * RequestManager stand-in starts it.
 */
public class RequestCall {
    private final Future<?> call;

    public RequestCall(Future<?> call) {
        this.call = call;
    }

    /** Stops the call: its thread is interrupted and its listener hears nothing more. */
    public void cancel() {
        call.cancel(true);
    }
}
