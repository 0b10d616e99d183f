package com.cylalix.smartpos.tysmartposapi.ccid.model;

/** Stand-in for the Cylalix TY SmartPOS SDK's last POS-service event (type and reader status). */
public class PosEvent {
    public static int eventType;
    public static int icStatus;
    public static int nfcStatus;
}
