/*
 * Passes LED on/off requests to the terminal API. The class keeps no state besides that API
 * reference.
 */
package com.cylalix.smartpos.tysmartposapi.inner.helper;

import com.cylalix.smartpos.tysmartposapi.inner.api.TerminalApi;

public class LedHelper {

    private final TerminalApi mTerminalApi;

    public LedHelper(TerminalApi terminalApi) {
        mTerminalApi = terminalApi;
    }

    /**
     * led 灯控制
     * @param types 指示灯类型
     * @param oprn 指示灯开关
     */
    public void setLed(int types, boolean oprn) {
        mTerminalApi.setLed(types, oprn);
    }
}
