/*
 * Converts strings or byte arrays to and from Base64 text with Android's Base64 class in DEFAULT
 * mode. The String overloads use UTF-8 on both sides, so a decoded string matches the one that was
 * encoded.
 */
package privador.sdk.api.codec;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 编码、解码，android自带API接口
 */
public class Base64Utils {
    public static String encodeBase64String(String data) throws UnsupportedEncodingException {
        return Base64.encodeToString(data.toString().getBytes("UTF-8"), Base64.DEFAULT);
    }

    public static String decodeBase64String(String str) throws UnsupportedEncodingException {
        return new String(Base64.decode(str, Base64.DEFAULT), "UTF-8");
    }

    public static String encodeBase64String(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    public static byte[] decodeBase64(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
