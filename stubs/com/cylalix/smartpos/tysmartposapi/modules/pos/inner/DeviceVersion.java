package com.cylalix.smartpos.tysmartposapi.modules.pos.inner;

/** Stand-in for the Cylalix TY SmartPOS SDK terminal version record. */
public class DeviceVersion {
    private String androidVersion;
    private String bootVersion;
    private String customVersion;
    private String posServiceVersion;
    private String softVersion;
    private String subVersion;
    private String paramsInfo;

    public void setAndroidVersion(String v) {
        androidVersion = v;
    }

    public void setBootVerion(String v) {
        bootVersion = v;
    }

    public void setCustomVersion(String v) {
        customVersion = v;
    }

    public void setPosServiceVersion(String v) {
        posServiceVersion = v;
    }

    public void setSoftVersion(String v) {
        softVersion = v;
    }

    public void setSubVersion(String v) {
        subVersion = v;
    }

    public void setParamsInfo(String v) {
        paramsInfo = v;
    }
}
