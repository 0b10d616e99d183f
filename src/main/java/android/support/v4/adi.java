package android.support.v4;

import android.content.Context;

import com.qd.common.security.Md5Security;
import com.qd.pay.common.update.UpdateDialogUtils;
import com.qd.pay.common.utils.WebResourceUtil;

import java.io.File;

/**
 * WebResourceUtil (the H5 module zip: folder, file, download, signature check, unzip) under the
 * short names of the obfuscated callers; b(ctx) starts the local server on the module zip.
 */
public class adi extends WebResourceUtil {

    public static void a(Context context, String path, String resourceName, String resourceUrl, String resourceSign,
                         int localSerVersion, UpdateDialogUtils.StateListener listener) {
        checkDownloadDialog(context, path, resourceName, resourceUrl, resourceSign, localSerVersion, listener);
    }

    public static File b(Context context, String path) {
        return getDirByName(context, path);
    }

    public static void c(Context context, String path, String resourceName) {
        checkFileExistence(context, path, resourceName);
    }

    public static File d(Context context, String path, String resourceName) {
        return getFileByName(context, path, resourceName);
    }

    /** index.html stands in the unpacked module folder */
    public static boolean a() {
        return isFileExists(BaseApplication.getAppContext());
    }

    /** the signature (MD5) of a downloaded APK */
    public static String b(String fileName) {
        return Md5Security.CalFileMd5(getDirByName(BaseApplication.getAppContext(), fileName));
    }

    public static void b(Context context) {
        WebResourceUtils.startLocalZipServer(context);
    }
}
