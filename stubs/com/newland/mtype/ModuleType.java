// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.ModuleType.
package com.newland.mtype;

public enum ModuleType {
    COMMON_PININPUT, COMMON_LCD, COMMON_ICCARD, COMMON_NCCARD, COMMON_CARDREADER, COMMON_SWIPER, COMMON_PRINTER,
    COMMON_KEYBOARD, COMMON_EMV, COMMON_QPBOC
}
