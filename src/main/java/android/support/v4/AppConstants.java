/*
 * Fixed build values: package name, release build type with debugging off, empty flavor, and
 * version code 14, name 2.0.
 */
package android.support.v4;

public final class AppConstants {
    public static final String PACKAGE_NAME = "cn.com.example.android.payment";

    public static final boolean DEBUG = false;

    public static final String FLAVOR = "";

    public static final int VERSION_CODE = 14;
    public static final String VERSION_NAME = "2.0";
    public static final String BUILD_TYPE = "release";
}
