package android.support.v4;

/** MacUtils under the name the reader choice and the P20 screen use. */
public class MacVerifier extends MacUtils {

    public static boolean isVerified() {
        return verifyMac();
    }
}
