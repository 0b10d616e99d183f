package com.qd.pay.common.update;

import android.app.Activity;

import com.qd.common.security.Md5Security;
import com.qd.pay.common.utils.WebResourceUtil;

import java.io.File;

/**
 * The app update: download the APK (with a progress dialog) into the app's folder, its signature
 * (MD5, compared with the server's) and the file permission the installer needs.
 */
public class UpdateUtils {

    /** Downloads url to the app folder under fileName; listener hears success or failure. */
    public static void downloadApk(Activity activity, String url, String fileName, String sign,
                                   UpdateDialogUtils.StateListener listener) {
        UpdateDialogUtils dialog = new UpdateDialogUtils(activity);
        dialog.setMessage("正在下载新版本，请稍候...");
        dialog.setParams(url, WebResourceUtil.getDirByName(activity, fileName).getAbsolutePath());
        dialog.setStateListener(new UpdateDialogUtils.StateListener() {
            @Override
            public void onSucess() {
                dialog.dismiss();
                listener.onSucess();
            }

            @Override
            public void onFailure(String errMsg) {
                dialog.dismiss();
                listener.onFailure(errMsg);
            }
        });
        dialog.setCancelable(false);
        dialog.show(false);
    }

    /** The MD5 of the downloaded APK, "" when it is missing. */
    public static String getLocalApkFileSign(Activity activity, String fileName) {
        return Md5Security.CalFileMd5(WebResourceUtil.getDirByName(activity, fileName));
    }

    /** Lets the package installer read the APK. */
    public static void setPermission(String path) {
        File file = new File(path);
        file.setReadable(true, false);
    }
}
