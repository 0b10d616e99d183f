// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.module.common.lcd.LCD: what it shows is SimulatedMe.display.
package com.newland.mtype.module.common.lcd;

import com.newland.me.SimulatedMe;
import com.newland.mtype.Module;

public class LCD implements Module {
    public void draw(String text) {
        SimulatedMe.display = text;
    }

    public void drawWithinTime(String text, int seconds) {
        SimulatedMe.display = text;
    }

    public void clearScreen() {
        SimulatedMe.display = "";
    }
}
