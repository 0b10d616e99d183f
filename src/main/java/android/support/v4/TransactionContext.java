/*
 * Holds the state of one trade in static fields, so any code that sets a value and any code that
 * later reads it share one copy without passing an instance around. Every String field starts as
 * "" rather than null, booleans start false, ints start at 0, and the JSON and ISO 8583 holders
 * stay null until something sets them. The setters are plain assignments and the getters return
 * fields unchanged. The is... methods turn raw codes into decisions: "1"-valued text flags, the
 * print mode in printType, and signature cases built from isNormalSign, orderId, transId and
 * channelType. Nothing here resets a field, so a value left by one trade remains until it is
 * overwritten.
 */
package android.support.v4;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The trade session shared by every screen: one set of static fields that the whole flow reads and
 * writes. The same state is reached under the names TerminalConfig, PayCommonInfo, TradeData
 * and LinkPrivadorAidlSvr (one-line subclasses), so a value set under one name is read under the
 * others.
 */
public class TransactionContext {

    /** Print/sign modes carried in printType (merchant setting for the pay-result page). */
    public static final String PRINT_NO_SIGN_NO = "0";
    public static final String PRINT_OR_SIGN = "1";
    public static final String SIGN_ONLY = "2";
    public static final String PRINT_ONLY = "3";
    public static final String SIGN_BEFORE_PAY = "4";

    /** institutionFlag sent with a refund when an institution order id is known. */
    public static final String INSTITUTION_FLAG = "1";

    /**
     * Because these start as "", readers can pass them to TextUtils.isEmpty or call methods on
     * them without a null check. A setter given null stores null, and the constant-first equals
     * checks below then simply return false.
     */
    public static String account = "";
    public static String additionData = "";
    public static String adminAccount = "";
    public static String adminPassword = "";
    public static String appCode = "";
    public static String areaCode = "";
    public static String authCode = "";
    public static String bankcardWhiteList = "";
    public static String basicJsonData = "";
    public static String batchNo = "";
    public static String bccomm = "";
    public static String bluetoothMac = "";
    public static String bluetoothName = "";
    public static String businessCode = "";
    public static String businessKey = "";
    public static String businessOrderId = "";
    public static String callBackUrl = "";
    public static String cardLife = "";
    public static String cardNo = "";
    public static String cardSerialNumber = "";
    public static String cardType = "";
    public static String certifNo = "";
    public static String certNo = "";
    public static String certType = "";
    /**
     * These mutable lists are shared by every reader. setDeviceTypeList stores the caller's own
     * list object, so later edits the caller makes to that list show up here.
     */
    public static ArrayList<String> channelDeviceTypeList = new ArrayList<>();
    /**
     * channelType decides isScanChannel, and V8CardReader also reads it to choose the "type" value
     * for a contactless card.
     */
    public static String channelType = "";
    /**
     * Written by setIsConfigurationError and read by isConfigurationError, whose names differ from
     * the field's.
     */
    public static boolean configurationError;
    public static String connectMode = "";
    public static String customData = "";
    /** the last ISO 8583 request built by a channel and the last reply (MacUtils checks its MAC) */
    public static Iso8583Fields cupa8583req;
    public static Iso8583Fields cupa8583rsp;
    public static String customDomin60 = "";
    public static String customDomin62 = "";
    public static String deviceCardData = "";
    public static String deviceName = "";
    public static String deviceType = "";
    public static ArrayList<String> deviceTypeList = new ArrayList<>();
    public static String entryUrl = "";
    public static String extAmount = "";
    public static String extendField = "";
    public static String fromAccount = "";
    public static String generalPrintString = "";
    public static String icCardData = "";
    public static String icOrMag = "";
    /**
     * getInstitutionFlag reads only this field, so storing a non-empty id here is what makes it
     * return INSTITUTION_FLAG.
     */
    public static String institution_order_id = "";
    public static String institutionId = "";
    /**
     * All of these print flags default to false. Of the IS_ fields, only IS_PORTRAIT and
     * IS_PRINT_OTHER_TRIPLE have setters in this class.
     */
    public static boolean IS_AUTO_PRINT;
    public static boolean IS_PORTRAIT;
    public static boolean IS_PRINT_OTHER_TRIPLE;
    public static boolean IS_PRINT_ST_BANKSCOPY;
    public static boolean IS_PRINT_ST_CARDHOLDER;
    public static boolean IS_PRINT_ST_CUSTOMPRINT;
    /**
     * V8CardReader compares this with "1", together with operaType 3, just before it imports the
     * online response.
     */
    public static String isCheckAcctNo = "";
    /**
     * isDiffCard and isUserPayFee are stored as text, and their same-named methods count only the
     * exact string "1" as true.
     */
    public static String isDiffCard = "";
    public static boolean isFree;
    public static boolean ismSubmitBtnClick;
    public static boolean isNormalSign;
    /**
     * The sense is negative: the default of false makes isIfInvoiceDgrh return true.
     */
    public static boolean isnotopen_Scan_Issue_Invoice;
    public static boolean isPrinting;
    public static boolean isShowOrderConfirm;
    public static boolean isSign;
    public static boolean isSoftKeyboard;
    public static String isSpeak = "";
    public static String isUserPayFee = "";
    public static String JZTExtendData = "";
    public static String mainAccount = "";
    public static String mallId = "";
    public static String MCHNO = "";
    public static String merchantCode = "";
    public static String merchantId = "";
    public static String merchantName = "";
    public static String merId = "";
    public static String MERJNLNO = "";
    public static String mposIcData = "";
    public static String numberDataFor21 = "";
    public static String oldTransId = "";
    /**
     * The default is 0; V8CardReader tests this field for the value 3.
     */
    public static int operaType;
    /**
     * An empty orderId is one of the conditions of both general-signature predicates.
     */
    public static String orderId = "";
    public static JSONObject orderInfo;
    public static String orderNo = "";
    public static String ORDERNO = "";
    public static String orderType = "";
    public static String originalTransNo = "";
    public static String originalTransTime = "";
    public static String origQryId = "";
    public static String otherMoney = "";
    public static String payAccount = "";
    public static String payByOrderIdInfo = "";
    public static String payChannel = "";
    public static JSONObject payfailresultobj;
    public static String payORDiscard = "";
    public static JSONObject payresultobj;
    public static String payType = "";
    public static String phoneValidCode = "";
    public static String pluginKeySign = "";
    public static String pluginKeyTime = "";
    /**
     * V8CardReader copies pn and sn into every successful card-read result.
     */
    public static String pn = "";
    public static String preAuthId = "";
    public static String printChoiceValue = "";
    public static int printInfoSize;
    public static String printPassThroughInfo = "";
    public static String printString = "";
    /**
     * Expected to hold one of the PRINT_/SIGN_ constants above. The default "" matches none of
     * them, so all five print predicates return false.
     */
    public static String printType = "";
    public static String prQRURL = "";
    public static String ptInvalidDays = "";
    public static String randomNumber = "";
    public static String receiveName = "";
    public static String receiveNo = "";
    public static String recordDiscardInfo = "";
    public static String referNo = "";
    public static String remark = "";
    public static String repayContent = "";
    public static String respCode = "";
    public static String response = "";
    public static String responseBitmap = "";
    public static String responsekey = "";
    public static String returnGoodsInfo = "";
    public static String sellMerchantId = "";
    public static String serialNumber = "";
    public static String serviceId = "";
    public static String serviceName = "";
    public static String serviceNewVersionName = "";
    public static String sessionId = "";
    public static String shortName = "";
    /**
     * Written by setIsShowSuccess and read by isShowSuccess.
     */
    public static boolean showSuccess;
    public static String signID = "";
    public static String signUrl = "";
    public static String sn = "";
    public static String sp = "";
    public static String subMerchantId = "";
    public static String swipeResult = "";
    public static String terminalInfo = "";
    public static String terminalNo = "";
    public static String thirdOrderId = "";
    public static String thirdOrderNo = "";
    /**
     * V8CardReader fills track2 and track3 from a magnetic swipe, with each '=' replaced by 'D'.
     */
    public static String track2 = "";
    public static String track3 = "";
    public static String tradeType = "";
    public static String transCertifNo = "";
    public static String transCode = "";
    public static String transDate = "";
    public static String transId = "";
    /**
     * V8CardReader passes transMoney through AmountUtil.formatAmount when the EMV kernel asks for
     * the amount.
     */
    public static String transMoney = "";
    public static String transMoneyBeforeCal = "";
    public static String transNo = "";
    public static String transTime = "";
    public static String typeFlag = "";
    public static String upmpMode = "";
    public static String upopSignData = "";
    public static String userId = "";
    public static String userName = "";
    public static String userPhone = "";
    public static String userRealName = "";
    public static String vectorType = "";
    public static int verCode;
    public static String verifySign = "";
    public static String voucherType = "";
    public static String walletId = "";
    public static String xscDeptCode = "";

    /**
     * Each setter is a single assignment with no validation or trimming, so null or any text is
     * stored exactly as given.
     */
    public static void setAccount(String value) {
        account = value;
    }

    public static void setAppCode(String value) {
        appCode = value;
    }

    public static void setAreaCode(String value) {
        areaCode = value;
    }

    public static void setAuthCode(String value) {
        authCode = value;
    }

    public static void setBatchNo(String value) {
        batchNo = value;
    }

    public static void setBccomm(String value) {
        bccomm = value;
    }

    public static void setBluetoothMac(String value) {
        bluetoothMac = value;
    }

    public static void setBluetoothName(String value) {
        bluetoothName = value;
    }

    public static void setBusinessOrderId(String value) {
        businessOrderId = value;
    }

    public static void setCallBackUrl(String value) {
        callBackUrl = value;
    }

    public static void setCardSerialNumber(String value) {
        cardSerialNumber = value;
    }

    public static void setChannelType(String value) {
        channelType = value;
    }

    public static void setCustomData(String value) {
        customData = value;
    }

    /**
     * Keeps a reference to the list passed in, not a copy of it.
     */
    public static void setDeviceTypeList(ArrayList<String> value) {
        deviceTypeList = value;
    }

    public static void setEntryUrl(String value) {
        entryUrl = value;
    }

    public static void setExtAmount(String value) {
        extAmount = value;
    }

    public static void setFromAccount(String value) {
        fromAccount = value;
    }

    public static void setGeneralPrintString(String value) {
        generalPrintString = value;
    }

    public static void setIcOrMag(String value) {
        icOrMag = value;
    }

    public static void setInstitution_order_id(String value) {
        institution_order_id = value;
    }

    public static void setIS_PORTRAIT(boolean value) {
        IS_PORTRAIT = value;
    }

    /**
     * Targets configurationError, not a field named isConfigurationError.
     */
    public static void setIsConfigurationError(boolean value) {
        configurationError = value;
    }

    public static void setIsFree(boolean value) {
        isFree = value;
    }

    public static void setIsmSubmitBtnClick(boolean value) {
        ismSubmitBtnClick = value;
    }

    public static void setIsNormalSign(boolean value) {
        isNormalSign = value;
    }

    public static void setIsnotopen_Scan_Issue_Invoice(boolean value) {
        isnotopen_Scan_Issue_Invoice = value;
    }

    /**
     * Targets the constant-style field IS_PRINT_OTHER_TRIPLE.
     */
    public static void setIsPrintOtherTriple(boolean value) {
        IS_PRINT_OTHER_TRIPLE = value;
    }

    /**
     * Targets showSuccess.
     */
    public static void setIsShowSuccess(boolean value) {
        showSuccess = value;
    }

    public static void setIsSign(boolean value) {
        isSign = value;
    }

    public static void setJZTExtendData(String value) {
        JZTExtendData = value;
    }

    public static void setMainAccount(String value) {
        mainAccount = value;
    }

    public static void setMallId(String value) {
        mallId = value;
    }

    public static void setMerchantId(String value) {
        merchantId = value;
    }

    public static void setMerchantName(String value) {
        merchantName = value;
    }

    public static void setMerId(String value) {
        merId = value;
    }

    public static void setNumberDataFor21(String value) {
        numberDataFor21 = value;
    }

    public static void setOperaType(int value) {
        operaType = value;
    }

    public static void setOrderId(String value) {
        orderId = value;
    }

    public static void setOrderNo(String value) {
        orderNo = value;
    }

    public static void setOtherMoney(String value) {
        otherMoney = value;
    }

    public static void setPayByOrderIdInfo(String value) {
        payByOrderIdInfo = value;
    }

    public static void setPayChannel(String value) {
        payChannel = value;
    }

    public static void setPayfailresultobj(JSONObject value) {
        payfailresultobj = value;
    }

    public static void setPayORDiscard(String value) {
        payORDiscard = value;
    }

    public static void setPayType(String value) {
        payType = value;
    }

    /**
     * setPN and setSN write the lower-case fields pn and sn.
     */
    public static void setPN(String value) {
        pn = value;
    }

    public static void setPreAuthId(String value) {
        preAuthId = value;
    }

    public static void setPrintChoiceValue(String value) {
        printChoiceValue = value;
    }

    public static void setPrintPassThroughInfo(String value) {
        printPassThroughInfo = value;
    }

    public static void setPrQRURL(String value) {
        prQRURL = value;
    }

    public static void setRecordDiscardInfo(String value) {
        recordDiscardInfo = value;
    }

    public static void setReferNo(String value) {
        referNo = value;
    }

    public static void setRemark(String value) {
        remark = value;
    }

    public static void setRepayContent(String value) {
        repayContent = value;
    }

    public static void setResponse(String value) {
        response = value;
    }

    public static void setResponsekey(String value) {
        responsekey = value;
    }

    public static void setReturnGoodsInfo(String value) {
        returnGoodsInfo = value;
    }

    public static void setSerialNumber(String value) {
        serialNumber = value;
    }

    public static void setServiceId(String value) {
        serviceId = value;
    }

    public static void setServiceNewVersionName(String value) {
        serviceNewVersionName = value;
    }

    public static void setSessionId(String value) {
        sessionId = value;
    }

    public static void setShortName(String value) {
        shortName = value;
    }

    public static void setSN(String value) {
        sn = value;
    }

    public static void setSp(String value) {
        sp = value;
    }

    public static void setSubMerchantId(String value) {
        subMerchantId = value;
    }

    public static void setTerminalInfo(String value) {
        terminalInfo = value;
    }

    public static void setThirdOrderNo(String value) {
        thirdOrderNo = value;
    }

    public static void setTransCode(String value) {
        transCode = value;
    }

    public static void setTransMoney(String value) {
        transMoney = value;
    }

    public static void setTransTime(String value) {
        transTime = value;
    }

    public static void setUserId(String value) {
        userId = value;
    }

    public static void setUserPhone(String value) {
        userPhone = value;
    }

    public static void setUserRealName(String value) {
        userRealName = value;
    }

    public static void setVectorType(String value) {
        vectorType = value;
    }

    public static void setVerCode(int value) {
        verCode = value;
    }

    public static void setVoucherType(String value) {
        voucherType = value;
    }

    public static void setPayresultobj(JSONObject value) {
        payresultobj = value;
    }

    public static JSONObject getPayresultobj() {
        return payresultobj;
    }

    public static JSONObject getPayfailresultobj() {
        return payfailresultobj;
    }

    public static String getInstitution_order_id() {
        return institution_order_id;
    }

    /**
     * Returns "" when institution_order_id is empty and INSTITUTION_FLAG otherwise. For example,
     * "" gives "" and "A1" gives "1". A null id also gives "", because TextUtils.isEmpty treats
     * null as empty.
     */
    public static String getInstitutionFlag() {
        return TextUtils.isEmpty(institution_order_id) ? "" : INSTITUTION_FLAG;
    }

    /** The value stored under key in obj, as text ("" when absent). */
    public static String getJsonObject(String key, JSONObject obj) {
        // A null obj also yields "", so callers can pass possibly-missing objects without checking
        // for null first.
        return obj == null ? "" : obj.optString(key);
    }

    public static boolean isFree() {
        return isFree;
    }

    public static boolean isSign() {
        return isSign;
    }

    public static boolean isShowSuccess() {
        return showSuccess;
    }

    public static boolean isConfigurationError() {
        return configurationError;
    }

    public static boolean isDiffCard() {
        // Only the exact text "1" counts as true. The default "", null, "01" and " 1" all return
        // false.
        return "1".equals(isDiffCard);
    }

    public static boolean isUserPayFee() {
        return "1".equals(isUserPayFee);
    }

    /** Invoices can be issued unless the plugin caller turned the scan invoice off. */
    public static boolean isIfInvoiceDgrh() {
        // Just inverts the flag, so with the default of false invoices are enabled.
        return !isnotopen_Scan_Issue_Invoice;
    }

    /** A general (plugin) signature of a card trade: signing without a payment in this app. */
    public static boolean isPluginGeneralSign() {
        // Example: isNormalSign true, orderId "", transId "T1" and channelType "0001" gives true.
        // Setting orderId to anything non-empty, or transId to "", makes it false.
        return isNormalSign && TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(transId) && !isScanChannel();
    }

    /** A general signature of an Alipay/WeChat (scan) trade. */
    public static boolean isGeneralSignAliorWx() {
        // Same three conditions as isPluginGeneralSign except that isScanChannel must be true
        // here, so at most one of the two returns true.
        return isNormalSign && TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(transId) && isScanChannel();
    }

    private static boolean isScanChannel() {
        // Only these two codes count. The constant-first equals returns false for null or ""
        // without throwing.
        return "0024".equals(channelType) || "0035".equals(channelType);
    }

    public static boolean isPrintnoSignno() {
        // Each print predicate is an exact string match against a distinct constant, so at most
        // one of the five can be true at a time.
        return PRINT_NO_SIGN_NO.equals(printType);
    }

    public static boolean isPrintORSign() {
        return PRINT_OR_SIGN.equals(printType);
    }

    public static boolean isSignOnly() {
        return SIGN_ONLY.equals(printType);
    }

    public static boolean isPrintOnly() {
        return PRINT_ONLY.equals(printType);
    }

    public static boolean isSignBeforePay() {
        return SIGN_BEFORE_PAY.equals(printType);
    }
}
