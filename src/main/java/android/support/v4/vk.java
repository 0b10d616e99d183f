package android.support.v4;

/**
 * ConfigStore under its obfuscated name; a is the debug switch of the build.
 */
public class vk extends ConfigStore {

    public static boolean a = com.qd.pay.BuildConfig.DEBUG;
}
