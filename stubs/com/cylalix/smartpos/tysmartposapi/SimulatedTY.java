package com.cylalix.smartpos.tysmartposapi;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import devicesim.SimCard;

/**
 * Settings of the Cylalix TY stand-in (the secure processor behind DeviceApi, the POS service,
 * the PIN keyboard app and the printer service): the card a run presents, the PIN the cardholder
 * types, the terminal's identity, its stored files and what the printer printed.
 */
public final class SimulatedTY {
    /** The card presented to the readers; null means no card (a search times out). */
    public static SimCard card;
    /** The PIN the cardholder types on the secure keyboard; null cancels, "" confirms without PIN. */
    public static String pin = "123456";
    /** The platform model the SDK sees; the simulated terminal is a P20L. */
    public static String model = "P20L";
    public static String serialNo = "TY00000001";
    public static String pn = "TYPN0000000001";
    /** The union-defined terminal serial (KSN). */
    public static String ksn = "000024043902150100024736";
    /** Printer status: 0 ready, 1 out of paper, -11 low power, -12 overheated. */
    public static int printerStatus = 0;
    /** Files kept by the POS service, by name. */
    public static final Map<String, String> files = new HashMap<>();
    /** The printer's paper: a line per printed bitmap or paper feed. */
    public static final StringBuilder printed = new StringBuilder();
    /** The bitmaps the printer printed (the SDK renders text to bitmaps). */
    public static final List<Bitmap> printedBitmaps = new ArrayList<>();

    private SimulatedTY() {
    }

    public static void reset() {
        card = null;
        pin = "123456";
        printerStatus = 0;
        files.clear();
        printed.setLength(0);
        printedBitmaps.clear();
    }
}
