/*
 * A Serializable record of one transaction's text fields, with nested ExtendField and
 * BusinessOrderInfo objects and a list of device types. Each field is set and read through its own
 * getter and setter pair; none checks or changes the value it is given. toString joins every field
 * into one line. No call order is needed, and a field that was never set reads as null.
 */
package android.support.v4;

import java.io.Serializable;
import java.util.ArrayList;

public class TransactionInfo implements Serializable {

    /**
     * The fixed serialVersionUID keeps the class id the same when fields change. Data written
     * before a field was added can still be read, and the new field then comes back null.
     */
    private static final long serialVersionUID = -1691474534537686067L;
    /**
     * These annotations only silence unused-field warnings. Every field is still read through its
     * getter and by toString, and is written by Java serialization.
     */
    @SuppressWarnings("unused")
    private String transTime;
    @SuppressWarnings("unused")
    private String channelType;
    @SuppressWarnings("unused")
    private String orderId;
    @SuppressWarnings("unused")
    private String SERVICE_ID;
    @SuppressWarnings("unused")
    private String SERVICE_NAME;
    @SuppressWarnings("unused")
    private String transMoney;

    @SuppressWarnings("unused")
    private String accountRealName;

    @SuppressWarnings("unused")
    private String payType;

    @SuppressWarnings("unused")
    private String merchantId;

    @SuppressWarnings("unused")
    private String transId;

    @SuppressWarnings("unused")
    private String mallId;

    @SuppressWarnings("unused")
    private String merchantName;

    @SuppressWarnings("unused")
    private String userRealName;

    /**
     * The stored list is returned itself, not a copy. A caller who adds or removes entries changes
     * this object's state, and that change shows in toString.
     */
    public ArrayList<String> getDeviceTypeList() {
        return deviceTypeList;
    }

    /**
     * Only the reference is kept. Later changes to the caller's list appear here, and null is
     * accepted.
     */
    public void setDeviceTypeList(ArrayList<String> deviceTypeList) {
        this.deviceTypeList = deviceTypeList;
    }

    /**
     * Money amounts are held as text, and this class never parses them. Any format or precision
     * comes entirely from whoever calls the setter.
     */
    @SuppressWarnings("unused")
    private String otherMoney;


    public String getOtherMoney() {
        return otherMoney;
    }

    public void setOtherMoney(String otherMoney) {
        this.otherMoney = otherMoney;
    }

    public String getIS_USER_PAY_FEE() {
        return IS_USER_PAY_FEE;
    }

    public void setIS_USER_PAY_FEE(String IS_USER_PAY_FEE) {
        this.IS_USER_PAY_FEE = IS_USER_PAY_FEE;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getThirdOrderNo() {
        return thirdOrderNo;
    }

    public void setThirdOrderNo(String thirdOrderNo) {
        this.thirdOrderNo = thirdOrderNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMerId() {
        return merId;
    }

    public void setMerId(String merId) {
        this.merId = merId;
    }

    /**
     * Java serialization writes this nested object too. If it is non-null when the record is
     * serialized, its runtime class must implement Serializable, or writeObject throws
     * NotSerializableException.
     */
    public ExtendField getExtendField() {
        return extendField;
    }

    public void setExtendField(ExtendField extendField) {
        this.extendField = extendField;
    }

    public String getDEBIT_OR_CREDIT_CARD() {
        return DEBIT_OR_CREDIT_CARD;
    }

    public void setDEBIT_OR_CREDIT_CARD(String DEBIT_OR_CREDIT_CARD) {
        this.DEBIT_OR_CREDIT_CARD = DEBIT_OR_CREDIT_CARD;
    }

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public String getTransCode() {
        return transCode;
    }

    public void setTransCode(String transCode) {
        this.transCode = transCode;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getShowPage() {
        return showPage;
    }

    public void setShowPage(String showPage) {
        this.showPage = showPage;
    }

    public String getVoucherType() {
        return voucherType;
    }

    public void setVoucherType(String voucherType) {
        this.voucherType = voucherType;
    }

    /**
     * The same serialization rule applies here: a non-null BusinessOrderInfo must be Serializable
     * for this record to be written out.
     */
    public BusinessOrderInfo getYewuData() {
        return yewuData;
    }

    public void setYewuData(BusinessOrderInfo yewuData) {
        this.yewuData = yewuData;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSERVICE_ID() {
        return SERVICE_ID;
    }

    public void setSERVICE_ID(String SERVICE_ID) {
        this.SERVICE_ID = SERVICE_ID;
    }

    public String getSERVICE_NAME() {
        return SERVICE_NAME;
    }

    public void setSERVICE_NAME(String SERVICE_NAME) {
        this.SERVICE_NAME = SERVICE_NAME;
    }

    public String getTransMoney() {
        return transMoney;
    }

    public void setTransMoney(String transMoney) {
        this.transMoney = transMoney;
    }

    public String getAccountRealName() {
        return accountRealName;
    }

    public void setAccountRealName(String accountRealName) {
        this.accountRealName = accountRealName;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getMallId() {
        return mallId;
    }

    public void setMallId(String mallId) {
        this.mallId = mallId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }

    @SuppressWarnings("unused")
    private  String IS_USER_PAY_FEE;

    @SuppressWarnings("unused")
    private String appCode;

    @SuppressWarnings("unused")
    private String userId;
    @SuppressWarnings("unused")
    private String cardType;

    @SuppressWarnings("unused")
    private String thirdOrderNo;

    @SuppressWarnings("unused")
    private String phone;

    @SuppressWarnings("unused")
    private String merId;

    @SuppressWarnings("unused")
    private ExtendField extendField;

    @SuppressWarnings("unused")
    private String DEBIT_OR_CREDIT_CARD;

    @SuppressWarnings("unused")
    private String certNo;

    @SuppressWarnings("unused")
    private String transCode;

    @SuppressWarnings("unused")
    private String userPhone;

    @SuppressWarnings("unused")
    private String showPage;

    @SuppressWarnings("unused")
    private String voucherType;

    @SuppressWarnings("unused")
    private BusinessOrderInfo yewuData;


    /**
     * ArrayList and String are both Serializable, so this list never blocks serialization as long
     * as it holds only strings.
     */
    private ArrayList<String> deviceTypeList;

    /**
     * Lists every field, with null printed as the word null. String fields are wrapped in single
     * quotes. The list and the two nested objects appear through their own toString output without
     * quotes. For example, an unset phone prints as phone='null'.
     */
    @Override
    public String toString() {
        // The label at the start is a fixed literal, so renaming this class does not change what
        // toString prints.
        return "ActiveScanInsti{" +
                "deviceTypeList=" + deviceTypeList +
                ", otherMoney='" + otherMoney + '\'' +
                ", IS_USER_PAY_FEE='" + IS_USER_PAY_FEE + '\'' +
                ", appCode='" + appCode + '\'' +
                ", userId='" + userId + '\'' +
                ", cardType='" + cardType + '\'' +
                ", thirdOrderNo='" + thirdOrderNo + '\'' +
                ", phone='" + phone + '\'' +
                ", merId='" + merId + '\'' +
                ", extendField=" + extendField +
                ", DEBIT_OR_CREDIT_CARD='" + DEBIT_OR_CREDIT_CARD + '\'' +
                ", certNo='" + certNo + '\'' +
                ", transCode='" + transCode + '\'' +
                ", userPhone='" + userPhone + '\'' +
                ", showPage='" + showPage + '\'' +
                ", voucherType='" + voucherType + '\'' +
                ", yewuData=" + yewuData +
                ", transTime='" + transTime + '\'' +
                ", channelType='" + channelType + '\'' +
                ", orderId='" + orderId + '\'' +
                ", SERVICE_ID='" + SERVICE_ID + '\'' +
                ", SERVICE_NAME='" + SERVICE_NAME + '\'' +
                ", transMoney='" + transMoney + '\'' +
                ", accountRealName='" + accountRealName + '\'' +
                ", payType='" + payType + '\'' +
                ", merchantId='" + merchantId + '\'' +
                ", transId='" + transId + '\'' +
                ", mallId='" + mallId + '\'' +
                ", merchantName='" + merchantName + '\'' +
                ", userRealName='" + userRealName + '\'' +
                '}';
    }
}
