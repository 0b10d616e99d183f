// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.Module: a standard module of the device.
package com.newland.mtype;

public interface Module {
}
