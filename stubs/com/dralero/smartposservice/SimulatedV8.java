package com.dralero.smartposservice;

import devicesim.SimCard;

/**
 * Settings of the Dralero V8 stand-in (the vendor's device service bound by the app's
 * TerminalService): the card a run presents, the PIN the cardholder types, the PIN pad's keys
 * (hex), the terminal's serial numbers, and what the printer printed.
 */
public final class SimulatedV8 {
    /** The card presented to the reader; null means no card (a check times out). */
    public static SimCard card;
    /** The PIN the cardholder types; null cancels the entry. */
    public static String pin = "123456";
    public static String pinKey;
    public static String macKey;
    public static String tdKey;
    /** The key the hardware serial number is authenticated with (getMacForSNK). */
    public static String snKey;
    public static String serialNo = "V8000001";
    public static String hardwareSn = "V8HW0001";
    public static boolean paperOut;
    public static final StringBuilder printed = new StringBuilder();

    static {
        reset();
    }

    private SimulatedV8() {
    }

    public static void reset() {
        card = null;
        pin = "123456";
        pinKey = "0123456789ABCDEFFEDCBA9876543210";
        macKey = "1111111111111111";
        tdKey = "22222222222222223333333333333333";
        snKey = "44444444444444445555555555555555";
        paperOut = false;
        printed.setLength(0);
    }
}
