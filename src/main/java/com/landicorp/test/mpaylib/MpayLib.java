/*
 * Abstract base for the reader link, plus a static factory that picks one of five implementations
 * by connection type. getInstance stores the chosen type in a static field. setComMode forwards a
 * new mode to that implementation's static setter, so getInstance must be called first.
 * getLibVersion and isEmvJar report versions from one of two library package sets, depending on
 * whether an RP150 class is present.
 */
package com.landicorp.test.mpaylib;

import android.content.Context;

import com.landicorp.emv.comm.api.AudioJackManager;
import com.landicorp.emv.comm.api.BluetoothManager;
import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.landicorp.test.mpayresponse.OnErrorResp;

import java.util.List;

public abstract class MpayLib {

    /**
     * Values for com_mode passed to getInstance and setComMode; BluetoothNative treats 1 as its
     * callback-at-open mode.
     */
    public static final int COM_MODE_FULL_DUPLEX = 1;
    public static final int COM_MODE_HALF_DUPLEX = 2;

    /**
     * Connection types that getInstance and setComMode match one by one.
     */
    public static final int COM_TYPE_EMV_AUDIO = 1;
    public static final int COM_TYPE_EMV_BLUETOOTH = 2;
    public static final int COM_TYPE_NATIVE_AUDIO = 3;
    public static final int COM_TYPE_NATIVE_BLUETOOTH = 4;
    public static final int COM_TYPE_RP150_AUDIO = 5;


    public abstract byte[] getReceive();

    public abstract OnErrorResp getOnErrorResp();

    /**
     * Last instance returned by getInstance and the type it was chosen for.
     */
    private static MpayLib mpayLib = null;
    private static int com_type = 0;

    /**
     * An unknown com_type leaves mpayLib unchanged, so the previous instance is returned, or null
     * on the first call. The unknown type is still stored, and later setComMode calls then match
     * nothing.
     */
    public static MpayLib getInstance(Context context, int com_type, int com_mode) {
        if (com_type == COM_TYPE_EMV_AUDIO) mpayLib = AudioEmv.getInstance(context, com_mode);
        if (com_type == COM_TYPE_EMV_BLUETOOTH)
            mpayLib = BluetoothEmv.getInstance(context, com_mode);
        if (com_type == COM_TYPE_NATIVE_AUDIO)
            mpayLib = AudioNative.getInstance(context, com_mode);
        if (com_type == COM_TYPE_NATIVE_BLUETOOTH)
            mpayLib = BluetoothNative.getInstance(context, com_mode);
        if(com_type == COM_TYPE_RP150_AUDIO)
            mpayLib = AudioRp150.getInstance(context,com_mode);
        MpayLib.com_type = com_type;
        return mpayLib;
    }

    /**
     * Before any getInstance call com_type is 0, which matches no branch, so the call has no
     * effect.
     */
    public static void setComMode(int com_mode) {
        if (com_type == COM_TYPE_EMV_AUDIO) AudioEmv.setAudioEmvComMode(com_mode);
        if (com_type == COM_TYPE_EMV_BLUETOOTH) BluetoothEmv.setBluetoothEmvComMode(com_mode);
        if (com_type == COM_TYPE_NATIVE_AUDIO) AudioNative.setAudioNativeComMode(com_mode);
        if (com_type == COM_TYPE_NATIVE_BLUETOOTH) BluetoothNative.setBluetoothNativeComMode(com_mode);
        if(com_type == COM_TYPE_RP150_AUDIO) AudioRp150.setAudioRP150ComMode(com_mode);
    }

    /**
     * Uses the emv packages imported above when isEmvJar succeeds, otherwise the robert and liu
     * packages. Only the first form includes an RP150 entry.
     */
    public static String getLibVersion() {
        return (isEmvJar()) ?
                "CommunicationManagerBase:" + CommunicationManagerBase.getLibVersion()
                        + "\tBluetoothManager:" + BluetoothManager.getLibVersion()
                        + "\tAudioJackManager:" + AudioJackManager.getLibVersion()
                        + "\tRP150AudioJackManager:" + com.landicorp.rp150x.comm.api.AudioJackManager.getLibVersion()
                : "CommunicationManagerBase:" + com.landicorp.robert.comm.api.CommunicationManagerBase.getLibVersion()
                + "\tBluetoothManager:" + com.landicorp.liu.comm.api.BluetoothManager.getLibVersion()
                + "\tAudioJackManager:" + com.landicorp.robert.comm.api.AudioJackManager.getLibVersion();
    }

    /**
     * Probes by name for the RP150 AudioJackManager class. If it is absent, a stack trace is
     * printed and false is returned.
     */
    public static boolean isEmvJar() {
        boolean bl = true;
        try {
            Class.forName("com.landicorp.rp150x.comm.api.AudioJackManager");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            bl = false;
        }
        return bl;
    }


    public abstract boolean calibrateCommParameter(String info, Object commParams);


    public abstract void stopCalibrate();

    public abstract int getNeedPair();

    public abstract int getSleepTime();

    public abstract boolean isBluetoothEnable();

    public abstract boolean setBluetoothEnable(boolean flag, boolean bls_service);

    public abstract boolean isBond(String mac);

    public abstract boolean bondDevice(String mac, boolean bls);

    public abstract boolean disBondDevice(String mac, boolean bls);

    public abstract boolean searchDevice(Context context, long searchDeviceTime, String deviceMac);

    public abstract int openDevice(String identifier);

    public abstract int openDevice(String identifier, Object p);

    public abstract int openDevice(String identifier, Object p, Object commParams, Object o);

    public abstract int openDeviceWithSetPin(String identifier, String volume);

    public abstract int getRfCommMethodNum();

    /**
     * send and receive are the two halves of one exchange: in BluetoothNative, send returns once
     * the data is out and receive then waits for the reply.
     */
    public abstract int send(List<Byte> sendCmd, long timeout);

    public abstract int send(byte[] sendCmd, long timeout);

    public abstract int receive(long timeout);

    public abstract int exchangeData(List<Byte> sendCmd, long timeout);

    public abstract int cancelExchange();

    public abstract void closeResource();

    public abstract void closeDevice();

}
