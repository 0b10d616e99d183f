/*
 * Draws every value from one shared SecureRandom, which may be used from several threads.
 */
package privador.sdk.api.lang;

import java.security.SecureRandom;

/**
 * 随机数工具。
 */
public class RandomUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** 0 (含) 到 Integer.MAX_VALUE (不含) 之间的随机整数 */
    public static int nextInt() {
        return RANDOM.nextInt(Integer.MAX_VALUE);
    }

    /** len 个随机字节 */
    public static byte[] nextBytes(int len) {
        // len 0 gives an empty array; a negative len throws NegativeArraySizeException.
        byte[] bytes = new byte[len];
        RANDOM.nextBytes(bytes);
        return bytes;
    }
}
