// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.event.DeviceEventListener: receives a module's events (on the SDK's own thread).
package com.newland.mtype.event;

import android.os.Handler;

public interface DeviceEventListener<T extends DeviceEvent> {
    void onEvent(T event, Handler handler);

    Handler getUIHandler();
}
