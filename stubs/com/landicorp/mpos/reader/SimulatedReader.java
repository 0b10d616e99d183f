// Stand-in for the Landi Bluetooth mPOS reader itself (M35/M36: card slots, PIN pad, key store, printer).
// Not an SDK class: BasicReader talks to this simulated device, and its public static members are the
// settings a run uses: the readers in Bluetooth range, the card it "inserts", the PIN and text it "types".
// PIN blocks, track ciphers and MACs are computed for real with the keys loaded through the SDK.
package com.landicorp.mpos.reader;

import com.landicorp.mpos.reader.BasicReaderListeners.CardType;
import com.landicorp.mpos.reader.model.BasicResponsePacket;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.ByteUtils;
import com.landicorp.mpos.util.TlvUtils;
import com.landicorp.robert.comm.api.DeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class SimulatedReader {

    /** Error codes the reader reports through OnErrorListener.onError. */
    public static final int ERR_TIMEOUT = 0x8E10;
    public static final int ERR_CANCELLED = 0x8E11;
    public static final int ERR_CARD_NOT_IN_PLACE = 0x8E50;
    public static final int ERR_NOT_CONNECTED = 0x8E01;
    public static final int ERR_KEY = 0x8E30;
    public static final int ERR_STATE = 0x8E40;

    /** A card presented to the reader: swiped (MAGNETIC_CARD), inserted (IC_CARD) or tapped (RF_CARD). */
    public static final class Card {
        public final CardType type;
        public final String pan, track2, track3, expiry, panSerial;
        /** The card's EMV data objects (hex TLV), e.g. 4F, 82, 84, 9F10, 9F26, 9F27, 9F36. */
        public final String icData;

        public Card(CardType type, String pan, String track2, String track3, String expiry,
                    String panSerial, String icData) {
            this.type = type;
            this.pan = pan;
            this.track2 = track2;
            this.track3 = track3;
            this.expiry = expiry;
            this.panSerial = panSerial;
            this.icData = icData;
        }
    }

    public static String deviceSN = "LANDI0000M36001";
    public static String clientSN = "M36000000001";

    static final List<DeviceInfo> devices = Collections.synchronizedList(new ArrayList<DeviceInfo>());
    static volatile Card card;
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

    public static void insertCard(Card newCard) {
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

    static Card requireCard() throws ReaderException {
        Card c = card;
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
        byte[] key = des(master, Arrays.copyOf(data, keyLength), false);
        if (data.length == keyLength + 4
                && !Arrays.equals(Arrays.copyOf(des(key, new byte[8], true), 4), Arrays.copyOfRange(data, keyLength, keyLength + 4))) {
            throw new ReaderException(ERR_KEY, "key check value mismatch");
        }
        return key;
    }

    /** ISO 9564 format 0 PIN block encrypted under the PIN key; without a PAN the PAN field is zero. */
    static byte[] pinBlock(String typed, String pan) throws ReaderException {
        byte[] key = requireKey(pinKey, "PIN key");
        if (typed == null) {
            throw new ReaderException(ERR_CANCELLED, "cancelled by cardholder");
        }
        StringBuilder pinField = new StringBuilder(String.format("0%X%s", typed.length(), typed));
        while (pinField.length() < 16) {
            pinField.append('F');
        }
        byte[] block = ByteUtils.hex2byte(pinField.toString());
        if (pan != null && pan.length() >= 13) {
            byte[] panField = ByteUtils.hex2byte("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
            for (int i = 0; i < 8; i++) {
                block[i] ^= panField[i];
            }
        }
        return des(key, block, true);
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
        return ByteUtils.byte2hex(des(key, ByteUtils.hex2byte(hex.toString()), true));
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
        byte[] mac = apdu[3] == 0 ? macX919(key, data.getValueBytes()) : macEcb(key, data.getValueBytes());
        List<BERTLV> out = new ArrayList<BERTLV>();
        out.add(new BERTLV("FF0E", mac));
        return new BasicResponsePacket(TlvUtils.makeTlvHex(out), 0x9000);
    }

    /** ANSI X9.19: single-DES CBC under the left key half, then decrypt with the right half and encrypt with the left. */
    static byte[] macX919(byte[] key, byte[] data) {
        byte[] left = Arrays.copyOf(key, 8);
        byte[] block = new byte[8];
        byte[] padded = Arrays.copyOf(data, (data.length + 7) / 8 * 8);
        for (int i = 0; i < padded.length; i += 8) {
            for (int k = 0; k < 8; k++) {
                block[k] ^= padded[i + k];
            }
            block = des(left, block, true);
        }
        if (key.length > 8) {
            block = des(left, des(Arrays.copyOfRange(key, 8, 16), block, false), true);
        }
        return block;
    }

    /**
     * ECB MAC: XOR of all zero-padded 8-byte blocks, written as 16 hex characters; the first 8 are
     * encrypted, XORed with the last 8 and encrypted again; the MAC is the first 8 hex characters of
     * that result, as ASCII bytes.
     */
    static byte[] macEcb(byte[] key, byte[] data) {
        byte[] xor = new byte[8];
        byte[] padded = Arrays.copyOf(data, (data.length + 7) / 8 * 8);
        for (int i = 0; i < padded.length; i++) {
            xor[i % 8] ^= padded[i];
        }
        byte[] hex = ByteUtils.byte2hex(xor).getBytes();
        byte[] block = des(key, Arrays.copyOf(hex, 8), true);
        for (int k = 0; k < 8; k++) {
            block[k] ^= hex[8 + k];
        }
        block = des(key, block, true);
        return ByteUtils.byte2hex(block).substring(0, 8).getBytes();
    }

    /** DES with an 8-byte key, triple DES with a 16-byte (K1K2K1) or 24-byte key; ECB, no padding. */
    static byte[] des(byte[] key, byte[] data, boolean encrypt) {
        try {
            Cipher cipher;
            if (key.length == 8) {
                cipher = Cipher.getInstance("DES/ECB/NoPadding");
                cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
            } else {
                byte[] k = key.length == 16 ? concat(key, Arrays.copyOf(key, 8)) : key;
                cipher = Cipher.getInstance("DESede/ECB/NoPadding");
                cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
            }
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
