/*
 * Keeps the app's process-wide settings and in-flight payment values as mutable static fields, and
 * moves a chosen subset of them through an Android Bundle so they outlive a process restart.
 * saveInstanceState writes AppConfig fields and ApiConstants server addresses, then passes the
 * same bundle to saveMerchantState for TransactionContext fields and two lists.
 * restoreInstanceState and restoreMerchantState read the same keys back into those classes. The
 * string keys are the only link between the two sides, and fields that neither side names keep
 * their initializers after a restart.
 */
package android.support.v4;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Has only static members, so every caller shares one copy of each field.
 */
public class AppConfig {
    /**
     * Request codes run from 10000 to 10011 and are all distinct. No constant here takes 10008,
     * and the one result code below sits apart at 20001.
     */
    public static final int REQUEST_CODE_SCAN = 10000;
    public static final int REQUEST_CODE_PICK = 10001;
    public static final int REQUEST_CODE_PAY = 10002;
    public static final int REQUEST_CODE_QUERY = 10003;
    public static final int REQUEST_CODE_CAMERA = 10004;
    public static final int REQUEST_CODE_OTHER = 10005;
    public static final int REQUEST_CODE_SIGN = 10006;
    public static final int REQUEST_CODE_LOGIN = 10007;
    public static final int REQUEST_CODE_UPDATE = 10009;
    public static final int REQUEST_CODE_PERMISSION = 10010;
    public static final int REQUEST_CODE_BLUETOOTH = 10011;
    public static final int RESULT_CODE_SCAN = 20001;
    
    /**
     * These and the request codes are static final primitives with literal values, so the compiler
     * inlines them into callers, and a change here needs those callers rebuilt.
     */
    public static final int NETWORK_TIMEOUT = 45000;
    public static final int LONG_TIMEOUT = 60000;
    
    public static final String PACKAGE_NAME = "cn.com.privador.android.payment";
    
    /**
     * Starts at -1, a value no list index takes, and is neither saved nor restored, so after a
     * restart it is -1 again.
     */
    public static int CURRENT_INDEX = -1;
    
    /**
     * Of these three flags only isPluginEnabled goes through the bundle, under the key IS_PLUGIN;
     * isTestMode and isOfflineMode are false again after a restart.
     */
    public static boolean isTestMode = false;
    public static boolean isPluginEnabled = false;
    public static boolean isOfflineMode = false;
    
    /**
     * None of these six values is written to the bundle, so after a process restart each holds
     * this initial text again unless code outside this class assigns it.
     */
    public static String WX_PAY_APP_ID = "YOUR_WX_PAY_APP_ID";
    public static String WX_PAY_APP_SECRET = "YOUR_WX_PAY_APP_SECRET";
    public static String WX_LOGIN_APP_ID = "YOUR_WX_LOGIN_APP_ID";
    public static String WX_LOGIN_APP_SECRET = "YOUR_WX_LOGIN_APP_SECRET";
    public static String WX_SHARE_APP_ID = "YOUR_WX_SHARE_APP_ID";
    public static String WX_SHARE_APP_SECRET = "YOUR_WX_SHARE_APP_SECRET";
    
    /**
     * Not saved, so the last error and message text are lost when the process restarts and read as
     * empty strings.
     */
    public static String LAST_ERROR_MSG = "";
    public static String LAST_MESSAGE = "";
    
    public static boolean ENABLE_CACHE = true;
    
    /**
     * appVersion and osType are saved under KEY_VER and OS. Restoring from a bundle that lacks a
     * key sets the field to null rather than back to "0" or "00", because Bundle.getString returns
     * null for a missing key.
     */
    public static String appVersion = "0";
    public static String osType = "00";
    /**
     * SCAN_RESULT, channelCode and lastPayResult are not saved and hold these initializers again
     * after a restart.
     */
    public static String SCAN_RESULT = "";
    public static String channelCode = "213";
    public static String lastPayResult = "";
    public static String UPDATE_APK_PATH = "/297a64ca2d597ed6.apk";
    
    /**
     * isEhuo2, isEhuo2Pad, isEmalls2 and isGestureEnabled are saved under IS_EHUO2, IS_EHUO2_PAD,
     * IS_emalls2 and GESTURE, and bundle keys are case-sensitive. Because getBoolean yields false
     * for a missing key, isEmalls2, which starts true, becomes false when restored from a bundle
     * without IS_emalls2. The other five flags in this group are not saved.
     */
    public static boolean isEhuo2 = false;
    public static boolean isEhuo2Pad = false;
    public static boolean isNewUiEnabled = false;
    public static boolean isSplashShown = false;
    public static boolean isEmalls2 = true;
    public static boolean isGestureEnabled = false;
    public static boolean isRootCheckPassed = false;
    public static boolean isKeyboardLocked = false;
    public static boolean isDebugLogOn = false;
    
    /**
     * Only zipPath from this group is saved; the other four strings start empty again after a
     * restart.
     */
    public static String zipPath = "";
    public static String extraPayload = "";
    public static String currentOrderId = "";
    public static String currentSessionId = "";
    public static String currentMerchantNo = "";
    
    /**
     * Declared as the boxed Boolean, unlike the neighbouring primitive flags, so reading it where
     * a boolean is expected unboxes it. None of the three fields here is saved.
     */
    public static Boolean isCardReaderConnected = false;
    public static String bankcardRecord = "";
    public static String selectedBank = "";
    
    /**
     * isPrintEnabled and the three fields below it are not written to the bundle.
     */
    public static boolean isPrintEnabled = false;
    /** Whether the server certificate is checked (BuildConfig IS_CHECK_CERTIFICATE). */
    public static boolean isCheckCertificate = false;
    /** Page name that error reports and traces carry (the same role as AppSettings.tracePageName). */
    public static String REPORT_CONFIG = "";
    /** Receipt layout: print the order id after the terminal id. */
    public static boolean orderIdAfterTerminalId = false;
    
    /**
     * Saved with putInt under RESULT_CODE; a bundle without that key restores it as 0, which is
     * also its initial value.
     */
    public static int RESULT_CODE = 0;
    
    /**
     * The first three of these are saved under APP_SP, APP_TONGFUBAO_SP and APP_EHUO2_SP, and each
     * becomes null if its key is missing. BANK_SP_TYPE is not saved, so it holds "104" again after
     * a restart.
     */
    public static String APP_SP_TYPE = "146";
    public static String TONGFUBAO_SP_TYPE = "95";
    public static String EHUO2_SP_TYPE = "87";
    public static String BANK_SP_TYPE = "104";
    
    /**
     * From here down to lastErrorInfo, the fields written to the bundle are signFilePath,
     * photographPath, isEncodeDefault, isGetDeviceSNFailed, transMoney, tn, both activity class
     * names, isNewLogin, currentToken, choosePicType, isA8Smart and cardTypeErrorResponse. All the
     * rest start over at their initializers.
     */
    public static boolean isAutoLogin = false;
    public static boolean isLoginRequired = false;
    public static String signFilePath = "";
    public static String photographPath = "";
    public static String imagePath = "";
    public static boolean isEncodeDefault = false;
    public static String DEFAULT_CHANNEL_ID = "420001";
    public static String deviceSerial = "";
    public static String deviceModel = "";
    public static String cardTypeErrorResponse = "";
    public static boolean isGetDeviceSNFailed = false;
    /**
     * Saved under mTransMoney rather than transMoney, because saveMerchantState writes
     * TransactionContext.transMoney under transMoney into the same bundle. A shared key would let
     * the later put overwrite the earlier one.
     */
    public static String transMoney = "";
    public static String tn = "";
    public static String transactionId = "";
    /**
     * Both class names are plain strings, saved under LOGIN_ACTIVITY_CLASS and
     * NEWLOGIN_ACTIVITY_CLASS (no underscore after NEW), so renaming either activity means editing
     * these strings by hand.
     */
    public static String LOGIN_ACTIVITY_CLASS = "cn.com.privador.android.payment.activity.LoginActivity";
    public static String NEW_LOGIN_ACTIVITY_CLASS = "cn.com.privador.android.payment.activity.emalls2d.NewWebViewHostActivity3";
    public static boolean isHomeDisplayed = false;
    public static boolean isNewLogin = false;
    public static String currentPayType = "0";
    public static String currentToken = "";
    /**
     * Saved as an int under choosePicType; a missing key restores 0, which matches the
     * initializer.
     */
    public static int choosePicType = 0;
    public static boolean isPhotoCompressed = true;
    public static int COMPRESS_SIZE_KB = 300;
    public static boolean isA8Smart = false;
    public static boolean isSmartPosConnected = false;
    public static boolean isPrinterReady = false;
    public static boolean isReaderReady = false;
    public static boolean isSignatureRequired = false;
    public static boolean isPinRequired = false;
    public static String defaultResultCode = "00";
    public static String lastErrorInfo = "";
    
    /**
     * Meant to receive the bundle that is later passed to restoreInstanceState; a null bundle only
     * logs. Each value goes under a fixed string key. Renaming a key here without the same change
     * in restoreInstanceState makes that field come back as null, false or 0.
     */
    public static void saveInstanceState(Bundle bundle) {
        Logger.log("AppConfig", "===saveInstanceState===");
        if (bundle != null) {
            bundle.putString("APP_SP", APP_SP_TYPE);
            bundle.putString("OS", osType);
            bundle.putString("APP_TONGFUBAO_SP", TONGFUBAO_SP_TYPE);
            bundle.putString("APP_EHUO2_SP", EHUO2_SP_TYPE);
            bundle.putString("KEY_VER", appVersion);
            bundle.putString("signFilePath", signFilePath);
            bundle.putString("photographPath", photographPath);
            bundle.putBoolean("isEncodeDefault", isEncodeDefault);
            bundle.putBoolean("isGetDeviceSNFailed", isGetDeviceSNFailed);
            bundle.putBoolean("IS_NEW_LOGIN", isNewLogin);
            bundle.putBoolean("IS_EHUO2", isEhuo2);
            bundle.putBoolean("IS_emalls2", isEmalls2);
            bundle.putBoolean("GESTURE", isGestureEnabled);
            bundle.putString("zipPath", zipPath);
            bundle.putBoolean("IS_EHUO2_PAD", isEhuo2Pad);
            bundle.putString("mTransMoney", transMoney);
            bundle.putString("TN", tn);
            bundle.putString("LOGIN_ACTIVITY_CLASS", LOGIN_ACTIVITY_CLASS);
            bundle.putString("NEWLOGIN_ACTIVITY_CLASS", NEW_LOGIN_ACTIVITY_CLASS);
            bundle.putString("currentToken", currentToken);
            bundle.putInt("choosePicType", choosePicType);
            bundle.putBoolean("IS_PLUGIN", isPluginEnabled);
            bundle.putBoolean("IS_A8_SMART", isA8Smart);
            // Server addresses held in ApiConstants are saved here too, so they survive a process
            // restart along with AppConfig's own fields.
            bundle.putString("PLUGIN", ApiConstants.PLUGIN_URL);
            bundle.putString("UPDATE_URL", ApiConstants.UPDATE_URL);
            bundle.putString("ZIP_UPDATE_URL", ApiConstants.ZIP_UPDATE_URL);
            bundle.putString("ZIP_NEW_UPDATE_URL", ApiConstants.ZIP_NEW_UPDATE_URL);
            bundle.putString("IMG_URL", ApiConstants.IMG_URL);
            bundle.putString("APP_INTRO", ApiConstants.APP_INTRO);
            bundle.putString("BUSINESS_SERVER", ApiConstants.BUSINESS_SERVER);
            bundle.putString("NEW_PAYMENT_SERVER", ApiConstants.NEW_PAYMENT_SERVER);
            bundle.putString("WX_PAY", ApiConstants.WX_PAY);
            bundle.putString("WX_QUERY", ApiConstants.WX_QUERY);
            bundle.putInt("RESULT_CODE", RESULT_CODE);
            bundle.putString("cardTypeErrorResponse", cardTypeErrorResponse);
            // Runs inside the null check, so saveMerchantState can rely on a non-null bundle and
            // does not test it again.
            saveMerchantState(bundle);
        }
    }
    
    /**
     * Copies TransactionContext's fields, mostly under their own names. certType and certNo go
     * under certifyType and certifyNo, which are separate from the certifNo key used for the field
     * certifNo. Strings use putString, isSoftKeyboard uses putBoolean and operaType uses putInt,
     * and restoreMerchantState must read each key with the matching getter.
     */
    private static void saveMerchantState(Bundle bundle) {
        // Serves as the loop counter of the second list. It is declared up here and starts at 0,
        // so that loop covers every element.
        int channelIndex = 0;
        bundle.putString("userRealName", TransactionContext.userRealName);
        bundle.putString("userPhone", TransactionContext.userPhone);
        bundle.putString("certifyType", TransactionContext.certType);
        bundle.putString("certifyNo", TransactionContext.certNo);
        bundle.putString("areaCode", TransactionContext.areaCode);
        bundle.putString("terminalInfo", TransactionContext.terminalInfo);
        bundle.putString("deviceType", TransactionContext.deviceType);
        bundle.putString("sn", TransactionContext.sn);
        bundle.putString("pn", TransactionContext.pn);
        bundle.putString("userId", TransactionContext.userId);
        bundle.putString("batchNo", TransactionContext.batchNo);
        bundle.putString("icCardData", TransactionContext.icCardData);
        bundle.putString("merchantId", TransactionContext.merchantId);
        bundle.putString("merchantName", TransactionContext.merchantName);
        bundle.putString("subMerchantId", TransactionContext.subMerchantId);
        bundle.putString("mallId", TransactionContext.mallId);
        bundle.putString("customDomin60", TransactionContext.customDomin60);
        bundle.putString("swipeResult", TransactionContext.swipeResult);
        bundle.putString("vectorType", TransactionContext.vectorType);
        bundle.putString("appCode", TransactionContext.appCode);
        bundle.putString("transCode", TransactionContext.transCode);
        bundle.putString("channelType", TransactionContext.channelType);
        bundle.putString("transMoney", TransactionContext.transMoney);
        bundle.putString("randomNumber", TransactionContext.randomNumber);
        bundle.putString("cardType", TransactionContext.cardType);
        bundle.putString("thirdOrderNo", TransactionContext.thirdOrderNo);
        bundle.putString("transTime", TransactionContext.transTime);
        bundle.putString("mainAccount", TransactionContext.mainAccount);
        bundle.putString("otherMoney", TransactionContext.otherMoney);
        bundle.putString("bccomm", TransactionContext.bccomm);
        bundle.putString("additionData", TransactionContext.additionData);
        bundle.putString("orderNo", TransactionContext.orderNo);
        bundle.putString("originalTransTime", TransactionContext.originalTransTime);
        bundle.putString("certifNo", TransactionContext.certifNo);
        bundle.putString("originalTransNo", TransactionContext.originalTransNo);
        bundle.putString("adminAccount", TransactionContext.adminAccount);
        bundle.putString("adminPassword", TransactionContext.adminPassword);
        bundle.putString("payType", TransactionContext.payType);
        bundle.putString("voucherType", TransactionContext.voucherType);
        bundle.putString("printType", TransactionContext.printType);
        bundle.putString("serviceId", TransactionContext.serviceId);
        bundle.putString("serviceName", TransactionContext.serviceName);
        bundle.putString("deviceName", TransactionContext.deviceName);
        bundle.putString("connectMode", TransactionContext.connectMode);
        bundle.putString("bluetoothMac", TransactionContext.bluetoothMac);
        bundle.putString("bluetoothName", TransactionContext.bluetoothName);
        bundle.putBoolean("isSoftKeyboard", TransactionContext.isSoftKeyboard);
        bundle.putString("payORDiscard", TransactionContext.payORDiscard);
        bundle.putString("entryUrl", TransactionContext.entryUrl);
        bundle.putString("sp", TransactionContext.sp);
        bundle.putString("isUserPayFee", TransactionContext.isUserPayFee);
        bundle.putString("isDiffCard", TransactionContext.isDiffCard);
        bundle.putInt("operaType", TransactionContext.operaType);
        bundle.putString("upmpMode", TransactionContext.upmpMode);
        bundle.putString("signID", TransactionContext.signID);
        bundle.putString("phoneValidCode", TransactionContext.phoneValidCode);
        bundle.putString("payAccount", TransactionContext.payAccount);
        bundle.putString("receiveNo", TransactionContext.receiveNo);
        bundle.putString("receiveName", TransactionContext.receiveName);
        bundle.putString("cardLife", TransactionContext.cardLife);
        bundle.putString("cardSerialNumber", TransactionContext.cardSerialNumber);
        bundle.putString("bankcardWhiteList", TransactionContext.bankcardWhiteList);
        bundle.putString("verifySign", TransactionContext.verifySign);
        bundle.putString("origQryId", TransactionContext.origQryId);
        bundle.putString("JZTExtendData", TransactionContext.JZTExtendData);
        bundle.putString("generalPrintString", TransactionContext.generalPrintString);
        bundle.putString("callBackUrl", TransactionContext.callBackUrl);
        bundle.putString("numberDataFor21", TransactionContext.numberDataFor21);
        // Lists are stored as a length entry plus one entry per element under an indexed key.
        if (TransactionContext.deviceTypeList != null) {
            int size = TransactionContext.deviceTypeList.size();
            if (size > 0) {
                bundle.putInt("deviceTypeListLen", size);
                for (int index = 0; index < size; index++) {
                    // Each element goes in through putSerializable and comes back through a String
                    // cast, so the restore succeeds only when the elements are Strings.
                    bundle.putSerializable("deviceTypeList" + index, TransactionContext.deviceTypeList.get(index));
                }
            }
        }
        // Uses the same layout as deviceTypeList, under channelDeviceTypeListLen and
        // channelDeviceTypeList0, channelDeviceTypeList1 and so on.
        if (TransactionContext.channelDeviceTypeList != null) {
            int size = TransactionContext.channelDeviceTypeList.size();
            if (size > 0) {
                bundle.putInt("channelDeviceTypeListLen", size);
                for (; channelIndex < size; channelIndex++) {
                    bundle.putSerializable("channelDeviceTypeList" + channelIndex, TransactionContext.channelDeviceTypeList.get(channelIndex));
                }
            }
        }
    }
    
    /**
     * Reads back what saveInstanceState wrote and replaces every listed field, including those in
     * ApiConstants and TransactionContext; a null bundle only logs. A key absent from the bundle
     * yields null for strings, false for booleans and 0 for ints, and the field is overwritten
     * with that value rather than kept.
     */
    public static void restoreInstanceState(Bundle bundle) {
        Logger.log("AppConfig", "===restoreInstanceState===");
        if (bundle != null) {
            Logger.log("AppConfig", "===not null===");
            // These reads come in a different order from the writes, which does not matter because
            // each is a lookup by key.
            appVersion = bundle.getString("KEY_VER");
            APP_SP_TYPE = bundle.getString("APP_SP");
            osType = bundle.getString("OS");
            TONGFUBAO_SP_TYPE = bundle.getString("APP_TONGFUBAO_SP");
            EHUO2_SP_TYPE = bundle.getString("APP_EHUO2_SP");
            signFilePath = bundle.getString("signFilePath");
            photographPath = bundle.getString("photographPath");
            isEncodeDefault = bundle.getBoolean("isEncodeDefault");
            isGetDeviceSNFailed = bundle.getBoolean("isGetDeviceSNFailed");
            isNewLogin = bundle.getBoolean("IS_NEW_LOGIN");
            isEhuo2 = bundle.getBoolean("IS_EHUO2");
            isEmalls2 = bundle.getBoolean("IS_emalls2");
            isGestureEnabled = bundle.getBoolean("GESTURE");
            zipPath = bundle.getString("zipPath");
            isEhuo2Pad = bundle.getBoolean("IS_EHUO2_PAD");
            transMoney = bundle.getString("mTransMoney");
            tn = bundle.getString("TN");
            LOGIN_ACTIVITY_CLASS = bundle.getString("LOGIN_ACTIVITY_CLASS");
            NEW_LOGIN_ACTIVITY_CLASS = bundle.getString("NEWLOGIN_ACTIVITY_CLASS");
            currentToken = bundle.getString("currentToken");
            choosePicType = bundle.getInt("choosePicType");
            isPluginEnabled = bundle.getBoolean("IS_PLUGIN");
            isA8Smart = bundle.getBoolean("IS_A8_SMART");
            // These overwrite ApiConstants' server addresses, so a null restored here replaces any
            // address set since the process started.
            ApiConstants.PLUGIN_URL = bundle.getString("PLUGIN");
            ApiConstants.UPDATE_URL = bundle.getString("UPDATE_URL");
            ApiConstants.ZIP_UPDATE_URL = bundle.getString("ZIP_UPDATE_URL");
            ApiConstants.ZIP_NEW_UPDATE_URL = bundle.getString("ZIP_NEW_UPDATE_URL");
            ApiConstants.IMG_URL = bundle.getString("IMG_URL");
            ApiConstants.APP_INTRO = bundle.getString("APP_INTRO");
            ApiConstants.BUSINESS_SERVER = bundle.getString("BUSINESS_SERVER");
            ApiConstants.NEW_PAYMENT_SERVER = bundle.getString("NEW_PAYMENT_SERVER");
            ApiConstants.WX_PAY = bundle.getString("WX_PAY");
            ApiConstants.WX_QUERY = bundle.getString("WX_QUERY");
            RESULT_CODE = bundle.getInt("RESULT_CODE");
            cardTypeErrorResponse = bundle.getString("cardTypeErrorResponse");
            restoreMerchantState(bundle);
        }
    }
    
    /**
     * Mirrors saveMerchantState key for key, then rebuilds the two lists from their length entry
     * and indexed entries.
     */
    private static void restoreMerchantState(Bundle bundle) {
        int channelIndex = 0;
        TransactionContext.userRealName = bundle.getString("userRealName");
        TransactionContext.userPhone = bundle.getString("userPhone");
        TransactionContext.certType = bundle.getString("certifyType");
        TransactionContext.certNo = bundle.getString("certifyNo");
        TransactionContext.areaCode = bundle.getString("areaCode");
        TransactionContext.terminalInfo = bundle.getString("terminalInfo");
        TransactionContext.deviceType = bundle.getString("deviceType");
        TransactionContext.sn = bundle.getString("sn");
        TransactionContext.pn = bundle.getString("pn");
        TransactionContext.userId = bundle.getString("userId");
        TransactionContext.batchNo = bundle.getString("batchNo");
        TransactionContext.icCardData = bundle.getString("icCardData");
        TransactionContext.merchantId = bundle.getString("merchantId");
        TransactionContext.merchantName = bundle.getString("merchantName");
        TransactionContext.subMerchantId = bundle.getString("subMerchantId");
        TransactionContext.mallId = bundle.getString("mallId");
        TransactionContext.customDomin60 = bundle.getString("customDomin60");
        TransactionContext.swipeResult = bundle.getString("swipeResult");
        TransactionContext.vectorType = bundle.getString("vectorType");
        TransactionContext.appCode = bundle.getString("appCode");
        TransactionContext.transCode = bundle.getString("transCode");
        TransactionContext.channelType = bundle.getString("channelType");
        TransactionContext.transMoney = bundle.getString("transMoney");
        TransactionContext.randomNumber = bundle.getString("randomNumber");
        TransactionContext.cardType = bundle.getString("cardType");
        TransactionContext.thirdOrderNo = bundle.getString("thirdOrderNo");
        TransactionContext.transTime = bundle.getString("transTime");
        TransactionContext.mainAccount = bundle.getString("mainAccount");
        TransactionContext.otherMoney = bundle.getString("otherMoney");
        TransactionContext.bccomm = bundle.getString("bccomm");
        TransactionContext.additionData = bundle.getString("additionData");
        TransactionContext.orderNo = bundle.getString("orderNo");
        TransactionContext.originalTransTime = bundle.getString("originalTransTime");
        TransactionContext.certifNo = bundle.getString("certifNo");
        TransactionContext.originalTransNo = bundle.getString("originalTransNo");
        TransactionContext.adminAccount = bundle.getString("adminAccount");
        TransactionContext.adminPassword = bundle.getString("adminPassword");
        TransactionContext.payType = bundle.getString("payType");
        TransactionContext.voucherType = bundle.getString("voucherType");
        TransactionContext.printType = bundle.getString("printType");
        TransactionContext.serviceId = bundle.getString("serviceId");
        TransactionContext.serviceName = bundle.getString("serviceName");
        TransactionContext.deviceName = bundle.getString("deviceName");
        TransactionContext.connectMode = bundle.getString("connectMode");
        TransactionContext.bluetoothMac = bundle.getString("bluetoothMac");
        TransactionContext.bluetoothName = bundle.getString("bluetoothName");
        TransactionContext.isSoftKeyboard = bundle.getBoolean("isSoftKeyboard");
        TransactionContext.payORDiscard = bundle.getString("payORDiscard");
        TransactionContext.entryUrl = bundle.getString("entryUrl");
        TransactionContext.sp = bundle.getString("sp");
        TransactionContext.isUserPayFee = bundle.getString("isUserPayFee");
        TransactionContext.isDiffCard = bundle.getString("isDiffCard");
        TransactionContext.operaType = bundle.getInt("operaType");
        TransactionContext.upmpMode = bundle.getString("upmpMode");
        TransactionContext.signID = bundle.getString("signID");
        TransactionContext.phoneValidCode = bundle.getString("phoneValidCode");
        TransactionContext.payAccount = bundle.getString("payAccount");
        TransactionContext.receiveNo = bundle.getString("receiveNo");
        TransactionContext.receiveName = bundle.getString("receiveName");
        TransactionContext.cardLife = bundle.getString("cardLife");
        TransactionContext.cardSerialNumber = bundle.getString("cardSerialNumber");
        TransactionContext.bankcardWhiteList = bundle.getString("bankcardWhiteList");
        TransactionContext.verifySign = bundle.getString("verifySign");
        TransactionContext.origQryId = bundle.getString("origQryId");
        TransactionContext.JZTExtendData = bundle.getString("JZTExtendData");
        TransactionContext.generalPrintString = bundle.getString("generalPrintString");
        TransactionContext.callBackUrl = bundle.getString("callBackUrl");
        TransactionContext.numberDataFor21 = bundle.getString("numberDataFor21");
        // This is 0 when saveMerchantState found the list null or empty, since getInt returns 0
        // for a missing key, and in that case the list is left as it is.
        int deviceCount = bundle.getInt("deviceTypeListLen");
        if (deviceCount > 0) {
            if (TransactionContext.deviceTypeList == null) {
                TransactionContext.deviceTypeList = new ArrayList<>();
            }
            // Entries are appended only while the list holds fewer than deviceCount items. In that
            // case all deviceCount saved entries are added after whatever it already holds, and a
            // list already that long is left unchanged. After a restart with deviceCount 2 and a
            // null list, a new list receives deviceTypeList0 and then deviceTypeList1.
            if (TransactionContext.deviceTypeList.size() < deviceCount) {
                for (int index = 0; index < deviceCount; index++) {
                    // getSerializable returns null for a missing index key, and the cast passes
                    // that null into the list.
                    TransactionContext.deviceTypeList.add((String) bundle.getSerializable("deviceTypeList" + index));
                }
            }
            Logger.log("AppConfig", "" + TransactionContext.deviceTypeList);
        }
        int channelCount = bundle.getInt("channelDeviceTypeListLen");
        // Performs the same rebuild as above, counting with channelIndex from the 0 set at the top
        // of the method.
        if (channelCount > 0) {
            if (TransactionContext.channelDeviceTypeList == null) {
                TransactionContext.channelDeviceTypeList = new ArrayList<>();
            }
            if (TransactionContext.channelDeviceTypeList.size() < channelCount) {
                for (; channelIndex < channelCount; channelIndex++) {
                    TransactionContext.channelDeviceTypeList.add((String) bundle.getSerializable("channelDeviceTypeList" + channelIndex));
                }
            }
            Logger.log("AppConfig", "" + TransactionContext.channelDeviceTypeList);
        }
    }
}
