/*
 * No card or secure chip is reached here: reader results depend only on the kind of
 * SimulatedTY.card, APDU exchanges give fixed 6D00 or 6A82 status words, and answers to reset are
 * fixed strings, whereas a real secure processor relays commands to the inserted card and returns
 * the card's own replies.
 */
package com.cylalix.smartpos.tysmartposapi.inner.api;

import com.cylalix.smartpos.service.SmartPosService;
import com.cylalix.smartpos.tysmartposapi.SimulatedTY;
import com.cylalix.smartpos.tysmartposapi.inner.model.CardInfo;
import com.cylalix.smartpos.tysmartposapi.inner.model.CommandResponseData;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import devicesim.SimCard;
import devicesim.SimCrypto;

/**
 * Stand-in for the Cylalix TY secure processor (the SDK's DeviceApi): card readers, key store,
 * PIN blocks, MACs and terminal data, answering with status words (0x9000 success, 0x6A80 wrong
 * data or check value, 0x6A82 no card, 0x6A86 bad parameter, 0x6985 key missing, 0x6D00 not
 * supported). Keys: updateMainKey takes the main key in clear (or under the transport key once
 * one is loaded); updatePIK/MAK/TDK take key || check value, the key encrypted under the main
 * key; the check value is the first bytes of the key encrypting zeros. calcMac: 0 the UnionPay
 * ECB MAC, 1 X9.9, 2 X9.19. encryptData: mode 2 the track key, 4 the MAC key; algorithm 0 ECB,
 * else CBC with the initial vector. Tracks are encrypted whole under the track key (hex, 'D'
 * separator, padded with F).
 */
public class DeviceApi {
    public static String CURRENT_SUBAPP_ID;
    private static final int OK = 0x9000;

    private static int group;
    private static final Map<String, byte[]> keys = new HashMap<>();
    private static String merchantAndTerminal = "";
    private static String batchAndFlow = "";
    private static final Map<Integer, String> customData = new HashMap<>();

    private static CommandResponseData ok(Object data) {
        return new CommandResponseData(OK, data);
    }

    private static CommandResponseData status(int sw) {
        return new CommandResponseData(sw, null);
    }

    private static byte[] key(String name) {
        return keys.get(group + name);
    }

    private static String hex(byte[] b) {
        return SimCrypto.hex(b).toLowerCase(Locale.US);
    }

    private static boolean present(int kind) {
        return SimulatedTY.card != null && SimulatedTY.card.kind == kind;
    }

    /** The PIN block of the typed PIN under the PIN key (ISO 9564 format 0), or null. */
    public static byte[] pinBlock(String pin, String pan) {
        byte[] pik = key("PIK");
        return pik == null ? null : SimCrypto.pinBlock(pik, pin, pan);
    }

    private static String encryptTrack(String track) {
        String t = track.replace('=', 'D');
        while (t.length() % 16 != 0) t += "F";
        byte[] tdk = key("TDK");
        return tdk == null ? null : hex(SimCrypto.encrypt(tdk, SimCrypto.hex(t)));
    }

    // ---- readers: opening one reports a presented card of that kind to the POS service ----

    public CommandResponseData openMsc() {
        if (present(SimCard.MAG)) SmartPosService.cardPresented(SimCard.MAG);
        return ok(null);
    }

    public CommandResponseData openIC() {
        if (present(SimCard.IC)) SmartPosService.cardPresented(SimCard.IC);
        return ok(null);
    }

    public CommandResponseData openNFC() {
        if (present(SimCard.RF)) SmartPosService.cardPresented(SimCard.RF);
        return ok(null);
    }

    public CommandResponseData closeMsc() {
        return ok(null);
    }

    public CommandResponseData closeIC() {
        return ok(null);
    }

    public CommandResponseData closeNFC() {
        return ok(null);
    }

    public CardInfo getMscData() {
        SimCard c = SimulatedTY.card;
        if (c == null || c.kind != SimCard.MAG) {
            return null;
        }
        return new CardInfo(c.pan, c.expiry, c.serviceCode, c.track1.isEmpty() ? "" : encryptTrack(c.track1),
                encryptTrack(c.track2), c.track3.isEmpty() ? "" : encryptTrack(c.track3));
    }

    public CardInfo getMscData(String encType) {
        return getMscData();
    }

    public CommandResponseData encrytedTrack2Data(String encType, String track2) {
        String enc = encryptTrack(track2.toUpperCase(Locale.US));
        return enc == null ? status(0x6985) : ok(enc);
    }

    public CommandResponseData icPowerOn(byte slot) {
        // Every IC card gets the same fixed answer to reset here, while a real power-on returns
        // the inserted card's own answer to reset.
        return present(SimCard.IC) ? ok("3b6c00000000") : status(0x6A82);
    }

    public CommandResponseData icPowerOff(byte slot) {
        return ok(null);
    }

    public CommandResponseData isCardExists(byte slot) {
        return present(SimCard.IC) ? ok(null) : status(0x6A82);
    }

    public CommandResponseData nfcActive() {
        return present(SimCard.RF) ? ok(null) : status(0x6A82);
    }

    public CommandResponseData nfcHalt() {
        return ok(null);
    }

    public CommandResponseData getRfCardATR() {
        // The answer to reset is one fixed value for every contactless card in this stub, while a
        // real reader reports the card's own.
        return present(SimCard.RF) ? ok("3b8880010000000000000000") : status(0x6A82);
    }

    /** The simulated cards take no raw APDUs; the kernel reads them. */
    public CommandResponseData transmitIC(byte[] apdu) {
        return status(present(SimCard.IC) ? 0x6D00 : 0x6A82);
    }

    public CommandResponseData transmitRF(byte[] apdu) {
        return status(present(SimCard.RF) ? 0x6D00 : 0x6A82);
    }

    /** The card's answer with its status word. */
    public byte[] emvIcCardPassThrough(byte[] apdu) {
        // The apdu is never used: with an IC card present this gives 6D00, otherwise 6A82, whereas
        // a real pass-through sends the command to the card and returns the card's reply.
        return present(SimCard.IC) ? new byte[]{0x6D, 0x00} : new byte[]{0x6A, (byte) 0x82};
    }

    public byte[] emvNfcPassThrough(byte[] apdu) {
        // As with the contact card, the apdu is never sent: 6D00 with a contactless card present,
        // 6A82 otherwise, where a real pass-through returns the card's own reply.
        return present(SimCard.RF) ? new byte[]{0x6D, 0x00} : new byte[]{0x6A, (byte) 0x82};
    }

    // ---- no PSAM slot and no Mifare card on the simulated terminal ----

    public CommandResponseData openPSAMCard(int slot) {
        return status(0x6A82);
    }

    public CommandResponseData closePSAMCard(int slot) {
        return status(0x6A82);
    }

    public CommandResponseData transmitPSAM(int slot, byte[] apdu) {
        return status(0x6A82);
    }

    public CommandResponseData verifyKey(byte addr, byte mode, byte[] key) {
        return status(0x6A82);
    }

    public CommandResponseData readBlock(byte pos, byte number) {
        return status(0x6A82);
    }

    public CommandResponseData writeBlock(byte pos, byte number, byte[] data) {
        return status(0x6A82);
    }

    public CommandResponseData readValue(byte pos, byte number) {
        return status(0x6A82);
    }

    public CommandResponseData writeValue(byte pos, byte number, byte[] value) {
        return status(0x6A82);
    }

    public CommandResponseData increaseValue(byte pos, byte number, byte[] value) {
        return status(0x6A82);
    }

    public CommandResponseData decreaseValue(byte pos, byte number, byte[] value) {
        return status(0x6A82);
    }

    public CommandResponseData readMifareUltralightCard(byte page) {
        return status(0x6A82);
    }

    public CommandResponseData writeMifareUltralightCard(byte page, byte[] data) {
        return status(0x6A82);
    }

    // ---- keys, PIN and MAC ----

    public CommandResponseData selectKeyGroup(int keyGroup) {
        group = keyGroup;
        return ok(null);
    }

    public CommandResponseData updateTransKey(String key) {
        keys.put(group + "TK", SimCrypto.hex(key));
        return ok(null);
    }

    public CommandResponseData updateMainKey(String mainKey, String checkValue) {
        byte[] k = SimCrypto.hex(mainKey);
        byte[] tk = key("TK");
        if (tk != null) k = SimCrypto.decrypt(tk, k);
        if (checkValue != null && !checkMatches(k, checkValue)) {
            return status(0x6A80);
        }
        keys.put(group + "MK", k);
        return ok(null);
    }

    private static boolean checkMatches(byte[] key, String checkValue) {
        String kcv = SimCrypto.hex(SimCrypto.encrypt(key, new byte[8]));
        String want = checkValue.trim().toUpperCase(Locale.US);
        return kcv.startsWith(want.substring(0, Math.min(8, want.length())));
    }

    private CommandResponseData updateWorkKey(String name, String keyAndCheck) {
        byte[] mk = key("MK");
        if (mk == null) {
            return status(0x6985);
        }
        int checkLen = keyAndCheck.length() % 16 == 8 ? 8 : 16;
        String cipher = keyAndCheck.substring(0, keyAndCheck.length() - checkLen);
        byte[] k = SimCrypto.decrypt(mk, SimCrypto.hex(cipher));
        if (!checkMatches(k, keyAndCheck.substring(cipher.length()))) {
            return status(0x6A80);
        }
        keys.put(group + name, k);
        return ok(null);
    }

    public CommandResponseData updatePIK(String keyAndCheck) {
        return updateWorkKey("PIK", keyAndCheck);
    }

    public CommandResponseData updateMAK(String keyAndCheck) {
        return updateWorkKey("MAK", keyAndCheck);
    }

    public CommandResponseData updateTDK(String keyAndCheck) {
        return updateWorkKey("TDK", keyAndCheck);
    }

    public CommandResponseData setEnAlgorithm(int algorithm) {
        return ok(null);
    }

    public int setPinBlockFormat(int format) {
        return format == 0 ? 0 : 2;
    }

    public CommandResponseData getRandom() {
        byte[] r = new byte[8];
        new SecureRandom().nextBytes(r);
        return ok(hex(r));
    }

    public CommandResponseData getEmvRandom() {
        return getRandom();
    }

    public CommandResponseData calcMac(String macData, int type, String... initVector) {
        byte[] mak = key("MAK");
        if (mak == null) {
            return status(0x6985);
        }
        byte[] data = SimCrypto.hex(macData);
        switch (type) {
            case 0:
                return ok(hex(SimCrypto.macEcb(mak, data)));
            case 1:
                return ok(hex(SimCrypto.macX99(mak, data)));
            case 2:
                return ok(hex(SimCrypto.macX919(mak, data)));
            default:
                return status(0x6A86);
        }
    }

    public CommandResponseData encryptData(int mode, byte[] in, int algorithm, byte[]... initVector) {
        byte[] k = mode == 2 ? key("TDK") : mode == 4 ? key("MAK") : null;
        if (k == null) {
            return status(mode == 2 || mode == 4 ? 0x6985 : 0x6A86);
        }
        if (algorithm == 0) {
            return ok(hex(SimCrypto.encrypt(k, in)));
        }
        byte[] d = SimCrypto.pad8(in);
        byte[] chain = initVector != null && initVector.length > 0 && initVector[0] != null
                ? initVector[0].clone() : new byte[8];
        byte[] out = new byte[d.length];
        for (int i = 0; i < d.length; i += 8) {
            for (int j = 0; j < 8; j++) chain[j] ^= d[i + j];
            chain = SimCrypto.encrypt(k, chain);
            System.arraycopy(chain, 0, out, i, 8);
        }
        return ok(hex(out));
    }

    /** The PIN typed on the secure keypad ({@link SimulatedTY#pin}) as a PIN block. */
    public CommandResponseData getEncPinblock(String pan, int encPinMode, byte displayEn, String perfectPin) {
        if (SimulatedTY.pin == null) {
            return status(0x8005);
        }
        byte[] block = pinBlock(SimulatedTY.pin, pan);
        return block == null ? status(0x6985) : ok(hex(block));
    }

    public CommandResponseData getEncPinblock(String pan, int encPinMode, byte displayEn, String encKeyAlg,
                                              String perfectPin) {
        return getEncPinblock(pan, encPinMode, displayEn, perfectPin);
    }

    /** The terminal serial authenticated for the host: X9.19 MAC of (ksn || terminal) under the main key. */
    public CommandResponseData getEncryptedUnionDefinedTerminalSN(byte[] ksn, byte[] terminalNo) {
        byte[] mk = key("MK");
        if (mk == null) {
            return status(0x6985);
        }
        byte[] data = new byte[ksn.length + terminalNo.length];
        System.arraycopy(ksn, 0, data, 0, ksn.length);
        System.arraycopy(terminalNo, 0, data, ksn.length, terminalNo.length);
        return ok(hex(SimCrypto.macX919(mk, data)));
    }

    public CommandResponseData dukptUpdateKSN(int groupIndex, String... ksn) {
        return status(0x6D00);
    }

    public CommandResponseData dukptUpdateIPEK(int groupIndex, String ipek) {
        return status(0x6D00);
    }

    public CommandResponseData dukptUpdateBDK(int groupIndex, String bdk) {
        return status(0x6D00);
    }

    public byte[] encrypt(int modulus, byte[] data) {
        return null;
    }

    public byte[] getRsaDecrypt(byte[] data) {
        // Null for any input in this stub, where a real RSA decryption returns the recovered data.
        return null;
    }

    public byte[] getSha1Hash(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (Exception e) {
            return null;
        }
    }

    public byte[] emvGetSm3Hash(byte[] data) {
        // Null for any input in this stub, whereas an SM3 hash of the data is a 32-byte digest.
        return null;
    }

    public boolean emvGetSm2VerifySign(byte[] publicKey) {
        // False for any key in this stub, so no SM2 signature ever verifies here, while a real
        // check returns true for a valid signature.
        return false;
    }

    public boolean switchScreenControlToK21(byte[] config) {
        return false;
    }

    public boolean releaseK21ScreenControl() {
        return false;
    }

    /** The signature keypad is not open: status 6985 only. */
    public byte[] getSignNum() {
        return new byte[]{0x69, (byte) 0x85};
    }

    // ---- terminal data ----

    public String getDeviceSN() {
        return SimulatedTY.serialNo;
    }

    public String getDevicePN() {
        return SimulatedTY.pn;
    }

    public String getUnionDefinedTerminalSN() {
        return SimulatedTY.ksn;
    }

    public CommandResponseData getMerchantAndTerminalNo() {
        return ok(merchantAndTerminal);
    }

    public CommandResponseData updateMerchantAndTerminalNo(String merchantNo, String terminalNo) {
        if (merchantNo == null || terminalNo == null || merchantNo.length() != 15 || terminalNo.length() != 8) {
            return status(0x6A80);
        }
        merchantAndTerminal = merchantNo + terminalNo;
        return ok(null);
    }

    public CommandResponseData getBatchAndFlowNum() {
        return ok(batchAndFlow);
    }

    public CommandResponseData updateBatchAndFlowNo(String batchNo, String flowNo) {
        if (batchNo == null || flowNo == null || batchNo.length() != 6 || flowNo.length() != 6) {
            return status(0x6A80);
        }
        batchAndFlow = batchNo + flowNo;
        return ok(null);
    }

    public CommandResponseData writeCustomData(int area, String data) {
        customData.put(area, data);
        return ok(null);
    }

    public CommandResponseData readCustomData(int area) {
        String d = customData.get(area);
        return d == null ? status(0x6A82) : ok(d);
    }

    /** Raw commands are not part of the simulated processor. */
    public CommandResponseData transmit(byte[] command) {
        return status(0x6D00);
    }

    public byte[] transceive(byte[] command) {
        return new byte[]{0x6D, 0x00};
    }

    public void cancel() {
    }

    public CommandResponseData startSubApplication(String id) {
        return status(0x6A82);
    }

    public CommandResponseData getCommonSubAppConfigParam() {
        return status(0x6A82);
    }
}
