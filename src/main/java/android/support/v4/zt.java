package android.support.v4;

/**
 * ApiConstants under its obfuscated names, read once the configuration is loaded:
 * e = image upload, i and k = the trade gateway (sale/balance and order query), s = privacy policy.
 */
public class zt extends ApiConstants {

    public static String e = IMG_URL;
    public static String i = MerchantSession.lastUserId;
    public static String k = MerchantSession.lastUserId;
    public static String s = URL_CONCEAL_POLICY;
}
