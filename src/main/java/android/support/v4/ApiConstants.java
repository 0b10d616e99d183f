package android.support.v4;

/**
 * The server addresses. PaymentInitializer fills them from the ENV block of R.raw.config;
 * callers read some of them as ApiUrls.
 */
public class ApiConstants {

    public static String SERVER_URL = "";
    public static String BASE_URL_MAIN = "";
    public static String BASE_URL_PAY = "";
    public static String BASE_URL_ORDER = "";
    public static String BASE_URL_ACCESS = "";
    public static String BASE_URL_YINSHANG = "";
    public static String ERROR_REPORT_URL = "";
    public static String captchaUrl = "";

    public static String PLUGIN_URL = "";
    public static String UPDATE_URL = "";
    public static String UPDATE_URL_NEW = "";
    public static String ZIP_UPDATE_URL = "";
    public static String ZIP_NEW_UPDATE_URL = "";
    public static String IMG_URL = "";
    public static String APP_INTRO = "";
    public static String BUSINESS_SERVER = "";
    public static String NEW_PAYMENT_SERVER = "";
    public static String BEFORE_SIGN_IMAGE_URL = "";
    public static String UC_URL = "";
    public static String WX_PAY = "";
    public static String WX_QUERY = "";
    public static String UP_LOAD_SIGN_IMG = "";
    public static String LOGIN_CHECK_CODE_URL = "";
    public static String URL_CONCEAL_POLICY = "";

    /** Log type of a failed payment in the error report. */
    public static final String LOG_TYPE_PAY_FAIL = "PAY_FAIL";
}
