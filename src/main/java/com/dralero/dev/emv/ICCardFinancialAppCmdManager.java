/*
 * Turns calls on the IICCardFinancialAppCmd binder into Java results and exceptions. Status-only
 * methods pass the returned int straight to DeviceErrorHandler.throwException. Data methods read a
 * BinderRet, return its data when the code is 0, and otherwise hand the code to
 * DeviceErrorHandler. Methods that take an ICCardAppMsgReport wrap it in a new
 * ICCardAppMsgReportProxy on each call, so messages the service sends later reach the caller's
 * handler through that binder. Most methods rethrow RemoteException wrapped in RuntimeException,
 * but a group without a try block lets it escape unwrapped through throws Exception.
 */
package com.dralero.dev.emv;

import android.os.IBinder;
import android.os.RemoteException;

import com.dralero.dev.base.BinderRet;
import com.dralero.dev.error.DeviceBaseException;
import com.dralero.dev.error.DeviceErrorHandler;

/**
 * Client wrapper around IICCardFinancialAppCmd. Only classes in this package can create it.
 * mService stays null until onServiceStart, so any call before then fails with
 * NullPointerException. The cancel and abort methods print and swallow RemoteException, so
 * callers then see no effect at all.
 */
public class ICCardFinancialAppCmdManager {
    private IICCardFinancialAppCmd mService;

    ICCardFinancialAppCmdManager() {
    }

    /**
     * EmvManager calls this each time the service connects; each call replaces the reference, so
     * later methods use the newest binder.
     */
    void onServiceStart(IBinder binder) {
        mService = IICCardFinancialAppCmd.Stub.asInterface(binder);
    }


    /**
     * 用于检测和底层的连接是否正常。
     */
    public void comTest() throws DeviceBaseException {
        try {
            // The status code goes straight to DeviceErrorHandler, which decides whether it
            // throws; nothing is returned on success.
            int ret = mService.comTest();
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 设置参数。
     *
     * @param paramId 要设置的参数
     * @param param   参数值
     */
    public byte[] paramsSettings(byte paramId, byte param) throws DeviceBaseException {
        byte[] ret = null;
        try {
            BinderRet binderRet = mService.paramsSettings(paramId, param);
            // Only code 0 reads the payload. Any other code goes to DeviceErrorHandler, and if
            // that does not throw, the method returns null.
            if (binderRet.getRet() == 0) {
                ret = binderRet.getData();
            } else {
                DeviceErrorHandler.throwException(binderRet.getRet());
            }
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
        return ret;
    }

    /**
     * 获取设备状态参数。
     *
     * @param paramId 要获取设备的参数
     * @return 参数值
     */
    public byte paramsGetting(byte paramId) throws DeviceBaseException {
        // The -1 here is only an initial value; a RemoteException is rethrown unchecked.
        byte ret = -1;
        try {
            // The single int carries both the status and the value. It is checked by
            // DeviceErrorHandler first and is kept as the parameter value only if that check does
            // not throw.
            int result = mService.paramsGetting(paramId);
            DeviceErrorHandler.throwException(result);
            // The int is narrowed to a byte, which keeps only the low 8 bits. For example, 255
            // becomes -1.
            ret = (byte) result;
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
        return ret;
    }

    /**
     * 获取底层软件版本信息。(TLV)
     */
    public byte[] readStorageInfo() throws DeviceBaseException {
        byte[] ret = null;
        try {
            // The TLV payload is returned exactly as delivered; no parsing is done here.
            BinderRet binderRet = mService.readStorageInfo();
            if (binderRet.getRet() == 0) {
                ret = binderRet.getData();
            } else {
                DeviceErrorHandler.throwException(binderRet.getRet());
            }
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
        return ret;
    }

    /**
     * 清除底层交易数据。
     */
    public void clearTransData() throws DeviceBaseException {
        try {
            int ret = mService.clearTransData();
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The return code is checked right away. Messages the service sends later through the proxy
     * arrive at icCardAppMsgReport.handleMessage on a binder thread, not necessarily the caller's
     * thread.
     */
    public void checkCard(byte contactMode, byte InputamountFlag, ICCardAppMsgReport icCardAppMsgReport) throws DeviceBaseException {
        try {
            int ret = mService.checkCard(contactMode, InputamountFlag, new ICCardAppMsgReportProxy(icCardAppMsgReport));
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public void cancelCheck(byte cancelValue, ICCardAppMsgReport icCardAppMsgReport) throws DeviceBaseException {
        try {
            int ret = mService.cancelCheck(cancelValue, new ICCardAppMsgReportProxy(icCardAppMsgReport));
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new proxy binder, so the service receives a different callback object
     * from the one used by checkCard even when the same handler is passed.
     */
    public void abortKernel(byte abortValue, ICCardAppMsgReport icCardAppMsgReport) throws DeviceBaseException {
        try {
            int ret = mService.abortKernel(abortValue, new ICCardAppMsgReportProxy(icCardAppMsgReport));
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes no handler, so no message channel is set up for this request.
     */
    public void cancelCheckCard() throws DeviceBaseException {
        try {
            int ret = mService.cancelCheckCard();
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same BinderRet handling as readStorageInfo: the payload on code 0, otherwise
     * DeviceErrorHandler decides, and null if it does not throw.
     */
    public byte[] collectBatchSent() throws DeviceBaseException {
        byte[] ret = null;
        try {
            BinderRet binderRet = mService.collectBatchSent();
            if (binderRet.getRet() == 0) {
                ret = binderRet.getData();
            } else {
                DeviceErrorHandler.throwException(binderRet.getRet());
            }
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
        return ret;
    }

    public void clearBatchSent() throws DeviceBaseException {
        try {
            int ret = mService.clearBatchSent();
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * No try block here, so a RemoteException leaves unwrapped through the throws Exception
     * clause, unlike the RuntimeException wrapping above. The same holds for online, saveTxnLog,
     * updatePublicKey, buildPrinterData and print.
     */
    public byte[] onlinePackage(byte[] data) throws Exception {
        BinderRet binderRet = mService.onlinePackage(data);
        byte[] ret = null;
        if (binderRet.getRet() == 0) {
            ret = binderRet.getData();
        } else {
            DeviceErrorHandler.throwException(binderRet.getRet());
        }
        return ret;
    }

    /**
     * Both flags and data are forwarded unchanged. Later messages come through a new proxy around
     * icCardAppMsgReport.
     */
    public void online(byte psbocFlag, byte issPsbocFlag, byte[] data,
                       ICCardAppMsgReport icCardAppMsgReport) throws Exception {
        int ret = mService.online(psbocFlag, issPsbocFlag, data, new ICCardAppMsgReportProxy(icCardAppMsgReport));
        DeviceErrorHandler.throwException(ret);
    }

    public void saveTxnLog(byte[] data) throws Exception {
        int ret = mService.saveTxnLog(data);
        DeviceErrorHandler.throwException(ret);
    }

    public void updatePublicKey(byte[] data) throws Exception {
        int ret = mService.updatePublicKey(data);
        DeviceErrorHandler.throwException(ret);
    }

    public byte[] buildPrinterData(byte[] buildPrinterData) throws Exception {
        BinderRet binderRet = mService.buildPrinterData(buildPrinterData);
        byte[] ret = null;
        if (binderRet.getRet() == 0) {
            ret = binderRet.getData();
        } else {
            DeviceErrorHandler.throwException(binderRet.getRet());
        }
        return ret;
    }

    /**
     * Sends printData as given and checks only the returned status; anything reported afterwards
     * goes to icCardAppMsgReport.
     */
    public void print(byte[] printData,
                      ICCardAppMsgReport icCardAppMsgReport) throws Exception {
        int ret = mService.print(printData, new ICCardAppMsgReportProxy(icCardAppMsgReport));
        DeviceErrorHandler.throwException(ret);
    }

    public void ymodemPramasDownload(ICCardAppMsgReport
                                             icCardAppMsgReport) throws DeviceBaseException {
        try {
            int ret = mService.ymodemPramasDownload(new ICCardAppMsgReportProxy(icCardAppMsgReport));
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public void formartCoreSystem() throws DeviceBaseException {
        try {
            int ret = mService.formartCoreSystem();
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public int updateAIDParams(byte flag, byte[] data) throws DeviceBaseException {
        // RemoteException is rethrown unchecked, so -1 is never returned. The raw service code is
        // returned once DeviceErrorHandler lets it pass.
        int ret = -1;
        try {
            ret = mService.updateAIDParams(flag, data);
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
        return ret;
    }

    /**
     * Follows the same pattern as updateAIDParams: callers receive whatever code
     * DeviceErrorHandler did not turn into an exception.
     */
    public int updateCAPKParams(byte flag, byte[] data) throws DeviceBaseException {
        int ret = -1;
        try {
            ret = mService.updateCAPKParams(flag, data);
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
        return ret;
    }

    /**
     * The request bytes are passed unchanged. On code 0 the payload is returned; otherwise
     * DeviceErrorHandler decides, and null is returned if it does not throw.
     */
    public byte[] aidParamRead(byte[] data) throws DeviceBaseException {
        byte[] returnData = null;
        try {
            BinderRet binderRet = mService.aidParamRead(data);
            if (binderRet.getRet() == 0) {
                returnData = binderRet.getData();
            } else {
                DeviceErrorHandler.throwException(binderRet.getRet());
            }
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
        return returnData;
    }

    public byte[] caPublicKeyParamRead(byte[] data) throws DeviceBaseException {
        byte[] returnData = null;
        try {
            BinderRet binderRet = mService.caPublicKeyParamRead(data);
            if (binderRet.getRet() == 0) {
                returnData = binderRet.getData();
            } else {
                DeviceErrorHandler.throwException(binderRet.getRet());
            }
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
        return returnData;
    }

    /**
     * This is the binder object the service calls back on. Each incoming handleMessage runs on a
     * binder thread and is forwarded unchanged to the wrapped listener.
     */
    public static class ICCardAppMsgReportProxy extends IICCardAppMsgReport.Stub {
        private ICCardAppMsgReport mReport;

        public ICCardAppMsgReportProxy(ICCardAppMsgReport report) {
            mReport = report;
        }

        @Override
        public void handleMessage(int cmdTag, byte[] data) throws RemoteException {
            mReport.handleMessage(cmdTag, data);
        }
    }

    /**
     * Implemented by callers; cmdTag and data arrive exactly as the service sent them.
     */
    public interface ICCardAppMsgReport {
        void handleMessage(int cmdTag, byte[] data);
    }

}
