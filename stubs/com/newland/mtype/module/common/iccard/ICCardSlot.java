// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.module.common.iccard.ICCardSlot.
package com.newland.mtype.module.common.iccard;

public enum ICCardSlot { IC1 }
