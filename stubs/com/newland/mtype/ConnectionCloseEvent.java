// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.ConnectionCloseEvent: the connection ended (failed when it broke).
package com.newland.mtype;

import com.newland.mtype.event.AbstractProcessDeviceEvent;

public class ConnectionCloseEvent extends AbstractProcessDeviceEvent {
    public ConnectionCloseEvent(Exception failure) {
        super(failure == null, false, failure);
    }
}
