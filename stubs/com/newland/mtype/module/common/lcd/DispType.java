// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.module.common.lcd.DispType.
package com.newland.mtype.module.common.lcd;

public enum DispType { NORMAL }
