// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.me.SimulatedMe (the simulated device and its settings).
package com.newland.me;

import com.newland.mtype.DeviceRTException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import devicesim.SimCard;

/**
 * Not an SDK class: the simulated reader behind the SDK, and the settings a run uses (public static
 * members): readers in Bluetooth range, the card presented, the PIN and text typed, the printout.
 */
public final class SimulatedMe {
    public static String sn = "N3100000000001";
    public static String csn = "QDME3100000001";
    /** The card presented: swiped (SimCard.MAG), inserted (IC) or tapped (RF); null = none. */
    public static volatile SimCard card;
    /** The PIN typed at the next PIN prompt; null = the cardholder cancels. */
    public static volatile String pin;
    /** The text typed at the next keyboard prompt; null = cancel. */
    public static volatile String text;

    // device state
    public static final Map<Integer, byte[]> mainKeys = new HashMap<Integer, byte[]>();
    public static final Map<Integer, byte[]> workingKeys = new HashMap<Integer, byte[]>();
    public static volatile String display = "";
    static final List<String> printed = Collections.synchronizedList(new ArrayList<String>());
    private static final List<String> devices = Collections.synchronizedList(new ArrayList<String>());

    private SimulatedMe() {
    }

    /** Puts a reader with this Bluetooth address in range. */
    public static void addDevice(String mac) {
        devices.add(mac.toUpperCase());
    }

    static boolean inRange(String mac) {
        return devices.contains(mac.toUpperCase());
    }

    public static List<String> printedLines() {
        return new ArrayList<String>(printed);
    }

    public static void print(String line) {
        printed.add(line);
    }

    public static synchronized void reset() {
        devices.clear();
        card = null;
        pin = null;
        text = null;
        mainKeys.clear();
        workingKeys.clear();
        display = "";
        printed.clear();
        ConnUtils.getDeviceManager().destroy();
    }

    public static byte[] workingKey(int index) {
        byte[] key = workingKeys.get(index);
        if (key == null) {
            throw new DeviceRTException(1009, "working key " + index + " not loaded");
        }
        return key;
    }

    /** Waits until a card of one of the kinds (SimCard.MAG/IC/RF) is presented; null on timeout or cancel. */
    public static SimCard waitForCard(EnumSet<Kind> kinds, long timeoutMillis, boolean[] cancelled) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!cancelled[0] && System.currentTimeMillis() < end) {
            SimCard c = card;
            if (c != null && kinds.contains(Kind.of(c))) {
                return c;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return null;
    }

    public enum Kind {
        MAG, IC, RF;

        static Kind of(SimCard c) {
            return c.kind == SimCard.MAG ? MAG : c.kind == SimCard.IC ? IC : RF;
        }
    }
}
