// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.module.common.pin.KekUsingType.
package com.newland.mtype.module.common.pin;

public enum KekUsingType { ENCRYPT_TMK }
