// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.module.common.keyboard.KeyBoard.
package com.newland.mtype.module.common.keyboard;

import android.os.Handler;

import com.newland.me.SimulatedMe;
import com.newland.mtype.Module;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.lcd.DispType;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/** Keypad reads answer on their own thread with SimulatedMe.text (null = cancel). */
public class KeyBoard implements Module {

    public void readPwd(DispType type, String title, String message, int minLen, int maxLen, int timeout, TimeUnit unit,
                        final DeviceEventListener listener) {
        SimulatedMe.display = title;
        final String typed = SimulatedMe.text;
        new Thread(() -> listener.onEvent(new KeyBoardReadingEvent(typed), (Handler) null)).start();
    }

    public void readNumber(DispType type, String title, String message, int minLen, int maxLen, int timeout, TimeUnit unit,
                           final DeviceEventListener listener) {
        SimulatedMe.display = message;
        final String typed = SimulatedMe.text;
        new Thread(() -> listener.onEvent(new KeyBoardReadingEvent(typed == null ? null : new BigDecimal(typed)), (Handler) null)).start();
    }

    /**
     * This does nothing, unlike the SDK, which cancels the pending reading. Each read here has
     * already taken its reply from SimulatedMe.text when it began.
     */
    public void cancelLastReading() {
    }
}
