/*
 * Drives the card kernel over the IICCardFinancialKernelCmd binder. The processing methods each
 * send a byte array with a new ICCardKernelMsgReportProxy and return nothing. Their results come
 * later through the listener. The read methods return a BinderRet payload on code 0 and pass a
 * listener as well. resetKernel sends one flag and only checks the code.
 */
package com.dralero.dev.emv;

import android.os.IBinder;
import android.os.RemoteException;

import com.dralero.dev.base.BinderRet;
import com.dralero.dev.error.DeviceBaseException;
import com.dralero.dev.error.DeviceErrorHandler;

/**
 * Client wrapper around IICCardFinancialKernelCmd, with the same rules as the app command manager.
 * mService is null before onServiceStart. RemoteException is printed and swallowed, except in
 * the methods that start kernel work answered through the listener, where it is printed and
 * rethrown unchecked. Non-zero codes go to DeviceErrorHandler.throwException.
 */
public class ICCardFinancialKernelCmdManager {
    private IICCardFinancialKernelCmd mService;

    ICCardFinancialKernelCmdManager() {
    }

    /**
     * Replaces the service reference on each connect, so every later call goes to the newest
     * binder.
     */
    void onServiceStart(IBinder binder) {
        mService = IICCardFinancialKernelCmd.Stub.asInterface(binder);
    }


    /**
     * Both the status check and a link failure reach the caller here. The RemoteException is
     * printed and then rethrown as IllegalStateException, so a lost service cannot look like an
     * accepted request.
     */
    public void standardDebitAndCreditStartProcInf(byte[] data,
                                                   ICCardKernelMsgReport icCardKernelMsgReport) throws DeviceBaseException {
        try {
            int ret = mService.standardDebitAndCreditStartProcInf(data, new ICCardKernelMsgReportProxy(icCardKernelMsgReport));
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }


    /**
     * Same flow as standardDebitAndCreditStartProcInf: data is forwarded, the code is checked, and
     * later results arrive through a fresh proxy for the listener.
     */
    public void offlineAuthStartProcInf(byte[] data,
                                        ICCardKernelMsgReport icCardKernelMsgReport) throws DeviceBaseException {
        try {
            int ret = mService.offlineAuthStartProcInf(data, new ICCardKernelMsgReportProxy(icCardKernelMsgReport));
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    /**
     * processed is forwarded unchanged. The call returns once the code is checked, and further
     * results come through the listener.
     */
    public void standardDebitAndCreditKernelProcInf(byte[] processed,
                                                    ICCardKernelMsgReport icCardKernelMsgReport) throws DeviceBaseException {
        try {
            int ret = mService.standardDebitAndCreditKernelProcInf(processed, new ICCardKernelMsgReportProxy(icCardKernelMsgReport));
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    /**
     * responesData is passed as given. As in the other processing calls, a RemoteException becomes
     * IllegalStateException instead of being swallowed.
     */
    public void inputOnlineRespDataInf(byte[] responesData,
                                       ICCardKernelMsgReport icCardKernelMsgReport) throws DeviceBaseException {
        try {
            int ret = mService.inputOnlineRespDataInf(responesData, new ICCardKernelMsgReportProxy(icCardKernelMsgReport));
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    public void standardDebitAndCreditCompleteProcInf(byte[] data,
                                                      ICCardKernelMsgReport icCardKernelMsgReport) throws DeviceBaseException {
        try {
            int ret = mService.standardDebitAndCreditCompleteProcInf(data, new ICCardKernelMsgReportProxy(icCardKernelMsgReport));
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    /**
     * Uses the same call shape as the other processing methods, with its own service method; data
     * is not inspected on this side.
     */
    public void rfPretreatmentProcess(byte[] data,
                                      ICCardKernelMsgReport icCardKernelMsgReport) throws DeviceBaseException {
        try {
            int ret = mService.rfPretreatmentProcess(data, new ICCardKernelMsgReportProxy(icCardKernelMsgReport));
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    public void rfStartProcInf(byte[] data,
                               ICCardKernelMsgReport icCardKernelMsgReport) throws DeviceBaseException {
        try {
            int ret = mService.rfStartProcInf(data, new ICCardKernelMsgReportProxy(icCardKernelMsgReport));
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    public void rfKernelProcInf(byte[] data,
                                ICCardKernelMsgReport icCardKernelMsgReport) throws DeviceBaseException {
        try {
            int ret = mService.rfKernelProcInf(data, new ICCardKernelMsgReportProxy(icCardKernelMsgReport));
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each processing call creates its own proxy, so the listener passed here receives only what
     * the service sends through this call's binder.
     */
    public void rfCompleteProcInf(byte[] data,
                                  ICCardKernelMsgReport icCardKernelMsgReport) throws DeviceBaseException {
        try {
            int ret = mService.rfCompleteProcInf(data, new ICCardKernelMsgReportProxy(icCardKernelMsgReport));
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    /**
     * A RemoteException is printed and swallowed here. Null is therefore returned both when the
     * link fails and when DeviceErrorHandler lets a non-zero code pass, and the result alone
     * cannot tell them apart.
     */
    public byte[] readKernelData(byte[] data) throws DeviceBaseException {
        byte[] ret = null;
        try {
            BinderRet binderRet = mService.readKernelData(data);
            if (binderRet.getRet() == 0) {
                ret = binderRet.getData();
            } else {
                DeviceErrorHandler.throwException(binderRet.getRet());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The payload comes back in the return value. The listener proxy is also passed, so the
     * service can send messages to icCardKernelMsgReport as well.
     */
    public byte[] readCardLog(byte logType, ICCardKernelMsgReport icCardKernelMsgReport) throws DeviceBaseException {
        byte[] ret = null;
        try {
            BinderRet binderRet = mService.readCardLog(logType, new ICCardKernelMsgReportProxy(icCardKernelMsgReport));
            if (binderRet.getRet() == 0) {
                ret = binderRet.getData();
            } else {
                DeviceErrorHandler.throwException(binderRet.getRet());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * readType and logType go to the service unchanged; result and failure handling match
     * readCardLog.
     */
    public byte[] readCardLoadLog(byte readType, byte logType,
                                  ICCardKernelMsgReport icCardKernelMsgReport) throws DeviceBaseException {
        byte[] ret = null;
        try {
            BinderRet binderRet = mService.readCardLoadLog(readType, logType, new ICCardKernelMsgReportProxy(icCardKernelMsgReport));
            if (binderRet.getRet() == 0) {
                ret = binderRet.getData();
            } else {
                DeviceErrorHandler.throwException(binderRet.getRet());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public byte[] readCardOfflineBalance(byte curType, ICCardKernelMsgReport icCardKernelMsgReport) throws DeviceBaseException {
        byte[] ret = null;
        try {
            BinderRet binderRet = mService.readCardOfflineBalance(curType, new ICCardKernelMsgReportProxy(icCardKernelMsgReport));
            if (binderRet.getRet() == 0) {
                ret = binderRet.getData();
            } else {
                DeviceErrorHandler.throwException(binderRet.getRet());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Same handling as readCardOfflineBalance but calls the service's double-balance read; curType
     * is passed unchanged.
     */
    public byte[] readCardOfflineDoubleBalance(byte curType, ICCardKernelMsgReport icCardKernelMsgReport) throws DeviceBaseException {
        byte[] ret = null;
        try {
            BinderRet binderRet = mService.readCardOfflineDoubleBalance(curType, new ICCardKernelMsgReportProxy(icCardKernelMsgReport));
            if (binderRet.getRet() == 0) {
                ret = binderRet.getData();
            } else {
                DeviceErrorHandler.throwException(binderRet.getRet());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * RemoteException is only printed, so a reset that never reached the service returns normally.
     */
    public void resetKernel(byte isSupportApp) throws DeviceBaseException {
        try {
            int ret = mService.resetKernel(isSupportApp);
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each instance wraps one listener and forwards every handleMessage call to it on the binder
     * thread that receives it.
     */
    public static class ICCardKernelMsgReportProxy extends IICCardKernelMsgReport.Stub {
        private ICCardKernelMsgReport mReport;

        public ICCardKernelMsgReportProxy(ICCardKernelMsgReport report) {
            mReport = report;
        }

        @Override
        public void handleMessage(int cmdTag, byte[] data) throws RemoteException {
            mReport.handleMessage(cmdTag, data);
        }
    }

    public interface ICCardKernelMsgReport {
        void handleMessage(int cmdTag, byte[] data);
    }
}
