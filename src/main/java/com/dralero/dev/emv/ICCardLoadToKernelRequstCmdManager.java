/*
 * Sends single answers to the kernel over the IICCardLoadToKernelRequstCmd binder, with one method
 * per kind of answer. Each method passes its argument unchanged, hands the returned code to
 * DeviceErrorHandler, and turns a RemoteException into IllegalStateException after printing it.
 * None of them return data or take a listener.
 */
package com.dralero.dev.emv;

import android.os.IBinder;
import android.os.RemoteException;

import com.dralero.dev.error.DeviceBaseException;
import com.dralero.dev.error.DeviceErrorHandler;

/**
 * Client wrapper for IICCardLoadToKernelRequstCmd, which sends user and app answers to the kernel.
 * It follows the same rules: mService is null before onServiceStart, RemoteException is printed
 * and rethrown unchecked (the kernel waits for each answer), and codes go to DeviceErrorHandler.
 */
public class ICCardLoadToKernelRequstCmdManager {
    private IICCardLoadToKernelRequstCmd mService;

    ICCardLoadToKernelRequstCmdManager() {
    }

    /**
     * Replaces the service reference on each connect, so later answers go to the newest binder.
     */
    void onServiceStart(IBinder binder) {
        mService = IICCardLoadToKernelRequstCmd.Stub.asInterface(binder);
    }


    /**
     * data is forwarded as is; no length or format check is done on this side.
     */
    public void amountByUser(byte[] data) throws DeviceBaseException {
        try {
            int ret = mService.amountByUser(data);
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    /**
     * Like amountByUser, the bytes are not inspected here; only the returned code is checked.
     */
    public void pinByUser(byte[] data) throws DeviceBaseException {
        try {
            int ret = mService.pinByUser(data);
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    public void accTypeSelectByUser(byte[] data) throws DeviceBaseException {
        try {
            int ret = mService.accTypeSelectByUser(data);
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    public void resultOfUserAuthentication(byte[] result) throws DeviceBaseException {
        try {
            int ret = mService.resultOfUserAuthentication(result);
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    public void resultOfAIDSelect(byte[] result) throws DeviceBaseException {
        try {
            int ret = mService.resultOfAIDSelect(result);
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    /**
     * Varargs: resultOfIssuerVoiceReference((byte) 1, (byte) 2) and passing new byte[]{1, 2} send
     * the same array, and a call with no arguments sends an empty array.
     */
    public void resultOfIssuerVoiceReference(byte... result) throws DeviceBaseException {
        try {
            int ret = mService.resultOfIssuerVoiceReference(result);
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    /**
     * Takes a single byte rather than an array, unlike the varargs answers on either side of it.
     */
    public void resultOfMessageExcute(byte result) throws DeviceBaseException {
        try {
            int ret = mService.resultOfMessageExcute(result);
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    /**
     * Varargs like resultOfIssuerVoiceReference, so calling it with no arguments sends an empty
     * array.
     */
    public void resultOfElectricCashTip(byte... result) throws DeviceBaseException {
        try {
            int ret = mService.resultOfElectricCashTip(result);
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    public void appConfigData(byte[] data) throws DeviceBaseException {
        try {
            int ret = mService.appConfigData(data);
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    /**
     * flag is a single byte passed unchanged, and its code goes through the same check as every
     * other answer.
     */
    public void panInfoConfirm(byte flag) throws DeviceBaseException {
        try {
            int ret = mService.panInfoConfirm(flag);
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

}
