/*
 * Computes MD5 digests of raw bytes, or of a string's UTF-8 bytes rendered as hex through
 * HexUtils.
 */
package privador.sdk.api.security;

import java.security.MessageDigest;

import privador.sdk.api.codec.HexUtils;

public class MD5Utils {

    public static byte[] getMD5Digest(byte[] content) {
        byte[] result = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(content);
            result = md5.digest();
        } catch (Exception e) {
        }
        return result;
    }

    public static String getMD5String(String str) {
        // Stays null if str is null or hashing fails, since every exception is caught and dropped.
        String result = null;
        try {
            result = HexUtils.encodeHex(getMD5Digest(str.getBytes("UTF-8")));
        } catch (Exception e) {
        }
        return result;
    }
}
