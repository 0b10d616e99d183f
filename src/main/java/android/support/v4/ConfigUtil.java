/*
 * Builds random alphanumeric strings by drawing each character on its own from a 62-character set
 * with SecureRandom.
 */
package android.support.v4;

import java.security.SecureRandom;

/** Random text for the check-code requests. */
public class ConfigUtil {

    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A length of 0 gives ""; a negative length throws NegativeArraySizeException from the
     * StringBuilder constructor.
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
