// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.module.common.cardreader.CardReader.
package com.newland.mtype.module.common.cardreader;

import android.os.Handler;

import com.newland.me.SimulatedMe;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.Module;
import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEventListener;

import java.util.EnumSet;
import java.util.concurrent.TimeUnit;

import devicesim.SimCard;

/**
 * Waits for a card on the readers asked for and reports the one that took it: COMMON_SWIPER for a
 * swipe, COMMON_ICCARD for an insert, COMMON_NCCARD for a tap. A wait past its time fails with
 * DeviceRTException -101; cancelCardRead ends it as a user cancel.
 */
public class CardReader implements Module {
    private final boolean[] cancelled = new boolean[1];

    public ModuleType[] openCardReader(String title, ModuleType[] types, long timeout, TimeUnit unit) {
        SimulatedMe.display = title;
        cancelled[0] = false;
        EnumSet<SimulatedMe.Kind> kinds = EnumSet.noneOf(SimulatedMe.Kind.class);
        for (ModuleType t : types) {
            kinds.add(t == ModuleType.COMMON_SWIPER ? SimulatedMe.Kind.MAG : t == ModuleType.COMMON_ICCARD ? SimulatedMe.Kind.IC : SimulatedMe.Kind.RF);
        }
        SimCard c = SimulatedMe.waitForCard(kinds, unit.toMillis(timeout), cancelled);
        if (c == null) {
            return null;
        }
        return new ModuleType[] {c.kind == SimCard.MAG ? ModuleType.COMMON_SWIPER : c.kind == SimCard.IC ? ModuleType.COMMON_ICCARD : ModuleType.COMMON_NCCARD};
    }

    public void openCardReader(final String title, final ModuleType[] types, final long timeout, final TimeUnit unit,
                               final DeviceEventListener listener) {
        new Thread(() -> {
            ModuleType[] opened = openCardReader(title, types, timeout, unit);
            listener.onEvent(new OpenCardReaderEvent(opened, opened == null && cancelled[0],
                    opened == null && !cancelled[0] ? new DeviceRTException(-101, "timeout waiting for card") : null), (Handler) null);
        }).start();
    }

    /**
     * The CardRule is ignored here, so ALLOW_LOWER and UN_ALLOW_LOWER act alike, unlike the SDK,
     * which applies the rule. The call only maps the card types and goes on to the listener form
     * above.
     */
    public void openCardReader(OpenCardType[] cardTypes, long timeout, TimeUnit unit, String title, CardRule rule,
                               DeviceEventListener listener) {
        ModuleType[] types = new ModuleType[cardTypes.length];
        for (int i = 0; i < cardTypes.length; i++) {
            types[i] = cardTypes[i] == OpenCardType.SWIPER ? ModuleType.COMMON_SWIPER
                    : cardTypes[i] == OpenCardType.ICCARD ? ModuleType.COMMON_ICCARD : ModuleType.COMMON_NCCARD;
        }
        openCardReader(title, types, timeout, unit, listener);
    }

    public void cancelCardRead() {
        cancelled[0] = true;
    }

    public void closeCardReader() {
        SimulatedMe.display = "";
    }
}
