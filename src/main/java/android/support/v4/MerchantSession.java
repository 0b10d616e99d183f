package android.support.v4;

/**
 * Shared static merchant and operator state. AppConfig's save and restore methods cover none of
 * these fields, so after a process restart they hold their initializers.
 */
public class MerchantSession {
    public static String MER_INFO_KEY = "MerInfo";
    public static String MER_USER_KEY = "MerUser";
    public static String EMPLOYEE_SWITCH_KEY = "Employee_Switch";
    public static String PRIVILEGE_ENABLE_KEY = "Privilege_Enable";
    public static String USERS_INFO_KEY = "USERS_INFO";
    public static String CLICK_EMPLOYEE_SWITCH_KEY = "CLICK_EMPLOYEE_SWITCH";
    public static String merchantName = "";
    public static int merchantStatus = 0;
    public static String merchantAddress = "";
    public static String merchantPhone = "";
    public static String employeeCount = "";
    public static String VERSION_NAME = "1.0.0";
    public static String operatorId = "";
    public static String operatorName = "";
    public static String operatorPassword = "";
    public static String deviceId = "";
    public static String loginToken = "";
    public static String platformType = "2";
    public static String signType = "03";
    public static String transCodePrefix = "0003";
    public static String pendingTransCode = "";
    public static String enabledFlag = "1";
    public static SessionHolder sessionHolder = null;
    /**
     * Despite its name, the trade gateway's address: REQUEST_URL of the configured environment,
     * set by PaymentInitializer.loadAppConfig before anything reads it (ConfigStore.getEnvUrl,
     * ApiUrls, AppConfig2, MessagePacker).
     */
    public static String lastUserId = "";
    public static String pageIndex = "";
}
