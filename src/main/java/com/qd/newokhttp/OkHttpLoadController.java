/*
 * Adapts an OkHttp RequestCall to the LoadControler interface, so cancel forwards straight to the
 * wrapped call.
 */
package com.qd.newokhttp;

import com.android.http.LoadControler;
import com.zhy.http.okhttp.request.RequestCall;

public class OkHttpLoadController implements LoadControler{
    RequestCall requestCall =null;
    public OkHttpLoadController(RequestCall requestCall) {
        super();
        this.requestCall = requestCall;
    }


    @Override
    public void cancel() {
        requestCall.cancel();
    }
}
