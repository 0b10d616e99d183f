package com.cylalix.smartpos.tysmartposapi.modules.upgrade;

/** Stand-in for the Cylalix TY SmartPOS SDK upgrade module interface (UpgradeDeviceImpl overrides none of it). */
public interface UpgradeDevice {
}
