/*
 * Checks PinpadHelper and A8ReaderController against SimulatedA8 by recomputing the expected
 * values with the JCE inside the test, so the app's key check and MAC must match an independent
 * computation. Each test first resets SimulatedA8 and TransactionContext.channelType, because that
 * static state outlives a single test.
 */
package android.support.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landicorp.android.eptapi.SimulatedA8;
import com.landicorp.android.eptapi.utils.BytesUtil;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import devicesim.SimCard;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The A8 terminal through the app's classes: the PIN pad's key load and MAC, and a chip card read. */
@RunWith(RobolectricTestRunner.class)
public class A8TerminalTest {
    /**
     * Expands a 16-byte key to 24 bytes as K1 K2 K1 by copying its first 8 bytes to the end, for
     * DESede without padding; data must be a multiple of 8 bytes.
     */
    private static byte[] tdes(int mode, byte[] key16, byte[] data) throws Exception {
        byte[] k = Arrays.copyOf(key16, 24);
        System.arraycopy(key16, 0, k, 16, 8);
        Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
        c.init(mode, new SecretKeySpec(k, "DESede"));
        return c.doFinal(data);
    }

    private static byte[] des(byte[] key8, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("DES/ECB/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key8, "DES"));
        return c.doFinal(data);
    }

    @Test
    public void macKeyLoadsUnderTheMasterKeyAndMacsWithX919() throws Exception {
        SimulatedA8.reset();
        TransactionContext.channelType = null;
        byte[] master = BytesUtil.hexString2Bytes(SimulatedA8.masterKeys.get(1));
        byte[] macKey = BytesUtil.hexString2Bytes("0123456789ABCDEFFEDCBA9876543210");
        String cipher = BytesUtil.bytes2HexString(tdes(Cipher.ENCRYPT_MODE, master, macKey));
        // The check value is the first 4 bytes of the MAC key encrypting 8 zero bytes; loading
        // with a wrong check value must fail, and loading with this one must succeed.
        String kcv = BytesUtil.bytes2HexString(Arrays.copyOf(tdes(Cipher.ENCRYPT_MODE, macKey, new byte[8]), 4));
        PinpadHelper helper = new PinpadHelper(RuntimeEnvironment.getApplication()) {
            protected void onPinError(String errorMsg) {
            }

            protected void onPinCancel() {
            }

            protected void onPinConfirm(byte[] pinBlock, boolean isNonePin) {
            }

            protected void onPinInput(int len) {
            }

            protected void handle() {
            }
        };
        assertFalse(helper.loadMacKey(cipher, "00000000"));
        assertTrue(helper.loadMacKey(cipher, kcv));

        byte[] data = BytesUtil.hexString2Bytes("0200302004C030C09811000000000000000100");
        // The 19-byte message is zero-padded to 24 bytes, which is three 8-byte blocks; the loop
        // is fixed at 24, so it only fits messages of up to 24 bytes.
        byte[] padded = Arrays.copyOf(data, 24);
        byte[] left = Arrays.copyOf(macKey, 8);
        byte[] chain = new byte[8];
        for (int i = 0; i < 24; i += 8) {
            for (int j = 0; j < 8; j++) chain[j] ^= padded[i + j];
            // Chains the blocks, using single DES under the key's left half for the first two and
            // full triple DES for the last, as in the X9.19 MAC named by the test.
            chain = i < 16 ? des(left, chain) : tdes(Cipher.ENCRYPT_MODE, macKey, chain);
        }
        assertEquals(BytesUtil.bytes2HexString(chain), helper.calcMac(BytesUtil.bytes2HexString(data)));
    }

    @Test
    public void chipCardReadGivesTheArqcDataAndCardTags() throws Exception {
        SimulatedA8.reset();
        SimulatedA8.card = SimCard.chip(SimCard.IC, "6225880000000018", "3012");
        TransactionContext.channelType = "0022";
        // result[0] is read as soon as readCard returns, so the test depends on the callback
        // having run before that.
        final JSONObject[] result = new JSONObject[1];
        new A8ReaderController().readCard(1234, null, new JsonCallback2() {
            public void onJsonResult(JSONObject json) {
                result[0] = json;
            }
        });
        assertEquals("9000", result[0].getString("state"));
        assertEquals("01", result[0].getString("type"));
        String mData = result[0].getString("mData");
        assertTrue(mData.contains("9F0206000000001234"));
        // The expected tail holds the card number and, after a D, the 3012 given to SimCard.chip.
        assertTrue(mData.endsWith("5A0862258800000000185711" + "6225880000000018D30122010000000000" + "5F340101"));
        assertEquals("6225880000000018", TransactionContext.cardNo);
    }
}
