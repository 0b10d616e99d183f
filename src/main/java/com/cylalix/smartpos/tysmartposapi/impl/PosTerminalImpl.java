/*
 * Exposes terminal-level operations through one lazily created shared instance: device identity,
 * merchant/terminal and batch/flow numbers, app install and removal, clock, status bar, APN,
 * custom data areas, raw command passthrough and system properties. Most methods forward to a
 * single PosTerminalHelper built from the device and terminal APIs that BasePos supplies.
 * Command-style calls get back a CommandResponseData. Status 0x9000 is turned into 0, other
 * statuses are passed through, and a missing response leaves a default such as 1, null or false.
 * Install and uninstall are judged by the last line of the helper's text output.
 */
package com.cylalix.smartpos.tysmartposapi.impl;

import android.content.pm.PackageManager;

import com.cylalix.smartpos.tysmartposapi.OperationResult;
import com.cylalix.smartpos.tysmartposapi.base.BasePos;
import com.cylalix.smartpos.tysmartposapi.ccid.listener.TYCcidListener;
import com.cylalix.smartpos.tysmartposapi.inner.helper.PosTerminalHelper;
import com.cylalix.smartpos.tysmartposapi.inner.model.CommandResponseData;
import com.cylalix.smartpos.tysmartposapi.modules.pos.PosTerminal;
import com.cylalix.smartpos.tysmartposapi.modules.pos.inner.DeviceInfo;
import com.cylalix.smartpos.tysmartposapi.modules.pos.inner.DeviceVersion;
import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;

import java.io.File;
import java.util.Locale;

public class PosTerminalImpl extends BasePos implements PosTerminal {


    private final String TAG = PosTerminalImpl.class.getSimpleName();

    /**
     * Built once in the constructor from BasePos's device and terminal APIs, so those must be
     * ready when getInstance is first called; nearly every public method goes through it.
     */
    private final PosTerminalHelper mPosTerminalHelper;

    /**
     * Shared instance created on first getInstance call, so every caller shares one helper.
     */
    private static PosTerminalImpl posTerminal;

    private PosTerminalImpl() {
        mPosTerminalHelper = new PosTerminalHelper(getDeviceApi(), getTerminalApi());
    }

    /**
     * The unlocked test skips locking once the instance exists; the second test inside the lock
     * stops two threads that both saw null from each building one.
     */
    public static PosTerminalImpl getInstance() {
        if (posTerminal == null) {
            synchronized (PosTerminalImpl.class) {
                if (posTerminal == null) {
                    posTerminal = new PosTerminalImpl();
                }
            }
        }
        return posTerminal;
    }

    public void setLogLevel(int logLevel) {
        TYLog.setLogLevel(logLevel);
    }

    public String getDeviceSN() {
        return mPosTerminalHelper.getDeviceSN();
    }

    public String getDevicePN() {
        return mPosTerminalHelper.getDevicePN();
    }

    public String getDeviceKSN() {
        return mPosTerminalHelper.getDeviceKSN();
    }

    public DeviceVersion getDeviceVersion() {
        return mPosTerminalHelper.getDeviceVersion();
    }

    public DeviceInfo getDeviceInfo() {
        return mPosTerminalHelper.getDeviceInfo();
    }

    /**
     * Splits one fixed-width reply: characters 0-14 are the merchant number and 15-22 the terminal
     * number. A 23-character reply fills both. A 20-character reply gives a 15-character merchant
     * number and an empty terminal number. Anything under 15 gives two empty strings. Returns null
     * without a helper, without a response, or for any status other than 0x9000.
     */
    public String[] getMerchantAndTerminalNo() {
        String merchantNo;
        String terminalNo;
        String[] array = null;
        CommandResponseData commandResponseData = null;
        if (mPosTerminalHelper != null) {
            commandResponseData = mPosTerminalHelper.getMerchantAndTerminalNo();
        }
        if (commandResponseData != null) {
            int statusCode = commandResponseData.getStatusCode();
            String data = (String) commandResponseData.getData();
            if (statusCode == 0x9000) {
                merchantNo = "";
                terminalNo = "";
                if (data.length() >= 15) {
                    merchantNo = data.substring(0, 15);
                }
                if (data.length() >= 23) {
                    terminalNo = data.substring(15, 23);
                }
                TYLog.d(TAG, "merchantNo: " + merchantNo + ", terminalNo: " + terminalNo);
                array = new String[] { merchantNo, terminalNo };
            }
        }
        return array;
    }

    /**
     * Returns 0 for status 0x9000, the raw status for any other status, and 1 when no response was
     * obtained.
     */
    public int updateMerchantAndTerminalNo(String merchantNo, String terminalNo) {
        CommandResponseData commandResponseData = null;
        int result = 1;
        if (mPosTerminalHelper != null) {
            commandResponseData = mPosTerminalHelper.updateMerchantAndTerminalNo(merchantNo,
                    terminalNo);
        }
        if (commandResponseData != null) {
            int statusCode = commandResponseData.getStatusCode();
            if (statusCode == 0x9000) {
                result = 0;
            } else {
                result = statusCode;
            }
        }
        return result;
    }

    /**
     * Same fixed-width split with 6-character fields: characters 0-5 are the batch number and 6-11
     * the flow number. A 9-character reply yields a batch number and an empty flow number.
     */
    public String[] getBatchAndFlowNo() {
        String batchNo;
        String flowNo;
        String[] array = null;
        CommandResponseData commandResponseData = null;
        if (mPosTerminalHelper != null) {
            commandResponseData = mPosTerminalHelper.getBatchAndFlowNo();
        }
        if (commandResponseData != null) {
            int statusCode = commandResponseData.getStatusCode();
            String data = (String) commandResponseData.getData();
            if (statusCode == 0x9000) {
                batchNo = "";
                flowNo = "";
                if (data.length() >= 6) {
                    batchNo = data.substring(0, 6);
                }
                if (data.length() >= 12) {
                    flowNo = data.substring(6, 12);
                }
                TYLog.d(TAG, "batchNo: " + batchNo + ", flowNo: " + flowNo);
                array = new String[] { batchNo, flowNo };
            }
        }
        return array;
    }

    /**
     * Same result mapping as updateMerchantAndTerminalNo: 0 on 0x9000, the status otherwise, 1
     * with no response.
     */
    public int updateBatchAndFlowNo(String batchNo, String flowNo) {
        CommandResponseData commandResponseData = null;
        int result = 1;
        if (mPosTerminalHelper != null) {
            commandResponseData = mPosTerminalHelper.updateBatchAndFlowNo(batchNo, flowNo);
        }
        if (commandResponseData != null) {
            int statusCode = commandResponseData.getStatusCode();
            if (statusCode == 0x9000) {
                result = 0;
            } else {
                result = statusCode;
            }
        }
        return result;
    }

    /**
     * A blank path or a file that does not exist is rejected before the helper is called. Only the
     * last line of the helper's output decides success, and it must begin with SUCCESS in any
     * letter case. So output ending "Performing install\nSuccess" returns true, while output whose
     * last line is an error message returns false.
     */
    public boolean installApp(String filePath) {
        boolean resultFlag = false;
        if (filePath == null || filePath.trim().length() == 0) {
            TYLog.e(TAG, "file path null");
        } else if (!new File(filePath).exists()) {
            TYLog.e(TAG, "target file not exists");
        } else {
            String resultStr = null;
            if (mPosTerminalHelper != null) {
                resultStr = mPosTerminalHelper.appInstall(filePath);
            }
            if (resultStr != null && resultStr.trim().length() > 0) {
                String[] resultArray = resultStr.split("\n");
                if (resultArray.length > 0) {
                    String targetStr = resultArray[resultArray.length - 1];
                    TYLog.e(TAG, "targetStr:" + targetStr);
                    if (targetStr != null && targetStr.toUpperCase(Locale.getDefault()).startsWith("SUCCESS")) {
                        resultFlag = true;
                    }
                }
            }
        }
        return resultFlag;
    }

    /**
     * The helper is called only after checkPackage finds the package; its output is then judged
     * like installApp, by whether the last line starts with SUCCESS ignoring case.
     */
    public boolean uninstallApp(String packageName) {
        boolean resultFlag = false;
        if (packageName == null || packageName.trim().length() == 0) {
            TYLog.e(TAG, "packageName null");
        } else if (!checkPackage(packageName)) {
            TYLog.e(TAG, "application not exists");
        } else {
            String resultStr = null;
            if (mPosTerminalHelper != null) {
                resultStr = mPosTerminalHelper.appUninstall(packageName);
                TYLog.d(TAG, "resultStr:" + resultStr);
            }
            if (resultStr != null && resultStr.trim().length() > 0) {
                String[] resultArray = resultStr.split("\n");
                if (resultArray.length > 0) {
                    String targetStr = resultArray[resultArray.length - 1];
                    if (targetStr != null && targetStr.toUpperCase(Locale.getDefault()).startsWith("SUCCESS")) {
                        resultFlag = true;
                    }
                }
            }
        }
        return resultFlag;
    }

    /**
     * Only the length is checked here, which must be exactly 14 characters; the content is not
     * parsed, and the helper's boolean is returned.
     */
    public boolean setSystemClock(String dateTime) {
        boolean result = false;
        if (dateTime == null || "".equals(dateTime) || dateTime.length() != 14) {
            TYLog.e(TAG, "call method setSystemClock, datetime format error .");
        } else {
            result = mPosTerminalHelper.setSystemClock(dateTime);
        }
        return result;
    }


    /**
     * Returns true once a non-empty flag array has been handed to the helper; the helper's own
     * outcome is not reported back.
     */
    public boolean disableStatusBar(int[] flag) {
        boolean result = false;
        if (flag == null || flag.length == 0) {
            TYLog.e(TAG, "call method disableStatusBar, param is null .");
        } else {
            mPosTerminalHelper.disableStatusBar(flag);
            result = true;
        }
        return result;
    }

    public void reboot() {
        if (mPosTerminalHelper != null) {
            mPosTerminalHelper.reboot();
        }
    }

    public void recovery() {
        if (mPosTerminalHelper != null) {
            mPosTerminalHelper.recovery();
        }
    }

    /**
     * The base-class context goes to the helper with the four APN fields, and the helper's boolean
     * is returned as is.
     */
    public boolean setAPN(String apn, String user, String password,String url) {
        return mPosTerminalHelper.setAPN(getContext(), apn, user, password,url);
    }

    /**
     * Only areas 0 and 1 are accepted and customData must be non-null; otherwise 2 is returned
     * without reaching the device. Otherwise the result is 0 on 0x9000, the raw status for other
     * statuses, or 1 when no response arrived.
     */
    public int writeCustomData(int areaType, String customData) {
        int result = 1;
        if ((areaType != 0 && areaType != 1) || customData == null) {
            result = 2;
            TYLog.e(TAG, "params error !");
        } else {
            CommandResponseData commandResponseData = null;
            if (mPosTerminalHelper != null) {
                commandResponseData = mPosTerminalHelper.writeCustomData(areaType, customData);
            }
            if (commandResponseData != null) {
                int statusCode = commandResponseData.getStatusCode();
                if (statusCode == 0x9000) {
                    result = 0;
                } else {
                    result = statusCode;
                }
            }
        }
        return result;
    }

    /**
     * Area checking mirrors writeCustomData, with 2 written into the status. On 0x9000 the status
     * becomes 0 and the data string is attached. Any other status is copied without data. With no
     * response, the OperationResult is returned as constructed.
     */
    public OperationResult readCustomData(int areaType) {
        OperationResult result = new OperationResult();
        if (areaType != 0 && areaType != 1) {
            result.setStatusCode(2);
        } else {
            CommandResponseData commandResponseData = null;
            if (mPosTerminalHelper != null) {
                commandResponseData = mPosTerminalHelper.readCustomData(areaType);
            }
            if (commandResponseData != null) {
                int statusCode = commandResponseData.getStatusCode();
                if (statusCode == 0x9000) {
                    String customData = (String) commandResponseData.getData();
                    result.setStatusCode(0);
                    result.setData(customData);
                } else {
                    result.setStatusCode(statusCode);
                }

            }
        }
        return result;
    }

    /**
     * Hex text is converted by GPMethods.str2bytes and passed to transmit, which maps the status
     * into an OperationResult; the byte[] overload below returns the helper's raw reply with no
     * such mapping.
     */
    public OperationResult transceive(String cmdHex) {
        return transmit(GPMethods.str2bytes(cmdHex));
    }

    public byte[] transceive(byte[] command) {
        return mPosTerminalHelper.transceive(command);
    }

    public boolean setProperties(String key, String value) {
        if (mPosTerminalHelper != null) {
            return mPosTerminalHelper.setProperties(key, value);
        }
        return false;
    }


    /**
     * Returns null, not def, when there is no helper; otherwise the helper decides what a missing
     * key yields.
     */
    public String getProperties(String key, String def) {
        if (mPosTerminalHelper != null) {
            return mPosTerminalHelper.getProperties(key, def);
        }
        return null;
    }

    public void cancel() {
        if (mPosTerminalHelper != null) {
            mPosTerminalHelper.cancel();
        }
    }

    public void setCcidListener(TYCcidListener ccidListener) {
        if (mPosTerminalHelper != null) {
            mPosTerminalHelper.setCcidListener(ccidListener);
        }
    }

    public boolean isForeground(String packageName) {
        if (mPosTerminalHelper != null) {
            return mPosTerminalHelper.isForeground(getContext(), packageName);
        }
        return false;
    }

    @Override
    public boolean switchAppEnable(String packageName, boolean enable) {
        if (mPosTerminalHelper != null) {
            return mPosTerminalHelper.switchAppEnable(packageName, enable);
        }
        return false;
    }

    @Override
    public boolean setLauncherApp(String packageName, String activityName) {
        if (mPosTerminalHelper != null) {
            return mPosTerminalHelper.setLauncherApp(packageName, activityName);
        }
        return false;
    }

    @Override
    public boolean switchGPS(boolean enable) {
        if (mPosTerminalHelper != null) {
            return mPosTerminalHelper.switchGPS(enable);
        }
        return false;
    }

    @Override
    public String getLogcat(boolean clear) {
        if (mPosTerminalHelper != null) {
            return mPosTerminalHelper.getLogcat(getContext(), clear);
        }
        return null;
    }

    @Override
    public boolean isDebugMode() {
        if (mPosTerminalHelper != null) {
            return mPosTerminalHelper.isDebugMode();
        }
        return false;
    }

    // 校验包名是否存在
    private boolean checkPackage(String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        // GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept, so those
        // count as present. A null context or a NameNotFoundException falls through to false.
        try {
            if (getContext() != null) {
                getContext().getPackageManager().getApplicationInfo(packageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    // 透传操作
    private OperationResult transmit(byte[] command) {
        OperationResult result = new OperationResult();
        // A null or empty command gets status 2 without reaching the helper.
        if (command == null || command.length == 0) {
            result.setStatusCode(2);
            return result;
        }
        CommandResponseData commandResponseData = null;
        if (mPosTerminalHelper != null) {
            commandResponseData = mPosTerminalHelper.transmit(command);
        }
        if (commandResponseData != null) {
            int statusCode = commandResponseData.getStatusCode();
            String data = (String) commandResponseData.getData();
            // Status 0x9000 becomes 0; the reply is attached only when non-empty, so a success
            // with no payload leaves the data unset.
            if (statusCode == 0x9000) {
                result.setStatusCode(0);
                if (data != null && data.length() > 0) {
                    result.setData(data);
                }
            } else {
                result.setStatusCode(statusCode);
            }
        }

        return result;
    }
}
