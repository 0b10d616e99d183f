package android.support.v4;

/** PosCodeResolver under its short name: a() clears the card data, a(icOrMag) gives field 22. */
public class yv extends PosCodeResolver {

    public static void a() {
        clearCardData();
    }

    public static String a(String xcardCode) {
        return resolveProcessCode(xcardCode);
    }
}
