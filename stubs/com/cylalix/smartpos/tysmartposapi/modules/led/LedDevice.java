package com.cylalix.smartpos.tysmartposapi.modules.led;

/** Stand-in for the Cylalix TY SmartPOS SDK LED module interface. */
public interface LedDevice {
    boolean setLed(int ledIndex, boolean onOffFlag);
}
