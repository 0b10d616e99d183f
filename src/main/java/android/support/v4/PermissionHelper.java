/*
 * Requests Android runtime permissions for an activity and reports the outcome to one stored
 * callback. requestPermissions asks the system only when at least one permission is missing on API
 * 23 and up. The activity must forward its onRequestPermissionsResult here so the answer reaches
 * the callback. On a denial it either calls onDenied or, when shouldShowSettings is true, shows a
 * dialog that leads to the app's settings page. The singleton holds both callback and dialog, so a
 * new request replaces the previous callback.
 */
package android.support.v4;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import android.support.annotation.NonNull;

public class PermissionHelper {

    /**
     * Static, so a change applies to every denial handled afterwards.
     */
    public static boolean shouldShowSettings = true;
    /**
     * One code, 100, for every request; results arriving under other codes are ignored.
     */
    private final int requestCode = 100;
    private PermissionCallback callback;
    private static PermissionHelper instance;
    AlertDialog settingsDialog;

    private PermissionHelper() {
    }

    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    /**
     * 提供给外部调用的方法
     */
    public void requestPermissions(final Activity activity, String[] perms, @NonNull PermissionCallback callback) {
        // Kept on the shared instance so the later result can reach it.
        this.callback = callback;
        // Below API 23 permissions are granted at install time, so success is reported at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onGranted();
        } else {
            List<String> permissions = new ArrayList<>();
            for (int i = 0; i < perms.length; i++) {
                if (ContextCompat.checkSelfPermission(activity, perms[i]) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(perms[i]);
                }
            }
            if (permissions.size() > 0) {
                // All of perms is passed, not only the missing ones, so the results cover every
                // entry.
                ActivityCompat.requestPermissions(activity, perms, requestCode);
            } else {
                callback.onGranted();
            }
        }
    }

    /**
     * 请确保重写activity中的 onRequestPermissionsResult魔板代码
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PermissionHelper.getInstance().requestCode == requestCode) {
            boolean granted = true;
            for (int grantResult : grantResults) {
                // -1 is PackageManager.PERMISSION_DENIED; one denial fails the whole request,
                // while an empty grantResults array counts as granted.
                if (grantResult == -1) {
                    granted = false;
                }
            }
            if (granted) {
                instance.callback.onGranted();
            } else {
                if (PermissionHelper.shouldShowSettings)
                    showSettingsDialog(activity);
                else
                    instance.callback.onDenied();
            }
        }
    }

    private void showSettingsDialog(final Activity activity) {
        final String packageName = activity.getPackageName();
        // Built once and reused while held; clearing it lets the next denial build a new dialog
        // tied to the current activity.
        if(settingsDialog == null){
            settingsDialog = new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("当前应用缺少必要权限。请点击设置，开启所有权限")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissSettingsDialog();
                        // Opens this app's details page in system settings, then finishes the
                        // current activity.
                        Uri packageURI = Uri.parse("package:" + packageName);
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissSettingsDialog();
                        instance.callback.onDenied();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // The identity check makes a cancel from a dialog no longer held here do
                        // nothing.
                        if (settingsDialog == dialog) {
                            settingsDialog = null;
                            instance.callback.onDenied();
                        }
                    }
                })
                .create();
        }
        settingsDialog.show();

    }

    private void dismissSettingsDialog(){
        if (settingsDialog != null) {
            // cancel() also fires the OnCancelListener set above, which runs before settingsDialog
            // is set to null.
            settingsDialog.cancel();
            settingsDialog = null;
        }
    }



    public interface PermissionCallback {

        void onGranted();

        void onDenied();
    }

}
