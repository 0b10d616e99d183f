package com.landicorp.android.eptapi.pinpad;

import java.util.HashMap;
import java.util.Map;

import com.landicorp.android.eptapi.SimulatedA8;

import devicesim.SimCrypto;

/**
 * Stand-in for the Landi EPTAPI PIN pad. Work keys arrive encrypted under a preloaded master key
 * ({@link SimulatedA8#masterKeys}) and are kept by slot; PIN entry "types" {@link SimulatedA8#pin}
 * and returns an ISO 9564 format 0 PIN block under the PIN key. MAC algorithms: 5 = ANSI X9.19
 * (X9.9 with a single-length key), 16 = the UnionPay ECB MAC, any other = ANSI X9.9.
 */
public class Pinpad {
    public static final int ERROR_NONE = 0;
    public static final int ERROR_NO_KEY = 0x01;
    public static final int ERROR_NOT_OPEN = 0x02;
    public static final int ERROR_BAD_DATA = 0x03;

    /** Work keys by slot, shared by every handle as in the device. */
    private static final Map<Integer, byte[]> workKeys = new HashMap<>();

    private final int kapId;
    private boolean open;
    private boolean inputing;
    private int lastError = ERROR_NONE;
    private OnPinInputListener listener;

    public Pinpad(int kapId, String deviceName) {
        this.kapId = kapId;
    }

    public Pinpad(int kapId, int mode, String deviceName) {
        this.kapId = kapId;
    }

    public boolean open() {
        open = true;
        return true;
    }

    public boolean isOpen() {
        return open;
    }

    public void close() {
        open = false;
    }

    public int getLastError() {
        return lastError;
    }

    public static String getErrorDescription(int code) {
        switch (code) {
            case ERROR_NONE:
                return "success";
            case ERROR_NO_KEY:
                return "key not loaded";
            case ERROR_NOT_OPEN:
                return "pinpad not open";
            case ERROR_BAD_DATA:
                return "bad data";
            default:
                return "error " + code;
        }
    }

    private byte[] key(int slot) {
        byte[] k = workKeys.get(slot);
        lastError = !open ? ERROR_NOT_OPEN : k == null ? ERROR_NO_KEY : ERROR_NONE;
        return open ? k : null;
    }

    /** Decrypts the work key under master key mkId and keeps it in slot wkId. */
    public boolean loadWorkKey(int mkId, int keyType, int wkId, byte[] cipherKey) {
        String mk = SimulatedA8.masterKeys.get(mkId);
        if (!open || mk == null || cipherKey == null || cipherKey.length % 8 != 0) {
            lastError = !open ? ERROR_NOT_OPEN : mk == null ? ERROR_NO_KEY : ERROR_BAD_DATA;
            return false;
        }
        workKeys.put(wkId, SimCrypto.decrypt(SimCrypto.hex(mk), cipherKey));
        lastError = ERROR_NONE;
        return true;
    }

    public byte[] calcKCV(int wkId) {
        byte[] k = key(wkId);
        return k == null ? null : SimCrypto.kcv(k);
    }

    public byte[] encryptData(int wkId, byte[] data) {
        byte[] k = key(wkId);
        return k == null ? null : SimCrypto.encrypt(k, data);
    }

    public byte[] encryptMagTrack(int mode, int wkId, byte[] track) {
        return encryptData(wkId, track);
    }

    public byte[] calcMAC(int algorithm, int wkId, byte[] data) {
        byte[] k = key(wkId);
        if (k == null) {
            return null;
        }
        if (algorithm == 5) {
            return SimCrypto.macX919(k, data);
        }
        return algorithm == 16 ? SimCrypto.macEcb(k, data) : SimCrypto.macX99(k, data);
    }

    public void setPinLengthLimit(byte[] limits) {
    }

    public void setOnPinInputListener(OnPinInputListener listener) {
        this.listener = listener;
    }

    public boolean isInputing() {
        return inputing;
    }

    public void cancelInput() {
        inputing = false;
    }

    public void inputOnlinePin(int wkId) {
        inputOnlinePin(null, wkId);
    }

    /**
     * The cardholder types {@link SimulatedA8#pin}: one onInput per digit, then onConfirm with the
     * PIN block (PAN from cardNo's digits), onConfirm(null, true) for an empty PIN, or onCancel.
     */
    public void inputOnlinePin(byte[] cardNo, int wkId) {
        byte[] k = key(wkId);
        if (k == null) {
            listener.onError(lastError);
            return;
        }
        String pin = SimulatedA8.pin;
        inputing = true;
        if (pin == null) {
            inputing = false;
            listener.onCancel();
            return;
        }
        for (int i = 1; i <= pin.length(); i++) {
            listener.onInput(i, '*');
        }
        inputing = false;
        if (pin.isEmpty()) {
            listener.onConfirm(null, true);
        } else {
            listener.onConfirm(SimCrypto.pinBlock(k, pin, cardNo == null ? null : new String(cardNo)), false);
        }
    }

    public interface OnPinInputListener {
        void onInput(int len, int key);

        void onError(int code);

        void onConfirm(byte[] pinBlock, boolean isNonePin);

        void onCancel();
    }
}
