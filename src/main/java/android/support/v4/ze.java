package android.support.v4;

import com.qd.pay.BuildConfig;

/**
 * The first generation's process settings (the same role as AppConfig, under obfuscated names).
 * PaymentInitializer copies the loaded configuration here.
 * aa = SP type, p = OS type, o = version code, r = version name, y = emalls 2.0 H5 mode,
 * d = plugin mode, c = plugin update check, aH = supply-chain build, N = result code handed back,
 * D/E = zip file and unzip folder of the H5 module, ai = image folder, K = HTML shown by
 * NewWebActivity, ay = page name for traces, az = picture source chosen by the page,
 * I = adverts cached, aA = scan gun in use, aC = pay result not reported to the page.
 */
public class ze {

    public static String aa = BuildConfig.APP_SP;
    public static String p = BuildConfig.OS;
    public static String o = String.valueOf(BuildConfig.VERSION_CODE);
    public static String r = BuildConfig.VERSION_NAME;
    public static boolean y = true;
    public static boolean d = false;
    public static boolean c = false;
    public static boolean aH = BuildConfig.IS_SUPPLY_CHAIN;
    public static int N = 0;
    public static String D = "";
    public static String E = "";
    public static String ai = "";
    public static String K = "";
    public static String ay = "";
    public static int az = 0;
    public static boolean I = false;
    public static boolean aA = false;
    public static boolean aC = false;
}
