/*
 * Wraps a bound INetWorkController service, forwarding get and set calls for view flags, colours,
 * location, date and time formats and watermark settings. initConnection binds with an implicit
 * action intent; the controller is usable only after onServiceConnected stores it, and the
 * listener hears of connect, disconnect and bind errors. Before that, calls differ: setters
 * without checkThread quietly do nothing, while getters and setters that call checkThread throw
 * IllegalAccessError.
 */
package com.dralero.frame.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

public class NetWorkViewController {
    private Context mContext;
    private INetWorkController controller;
    private OnServiceStateChangeListener changeListener;

    public NetWorkViewController(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The framework calls these on the main thread. onServiceDisconnected tells the listener but
     * leaves controller as it was.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (changeListener != null)
                changeListener.disConnected();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            controller = INetWorkController.Stub.asInterface(service);
            if (changeListener != null)
                changeListener.connected();
        }
    };

    public void initConnection(OnServiceStateChangeListener changeListener) {
        // Stored before binding so the connected callback, which arrives later, can reach it.
        this.changeListener = changeListener;
        try {
            // BIND_AUTO_CREATE starts the service if it is not running. An exception thrown by
            // bindService goes to onConnectedError instead of being rethrown.
            mContext.bindService(new Intent("com.dralero.frame.networkcontroller"), serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            if (changeListener != null)
                changeListener.onConnectedError(e);
        }
    }

    public void disConnect() {
        // The framework throws IllegalArgumentException if this connection is not bound, e.g. on a
        // second call, and an explicit unbind does not trigger onServiceDisconnected.
        mContext.unbindService(serviceConnection);
    }

    public void setNetworkViewEnable(boolean flag) throws RemoteException {
        // Like the other setters without checkThread, this returns with no effect while no
        // controller is connected.
        if (controller != null)
            controller.setNetworkViewEnable(flag);
    }

    public boolean isNetWorkViewEnable() throws RemoteException {
        // Getters need a result, so they throw through checkThread instead of returning a default.
        checkThread();
        return controller.isNetworkViewEnable();
    }

    public void setViewColor(int color) throws RemoteException {
        if (controller != null)
            controller.setViewColor(color);
    }

    public void setDigitalClockColor(int color) throws RemoteException {
        if (controller != null)
            controller.setDigitalClockColor(color);
    }

    public int getViewColor() throws NumberFormatException, RemoteException {
        checkThread();
        return controller.getViewColor();
    }

    public void setSignalViewEnable(boolean flag) throws RemoteException {
        if (controller != null)
            controller.setSignalViewEnable(flag);
    }

    public boolean isSignalViewEnable() throws RemoteException {
        checkThread();
        return controller.isSignalViewEnable();
    }

    public void setClockViewEnable(boolean flag) throws RemoteException {
        if (controller != null)
            controller.setClockViewEnable(flag);
    }


    public boolean isClockViewEnable() throws RemoteException {
        checkThread();
        return controller.isClockViewEnbale();
    }

    public void setDateEnable(boolean flag) throws RemoteException {
        if (controller != null)
            controller.setDateEnable(flag);
    }

    public boolean isDateEnable() throws RemoteException {
        checkThread();
        return controller.isDateEnabel();
    }

    public void setEthViewEnable(boolean flag) throws RemoteException {
        // Unlike setViewColor and similar setters, this calls checkThread first, so it throws when
        // not connected and the null check after it never skips.
        checkThread();
        if (controller != null)
            controller.setEthViewEnable(flag);
    }

    public boolean isEthViewEnable() throws RemoteException {
        checkThread();
        return controller.isEthViewEnable();
    }

    public void setWifiMobileCoexsit(boolean isMobile) throws RemoteException {
        checkThread();
        if (controller != null)
            controller.setWifiMobileCoexsit(isMobile);
    }

    public boolean canWifiMobileCoexsit() throws RemoteException {
        checkThread();
        return controller.canWifiMobileCoexsit();
    }


    public void setWifiViewEnable(boolean flag) throws RemoteException {
        checkThread();
        if (controller != null)
            controller.setWifiViewEnable(flag);
    }

    public boolean isWifiViewEnable() throws RemoteException {
        checkThread();
        return controller.isWifiViewEnable();
    }

    public void setLocation(int x, int y) throws RemoteException {
        checkThread();
        if (controller != null)
            controller.setLocation(x, y);
    }

    public int getViewX() throws RemoteException {
        checkThread();
        return controller.getLocationX();
    }

    public int getViewY() throws RemoteException {
        checkThread();
        return controller.getLocationY();
    }

    public void setDateFormat(String format) throws RemoteException {
        checkThread();
        if (controller != null)
            controller.setDateFormat(format);
    }

    public String getDateFormat() throws RemoteException {
        checkThread();
        return controller.getDateFormat();
    }

    public boolean isWaterMarkOn() throws RemoteException {
        checkThread();
        return controller.isWaterMarkOn();
    }

    public int getWaterMarkColor() throws RemoteException {
        checkThread();
        return controller.getWaterMarkColor();
    }

    public void setWaterMarkColor(int color) throws RemoteException {
        checkThread();
        // No null check is needed here because checkThread has already thrown if controller is
        // null.
        controller.setWaterMarkColor(color);
    }

    public float getWaterMarkAlpha() throws NumberFormatException, RemoteException {
        checkThread();
        return controller.getWaterMarkAlpha();
    }

    public void setWaterMarkAlpha(float rate) throws RemoteException {
        // Skips silently when not connected, unlike the neighbouring watermark methods, which
        // throw.
        if (controller != null)
            controller.setWaterMarkAlpha(rate);
    }

    public String getWaterMarkLogoContent() throws RemoteException {
        checkThread();
        return controller.getWaterMarkLogoContent();
    }

    public void setWaterMarkLogoContent(String content) throws RemoteException {
        checkThread();
        if (controller != null)
            controller.setWaterMarkLogoContent(content);
    }

    public String getWaterMarkDescriptionContent() throws RemoteException {
        checkThread();
        return controller.getWaterMarDescriptionContent();
    }

    public void setWaterMarkDescriptionContent(String content) throws RemoteException {
        checkThread();
        if (controller != null)
            controller.setWaterMarkDescriptionContent(content);
    }

    public void setTimeFormat(String format) throws RemoteException {
        checkThread();
        if (controller != null)
            controller.setTimeFormat(format);
    }

    public String getTimeFormat() throws RemoteException {
        checkThread();
        return controller.getTimeFormat();
    }

    public void restore() throws RemoteException {
        checkThread();
        if (controller != null)
            controller.restore();
    }

    /**
     * Throws IllegalAccessError, an Error rather than an Exception, so catch (Exception) blocks in
     * callers do not catch it.
     */
    private void checkThread() {
        if (controller == null)
            throw new IllegalAccessError("service haven't been connected");
    }

    public interface OnServiceStateChangeListener {

        /**
         * Called from onServiceConnected after controller is set, so controller calls work from
         * this point.
         */
        void connected();

        /**
         * Called from onServiceDisconnected when the service connection is lost, not by
         * disConnect.
         */
        void disConnected();

        /**
         * 网络状态view绑定出差
         */
        void onConnectedError(Exception exception);
    }
}
