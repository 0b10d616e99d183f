// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.module.common.pin.EncryptType.
package com.newland.mtype.module.common.pin;

public enum EncryptType { ECB }
