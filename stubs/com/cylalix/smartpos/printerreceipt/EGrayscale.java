package com.cylalix.smartpos.printerreceipt;

/** Stand-in for the Cylalix receipt library's print darkness. */
public enum EGrayscale {
    LIGHT, NORMAL, DARK
}
