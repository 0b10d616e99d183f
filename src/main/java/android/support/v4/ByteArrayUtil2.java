/*
 * Wraps the JCE ciphers for single DES and two-key triple DES in CBC and ECB modes, all without
 * padding, and adds a MAC built from triple-DES CBC, a byte XOR and big-endian integer writers.
 * The triple-DES methods take a 16-byte key and expand it to the 24 bytes the DESede cipher needs,
 * while the DES methods take an 8-byte key. Every method builds a fresh Cipher per call, so calls
 * share nothing but the constant IV.
 */
package android.support.v4;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ByteArrayUtil2 {
    /**
     * Eight zero bytes, one DES block, used as the IV by each CBC method that takes no IV
     * argument.
     */
    public final static byte[] ZERO_IV = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 };

    public static byte[] generateKey3Des() throws GeneralSecurityException {
        KeyGenerator keyGen = KeyGenerator.getInstance("DESede");
        // A 112-bit strength asks for a two-key triple-DES key; only the first 16 bytes of its
        // encoding are returned, the key length the methods below take.
        keyGen.init(112);
        byte[] rawkey = keyGen.generateKey().getEncoded();

        byte[] key = new byte[16];
        System.arraycopy(rawkey, 0, key, 0, key.length);

        return key;
    }

    public static byte[] encrypt3DesCbc(byte[] plainText, byte[] key, byte[] initialValue) throws GeneralSecurityException {
        // The 16-byte key K1||K2 is laid out as K1||K2||K1: bytes 0–15 are copied, then bytes 0–7
        // again at offset 16. A key shorter than 16 bytes throws ArrayIndexOutOfBoundsException,
        // and bytes past 16 are ignored.
        byte[] rawkey = new byte[24];
        System.arraycopy(key, 0, rawkey, 0, 16);
        System.arraycopy(key, 0, rawkey, 16, 8);

        // With NoPadding the input length must be a multiple of 8, or doFinal throws
        // IllegalBlockSizeException, so any padding has to be done before the call.
        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(rawkey, "DESede"),
                new IvParameterSpec(initialValue));
        byte[] encryptedData = cipher.doFinal(plainText);

        return encryptedData;
    }

    public static byte[] decrypt3DesCbc(byte[] cipherText, byte[] key, byte[] initialValue) throws GeneralSecurityException {
        byte[] rawkey = new byte[24];
        System.arraycopy(key, 0, rawkey, 0, 16);
        System.arraycopy(key, 0, rawkey, 16, 8);

        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(rawkey, "DESede"),
                new IvParameterSpec(initialValue));
        byte[] decodedData = cipher.doFinal(cipherText);

        return decodedData;
    }

    /**
     * CBC with ZERO_IV; for a single 8-byte block this gives the same result as encrypt3DesEcb.
     */
    public static byte[] encrypt3Des(byte[] plainText, byte[] key) throws GeneralSecurityException {
        return encrypt3DesCbc(plainText, key, ZERO_IV);
    }

    public static byte[] decrypt3Des(byte[] cipherText, byte[] key) throws GeneralSecurityException {
        return decrypt3DesCbc(cipherText, key, ZERO_IV);
    }

    public static byte[] encrypt3DesEcb(byte[] plainText, byte[] key) throws GeneralSecurityException {
        byte[] rawkey = new byte[24];
        System.arraycopy(key, 0, rawkey, 0, 16);
        System.arraycopy(key, 0, rawkey, 16, 8);

        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(rawkey, "DESede"));
        byte[] encryptedData = cipher.doFinal(plainText);

        return encryptedData;
    }

    public static byte[] decrypt3DesEcb(byte[] cipherText, byte[] key) throws GeneralSecurityException {
        byte[] rawkey = new byte[24];
        System.arraycopy(key, 0, rawkey, 0, 16);
        System.arraycopy(key, 0, rawkey, 16, 8);

        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(rawkey, "DESede"));
        byte[] decodedData = cipher.doFinal(cipherText);

        return decodedData;
    }

    public static byte[] encryptDesCbc(byte[] plainText, byte[] key) throws GeneralSecurityException {
        return encryptDesCbcWithIv(plainText, key, ZERO_IV);
    }

    public static byte[] decryptDesCbc(byte[] cipherText, byte[] key) throws GeneralSecurityException {
        return decryptDesCbcWithIv(cipherText, key, ZERO_IV);
    }

    public static byte[] encryptDesCbcWithIv(byte[] plainText, byte[] key, byte[] iv) throws GeneralSecurityException {
        // DESKeySpec reads only the first 8 bytes of key and throws InvalidKeyException if fewer
        // are given; the IV comes from the caller.
        SecureRandom sr = new SecureRandom();
        DESKeySpec dks = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(dks);

        Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, securekey, new IvParameterSpec(iv), sr);
        byte[] encryptedData = cipher.doFinal(plainText);

        return encryptedData;
    }

    public static byte[] decryptDesCbcWithIv(byte[] cipherText, byte[] key, byte[] iv) throws GeneralSecurityException {
        SecureRandom sr = new SecureRandom();
        DESKeySpec dks = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(dks);

        Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, securekey, new IvParameterSpec(iv), sr);
        byte[] decodedData = cipher.doFinal(cipherText);

        return decodedData;
    }

    /**
     * Each 8-byte block is encrypted on its own with no chaining, so equal input blocks give equal
     * output blocks.
     */
    public static byte[] encryptDesEcb(byte[] plainText, byte[] key) throws GeneralSecurityException {
        DESKeySpec desKeySpec = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);

        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);

        byte[] encryptedData = cipher.doFinal(plainText);

        return encryptedData;
    }

    public static byte[] decryptDesEcb(byte[] cipherText, byte[] key) throws GeneralSecurityException {
        DESKeySpec desKeySpec = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);

        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);

        byte[] decodedData = cipher.doFinal(cipherText);

        return decodedData;
    }

    /**
     * With a zero IV the last 8 bytes of the CBC output are the final chained block, which depends
     * on every input block; 16 bytes of data give 16 bytes of ciphertext whose bytes 8–15 are the
     * MAC. Empty data gives an empty ciphertext, and the copy then fails with an index out of
     * bounds.
     */
    public static byte[] computeMac(byte[] data, byte[] key) throws GeneralSecurityException {
        byte[] encrypted3Des = encrypt3Des(data, key);
        byte[] mac = new byte[8];
        System.arraycopy(encrypted3Des, encrypted3Des.length - mac.length, mac, 0, mac.length);

        return mac;
    }

    public static byte[] xorBytes(byte[] b1, byte[] b2) {
        // The result is as long as the shorter input, so trailing bytes of the longer one are
        // dropped: {0x0F,0xF0,0xAA} xor {0xFF,0x0F} gives {0xF0,0xFF}.
        byte[] result = new byte[Math.min(b1.length, b2.length)];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) (b1[i] ^ b2[i]);
        }
        return result;
    }

    /**
     * Delegates to xorBytes unchanged.
     */
    public static byte[] xor(byte[] b1, byte[] b2) {
        return xorBytes(b1, b2);
    }

    /**
     * Writes the four bytes most significant first into target[offset..offset+3]; 0x01020304
     * becomes 01 02 03 04, so target needs at least offset+4 bytes.
     */
    public static void putIntBigEndian(int anInt, byte[] target, int offset) {
        target[offset] = (byte) (anInt >> 24);
        target[offset + 1] = (byte) (anInt >> 16);
        target[offset + 2] = (byte) (anInt >> 8);
        target[offset + 3] = (byte) anInt;
    }

    /**
     * Same layout over eight bytes; each cast keeps only the low 8 bits of its shift.
     */
    public static void putLongBigEndian(long longVal, byte[] target, int offset) {
        target[offset] = (byte) (longVal >> 56);
        target[offset + 1] = (byte) (longVal >> 48);
        target[offset + 2] = (byte) (longVal >> 40);
        target[offset + 3] = (byte) (longVal >> 32);
        target[offset + 4] = (byte) (longVal >> 24);
        target[offset + 5] = (byte) (longVal >> 16);
        target[offset + 6] = (byte) (longVal >> 8);
        target[offset + 7] = (byte) longVal;
    }
}
