/*
 * Exercises the mPOS reader wrapper against the simulated reader: opening a reader by its
 * identifier, loading the master and working keys, reading a swiped card with a PIN, running PBOC
 * on a chip card, computing MACs and reporting a missing card. Callbacks land in
 * CompletableFutures that each test waits on for up to 5 seconds. Expected values are worked out
 * independently with JCE triple DES and Bouncy Castle. Tracks, PIN blocks and MACs are checked by
 * decrypting or recomputing them under the same keys that setUp loads.
 */
package com.landicorp.android.mpos.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.landicorp.android.mpos.reader.model.InputPinParameter;
import com.landicorp.android.mpos.reader.model.StartPBOCParam;
import com.landicorp.android.mpos.reader.model.StartPBOCResult;
import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.SimulatedReader;
import com.landicorp.mpos.reader.model.MPosEMVProcessResult;
import com.landicorp.mpos.util.ByteUtils;
import com.landicorp.mpos.util.TlvUtils;
import com.landicorp.robert.comm.api.DeviceInfo;

import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.macs.ISO9797Alg3Mac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import devicesim.SimCard;

/** The mPOS wrapper's jobs, run through PrivaDorMPOS against the simulated Landi reader. */
@RunWith(RobolectricTestRunner.class)
public class PrivaDorMPOSTest {
    /**
     * Identifier of the only reader added to the simulator; any other identifier is out of range.
     */
    private static final String MAC = "00:11:22:33:44:55";
    /**
     * Double-length keys of 16 bytes each, used by des as K1 K2 K1. MASTER is loaded in clear, and
     * the three working keys are sent wrapped under it.
     */
    private static final byte[] MASTER = ByteUtils.hex2byte("11223344556677888877665544332211");
    private static final byte[] PIN_KEY = ByteUtils.hex2byte("0123456789ABCDEFFEDCBA9876543210");
    private static final byte[] MAC_KEY = ByteUtils.hex2byte("1313131313131313A1A1A1A1A1A1A1A1");
    private static final byte[] TRACK_KEY = ByteUtils.hex2byte("2525252525252525B7B7B7B7B7B7B7B7");
    /**
     * 19-digit PAN; clearPinField takes the 12 digits before its last one, 123456789012.
     */
    private static final String PAN = "6222021234567890128";

    private PrivaDorMPOS mpos;

    @Before
    public void setUp() throws Exception {
        SimulatedReader.reset();
        SimulatedReader.addDevice("M36-5A01", MAC);
        mpos = PrivaDorMPOS.getInstance(RuntimeEnvironment.getApplication());
        CompletableFuture<Boolean> opened = new CompletableFuture<>();
        mpos.openDevice(device(MAC), openListener(opened));
        assertTrue(opened.get(5, TimeUnit.SECONDS));
        CompletableFuture<Boolean> loaded = new CompletableFuture<>();
        // The loads are chained: each next load starts only in the previous one's success
        // callback, and any error completes the future with false. So true means all four keys
        // were accepted, in the order master, PIN, track, MAC.
        mpos.loadMasterKey((byte) 0, MASTER, new BasicReaderListeners.LoadMasterKeyListener() {
            public void onLoadMasterKeySucc() {
                mpos.loadPinKey((byte) 0, wrap(PIN_KEY), new BasicReaderListeners.LoadPinKeyListener() {
                    public void onLoadPinKeySucc() {
                        mpos.loadTrackKey((byte) 0, wrap(TRACK_KEY), new BasicReaderListeners.LoadTrackKeyListener() {
                            public void onLoadTrackKeySucc() {
                                mpos.loadMacKey((byte) 0, wrap(MAC_KEY), new BasicReaderListeners.LoadMacKeyListener() {
                                    public void onLoadMacKeySucc() {
                                        loaded.complete(true);
                                    }

                                    public void onError(int code, String message) {
                                        loaded.complete(false);
                                    }
                                });
                            }

                            public void onError(int code, String message) {
                                loaded.complete(false);
                            }
                        });
                    }

                    public void onError(int code, String message) {
                        loaded.complete(false);
                    }
                });
            }

            public void onError(int code, String message) {
                loaded.complete(false);
            }
        });
        assertTrue(loaded.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void opensOnlyAReaderInRange() throws Exception {
        assertTrue(mpos.isConnected());
        CompletableFuture<Boolean> opened = new CompletableFuture<>();
        mpos.openDevice(device("66:66:66:66:66:66"), openListener(opened));
        // This identifier was never added to the simulator, so openFail completes the future with
        // false.
        assertEquals(false, opened.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void swipedCardGivesTrackCiphersAndPinBlockOfTheTypedPin() throws Exception {
        SimulatedReader.insertCard(SimCard.magnetic(PAN, "2512"));
        SimulatedReader.typePin("123456");
        CompletableFuture<String[]> result = new CompletableFuture<>();
        mpos.inputPinAndGegetTrack(pinParameter(), new InputPinAndGegetTrackListener() {
            public void onInputPinAndGetTrackSucc(String track1, String track2, String track3, String pinBlock) {
                result.complete(new String[] {track1, track2, track3, pinBlock});
            }

            public void onError(int code, String message) {
                result.completeExceptionally(new AssertionError(code + " " + message));
            }
        });
        String[] data = result.get(5, TimeUnit.SECONDS);
        // A magnetic card given only a PAN and an expiry yields no track 1.
        assertNull(data[0]);
        // Track 2 comes back as hex ciphertext under TRACK_KEY. Decrypted, it is the PAN,
        // separator D, expiry 2512 and the rest, padded with F to 48 hex digits, which is three
        // 8-byte DES blocks.
        assertEquals(PAN + "D25121010000000000FFFFFFFFFFF", ByteUtils.byte2hex(des(TRACK_KEY, ByteUtils.hex2byte(data[1]), false)));
        // ISO 9564 format 0 once the PAN field is XORed out: 0, length 6, the digits, then F
        // padding to 16 hex digits.
        assertEquals("06123456FFFFFFFF", clearPinField(data[3], PAN));
    }

    @Test
    public void insertedIcCardRunsPbocToPinBlockAndOnlineData() throws Exception {
        SimulatedReader.insertCard(SimCard.chip(SimCard.IC, PAN, "2512"));
        SimulatedReader.typePin("8888");
        StartPBOCParam param = new StartPBOCParam();
        param.setAuthorizedAmount("000000001234");
        param.setOtherAmount("000000000000");
        param.setDate("260101");
        param.setTime("120000");
        CompletableFuture<MPosEMVProcessResult> card = new CompletableFuture<>();
        CompletableFuture<StartPBOCResult> result = new CompletableFuture<>();
        mpos.startPBOC(param, new BasicReaderListeners.EMVProcessListener() {
            public void onEMVProcessSucc(MPosEMVProcessResult r) {
                card.complete(r);
            }

            public void onError(int code, String message) {
            }
        }, new PBOCStartListener() {
            public void onPBOCStartSuccess(StartPBOCResult r) {
                result.complete(r);
            }

            public void onError(int code, String message) {
                result.completeExceptionally(new AssertionError(code + " " + message));
            }
        });
        StartPBOCResult pboc = result.get(5, TimeUnit.SECONDS);
        // Track 2 from the EMV listener is compared as clear text, with no F padding.
        assertEquals(PAN + "D25122010000000000", card.get().getTrack2());
        // PwdData is raw bytes, so it is hex-encoded before the same decrypt-and-XOR; the 4-digit
        // PIN 8888 gives 04, 8888 and ten F's.
        assertEquals("048888FFFFFFFFFF", clearPinField(ByteUtils.byte2hex(pboc.getPwdData()), PAN));
        // EMV tag 9F26, the application cryptogram, is 8 bytes; 9F02 carries the authorised amount
        // from param as 6 BCD bytes.
        assertEquals(8, TlvUtils.parseTLV(pboc.getICCardData()).get("9F26").getValueBytes().length);
        assertEquals("000000001234", ByteUtils.byte2hex(TlvUtils.parseTLV(pboc.getICCardData()).get("9F02").getValueBytes()));
    }

    @Test
    public void macsMatchX919AndEcbComputedHere() throws Exception {
        byte[] data = "0200 message to be authenticated".getBytes();
        // Reference X9.19 MAC: ISO 9797-1 algorithm 3 over DES, with MAC_KEY split into two 8-byte
        // halves. The 32-byte message fills four blocks, so no padding comes into play.
        ISO9797Alg3Mac x919 = new ISO9797Alg3Mac(new DESEngine());
        x919.init(new KeyParameter(MAC_KEY));
        x919.update(data, 0, data.length);
        byte[] expected = new byte[8];
        x919.doFinal(expected, 0);
        assertArrayEquals(expected, mac(false, data));

        // Rebuilds the ECB-style MAC by hand. First every 8-byte block is XORed together; a short
        // last block would act as zero-padded.
        byte[] xor = new byte[8];
        for (int i = 0; i < data.length; i++) {
            xor[i % 8] ^= data[i];
        }
        // The 8-byte XOR is taken as 16 ASCII hex characters; the first 8 are encrypted under
        // MAC_KEY and XORed with the last 8.
        byte[] hex = ByteUtils.byte2hex(xor).getBytes();
        byte[] step = des(MAC_KEY, Arrays.copyOf(hex, 8), true);
        for (int i = 0; i < 8; i++) {
            step[i] ^= hex[8 + i];
        }
        // A second encryption follows, and the first 8 hex characters are kept. The reader returns
        // those characters as bytes, hence the new String below.
        String ecb = ByteUtils.byte2hex(des(MAC_KEY, step, true)).substring(0, 8);
        assertEquals(ecb, new String(mac(true, data)));
    }

    @Test
    public void cardNotInPlaceEndsInTheReadersError() throws Exception {
        SimulatedReader.typePin("123456");
        CompletableFuture<Integer> error = new CompletableFuture<>();
        mpos.inputPinAndGegetTrack(pinParameter(), new InputPinAndGegetTrackListener() {
            public void onInputPinAndGetTrackSucc(String a, String b, String c, String d) {
                error.complete(0);
            }

            public void onError(int code, String message) {
                error.complete(code);
            }
        });
        // No card was inserted after reset, so the request ends in the reader's card-not-in-place
        // code. A success would complete with 0 and fail here.
        assertEquals(SimulatedReader.ERR_CARD_NOT_IN_PLACE, (int) error.get(5, TimeUnit.SECONDS));
    }

    /**
     * Sends either MAC command with one listener and waits up to 5 seconds. A reader error reaches
     * the caller through get, as an ExecutionException carrying the AssertionError.
     */
    private byte[] mac(boolean ecb, byte[] data) throws Exception {
        CompletableFuture<byte[]> mac = new CompletableFuture<>();
        BasicReaderListeners.CalcMacListener listener = new BasicReaderListeners.CalcMacListener() {
            public void onCalcMacSucc(byte[] mac8) {
                mac.complete(mac8);
            }

            public void onError(int code, String message) {
                mac.completeExceptionally(new AssertionError(code + " " + message));
            }
        };
        if (ecb) {
            mpos.calculateMacEcb(data, listener);
        } else {
            mpos.calculateMac(data, listener);
        }
        return mac.get(5, TimeUnit.SECONDS);
    }

    private static InputPinParameter pinParameter() {
        InputPinParameter parameter = new InputPinParameter();
        parameter.setTimeout(60L);
        parameter.setAmount("000000001234");
        return parameter;
    }

    private static DeviceInfo device(String mac) {
        // Only the identifier is set, to the reader's MAC.
        DeviceInfo info = new DeviceInfo();
        info.setIdentifier(mac);
        return info;
    }

    private static BasicReaderListeners.OpenDeviceListener openListener(CompletableFuture<Boolean> opened) {
        return new BasicReaderListeners.OpenDeviceListener() {
            public void openSucc() {
                opened.complete(true);
            }

            public void openFail() {
                opened.complete(false);
            }
        };
    }

    /** A working key as the host sends it: encrypted under the master key, then its 4-byte check value. */
    private static byte[] wrap(byte[] key) {
        // Bytes 0-15 are the key encrypted under MASTER. Bytes 16-19 are the first 4 bytes of
        // eight zero bytes encrypted under the clear key, which is its check value.
        byte[] out = Arrays.copyOf(des(MASTER, key, true), 20);
        System.arraycopy(des(key, new byte[8], true), 0, out, 16, 4);
        return out;
    }

    private static String clearPinField(String pinBlock, String pan) {
        byte[] block = des(PIN_KEY, ByteUtils.hex2byte(pinBlock), false);
        // PAN field: 0000 plus the 12 digits before the last one; for PAN it is 0000123456789012.
        byte[] panField = ByteUtils.hex2byte("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
        for (int i = 0; i < 8; i++) {
            block[i] ^= panField[i];
        }
        return ByteUtils.byte2hex(block);
    }

    /**
     * Triple DES with a double-length key: key16 is copied into 24 bytes and its first 8 bytes are
     * repeated at 16-23, giving K1 K2 K1. With no padding, data must be a multiple of 8 bytes; any
     * JCE failure becomes an IllegalStateException.
     */
    private static byte[] des(byte[] key16, byte[] data, boolean encrypt) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            byte[] key = Arrays.copyOf(key16, 24);
            System.arraycopy(key16, 0, key, 16, 8);
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
