package android.support.v4;

import com.qd.pay.BuildConfig;

/**
 * The first generation's process settings (the same role as AppConfig). PaymentInitializer copies
 * the loaded configuration here. isEmalls2 is the emalls 2.0 H5 mode, resultCode the result code
 * handed back, h5ZipFile/h5UnzipDir the zip file and unzip folder of the H5 module, webHtml the
 * HTML shown by NewWebActivity, tracePageName the page name for traces, pictureSource the picture
 * source chosen by the page, payResultUnreported a pay result not reported to the page.
 */
public class AppSettings {

    public static String spType = BuildConfig.APP_SP;
    public static String osType = BuildConfig.OS;
    public static String versionCode = String.valueOf(BuildConfig.VERSION_CODE);
    public static String versionName = BuildConfig.VERSION_NAME;
    public static boolean isEmalls2 = true;
    public static boolean isPlugin = false;
    public static boolean checkPluginUpdate = false;
    public static boolean isSupplyChain = BuildConfig.IS_SUPPLY_CHAIN;
    public static int resultCode = 0;
    public static String h5ZipFile = "";
    public static String h5UnzipDir = "";
    public static String imageDir = "";
    public static String webHtml = "";
    public static String tracePageName = "";
    public static int pictureSource = 0;
    public static boolean advertsCached = false;
    public static boolean scanGunInUse = false;
    public static boolean payResultUnreported = false;
}
