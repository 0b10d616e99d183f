// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.module.common.iccard.ICCardModule.
package com.newland.mtype.module.common.iccard;

import com.newland.me.SimulatedMe;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.Module;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import devicesim.SimCard;
import devicesim.SimCrypto;
import devicesim.SimIcc;

/** The contact slot: the inserted card (SimulatedMe.card of kind IC) answers APDUs through devicesim.SimIcc. */
public class ICCardModule implements Module {

    public Map<ICCardSlot, ICCardSlotState> checkSlotsState() {
        Map<ICCardSlot, ICCardSlotState> states = new EnumMap<ICCardSlot, ICCardSlotState>(ICCardSlot.class);
        SimCard c = SimulatedMe.card;
        states.put(ICCardSlot.IC1, c != null && c.kind == SimCard.IC ? ICCardSlotState.CARD_INSERTED : ICCardSlotState.NO_CARD);
        return states;
    }

    public byte[] powerOn(ICCardSlot slot, ICCardType type) {
        inserted();
        return SimCrypto.hex(SimIcc.ATR);
    }

    /**
     * The body is empty, unlike the SDK, which powers the card down. call goes on answering APDUs
     * as long as SimulatedMe.card is an IC card.
     */
    public void powerOff(ICCardSlot slot, ICCardType type) {
    }

    public byte[] call(ICCardSlot slot, ICCardType type, byte[] apdu, long timeout, TimeUnit unit) {
        return SimIcc.respond(inserted(), apdu);
    }

    private static SimCard inserted() {
        SimCard c = SimulatedMe.card;
        if (c == null || c.kind != SimCard.IC) {
            throw new DeviceRTException(1003, "no card in the IC slot");
        }
        return c;
    }
}
