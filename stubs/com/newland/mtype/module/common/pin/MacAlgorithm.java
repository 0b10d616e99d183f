// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.module.common.pin.MacAlgorithm.
package com.newland.mtype.module.common.pin;

public enum MacAlgorithm { MAC_ECB, MAC_X99 }
