/*
 * Runs SM4 through a new padded block cipher on each call, so calls share no state.
 */
package privador.sdk.api.security;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SM4 ECB 模式 (PKCS7 填充) 加解密, 密钥 16 字节。BouncyCastle 轻量 API, 不依赖已注册的 Provider。
 */
public class SM4Util {

    public static byte[] encrypt_Ecb_Padding(byte[] key, byte[] data) throws Exception {
        return doFinal(true, key, data);
    }

    public static byte[] decrypt_Ecb_Padding(byte[] key, byte[] cipherText) throws Exception {
        return doFinal(false, key, cipherText);
    }

    private static byte[] doFinal(boolean encrypt, byte[] key, byte[] data) throws Exception {
        BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
        // SM4Engine rejects a key that is not 16 bytes with an IllegalArgumentException.
        cipher.init(encrypt, new KeyParameter(key));
        // getOutputSize is an upper bound: encrypting 20 bytes gives 32. Decrypting those 32 also
        // allocates 32, but doFinal strips the 12 padding bytes, so len ends at 20 and the copy
        // below trims to it.
        byte[] out = new byte[cipher.getOutputSize(data.length)];
        int len = cipher.processBytes(data, 0, data.length, out, 0);
        len += cipher.doFinal(out, len);
        if (len == out.length) {
            return out;
        }
        byte[] result = new byte[len];
        System.arraycopy(out, 0, result, 0, len);
        return result;
    }
}
