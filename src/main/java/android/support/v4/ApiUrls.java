package android.support.v4;

/**
 * ApiConstants under its obfuscated names, read once the configuration is loaded:
 * e = image upload, i and k = the trade gateway (sale/balance and order query), s = privacy policy.
 */
public class ApiUrls extends ApiConstants {

    public static String imageUploadUrl = IMG_URL;
    public static String tradeUrl = MerchantSession.lastUserId;
    public static String orderQueryUrl = MerchantSession.lastUserId;
    public static String privacyPolicyUrl = URL_CONCEAL_POLICY;
}
