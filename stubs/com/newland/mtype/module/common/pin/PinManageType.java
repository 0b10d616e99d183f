// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.module.common.pin.PinManageType.
package com.newland.mtype.module.common.pin;

public enum PinManageType { MKSK }
