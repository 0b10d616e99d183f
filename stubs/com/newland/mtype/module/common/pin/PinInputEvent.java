// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.module.common.pin.PinInputEvent: the PIN block entered.
package com.newland.mtype.module.common.pin;

import com.newland.mtype.event.AbstractProcessDeviceEvent;

public class PinInputEvent extends AbstractProcessDeviceEvent {
    private final byte[] encrypPin;

    public PinInputEvent(byte[] encrypPin) {
        super(true, false, null);
        this.encrypPin = encrypPin;
    }

    public byte[] getEncrypPin() {
        return encrypPin;
    }

    /** Master/session keys have no KSN. */
    public byte[] getKsn() {
        return new byte[0];
    }
}
