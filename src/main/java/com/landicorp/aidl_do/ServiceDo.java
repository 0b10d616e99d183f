/*
 * Keeps one process-wide instance that binds to the service answering the
 * com.landicorp.aidl.AndComLibAidl action. It forwards device commands (reboot, PPPoE, Ethernet,
 * GPS, Bluetooth, APK install, flight mode, logcat, APN) through the proxy held by its
 * ServiceConnect. Calls reach the service only after bindService and once
 * AndComLib.isServerConnect reports a connection; before that the forwarding wrappers do nothing.
 * Each forwarding wrapper catches RemoteException and prints the stack trace, so a boolean wrapper
 * returns false both when no connection exists and when the remote call fails. unBindService
 * releases the binding.
 */
package com.landicorp.aidl_do;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;

import com.landicorp.config.AndComLib;
import com.landicorp.poslog.Log;

/**
 * 服务操作
 */
public class ServiceDo {
    private final static String TAG = "landi_tag_andcomlib_ServiceDo";
    private static final int TIMEOUT = 30000;
    private static ServiceDo instance = null;
    /**
     * Created once in the constructor and handed to both bindService and unbindService, so the
     * object that is bound is the same one that is released.
     */
    ServiceConnect serviceConnect;
    Context context;

    private ServiceDo(Context context) {
        this.context = context;
        serviceConnect = new ServiceConnect(context);
    }

    /**
     * The first caller's context is stored in the static instance; contexts passed on later calls
     * are ignored.
     */
    public static ServiceDo getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceDo(context);
        }

        return instance;
    }

    /**
     * 绑定服务(初始化时调用,在finish时unBindService())
     */
    public void bindService() {
        Log.i(TAG, "bindService...");
        Intent intent = new Intent();
        intent.setAction("com.landicorp.aidl.AndComLibAidl");
        // Android 5+ binds explicit intents only: name the service that answers the action.
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            // If several services match, the last one listed wins; if none match, the intent keeps
            // only its action.
            intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
        // BIND_AUTO_CREATE starts the service if it is not running. The connection arrives later
        // in ServiceConnect.onServiceConnected, so a wrapper called right after this may still
        // find no connection and return false. The boolean result of bindService is not checked.
        context.bindService(intent, serviceConnect, Context.BIND_AUTO_CREATE);
    }

    /**
     * 取消绑定服务
     */
    public void unBindService() {
        // Call only after bindService. Android throws IllegalArgumentException when asked to
        // unbind a connection that was never bound.
        if (serviceConnect != null) {
            Log.i(TAG, "unBindService...");
            context.unbindService(serviceConnect);
        }
    }

    /**
     * @return true aidl与服务端已经连接,false 未连接
     */
    private boolean isAidlConnect() {
        // Reads the shared connection flag rather than testing comLibAidl for null, so every
        // wrapper relies on this flag.
        boolean ret = AndComLib.isServerConnect();
        return ret;
    }

    /**
     * 重新启动机器
     */
    public boolean reboot_aidl() {

        try {
            if (isAidlConnect()) {
                // True only means the request reached the service; reboot returns no result here.
                serviceConnect.comLibAidl.reboot();
                return true;
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 设置PPPOE
     *
     * @param isEnable true使能
     */
    public boolean setPppoeEnable_aidl(boolean isEnable) {
        try {
            if (isAidlConnect()) {
                // Passes the service's own result through; false can also mean not connected or a
                // RemoteException.
                return serviceConnect.comLibAidl.setPppoeEnable(isEnable);
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 使能以太网
     *
     * @param isEnable true 使能
     */
    public boolean setEthEnable_aidl(boolean isEnable) {

        try {
            if (isAidlConnect()) {
                return serviceConnect.comLibAidl.setEthEnable(isEnable);
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return false;
    }


    /**
     * 使能GPS
     *
     * @param isEnable true使能
     */
    public boolean setGpsOpen_aidl(boolean isEnable) {

        try {
            if (isAidlConnect()) {
                // The remote call's return is not used, so true means only that the call went
                // through without a RemoteException.
                serviceConnect.comLibAidl.setGpsOpen(isEnable);
                return true;
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 设置蓝牙的可见状态
     */
    public void setScanMode_aidl(int scanMode, int duration) {

        try {
            if (isAidlConnect()) {
                // Returns nothing, so the caller cannot tell a missing connection from a failed
                // call.
                serviceConnect.comLibAidl.setScanMode(scanMode, duration);
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 安装apk
     */
    public boolean salientInstallApk_aidl(String filePath) {
        try {
            if (isAidlConnect()) {
                // The service's result for the install at filePath is returned unchanged.
                return serviceConnect.comLibAidl.salientInstallApk(filePath);
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 设置飞行模式
     */
    public void setAirPhone_aidl(boolean bAir) {

        try {
            if (isAidlConnect()) {
                serviceConnect.comLibAidl.setAirPhone(bAir);
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 启动logcat
     */
    public void startLogcat_aidl() {
        try {
            if (isAidlConnect()) {
                serviceConnect.comLibAidl.startLogcat();
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 结束logcat记录日志
     */
    public void stopLogcat_aidl() {
        try {
            if (isAidlConnect()) {
                serviceConnect.comLibAidl.stopLogcat();
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 自动输入PIN(未实现,始终返回false)
     *
     * @param address 配对的设备mac
     * @param pinByte pin码
     */
    public boolean setPin_aidl(String address, byte[] pinByte) {
        return false;
    }

    /**
     * 取消自动输入pin码
     *
     * @param address 配对的设备mac
     */
    public boolean cancelPairingUserInput_aidl(String address) {
        try {
            if (isAidlConnect()) {
                // Returns the service's answer for the given MAC address.
                return serviceConnect.comLibAidl.cancelPairingUserInput(address);
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 设置GPRS时，接入点的名称
     *
     * @param Apn 接入点名称
     */
    public void setApn_aidl(String Apn) {

        try {
            if (isAidlConnect()) {
                // No result reaches the caller; failures show up only as a printed stack trace.
                serviceConnect.comLibAidl.setApn(Apn);
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

}
