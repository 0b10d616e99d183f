package com.landicorp.android.eptapi;

import java.util.HashMap;
import java.util.Map;

import devicesim.SimCard;

/**
 * Settings of the Landi A8 stand-in (EPTAPI card reader, PIN pad "IPP", printer, system info and
 * the PBOC engine kernel): the card a run presents, the PIN the cardholder types, the PIN pad's
 * preloaded master keys, the terminal's serial numbers, and what the printer printed.
 */
public final class SimulatedA8 {
    /** The card presented to the reader; null means no card (a check times out). */
    public static SimCard card;
    /** The PIN the cardholder types; null cancels the entry, "" is a bypass. */
    public static String pin = "123456";
    /** Master keys (hex) by index, preloaded in the PIN pad; work keys load under them. */
    public static final Map<Integer, String> masterKeys = new HashMap<>();
    public static String serialNo = "A8000001";
    public static String specialSerialNo = "A8CSN0000001";
    public static String hardwareSn = "A8HW00000001";
    public static String terminalType = "A8";
    /** A printer status code to report (e.g. 240 paper out); 0 prints. */
    public static int printerStatus = 0;
    /** Everything the printer printed, as text; images, QR and bar codes as [tags]. */
    public static final StringBuilder printed = new StringBuilder();

    static {
        reset();
    }

    private SimulatedA8() {
    }

    public static void reset() {
        card = null;
        pin = "123456";
        masterKeys.clear();
        masterKeys.put(0, "11111111111111111111111111111111");
        masterKeys.put(1, "11111111111111111111111111111111");
        printerStatus = 0;
        printed.setLength(0);
    }
}
