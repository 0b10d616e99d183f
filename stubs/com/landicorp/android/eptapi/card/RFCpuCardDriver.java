package com.landicorp.android.eptapi.card;

/** Stand-in for the Landi EPTAPI contactless CPU card driver. */
public class RFCpuCardDriver extends RFDriver {
}
