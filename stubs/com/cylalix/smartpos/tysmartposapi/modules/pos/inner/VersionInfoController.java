package com.cylalix.smartpos.tysmartposapi.modules.pos.inner;

import com.cylalix.smartpos.tysmartposapi.inner.api.DeviceApi;
import com.cylalix.smartpos.tysmartposapi.inner.api.TerminalApi;

/** Stand-in for the Cylalix TY SmartPOS SDK version reader of the simulated secure processor. */
public class VersionInfoController {
    private final TerminalApi terminalApi;

    public VersionInfoController(DeviceApi deviceApi, TerminalApi terminalApi) {
        this.terminalApi = terminalApi;
    }

    public String getBootVersion() {
        return "SIM-BOOT-1.0";
    }

    /** The secure processor's inner version; "userdebug" marks a debug build (this one is a user build). */
    public String getInner_Ver() {
        return "SIM-1.0.0R";
    }

    public String getPosServiceVersion() {
        return terminalApi.getPosServiceVersion();
    }

    public String getSoftVersion() {
        return "SIM-APP-1.0";
    }

    public String getSubVersion() {
        return "";
    }

    public String getParamsInfo() {
        return "";
    }
}
