// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.module.common.emv.EmvTransController.
package com.newland.mtype.module.common.emv;

import com.newland.me.SimulatedMe;
import com.newland.mtype.DeviceRTException;

import java.math.BigDecimal;

import devicesim.SimCard;

/** One EMV transaction on the inserted card, reported to the listener on the kernel's thread. */
public class EmvTransController {
    private final EmvControllerListener listener;

    EmvTransController(EmvControllerListener listener) {
        this.listener = listener;
    }

    /** A chip card goes online; a swiped chip card falls back; no card is an error (1003). */
    public void startEmv(final BigDecimal amount, BigDecimal cashback, boolean forceOnline) {
        new Thread(() -> {
            SimCard c = SimulatedMe.card;
            String cents = String.format("%012d", amount.movePointRight(2).longValue());
            try {
                if (c == null || c.kind == SimCard.RF) {
                    listener.onError(this, new DeviceRTException(1003, "no card in the IC slot"));
                } else if (c.kind == SimCard.MAG) {
                    listener.onFallback(new EmvTransInfo(c.pan, cents, 255, new byte[] {0x01}));
                } else {
                    c.atc++;
                    listener.onRequestOnline(this, new EmvTransInfo(c.pan, cents, 0, new byte[] {0x00}));
                }
            } catch (Exception e) {
                listener.onError(this, e);
            }
        }).start();
    }
}
