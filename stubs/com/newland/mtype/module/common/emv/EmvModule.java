// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.module.common.emv.EmvModule: the EMV kernel.
package com.newland.mtype.module.common.emv;

import com.newland.mtype.Module;

public class EmvModule implements Module {
    private OnlinePinConfig onlinePinConfig;

    public void setOnlinePinConfig(OnlinePinConfig config) {
        onlinePinConfig = config;
    }

    public EmvTransController getEmvTransController(EmvControllerListener listener) {
        return new EmvTransController(listener, onlinePinConfig);
    }
}
