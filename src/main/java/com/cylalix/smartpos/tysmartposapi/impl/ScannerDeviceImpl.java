/*
 * Starts a barcode scan in a separate scanning activity and delivers the outcome to a
 * ScanResultListener through a broadcast. startScan first registers a receiver for the result
 * action on the application context. It then launches the first of two scanner packages that is
 * installed, or a generic scan action when neither is. The receiver turns the broadcast's type
 * extra into a ScanResult code, calls the listener and unregisters itself. A launch failure
 * instead unregisters the receiver and reports -3. Listener and receiver are instance state, so
 * each new startScan replaces both.
 */
package com.cylalix.smartpos.tysmartposapi.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cylalix.smartpos.tysmartposapi.base.BasePos;
import com.cylalix.smartpos.tysmartposapi.inner.helper.ScannerHelper;
import com.cylalix.smartpos.tysmartposapi.modules.scanner.ScanResult;
import com.cylalix.smartpos.tysmartposapi.modules.scanner.ScanResultListener;
import com.cylalix.smartpos.tysmartposapi.modules.scanner.ScannerDevice;

public class ScannerDeviceImpl extends BasePos implements ScannerDevice {

    private final String TAG = ScannerDeviceImpl.class.getSimpleName();
    private static ScannerDeviceImpl scannerDevice;
    private final ScannerHelper mScannerHelper;

    /**
     * Receiver of the current scan; kept so that a later startScan or a failed launch can
     * unregister it, and cleared once it has delivered a result.
     */
    private BroadcastReceiver receiver;
    /**
     * Broadcast action the scanner apps send back; TYPE and RESULT name the extras read from it.
     */
    private final String SCANNER = "com.cylalix.scan.result";
    private final String TYPE = "type";
    private final String RESULT = "result";

    private ScannerDeviceImpl() {
        mScannerHelper = new ScannerHelper();
    }

    public static ScannerDeviceImpl getInstance() {
        if (scannerDevice == null) {
            synchronized (ScannerDeviceImpl.class) {
                if (scannerDevice == null) {
                    scannerDevice = new ScannerDeviceImpl();
                }
            }
        }
        return scannerDevice;
    }

    /**
     * Replaced on each startScan, so results are delivered to the latest caller's listener.
     */
    private ScanResultListener mListener;

    @Override
    public void startScan(Bundle scanParam, ScanResultListener listener) {
        this.mListener = listener;
        // The previous receiver is unregistered first so that a single broadcast is not delivered
        // to the listener twice.
        if (receiver != null) {
            getContext().getApplicationContext().unregisterReceiver(receiver);
        }
        receiver = new TYBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(SCANNER);
        getContext().getApplicationContext().registerReceiver(receiver, filter);

        try {
            Intent intent = new Intent();
            // The first package receives every option copied from scanParam, the second only the
            // camera id. The fallback uses the generic scan action with a fixed 500x700 scan size
            // and a 500 ms result display. Keys missing from scanParam yield Bundle defaults: 0,
            // false or null.
            if (checkApkExist(getContext(), "com.cylalix.smartpos.tycodescan")) {
                intent.setAction("android.intent.action.MAIN");
                intent.setClassName("com.cylalix.smartpos.tycodescan",
                        "com.cylalix.smartpos.tycodescan.ScanActivity");
                intent.putExtra("SCAN_CAMERA_ID", scanParam.getInt("SCAN_CAMERA_ID"));
                intent.putExtra("preview", scanParam.getBoolean("preview"));
                intent.putExtra("isFullScreenScan", scanParam.getBoolean("isFullScreenScan"));
                intent.putExtra("isShowIcon", scanParam.getBoolean("isShowIcon"));
                intent.putExtra("isShowTest", scanParam.getBoolean("isShowTest"));
                intent.putExtra("isShowCamaraIcon", scanParam.getInt("isShowCamaraIcon"));
                intent.putExtra("type", scanParam.getString("type"));
                intent.putExtra("amount", scanParam.getString("amount"));
                intent.putExtra("color", scanParam.getInt("color"));
                intent.putExtra("isFlashOn", scanParam.getBoolean("isFlashOn"));
            } else if (checkApkExist(getContext(), "com.cylalix.sycodescan")) {
                intent.setAction("android.intent.action.MAIN");
                intent.setClassName("com.cylalix.sycodescan",
                        "com.cylalix.sycodescan.ScanActivity");
                intent.putExtra("SCAN_CAMERA_ID", scanParam.getInt("SCAN_CAMERA_ID"));
            } else {
                intent.setAction("com.google.zxing.client.android.SCAN");
                intent.putExtra("SCAN_CAMERA_ID", scanParam.getInt("SCAN_CAMERA_ID"));
                intent.putExtra("SCAN_WIDTH", 500);
                intent.putExtra("SCAN_HEIGHT", 700);
                intent.putExtra("RESULT_DISPLAY_DURATION_MS", 500L);
            }
            // An Activity context can use startActivityForResult with request code 102; any other
            // context needs FLAG_ACTIVITY_NEW_TASK, which Android requires for starting an
            // activity outside an activity task.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).startActivityForResult(intent, 102);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        } catch (Exception e) {
            // Any launch failure, such as no activity handling the intent, undoes the registration
            // and reports -3, so the caller is not left waiting for a broadcast.
            e.printStackTrace();
            if (receiver != null) {
                getContext().getApplicationContext().unregisterReceiver(receiver);
                receiver = null;
            }
            if (mListener != null) {
                ScanResult data = new ScanResult();
                data.setResultCode(-3);
                mListener.onScanResult(data);
            }
        }

    }

    @Override
    public void stopScan() {
    }

    /**
     * True only when the package manager finds the package; GET_UNINSTALLED_PACKAGES also counts
     * packages removed with their data kept.
     */
    private boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {

            return false;
        }
    }


    /**
     * Maps the type extra to result codes. 10 gives 0 plus the decoded text from the result extra,
     * 11 gives -1 and 12 gives -2. Any other value gives -3, including 0 when the extra is
     * missing.
     */
    class TYBroadcastReceiver extends BroadcastReceiver {

        public final static int TYPE_RESULT = 10;
        public final static int TYPE_FINISH = 11;
        public final static int TYPE_TIMEOUT = 12;
        public final static int TYPE_ERR = 13;

        @Override
        public void onReceive(Context context, Intent intent) {

            String mAction = intent.getAction();
            if (SCANNER.equals(mAction)) {
                //获取扫码返回的data包
                int resultType = intent.getIntExtra(TYPE, 0);
                ScanResult data = new ScanResult();
                switch (resultType) {
                    case TYPE_RESULT:   //解码结果
                        data.setResultCode(0);
                        data.setQrContent(intent.getStringExtra(RESULT));
                        break;
                    case TYPE_FINISH:   //手动退出
                        data.setResultCode(-1);
                        break;
                    case TYPE_TIMEOUT:  //超时
                        data.setResultCode(-2);
                        break;
                    default:  //扫码库初始化异常
                        data.setResultCode(-3);
                        break;
                }
                if (mListener != null) {
                    mListener.onScanResult(data);
                }
                // Each receiver handles one broadcast and then unregisters itself. The field is
                // cleared only if it still points here, so a receiver registered by a newer
                // startScan stays in place.
                context.getApplicationContext().unregisterReceiver(this);
                if (receiver == this) {
                    receiver = null;
                }

            }

        }
    }
}
