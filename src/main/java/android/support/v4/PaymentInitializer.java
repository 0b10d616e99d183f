/*
 * Runs the startup configuration that PaymentManager.init triggers. initAll first gives
 * ResourceHelper its Context. loadAppConfig then fills the static AppConfig, ApiConstants,
 * MerchantSession and AppSettings fields from BuildConfig constants, read by reflection, and from
 * the raw config JSON. After that come the security provider, the HTTP clients, a random local
 * port, the local file server and error reporting, so configuration is loaded ahead of the clients
 * and servers that follow it.
 */
package android.support.v4;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.android.http.RequestManager;
import com.qd.pay.common.constant.AppConstant;

import java.lang.reflect.Field;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.json.JSONObject;

public class PaymentInitializer {

    private Context context;

    public PaymentInitializer(Context context) {
        this.context = context;
    }

    /**
     * ResourceHelper gets the Context before loadAppConfig, because loadAppConfig resolves
     * R.raw.config through ResourceHelper.getRawId. initPort stores the port in ConfigStore before
     * the local file server is started.
     */
    public void initAll() {

        ResourceHelper.setContext(context);

        loadAppConfig();

        initScreenSize();

        initSecurityProvider();

        PrivadorApiClient.getInstance().setContext(context);
        PrivadorApiClient.getInstance().setEnableSSL(false);

        AliasManager.getInstance().init(context, "QD_ALIASE");

        RequestManager.getInstance().init(context, RequestManager.IS_CHECK_CERTIFICATE);

        initPort();

        WebResourceUtils.startLocalFileServer(context);

        ErrorReporter2.init(context, false, false);
    }

    /**
     * Logs the version of any provider registered as BC, removes it and registers the bundled
     * BouncyCastleProvider in its place. addProvider appends at the lowest priority, so other
     * providers still come first for algorithms they share.
     */
    private void initSecurityProvider() {

        if (Security.getProvider("BC") != null) {
            Logger.log("initManager", "原有version：" + Security.getProvider("BC").getVersion());
        } else {
            Logger.log("initManager", "Provider不存在");
        }

        Security.removeProvider("BC");//删除Provider

        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());

            if (Security.getProvider("BC") != null) {
                Logger.log("initManager", "现在version：" + Security.getProvider("BC").getVersion());
            } else {
                Logger.log("initManager", "Provider不存在");
            }
        }
    }

    /**
     * Builds a port from the random double's decimal string: the dot becomes '0', and the last
     * four characters follow a leading 1, giving 10000 to 19999. Example: 0.123456789 becomes
     * 00123456789, and the tail 6789 gives 16789. If the tail is not all digits, as with an
     * exponent form such as 1.2E-5 (tail 0E-5), the NumberFormatException is caught and 15625 is
     * stored instead.
     */
    public static void initPort() {
        int port = 15625;

        try {
            String str = ("" + Math.random()).replace('.', '0');
            port = Integer.valueOf("1" + str.substring(str.length() - 4));
            Logger.log("port:" + port);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        ConfigStore.setPort(port);
    }

    /**
     * Stores the default display's pixel height and width in ConfigStore, height first.
     */
    private void initScreenSize() {
        //获取屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wManager.getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        ConfigStore.setScreenSize(screenHeight, screenWidth);
    }

    public void releaseResources() {
    }

    /**
     * Reads a public field of the BuildConfig class, through field.get(null) as a static field.
     * The class is looked up in the package named by the stored PACKAGE_PATH string, or in
     * com.qd.pay when none is stored. A missing class or field, or an access failure, is printed
     * and gives null, which the callers cast and assign directly.
     */
    public static Object readBuildConfigField(Context context, String fieldName) {
        try {
            String pkgPath = DeviceUtil.getStoredString(context, "PACKAGE_PATH");
            if (pkgPath == null) {
                pkgPath = com.qd.pay.BuildConfig.class.getPackage().getName();
            }

            Class<?> action = Class.forName(pkgPath + ".BuildConfig");
            Field field = action.getField(fieldName);
            return field.get(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs in two stages. BuildConfig constants are read first, outside the try, so a constant of
     * another type throws ClassCastException out of this method. Then the raw config JSON is
     * parsed; there any exception is only logged, and fields assigned before it keep their new
     * values.
     */
    private void loadAppConfig() {
        AppConfig.APP_SP_TYPE = (String) readBuildConfigField(context, "APP_SP");
        TransactionContext.setSp(AppConfig.APP_SP_TYPE);
        AppConfig.osType = (String) readBuildConfigField(context, "OS");

        AppConfig.channelCode = readBuildConfigField(context, "VERSION_CODE") + "";
        AppConfig.lastPayResult = (String) readBuildConfigField(context, "VERSION_NAME");

        AppConfig.isSmartPosConnected = (Boolean) readBuildConfigField(context, "IS_GM");
        AppConfig.isPrinterReady = (Boolean) readBuildConfigField(context, "IS_GJ");
        AppConfig.isReaderReady = (Boolean) readBuildConfigField(context, "IS_EMALLS");
        AppConfig.isSignatureRequired = (Boolean) readBuildConfigField(context, "IS_EMALLS_PRO");
        AppConfig.isPinRequired = (Boolean) readBuildConfigField(context, "IS_SUPPLY_CHAIN");
        AppConfig.defaultResultCode = (String) readBuildConfigField(context, "UPMP_MODE");

        try {
            AppConfig.isCheckCertificate = (Boolean) readBuildConfigField(context, "IS_CHECK_CERTIFICATE");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ConfigStore.debugMode = (Boolean) readBuildConfigField(context, "DEBUG");

        try {
            String json = IntentUtil.readRaw(context, ResourceHelper.getRawId("R.raw.config"));

            // A leading byte-order mark would make the JSON parser reject the text, so it is
            // dropped first.
            json = stripBom(json);

            if (!TextUtils.isEmpty(json)) {
                JSONObject configs = new JSONObject(json);

                // Where the field's current value is passed as the default, an absent key keeps
                // it. Keys read with a false default, such as IS_EHUO_2Pad, reset their field
                // instead.
                AppConfig.isAutoLogin = configs.optBoolean("IS_PRINT_UMS_TITLE", AppConfig.isAutoLogin);
                AppConfig.isEncodeDefault = configs.optBoolean("IS_ENCODE_DEFAULT", AppConfig.isEncodeDefault);
                AppConfig.UPDATE_APK_PATH = configs.optString("TESTKEY_SIGNPATH", AppConfig.UPDATE_APK_PATH);

                // Derived from the SP type read from BuildConfig, not from the JSON, although it
                // is only assigned when the JSON is non-empty.
                AppConfig.isEhuo2 = (AppConfig.EHUO2_SP_TYPE.equals(AppConfig.APP_SP_TYPE) || AppConfig.BANK_SP_TYPE.equals(AppConfig.APP_SP_TYPE));
                AppConfig.isEhuo2Pad = configs.optBoolean("IS_EHUO_2Pad", false);
                AppConfig.isNewUiEnabled = configs.optBoolean("IS_E_ISTICS", false);
                AppConfig.isPrintEnabled = configs.optBoolean("Show_WifiPrinter_IPSet", false);

                Logger.info("loading", "Show_WifiPrinter_IPSet: " + AppConfig.isPrintEnabled);

                AppConfig.isNewLogin = configs.optBoolean("IS_NEW_LOGIN", false);
                AppConfig.isSplashShown = configs.optBoolean("IS_XYF_LOGIN", false);

                AppConfig.isEmalls2 = configs.optBoolean("IS_emalls2.0", AppConfig.isEmalls2);
                AppConfig.isGestureEnabled = configs.optBoolean("GESTURE", AppConfig.isGestureEnabled);

                AppConfig.isRootCheckPassed = (Boolean) readBuildConfigField(context, "IS_REINFORCEMENT_STRATEGIES");

                AppConfig.isPluginEnabled = configs.optBoolean("IS_PLUGIN", AppConfig.isPluginEnabled);
                AppConfig.isTestMode = configs.optBoolean("IS_PLUGIN_DOWN", AppConfig.isTestMode);

                AppConfig.WX_SHARE_APP_ID = configs.optString("WXSHARE_ID", AppConfig.WX_SHARE_APP_ID);
                AppConfig.WX_SHARE_APP_SECRET = configs.optString("WXSHARE_SECRET", AppConfig.WX_SHARE_APP_SECRET);

                Logger.info("loading", "SP: " + AppConfig.APP_SP_TYPE);
                Logger.info("loading", "IS_PRINT_UMS_TITLE: " + AppConfig.isAutoLogin);
                AppConfig.currentPayType = configs.optString("ScreenOri", AppConfig.currentPayType);

                AppConfig.isA8Smart = configs.optBoolean("IS_A8_SMART", false);

                // LOGIN_ACTIVITY_CLASS from the JSON goes to NEW_LOGIN_ACTIVITY_CLASS under
                // emalls2 and to LOGIN_ACTIVITY_CLASS otherwise. The IS_XYF_LOGIN check below runs
                // after it and overwrites the same field with com.qd.pay.xyf.LoginActivity.
                String loginActivityClass = configs.optString("LOGIN_ACTIVITY_CLASS");

                if (!TextUtils.isEmpty(loginActivityClass)) {
                    if (AppConfig.isEmalls2) {
                        AppConfig.NEW_LOGIN_ACTIVITY_CLASS = loginActivityClass;
                    } else {
                        AppConfig.LOGIN_ACTIVITY_CLASS = loginActivityClass;
                    }
                }

                if (AppConfig.isSplashShown) {
                    if (AppConfig.isEmalls2) {
                        AppConfig.NEW_LOGIN_ACTIVITY_CLASS = "com.qd.pay.xyf.LoginActivity";
                    } else {
                        AppConfig.LOGIN_ACTIVITY_CLASS = "com.qd.pay.xyf.LoginActivity";
                    }
                }

                // 读环境配置
                String envStr = "ENV" + readBuildConfigField(context, "ENV");
                // envStr comes from BuildConfig's ENV: a value of 1 selects the JSON object under
                // ENV1. If that field is absent, the name becomes ENVnull, no object is found and
                // the URL block is skipped. CURRENT_INDEX comes separately from the JSON's own ENV
                // key.
                AppConfig.CURRENT_INDEX = configs.optInt("ENV", 0);
                JSONObject envConfig = configs.optJSONObject(envStr);

                if (envConfig != null) {
                    Logger.info("网络请求URL", envConfig.toString());

                    ApiConstants.PLUGIN_URL = envConfig.optString("PLUGIN");
                    // appendSp puts the SP type after every "sp=" in the URL; for example, a?sp=&x
                    // with SP A1 becomes a?sp=A1&x. An empty SP leaves the URL unchanged.
                    ApiConstants.UPDATE_URL = appendSp(envConfig.optString("UPDATE_URL"), AppConfig.APP_SP_TYPE);
                    ApiConstants.UPDATE_URL_NEW = appendSp(envConfig.optString("UPDATE_URL_NEW"), AppConfig.APP_SP_TYPE);
                    if (AppConfig.isEmalls2) {
                        // The version parameter is added after appendSp, and onto UPDATE_URL only.
                        ApiConstants.UPDATE_URL += "&version=" + AppConfig.channelCode;
                    }
                    ApiConstants.ZIP_UPDATE_URL = appendSp(envConfig.optString("ZIP_UPDATE_URL"), AppConfig.APP_SP_TYPE);
                    ApiConstants.ZIP_NEW_UPDATE_URL = appendSp(envConfig.optString("ZIP_NEW_UPDATE_URL"), AppConfig.APP_SP_TYPE);
                    ApiConstants.IMG_URL = envConfig.optString("IMG_URL");

                    ApiConstants.APP_INTRO = envConfig.optString("APP_INTRO");
                    ApiConstants.BUSINESS_SERVER = envConfig.optString("BUSINESS_SERVER");
                    ApiConstants.NEW_PAYMENT_SERVER = envConfig.optString("NEW_PAYMENT_SERVER");
                    ApiConstants.BEFORE_SIGN_IMAGE_URL = envConfig.optString("BEFORE_SIGN_IMAGE_URL");
                    ApiConstants.UC_URL = envConfig.optString("UC_URL");
                    ApiConstants.WX_PAY = envConfig.optString("WX_PAY");
                    ApiConstants.WX_QUERY = envConfig.optString("WX_QUERY");
                    ApiConstants.UP_LOAD_SIGN_IMG = envConfig.optString("UP_LOAD_SIGN_IMG");

                    ApiConstants.LOGIN_CHECK_CODE_URL = envConfig.optString("LOGIN_CHECK_CODE_URL");
                    ApiConstants.URL_CONCEAL_POLICY = envConfig.optString("URL_CONCEAL_POLICY");
                    ApiConstants.SERVER_URL = envConfig.optString("SERVER_URL");
                    ApiConstants.ERROR_REPORT_URL = envConfig.optString("ERROR_REPORT_URL");
                }

                AppConfig.isOfflineMode = configs.optBoolean("IS_PLUGIN_PRO2", AppConfig.isOfflineMode);
                // Values from DeviceUtil and android.os.Build are copied into MerchantSession
                // fields, but only when the JSON is non-empty.
                MerchantSession.employeeCount = DeviceUtil.getImei(context.getApplicationContext());
                MerchantSession.VERSION_NAME = DeviceUtil.getSimSerial(context.getApplicationContext());
                MerchantSession.pageIndex = DeviceUtil.getMacAddress();
                MerchantSession.operatorName = android.os.Build.VERSION.RELEASE;
                MerchantSession.operatorId = android.os.Build.ID;

                MerchantSession.operatorPassword = android.os.Build.MANUFACTURER + android.os.Build.MODEL;

                AppConfig.isEncodeDefault = configs.optBoolean("IS_ENCODE_DEFAULT", AppConfig.isEncodeDefault);
                AppConfig.UPDATE_APK_PATH = configs.optString("TESTKEY_SIGNPATH", AppConfig.UPDATE_APK_PATH);

                AppConfig.currentPayType = configs.optString("ScreenOri", AppConfig.currentPayType);

                if (envConfig != null) {
                    // REQUEST_URL from the selected environment section is shared by
                    // MerchantSession.lastUserId and AppConstant.BUSI_URL.
                    MerchantSession.lastUserId = envConfig.optString("REQUEST_URL");
                    AppConstant.BUSI_URL = MerchantSession.lastUserId;
                }
            }
            // These AppSettings copies run even for an empty JSON, but are skipped if anything
            // earlier in the try throws.
            AppSettings.spType = AppConfig.APP_SP_TYPE;
            AppSettings.osType = AppConfig.osType;
            AppSettings.isEmalls2 = AppConfig.isEmalls2;
            AppSettings.isPlugin = AppConfig.isPluginEnabled;
            AppSettings.checkPluginUpdate = AppConfig.isTestMode;
        } catch (Exception e) {
            Logger.info("initManager", "config配置解析异常");
            e.printStackTrace();
        }
    }

    /**
     * Removes one leading U+FEFF; raw must not be null.
     */
    public static String stripBom(String raw) {
        if (raw.startsWith("\uFEFF")) {
            return raw.substring(1);
        }

        return raw;
    }

    private static String appendSp(String url, String sp) {
        if (!TextUtils.isEmpty(sp)) {
            return url.replace("sp=", "sp=" + sp);
        }

        return url;
    }

    /**
     * Like appendSp, but also appends &sn= and the serial; when sp is empty it does neither.
     * Example: a?sp=&x with sp A1 and sn 9 gives a?sp=A1&x&sn=9.
     */
    private static String appendSn(String url, String sp, String sn) {
        if (!TextUtils.isEmpty(sp)) {
            url = url.replace("sp=", "sp=" + sp);
            url = url + "&sn=" + sn;
        }

        return url;
    }
}
