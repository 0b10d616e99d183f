// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.module.common.cardreader.OpenCardReaderEvent: which reader took the card.
package com.newland.mtype.module.common.cardreader;

import com.newland.mtype.ModuleType;
import com.newland.mtype.event.AbstractProcessDeviceEvent;

public class OpenCardReaderEvent extends AbstractProcessDeviceEvent {
    private final ModuleType[] opened;

    public OpenCardReaderEvent(ModuleType[] opened, boolean userCanceled, Exception exception) {
        super(opened != null, userCanceled, exception);
        this.opened = opened;
    }

    public ModuleType[] getOpenedCardReaders() {
        return opened;
    }
}
