package android.support.v4;

/**
 * ApiConstants' addresses, read once the configuration is loaded: imageUploadUrl = image upload,
 * tradeUrl and orderQueryUrl = the trade gateway (sale/balance and order query),
 * privacyPolicyUrl = privacy policy.
 */
public class ApiUrls extends ApiConstants {

    public static String imageUploadUrl = IMG_URL;
    public static String tradeUrl = MerchantSession.lastUserId;
    public static String orderQueryUrl = MerchantSession.lastUserId;
    public static String privacyPolicyUrl = URL_CONCEAL_POLICY;
}
