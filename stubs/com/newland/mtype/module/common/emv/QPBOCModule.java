// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.module.common.emv.QPBOCModule: the contactless (qPBOC) kernel.
package com.newland.mtype.module.common.emv;

import com.newland.me.SimulatedMe;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.Module;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import devicesim.SimCard;

public class QPBOCModule implements Module {

    /** Reads a tapped card; no card in the field is an error (1003). */
    public EmvTransInfo startQPBOC(BigDecimal amount, long timeout, TimeUnit unit) {
        SimCard c = SimulatedMe.card;
        if (c == null || c.kind != SimCard.RF) {
            throw new DeviceRTException(1003, "no card in the contactless field");
        }
        return new EmvTransInfo(c, amount.movePointRight(2).longValue(), null);
    }
}
