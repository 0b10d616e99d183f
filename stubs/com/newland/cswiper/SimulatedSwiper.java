// Stand-in for the Newland CSwiper audio-jack card swiper itself (not an SDK class): the settings a run
// uses. The swiper has a factory-injected data key; the tracks of a swiped card go out encrypted under it.
package com.newland.cswiper;

import devicesim.SimCard;

public final class SimulatedSwiper {
    /** Whether the swiper is plugged into the audio jack. */
    public static volatile boolean plugged = true;
    public static volatile String ksn = "CSW0000000000001";
    /** The card swiped (a SimCard of kind MAG); null = none, and the swipe times out. */
    public static volatile SimCard card;
    /** The swiper's data key (hex, 16 bytes): mData is track 2 and track 3 encrypted under it. */
    public static volatile String dataKey = "3131313131313131A2A2A2A2A2A2A2A2";
    public static volatile long timeoutMillis = 30000;

    private SimulatedSwiper() {
    }

    public static void reset() {
        plugged = true;
        card = null;
        timeoutMillis = 30000;
    }
}
