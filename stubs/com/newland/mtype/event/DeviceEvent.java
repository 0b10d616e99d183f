// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.event.DeviceEvent.
package com.newland.mtype.event;

public interface DeviceEvent {
}
