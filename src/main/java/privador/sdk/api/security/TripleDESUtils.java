/*
 * Builds a new Cipher on each call. DESedeKeySpec reads the first 24 bytes of the key and throws
 * InvalidKeyException if it is shorter. Output is padded to whole 8-byte blocks, so 10 bytes
 * encrypt to 16 and 8 bytes also encrypt to 16.
 */
package privador.sdk.api.security;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES (DESede/ECB/PKCS5Padding) 加解密, 密钥 24 字节。
 */
public class TripleDESUtils {

    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    public static byte[] encryptBytes(byte[] key, byte[] data) throws Exception {
        return doFinal(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] decryptBytes(byte[] key, byte[] data) throws Exception {
        return doFinal(Cipher.DECRYPT_MODE, key, data);
    }

    private static byte[] doFinal(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key)));
        return cipher.doFinal(data);
    }
}
