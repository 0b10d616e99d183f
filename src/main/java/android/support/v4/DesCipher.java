/*
 * Wraps the JCE DES and triple-DES ciphers in CBC and ECB modes with no padding, and adds a
 * CBC-MAC and byte helpers. The triple-DES methods take a key of at least 16 bytes and build a
 * 24-byte key from its first 16 bytes followed by its first 8 again. That 16-byte form is what
 * generate3DesKey returns. The ZeroIv variants delegate to the CBC methods with the shared
 * ZERO_IV, and computeMac builds on encrypt3DesCbcZeroIv. No padding is added anywhere, so data
 * lengths must be multiples of 8 bytes or doFinal throws.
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

public final class DesCipher {
    /**
     * Eight zero bytes, one DES block. All four ZeroIv methods pass this array as-is to the CBC
     * methods, so its contents set their IV.
     */
    public static final byte[] ZERO_IV = {0, 0, 0, 0, 0, 0, 0, 0};

    public static byte[] generate3DesKey() throws GeneralSecurityException {
        KeyGenerator keyGen = KeyGenerator.getInstance("DESede");
        keyGen.init(112);
        byte[] fullVersion = keyGen.generateKey().getEncoded();
        byte[] shortVersion = new byte[16];
        // Only the first 16 encoded bytes are kept; the triple-DES methods expand this 16-byte
        // form back to 24 bytes. An encoded key shorter than 16 bytes would make arraycopy throw.
        System.arraycopy(fullVersion, 0, shortVersion, 0, 16);
        return shortVersion;
    }

    public static byte[] encrypt3DesCbc(byte[] data, byte[] key, byte[] iv) throws GeneralSecurityException {
        byte[] byteKey = new byte[24];
        // Key layout is K1 K2 K1: bytes 0-15 are copied, then bytes 0-7 again at 16-23. A key
        // shorter than 16 bytes throws IndexOutOfBoundsException, and bytes past 16 are ignored.
        System.arraycopy(key, 0, byteKey, 0, 16);
        System.arraycopy(key, 0, byteKey, 16, 8);
        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        SecretKey deSedeKey = new SecretKeySpec(byteKey, "DESede");
        // Mode 1 is Cipher.ENCRYPT_MODE. The IV must be 8 bytes, and the data a multiple of 8
        // bytes, since NoPadding adds nothing.
        cipher.init(1, deSedeKey, new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    public static byte[] decrypt3DesCbc(byte[] data, byte[] key, byte[] iv) throws GeneralSecurityException {
        byte[] byteKey = new byte[24];
        System.arraycopy(key, 0, byteKey, 0, 16);
        System.arraycopy(key, 0, byteKey, 16, 8);
        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        SecretKeySpec deSedeKey = new SecretKeySpec(byteKey, "DESede");
        // Mode 2 is Cipher.DECRYPT_MODE; the same key expansion as encryption rebuilds the
        // identical K1 K2 K1 key.
        cipher.init(2, deSedeKey, new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    public static byte[] encrypt3DesCbcZeroIv(byte[] data, byte[] key) throws GeneralSecurityException {
        return encrypt3DesCbc(data, key, ZERO_IV);
    }

    public static byte[] decrypt3DesCbcZeroIv(byte[] data, byte[] key) throws GeneralSecurityException {
        return decrypt3DesCbc(data, key, ZERO_IV);
    }

    public static byte[] encrypt3DesEcb(byte[] data, byte[] key) throws GeneralSecurityException {
        byte[] byteKey = new byte[24];
        System.arraycopy(key, 0, byteKey, 0, 16);
        System.arraycopy(key, 0, byteKey, 16, 8);
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        SecretKey deSedeKey = new SecretKeySpec(byteKey, "DESede");
        // ECB takes no IV, so each 8-byte block is encrypted on its own: two equal input blocks
        // give two equal output blocks.
        cipher.init(1, deSedeKey);
        return cipher.doFinal(data);
    }

    public static byte[] decrypt3DesEcb(byte[] data, byte[] key) throws GeneralSecurityException {
        byte[] byteKey = new byte[24];
        System.arraycopy(key, 0, byteKey, 0, 16);
        System.arraycopy(key, 0, byteKey, 16, 8);
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        SecretKeySpec deSedeKey = new SecretKeySpec(byteKey, "DESede");
        cipher.init(2, deSedeKey);
        return cipher.doFinal(data);
    }

    public static byte[] encryptDesCbcZeroIv(byte[] data, byte[] key) throws GeneralSecurityException {
        return encryptDesCbc(data, key, ZERO_IV);
    }

    public static byte[] decryptDesCbcZeroIv(byte[] data, byte[] key) throws GeneralSecurityException {
        return decryptDesCbc(data, key, ZERO_IV);
    }

    public static byte[] encryptDesCbc(byte[] data, byte[] key, byte[] iv) throws GeneralSecurityException {
        SecureRandom sr = new SecureRandom();
        // DESKeySpec reads the first 8 bytes of key and throws InvalidKeyException if fewer are
        // present.
        DESKeySpec dks = new DESKeySpec(key);
        SecretKey securekey = SecretKeyFactory.getInstance("DES").generateSecret(dks);
        Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
        cipher.init(1, securekey, new IvParameterSpec(iv), sr);
        return cipher.doFinal(data);
    }

    public static byte[] decryptDesCbc(byte[] data, byte[] key, byte[] iv) throws GeneralSecurityException {
        SecureRandom sr = new SecureRandom();
        DESKeySpec dks = new DESKeySpec(key);
        SecretKey securekey = SecretKeyFactory.getInstance("DES").generateSecret(dks);
        Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
        cipher.init(2, securekey, new IvParameterSpec(iv), sr);
        return cipher.doFinal(data);
    }

    public static byte[] encryptDesEcb(byte[] data, byte[] key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        // Single DES with one key from the first 8 bytes; the same block-length rule as the other
        // NoPadding methods applies.
        cipher.init(1, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
        return cipher.doFinal(data);
    }

    public static byte[] decryptDesEcb(byte[] data, byte[] key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(2, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
        return cipher.doFinal(data);
    }

    public static byte[] computeMac(byte[] data, byte[] key) throws GeneralSecurityException {
        // CBC-MAC: each ciphertext block depends on all earlier blocks, so the last block covers
        // the whole input. For 24 bytes of data the ciphertext is 24 bytes and the MAC is bytes
        // 16-23.
        byte[] cipherMessage = encrypt3DesCbcZeroIv(data, key);
        byte[] mac = new byte[8];
        // Empty data gives an empty ciphertext, so the source offset becomes -8 and arraycopy
        // throws.
        System.arraycopy(cipherMessage, cipherMessage.length - 8, mac, 0, 8);
        return mac;
    }

    public static byte[] xorBytes(byte[] a, byte[] b) {
        // The result is as long as the shorter input, so extra bytes of the longer one are
        // dropped: a of length 3 and b of length 2 give 2 bytes.
        byte[] result = new byte[Math.min(a.length, b.length)];
        for (int i = 0; i < result.length; i++) {
            // Example: 0x0F ^ 0xFF gives 0xF0.
            result[i] = (byte) (a[i] ^ b[i]);
        }
        return result;
    }

    public static void writeIntBigEndian(int value, byte[] toBytes, int offset) {
        // Most significant byte first: 0x12345678 writes 12 34 56 78 into toBytes[offset] through
        // toBytes[offset+3]. The array needs at least offset+4 bytes or the write throws.
        toBytes[offset] = (byte) (value >> 24);
        toBytes[offset + 1] = (byte) (value >> 16);
        toBytes[offset + 2] = (byte) (value >> 8);
        toBytes[offset + 3] = (byte) value;
    }

    public static void writeLongBigEndian(long value, byte[] toBytes, int offset) {
        // Same big-endian order over 8 bytes. The int cast keeps the low 32 bits of each shifted
        // value and the byte cast then keeps its low 8, so 0x0102030405060708L writes 01 through
        // 08.
        toBytes[offset] = (byte) ((int) (value >> 56));
        toBytes[offset + 1] = (byte) ((int) (value >> 48));
        toBytes[offset + 2] = (byte) ((int) (value >> 40));
        toBytes[offset + 3] = (byte) ((int) (value >> 32));
        toBytes[offset + 4] = (byte) ((int) (value >> 24));
        toBytes[offset + 5] = (byte) ((int) (value >> 16));
        toBytes[offset + 6] = (byte) ((int) (value >> 8));
        toBytes[offset + 7] = (byte) ((int) value);
    }
}
