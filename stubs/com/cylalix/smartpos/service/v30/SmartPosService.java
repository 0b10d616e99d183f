package com.cylalix.smartpos.service.v30;

/** Stand-in for the Cylalix P30/S30 POS service access: the simulated P20L terminal runs none. */
public class SmartPosService {
    public static IPosService get() {
        return null;
    }
}
