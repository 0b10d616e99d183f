// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.module.common.pin.WorkingKeyType.
package com.newland.mtype.module.common.pin;

public enum WorkingKeyType { PININPUT, DATAENCRYPT, MAC }
