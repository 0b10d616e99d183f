// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.module.common.emv.EmvTransController.
package com.newland.mtype.module.common.emv;

import com.newland.me.SimulatedMe;
import com.newland.mtype.DeviceRTException;

import java.math.BigDecimal;

import devicesim.SimCard;
import devicesim.SimCrypto;

/** One EMV transaction on the inserted card, reported to the listener on the kernel's thread. */
public class EmvTransController {
    private final EmvControllerListener listener;
    private final OnlinePinConfig pinConfig;

    EmvTransController(EmvControllerListener listener, OnlinePinConfig pinConfig) {
        this.listener = listener;
        this.pinConfig = pinConfig;
    }

    /**
     * A chip card goes online, with the PIN typed when an online PIN is configured (a cancelled
     * PIN is an error 1003); a swiped chip card falls back; no card is an error (1003).
     */
    public void startEmv(final BigDecimal amount, BigDecimal cashback, boolean forceOnline) {
        new Thread(() -> {
            SimCard c = SimulatedMe.card;
            long cents = amount.movePointRight(2).longValue();
            try {
                if (c == null || c.kind == SimCard.RF) {
                    listener.onError(this, new DeviceRTException(1003, "no card in the IC slot"));
                } else if (c.kind == SimCard.MAG) {
                    listener.onFallback(new EmvTransInfo(c.pan, String.format("%012d", cents), 255, new byte[] {0x01}));
                } else if (pinConfig != null && SimulatedMe.pin == null) {
                    listener.onError(this, new DeviceRTException(1003, "PIN entry cancelled"));
                } else {
                    byte[] pin = pinConfig == null ? null
                            : SimCrypto.pinBlock(SimulatedMe.workingKey(pinConfig.getWorkingKey().getIndex()), SimulatedMe.pin, c.pan);
                    listener.onRequestOnline(this, new EmvTransInfo(c, cents, pin));
                }
            } catch (Exception e) {
                listener.onError(this, e);
            }
        }).start();
    }
}
