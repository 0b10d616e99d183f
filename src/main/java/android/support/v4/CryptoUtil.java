package android.support.v4;

/**
 * Byte-array helpers of the payment code.
 */
public class CryptoUtil {
    public static byte[] xor(byte[] a, byte[] b) {
        return ByteArrayUtil2.xorBytes(a, b);
    }

    /** bytes as upper-case hex (field 59's location data) */
    public static String encode(byte[] data) {
        return ByteUtil2.bytesToHex(data);
    }

    public static String encodeToHex(byte[] data) {
        return ByteUtil2.bytesToHex(data);
    }

    /**
     * Text encrypted for the trade messages' additionData: SM4-ECB (PKCS#5) under the data key of
     * the last sign-in (16 zero bytes before one), as upper-case hex; at least 32 characters.
     */
    public static String encrypt(String text) {
        try {
            byte[] key = KeyHolder.tdKey.length() == 32 ? ByteUtil2.hexToBytes(KeyHolder.tdKey) : new byte[16];
            return ByteUtil2.bytesToHex(privador.sdk.api.security.SM4Util.encrypt_Ecb_Padding(key, text.getBytes("UTF-8")));
        } catch (Exception e) {
            Logger.error("CryptoUtil", "encrypt", e);
            return "";
        }
    }

    public static String decryptString(String hex) {
        return decrypt(hex);
    }

    /** the signature the H5 page gets for a text: lower-case hex SM3 of its UTF-8 bytes */
    public static String sign(String text) {
        return IntentUtil.encryptPassword(text);
    }

    /** the time as yyyyMMddHHmmssSSS, for file names */
    public static String getTimeStamp() {
        return new java.text.SimpleDateFormat("yyyyMMddHHmmssSSS", java.util.Locale.US).format(new java.util.Date());
    }

    /** the text encrypt gave (the same key); "" when it does not decrypt */
    public static String decrypt(String hex) {
        try {
            byte[] key = KeyHolder.tdKey.length() == 32 ? ByteUtil2.hexToBytes(KeyHolder.tdKey) : new byte[16];
            return new String(privador.sdk.api.security.SM4Util.decrypt_Ecb_Padding(key, ByteUtil2.hexToBytes(hex)), "UTF-8");
        } catch (Exception e) {
            Logger.error("CryptoUtil", "decrypt", e);
            return "";
        }
    }
}
