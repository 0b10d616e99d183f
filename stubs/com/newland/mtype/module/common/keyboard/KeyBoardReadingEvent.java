// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.module.common.keyboard.KeyBoardReadingEvent: the text (readPwd) or number (readNumber) typed; null when cancelled.
package com.newland.mtype.module.common.keyboard;

import com.newland.mtype.event.AbstractProcessDeviceEvent;

public class KeyBoardReadingEvent extends AbstractProcessDeviceEvent {
    private final Object rslt;

    public KeyBoardReadingEvent(Object rslt) {
        super(rslt != null, rslt == null, null);
        this.rslt = rslt;
    }

    public Object getRslt() {
        return rslt;
    }
}
