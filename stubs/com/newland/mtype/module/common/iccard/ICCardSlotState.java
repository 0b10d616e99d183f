// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.module.common.iccard.ICCardSlotState.
package com.newland.mtype.module.common.iccard;

public enum ICCardSlotState { NO_CARD, CARD_INSERTED }
