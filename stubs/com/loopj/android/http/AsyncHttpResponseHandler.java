package com.loopj.android.http;

import org.apache.http.Header;

/**
 * Stand-in for android-async-http's AsyncHttpResponseHandler (com.loopj.android.http). The app's
 * subclass overrides onFailure(Throwable, String) and onSuccess(int, Header[], byte[], long), forms
 * that no served release has; {@link AsyncHttpClient} calls them on the main looper.
 */
public class AsyncHttpResponseHandler {
    protected void onFailure(Throwable error, String content) {
    }

    protected void onSuccess(int statusCode, Header[] headers, byte[] responseBody, long responseTime) {
    }
}
