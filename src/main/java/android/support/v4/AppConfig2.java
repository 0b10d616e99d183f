package android.support.v4;

/**
 * Addresses that traces name: traceServiceUrl is where TraceLog uploads (none is configured, so
 * uploads stay off), key is the trade gateway an order-status query goes to (the same as
 * ApiUrls.orderQueryUrl).
 */
public class AppConfig2 {

    public static String traceServiceUrl = "";
    public static String key = MerchantSession.lastUserId;
}
