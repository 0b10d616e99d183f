package com.cylalix.smartpos.service;

import android.os.RemoteException;

import com.cylalix.smartpos.support.posservice.TYCcidDelegate;

/** Stand-in for the Cylalix P20L POS service AIDL interface (the members the SDK calls). */
public interface IPosService {
    byte[] transceive(byte[] command) throws RemoteException;

    void cancel() throws RemoteException;

    String loadSystemFile(String name) throws RemoteException;

    boolean saveSystemFile(String name, String content) throws RemoteException;

    boolean deleteSystemFile(String name) throws RemoteException;

    String[] querySystemFiles(String suffix) throws RemoteException;

    String appInstall(String path) throws RemoteException;

    String appUninstall(String packageName) throws RemoteException;

    boolean setSystemClock(String time) throws RemoteException;

    void hideNavigation(int[] items) throws RemoteException;

    void reboot() throws RemoteException;

    boolean setProperties(String key, String value) throws RemoteException;

    void setLed(int led, boolean on) throws RemoteException;

    String getAPILevel() throws RemoteException;

    void setAIDParam(byte[] aid) throws RemoteException;

    ByteArray getAIDParam() throws RemoteException;

    void setICAIDParam(byte[] aid) throws RemoteException;

    ByteArray getICAIDParam() throws RemoteException;

    void setRFAIDParam(byte[] aid) throws RemoteException;

    ByteArray getRFAIDParam() throws RemoteException;

    void setCAPKParam(byte[] capk) throws RemoteException;

    ByteArray getCAPKParam() throws RemoteException;

    void clearAIDParam() throws RemoteException;

    void clearICAIDParam() throws RemoteException;

    void clearRFAIDParam() throws RemoteException;

    void clearCAPKParam() throws RemoteException;

    void setMscCardListener(PosServiceListener listener) throws RemoteException;

    void setICCardListener(PosServiceListener listener) throws RemoteException;

    void setNFCCardListener(PosServiceListener listener) throws RemoteException;

    void setSecurityChipListener(PosServiceListener listener) throws RemoteException;

    void setCcidListener(TYCcidDelegate listener) throws RemoteException;

    boolean switchAppEnable(String packageName, boolean enable) throws RemoteException;

    boolean switchGPS(boolean enable) throws RemoteException;
}
