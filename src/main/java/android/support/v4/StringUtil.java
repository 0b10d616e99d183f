package android.support.v4;

/**
 * CommonUtils under the name the receipt printer uses: the blank checks and the text between the
 * QR-code markers "##" and "&&".
 */
public class StringUtil extends CommonUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String extractHashUrl(String text) {
        return getBetweenHashes(text);
    }

    public static String extractAmpersandUrl(String text) {
        return getBetweenAmpersands(text);
    }
}
