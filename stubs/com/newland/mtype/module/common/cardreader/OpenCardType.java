// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.module.common.cardreader.OpenCardType.
package com.newland.mtype.module.common.cardreader;

public enum OpenCardType { SWIPER, ICCARD, NCCARD }
