// Stand-in for the Landi Bluetooth mPOS reader itself (M35/M36: card slots, PIN pad, key store, printer).
// Not an SDK class: BasicReader talks to this simulated device, and its public static members are the
// settings a run uses: the readers in Bluetooth range, the card it "inserts", the PIN and text it "types".
// The card is a devicesim.SimCard; PIN blocks, track ciphers and MACs are computed for real (devicesim.SimCrypto)
// with the keys loaded through the SDK.
package com.landicorp.mpos.reader;

import com.landicorp.mpos.reader.model.BasicResponsePacket;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.TlvUtils;
import com.landicorp.robert.comm.api.DeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import devicesim.SimCard;
import devicesim.SimCrypto;

public final class SimulatedReader {

    /** Error codes the reader reports through OnErrorListener.onError. */
    public static final int ERR_TIMEOUT = 0x8E10;
    public static final int ERR_CANCELLED = 0x8E11;
    public static final int ERR_CARD_NOT_IN_PLACE = 0x8E50;
    public static final int ERR_NOT_CONNECTED = 0x8E01;
    public static final int ERR_KEY = 0x8E30;
    public static final int ERR_STATE = 0x8E40;

    public static String deviceSN = "LANDI0000M36001";
    public static String clientSN = "M36000000001";

    static final List<DeviceInfo> devices = Collections.synchronizedList(new ArrayList<DeviceInfo>());
    static volatile SimCard card;
    static volatile String pin;
    static volatile String text;
    static final List<String> printed = Collections.synchronizedList(new ArrayList<String>());

    // device state
    static volatile String connectedMac;
    static final Map<Integer, byte[]> masterKeys = new HashMap<Integer, byte[]>();
    static byte[] pinKey, macKey, trackKey, sessionKey;
    static final Map<String, byte[]> aids = new HashMap<String, byte[]>();
    static final Map<String, byte[]> publicKeys = new HashMap<String, byte[]>();
    static int transactionCounter;

    private SimulatedReader() {
    }

    /** Puts a reader with this name and MAC in Bluetooth range. */
    public static void addDevice(String name, String mac) {
        DeviceInfo info = new DeviceInfo();
        info.setName(name);
        info.setIdentifier(mac);
        devices.add(info);
    }

    /** Swipes (kind MAG), inserts (IC) or taps (RF) this card; it stays until removeCard. */
    public static void insertCard(SimCard newCard) {
        card = newCard;
    }

    public static void removeCard() {
        card = null;
    }

    /** The PIN the cardholder types at the next PIN prompt; null means the cardholder presses cancel. */
    public static void typePin(String newPin) {
        pin = newPin;
    }

    /** The text typed at the next input prompt (waitForInputData); null means cancel. */
    public static void typeText(String newText) {
        text = newText;
    }

    /** Every line printed since the last reset, in order. */
    public static List<String> printedLines() {
        return new ArrayList<String>(printed);
    }

    /** Back to a factory-new reader out of range: no devices, card, PIN, keys, AIDs or printout. */
    public static synchronized void reset() {
        devices.clear();
        card = null;
        pin = null;
        text = null;
        printed.clear();
        connectedMac = null;
        masterKeys.clear();
        pinKey = macKey = trackKey = sessionKey = null;
        aids.clear();
        publicKeys.clear();
        transactionCounter = 0;
    }

    // ---- the device ----

    static final class ReaderException extends Exception {
        final int code;

        ReaderException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static void requireConnected() throws ReaderException {
        if (connectedMac == null) {
            throw new ReaderException(ERR_NOT_CONNECTED, "device not connected");
        }
    }

    static SimCard requireCard() throws ReaderException {
        SimCard c = card;
        if (c == null) {
            throw new ReaderException(ERR_CARD_NOT_IN_PLACE, "card not in place");
        }
        return c;
    }

    static byte[] requireKey(byte[] key, String name) throws ReaderException {
        if (key == null) {
            throw new ReaderException(ERR_KEY, name + " not loaded");
        }
        return key;
    }

    /** Decrypts a working key under master key [index]; a trailing 4 bytes are its check value. */
    static synchronized byte[] unwrapWorkingKey(Byte index, byte[] data) throws ReaderException {
        byte[] master = masterKeys.get(index == null ? 0 : index & 0xFF);
        if (master == null) {
            throw new ReaderException(ERR_KEY, "master key " + index + " not loaded");
        }
        int keyLength = data.length >= 24 && data.length != 20 ? 24 : data.length >= 16 ? 16 : 8;
        byte[] key = SimCrypto.decrypt(master, Arrays.copyOf(data, keyLength));
        if (data.length == keyLength + 4 && !Arrays.equals(SimCrypto.kcv(key), Arrays.copyOfRange(data, keyLength, keyLength + 4))) {
            throw new ReaderException(ERR_KEY, "key check value mismatch");
        }
        return key;
    }

    /** ISO 9564 format 0 PIN block under the PIN key; without a PAN the PAN field is zero. */
    static byte[] pinBlock(String typed, String pan) throws ReaderException {
        byte[] key = requireKey(pinKey, "PIN key");
        if (typed == null) {
            throw new ReaderException(ERR_CANCELLED, "cancelled by cardholder");
        }
        return SimCrypto.pinBlock(key, typed, pan);
    }

    /** Track or PAN text ('=' as D, padded with F to whole blocks) encrypted under the track key, as hex. */
    static String encryptTrack(String track) throws ReaderException {
        byte[] key = requireKey(trackKey, "track key");
        if (track == null || track.isEmpty()) {
            return null;
        }
        StringBuilder hex = new StringBuilder(track.replace('=', 'D'));
        while (hex.length() % 16 != 0) {
            hex.append('F');
        }
        return SimCrypto.hex(SimCrypto.encrypt(key, SimCrypto.hex(hex.toString())));
    }

    /**
     * The reader's command interface for MAC requests: FF 8A 02 P2 with TLVs FF0B (key index) and FF0C
     * (data); P2 00 computes an ANSI X9.19 MAC, P2 01 the ECB MAC. The MAC comes back in tag FF0E.
     */
    static BasicResponsePacket exchange(byte[] apdu) {
        if (connectedMac == null) {
            return new BasicResponsePacket(null, 0x6F00);
        }
        if ((apdu[0] & 0xFF) != 0xFF || (apdu[1] & 0xFF) != 0x8A || apdu[2] != 0x02 || apdu[3] > 1) {
            return new BasicResponsePacket(null, 0x6D00);
        }
        byte[] key = macKey;
        if (key == null) {
            return new BasicResponsePacket(null, 0x6985);
        }
        BERTLV data = TlvUtils.parseTLV(Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xFF))).get("FF0C");
        byte[] mac = apdu[3] == 0 ? SimCrypto.macX919(key, data.getValueBytes()) : SimCrypto.macEcb(key, data.getValueBytes());
        List<BERTLV> out = new ArrayList<BERTLV>();
        out.add(new BERTLV("FF0E", mac));
        return new BasicResponsePacket(TlvUtils.makeTlvHex(out), 0x9000);
    }
}
