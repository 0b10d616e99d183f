package com.cylalix.smartpos.service.v30;

import android.os.RemoteException;

import com.cylalix.smartpos.support.posservice.TYCcidDelegateV30;

/**
 * Stand-in for the Cylalix P30/S30 POS service AIDL interface (the members the SDK calls). The
 * simulated terminal is a P20L, so no P30 service runs: {@link SmartPosService#get()} is null.
 */
public interface IPosService {
    byte[] transceive(byte[] command) throws RemoteException;

    void cancel() throws RemoteException;

    boolean writeFile(String path, String content, boolean append) throws RemoteException;

    String readFile(String path) throws RemoteException;

    boolean deleteFile(String path) throws RemoteException;

    boolean isFileExist(String path) throws RemoteException;

    String[] querySystemFiles(String path) throws RemoteException;

    String appInstall(String path) throws RemoteException;

    String appUninstall(String packageName) throws RemoteException;

    boolean setSystemClock(String time) throws RemoteException;

    void hideNavigation(int[] items) throws RemoteException;

    void reboot() throws RemoteException;

    void recovery() throws RemoteException;

    String getProperties(String key, String defValue) throws RemoteException;

    boolean setProperties(String key, String value) throws RemoteException;

    void setLed(int led, boolean on) throws RemoteException;

    String getVersionName() throws RemoteException;

    void setPosServiceListener(PosServiceListener listener) throws RemoteException;

    void setCcidListener(TYCcidDelegateV30 listener) throws RemoteException;

    boolean switchAppEnable(String packageName, boolean enable) throws RemoteException;

    boolean switchGPS(boolean enable) throws RemoteException;
}
