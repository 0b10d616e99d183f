package com.cylalix.smartpos.printerreceipt;

/** Stand-in for the Cylalix receipt library's horizontal alignment. */
public enum EAlign {
    LEFT, CENTER, RIGHT
}
