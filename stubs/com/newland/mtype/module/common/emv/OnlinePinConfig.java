// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.module.common.emv.OnlinePinConfig: how the kernel takes an online PIN.
package com.newland.mtype.module.common.emv;

import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;

public class OnlinePinConfig {
    private WorkingKey workingKey;

    public void setWorkingKey(WorkingKey workingKey) { this.workingKey = workingKey; }
    public WorkingKey getWorkingKey() { return workingKey; }
    public void setPinManageType(PinManageType type) { }
    public void setPinPadding(byte[] padding) { }
    public void setDisplayContent(String content) { }
    public void setTimeout(int seconds) { }
    public void setInputMaxLen(int length) { }
    public void setEnterEnabled(boolean enabled) { }
}
