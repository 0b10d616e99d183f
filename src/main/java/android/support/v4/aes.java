package android.support.v4;

/** MacUtils under its short name: a() checks the MAC of the last reply. */
public class aes extends MacUtils {

    public static boolean a() {
        return verifyMac();
    }
}
