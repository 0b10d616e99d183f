// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.module.common.pin.WorkingKey: a working key slot.
package com.newland.mtype.module.common.pin;

public class WorkingKey {
    private final int index;

    public WorkingKey(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
