package com.cylalix.smartpos.tysmartposapi.modules.pos.inner;

/** Stand-in for the Cylalix TY SmartPOS SDK terminal maker/model record. */
public class DeviceInfo {
    private String vendor;
    private String model;

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
