/*
 * Manages a web resource zip kept under <external root>/Android/data/<package>/src: it downloads
 * the zip, checks it and unpacks it in place. checkDownloadDialog resolves and checks the target
 * folder, records it in AppManager as the unzip path, then downloads into resource.zip through a
 * non-cancelable dialog. On success, startNewZip compares the file's MD5 with the server
 * signature, clears the folder's other contents, and stores the signature, name, version and path
 * in shared preferences. It then calls unZipResource, which unpacks into the AppManager unzip path
 * and reports to the same listener. The "zipName" preference read at the start decides whether old
 * files get cleared.
 */
package com.qd.pay.common.utils;

import android.content.Context;
import android.os.Environment;
import android.support.v4.BaseApplication;
import android.text.TextUtils;

import com.qd.common.commonutils.LogUtils;
import com.qd.common.commonutils.SPUtils;
import com.qd.common.security.Md5Security;
import com.qd.pay.common.unzip.UnZipDialogUtils;
import com.qd.pay.common.update.UpdateDialogUtils;

import java.io.File;
import java.io.IOException;

public class WebResourceUtil {

    private final static String TAG = "WebResourceUtils";
    /**存放网页资源的文件夹*/
    private final static String SOURCE_DIR = "src";
    private final static String SHARED_FILE = "SOURCE_DATA";

    /**
     * Under the external storage root, so package "com.a.b" gives "<root>/Android/data/com.a.b".
     */
    private final static String DATA_PATH_PREFIX = File.separator + "Android"
            + File.separator + "data" + File.separator;

    /**
     * Only builds the string from the external storage root, the prefix and the package name;
     * nothing is created on disk.
     */
    public static String getPackagePath(Context context) {
        return Environment.getExternalStorageDirectory().getPath() + DATA_PATH_PREFIX + context.getPackageName();
    }

    /**
     * 获取存放压缩资源包的文件夹路径
     */
    private static String getPackageSourcePath(Context context) {
        // Called on every path lookup, so the src base folder is created with any missing parents
        // before it is used; the result of mkdirs is ignored, so the path is returned even if
        // creation failed.
        String path = getPackagePath(context) + File.separator + SOURCE_DIR;
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return path;
    }

    /**
     * Resolves path under the src base and rejects any result whose canonical form leaves it. For
     * example, "../x" becomes <package>/x, which is neither the base nor under it, so an
     * IllegalArgumentException is thrown; "" or "." resolves to the base itself and is allowed.
     */
    public static File getDirByName(Context context, String path) {
        File base = new File(getPackageSourcePath(context));
        File dir = new File(base, path);
        try {
            String basePath = base.getCanonicalPath();
            String dirPath = dir.getCanonicalPath();
            // The separator is appended before the prefix test so that a sibling like
            // "<package>/src2", which starts with "<package>/src", is still rejected.
            if (!dirPath.equals(basePath) && !dirPath.startsWith(basePath + File.separator)) {
                throw new IllegalArgumentException("Invalid resource path: " + path);
            }
        } catch (IOException e) {
            // A canonicalization I/O failure is turned into the same IllegalArgumentException,
            // with the cause attached, so callers only need to catch one type.
            throw new IllegalArgumentException("Invalid resource path: " + path, e);
        }
        return dir;
    }

    public static File getFileByName(Context context, String path, String resourceName) {
        // The file name is fixed, so every resourceName maps to the same resource.zip inside a
        // given folder.
        File file = new File(getDirByName(context, path), "resource.zip");
        return file;
    }

    public static void checkFileExistence(Context context, String path, String resourceName) {
        File folder = getDirByName(context, path);
        if (!folder.exists()) {
            // mkdir creates only the last level; the src base already exists from getDirByName, so
            // a one-level path works.
            folder.mkdir();
        }
        File file = getFileByName(context, path, resourceName);
        if (!file.exists()) {
            try {
                // Creates an empty placeholder for the download to target; a failure is only
                // printed, not reported.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 计算本地资源压缩包的MD5
    public static String getLocalZipfileSign(Context context, String path, String resourceName) {
        return Md5Security.CalFileMd5(getFileByName(context, path, resourceName));
    }

    // 删除目录中除指定压缩包以外的文件
    private static void deleteOtherFiles(File folder, File zip) {
        // Keeps only the entry whose absolute path matches the zip and removes everything else,
        // including previously unpacked folders; each entry's exception is caught so one failure
        // does not stop the rest.
        for (File file : folder.listFiles()) {
            try {
                if (!zip.getAbsolutePath().equals(file.getAbsolutePath())) {
                    LogUtils.logd("删除"+file.getAbsolutePath());
                    deleteRecursively(file);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private static void deleteRecursively(File file) {
        // Children go first because File.delete fails on a non-empty directory; a null listing is
        // skipped and the delete is still tried.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        file.delete();
    }

    // 检查解压目录下是否存在index.html
    public static boolean isFileExists(Context context){
        try{
            // Looks for index.html in the AppManager unzip path; any exception counts as missing,
            // so this returns false rather than throwing.
            File file = new File(AppManager.getInstance(context).getZipUnPath() + File.separator + "index.html");
            if(!file.exists()){
                return false;
            }
        }catch (Exception e){
            return false;
        }
        return  true;

    }

    public static void checkDownloadDialog(final Context context,final String path, final String resourceName,
                                           final String resourceUrl, final String resourceSign,
                                           final int localSerVersion,
                                           final UpdateDialogUtils.StateListener statusListener)  {
        // Read before the download, so it reflects the last verified package; startNewZip
        // overwrites it only after the new zip passes its check.
        final String   oldResourceName = SPUtils.getSharedStringData(context, "zipName");
        LogUtils.logd("上一版本ZIP包名称:" + oldResourceName);
        LogUtils.logd("新ZIP包名称:" + resourceName);
        final File dirByName;
        try {
            // An invalid path is sent to the listener instead of thrown, and the method returns
            // before any file or dialog is created.
            dirByName = WebResourceUtil.getDirByName(context, path);
        } catch (IllegalArgumentException e) {
            LogUtils.logd(e.getMessage());
            statusListener.onFailure(e.getMessage());
            return;
        }
        WebResourceUtil.checkFileExistence(context, path, resourceName);
        final File zip = WebResourceUtil.getFileByName(context, path, resourceName);
        // Recorded now because unZipResource later reads the unzip target back from AppManager
        // rather than taking this folder directly.
        AppManager.getInstance(context).setZipUnPath(dirByName.getAbsolutePath());
        //下载zip包
        final UpdateDialogUtils updateDialogUtils = new UpdateDialogUtils(context);
        updateDialogUtils.setMessage("更新商户资源包，请稍候...");
        updateDialogUtils.setParams(
               resourceUrl, zip.getAbsolutePath());
        updateDialogUtils.setStateListener(new UpdateDialogUtils.StateListener() {
            @Override
            public void onSucess() {
                updateDialogUtils.dismiss();
                LogUtils.logd("新资源包下载成功,开始校验..");
                String zipPath = zip.getAbsolutePath();
                startNewZip(context, path, resourceName, oldResourceName, resourceSign, localSerVersion, zipPath, statusListener);
            }
            @Override
            public void onFailure(String errMsg) {
                LogUtils.logd("下载新资源包失败：" + errMsg);
                updateDialogUtils.dismiss();
                statusListener.onFailure(errMsg);
            }
        });
        // Non-cancelable so the dialog cannot be dismissed while the zip is still downloading.
        updateDialogUtils.setCancelable(false);
        updateDialogUtils.show(false);
    }

    // 1.计算本地资源包的MD5
    // 2.校验本地的md5值是否和服务器的md5一致
    public static void startNewZip(Context context,String path, String resourceName, String oldResourceName, String resourceSign, int localSerVersion,String zipPath, final UpdateDialogUtils.StateListener statusListener){
        LogUtils.logd("新资源包下载成功,开始校验..");
        String localSign = getLocalZipfileSign(context, path, resourceName);
        // The comparison ignores case, so an uppercase and a lowercase hex digest of the same
        // bytes match; on a mismatch nothing is deleted or saved, so the stored preferences still
        // describe the previous package.
        if (!localSign.equalsIgnoreCase(resourceSign)) {
            LogUtils.logd("新资源包校验未通过");
            statusListener.onFailure("新资源包校验未通过");
            return;
        }
        LogUtils.logd("新资源包校验通过");
        // 删除上个版本留下的文件
        if (!TextUtils.isEmpty(oldResourceName)) {
            try {
                deleteOtherFiles(getDirByName(context, path), getFileByName(context, path, resourceName));
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logd("删除zip失败");
            }
        }
        // 3.保存当前的md5、包名、版本号和路径
        SPUtils.setSharedStringData(context,"zipSignature",resourceSign);
        SPUtils.setSharedStringData(context,"zipName",resourceName);
        SPUtils.setSharedIntData(context,"localZipVer",localSerVersion);
        SPUtils.setSharedStringData(context,"ZipPath",zipPath);
        // 记录新压缩包路径
        AppManager.getInstance(context).setZipPath(zipPath);
        // Reads back the zip path just set and the unzip path set in checkDownloadDialog.
        unZipResource(context,AppManager.getInstance(context).getZipPath(), AppManager.getInstance(context).getZipUnPath(),statusListener);
    }

    //解压网页资源
    public static void unZipResource(Context context, String zipFilePath, String unzipFilePath, final UpdateDialogUtils.StateListener downloadListener) {
        // An empty zip or unzip path returns without calling the listener, so the caller gets
        // neither success nor failure.
        if(TextUtils.isEmpty(zipFilePath)){
            return;
        }
        if(TextUtils.isEmpty(unzipFilePath)){
            return;
        }
        final UnZipDialogUtils dialogUtils = new UnZipDialogUtils(context);
        dialogUtils.setMessage("正在解压资源文件..");
        dialogUtils.setParams(zipFilePath,unzipFilePath);
        dialogUtils.setStateListener(new UnZipDialogUtils.StateListener() {
            @Override
            public void onSuccess() {
                LogUtils.logd("资源包解压完成..");
                dialogUtils.dismiss();
                // The listener passed in from checkDownloadDialog gets success only here, after
                // unpacking, not after the download alone.
                downloadListener.onSucess();
            }

            @Override
            public void onFailure(String errMsg) {
                dialogUtils.dismiss();
                downloadListener.onFailure(errMsg);
            }
        });
        dialogUtils.setCancelable(false);
        dialogUtils.show(false);
    }

    /** index.html stands in the unpacked module folder */
    public static boolean isModuleUnpacked() {
        // Uses the application context, so it can be called without a Context.
        return isFileExists(BaseApplication.getAppContext());
    }

    /** the signature (MD5) of a downloaded APK */
    public static String getApkSignature(String fileName) {
        // fileName goes through getDirByName, so the same src-relative path rules and
        // IllegalArgumentException apply.
        return Md5Security.CalFileMd5(getDirByName(BaseApplication.getAppContext(), fileName));
    }
}
