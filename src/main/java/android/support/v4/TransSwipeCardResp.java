/*
 * Serializable holder for the data of a swipe-card transaction response: amounts, fees, order and
 * transaction ids, and device, card, merchant, location and settlement details. Every field is a
 * String with a plain getter and setter, so no value is parsed, checked or converted, and unset
 * fields stay null. toString prints every field by name, card data included.
 */
package android.support.v4;

import java.io.Serializable;

public class TransSwipeCardResp implements Serializable {
    /**
     * A fixed serialVersionUID lets Java serialization read streams written by other builds when
     * fields are only added; changing a field's type breaks that.
     */
    private static final long serialVersionUID = 7786534510235657197L;

    /**
     * Order id of the transaction. payOrderId and institutionOrderId are separate fields, and
     * nothing in this class links the three.
     */
    private String orderId;
    /**
     *开通费用承担方
     */
    private String feeBearer ;
    /**
     * 无密标识
     */
    private String emptyPin ;
    /**
     *原始交易金额
     */
    private String originAmount ;

    /**
     * 用户Id
     */
    private String userId;
    /**
     *  设备卡数据
     */
    private String deviceCardData;
    /**
     *  流水编号，一笔交易唯一标识
     */
    private String transactionId;
    /**
     *  请求类型参数
     */
    private  String msgType;
    /**
     * APP标识
     */
    private  String appId;
    /**
     * 设备SN
     */
    private String  deviceSn;

    /**
     * 运营SN
     */
    private String devicePn;

    /**
     * 交易金额
     */
    private String amount;

    /***
     * 交易地点
     */
    private String changeAddress;
    /**
     * 银行卡类型
     */
    private String bankCardVectorType ;

    /**
     *  日终时间
     */
    private String tradeTimeEnd ;
    /**
     *第三方公司ID
     */
    private String  institutionId;
    /**
     *交易代码
     */
    private String transCode ;
    /**
     * 交易状态
     */
    private String  tradeStatus;
    /**
     *平台唯一订单号
     */
    private String  payOrderId;
    /**
     * 结算日期
     */
    private String settleDate ;
    /**
     * 代理商名称
     */
    private String operatorName;
    /**
     *第三方订单号
     */
    private String institutionOrderId;
    /**
     * 商户手续费
     */
    private String  merchantFee ;

    /**
     * 交易时间
     */
    private String  txnTime ;
    /**
     * 位置信息
     */
    private  String longitude;
    /**
     * 运营商手机号
     */
    private String operatorPhone ;
    /**
     * 服务提供者
     */
    private String  sp ;
    /**
     * 设备类型
     */
    private String  deviceType ;
    /**
     * 清算日期
     */
    private String  clearTime ;

    /**
     * 卡有效期
     */
    private String bankCardLife;
    /**
     * 商户Id
     */
    private String merchantId;

    /**
     * 通道ID
     */
    private String  payChannelId ;

    /**
     * 主账号
     */
    private String  bankCardMainAccount ;
    /**
     * 设备签到批次号
     */
    private String  deviceSignInBatchNo;
    /**
     * IOS/Android
     */
    private String  osname;
    /**
     * 运营SN
     */
    private String pn ;

    /**
     * latitude pairs with longitude. Both are stored as text, so the number format is whatever the
     * sender used.
     */
    private String latitude ;

    /**
     * resolution, queryId and businessKey carry no description; like the rest, they are plain
     * strings copied in and out unchanged.
     */
    private String resolution ;

    private String queryId;

    private String businessKey;


    public String getFeeBearer() {
        return feeBearer;
    }

    /**
     * Setters store the reference as given, so null or empty strings are accepted and later
     * returned by the getter.
     */
    public void setFeeBearer(String feeBearer) {
        this.feeBearer = feeBearer;
    }

    public String getEmptyPin() {
        return emptyPin;
    }

    public void setEmptyPin(String emptyPin) {
        this.emptyPin = emptyPin;
    }

    public String getOriginAmount() {
        return originAmount;
    }

    /**
     * originAmount sits beside amount with no rule tying them together; no fee or difference
     * between them is computed in this class.
     */
    public void setOriginAmount(String originAmount) {
        this.originAmount = originAmount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDevicePn() {
        return devicePn;
    }

    /**
     * devicePn and pn are separate fields with the same description; setting one does not change
     * the other.
     */
    public void setDevicePn(String devicePn) {
        this.devicePn = devicePn;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Amounts such as amount, originAmount and merchantFee are text, so comparing or adding them
     * needs parsing first; "100" and "100.00" are different values here.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getChangeAddress() {
        return changeAddress;
    }

    public void setChangeAddress(String changeAddress) {
        this.changeAddress = changeAddress;
    }

    public String getBankCardVectorType() {
        return bankCardVectorType;
    }

    public void setBankCardVectorType(String bankCardVectorType) {
        this.bankCardVectorType = bankCardVectorType;
    }

    public String getTradeTimeEnd() {
        return tradeTimeEnd;
    }

    public void setTradeTimeEnd(String tradeTimeEnd) {
        this.tradeTimeEnd = tradeTimeEnd;
    }

    public String getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(String institutionId) {
        this.institutionId = institutionId;
    }

    public String getTransCode() {
        return transCode;
    }

    public void setTransCode(String transCode) {
        this.transCode = transCode;
    }

    /**
     * tradeStatus is free text, and no set of allowed values is checked.
     */
    public String getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public String getSettleDate() {
        return settleDate;
    }

    public void setSettleDate(String settleDate) {
        this.settleDate = settleDate;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getInstitutionOrderId() {
        return institutionOrderId;
    }

    public void setInstitutionOrderId(String institutionOrderId) {
        this.institutionOrderId = institutionOrderId;
    }

    public String getMerchantFee() {
        return merchantFee;
    }

    public void setMerchantFee(String merchantFee) {
        this.merchantFee = merchantFee;
    }

    /**
     * txnTime, settleDate, clearTime and tradeTimeEnd are separate strings with no shared format
     * or check.
     */
    public String getTxnTime() {
        return txnTime;
    }

    public void setTxnTime(String txnTime) {
        this.txnTime = txnTime;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getOperatorPhone() {
        return operatorPhone;
    }

    public void setOperatorPhone(String operatorPhone) {
        this.operatorPhone = operatorPhone;
    }

    public String getSp() {
        return sp;
    }

    public void setSp(String sp) {
        this.sp = sp;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getClearTime() {
        return clearTime;
    }

    public void setClearTime(String clearTime) {
        this.clearTime = clearTime;
    }

    /**
     * bankCardLife is stored as given, and no date format is imposed.
     */
    public String getBankCardLife() {
        return bankCardLife;
    }

    public void setBankCardLife(String bankCardLife) {
        this.bankCardLife = bankCardLife;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getPayChannelId() {
        return payChannelId;
    }

    public void setPayChannelId(String payChannelId) {
        this.payChannelId = payChannelId;
    }

    public String getBankCardMainAccount() {
        return bankCardMainAccount;
    }

    /**
     * bankCardMainAccount is copied in and out unchanged and also appears in toString output.
     */
    public void setBankCardMainAccount(String bankCardMainAccount) {
        this.bankCardMainAccount = bankCardMainAccount;
    }

    public String getDeviceSignInBatchNo() {
        return deviceSignInBatchNo;
    }

    public void setDeviceSignInBatchNo(String deviceSignInBatchNo) {
        this.deviceSignInBatchNo = deviceSignInBatchNo;
    }

    public String getOsname() {
        return osname;
    }

    public void setOsname(String osname) {
        this.osname = osname;
    }

    public String getPn() {
        return pn;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getQueryId() {
        return queryId;
    }

    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    /**
     * transactionId is only stored; uniqueness is not enforced here.
     */
    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getDeviceCardData() {
        return deviceCardData;
    }

    /**
     * deviceCardData is kept as one string, unchanged, with no split into tracks or tags.
     */
    public void setDeviceCardData(String deviceCardData) {
        this.deviceCardData = deviceCardData;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    /**
     * The output lists fields in a fixed order that differs from declaration order, with orderId
     * second to last. An unset feeBearer prints as feeBearer='null', so the text cannot tell null
     * apart from the word null.
     */
    @Override
    public String toString() {
        return "TransSwipeCardResp{" +
                "feeBearer='" + feeBearer + '\'' +
                ", emptyPin='" + emptyPin + '\'' +
                ", originAmount='" + originAmount + '\'' +
                ", userId='" + userId + '\'' +
                ", msgType='" + msgType + '\'' +
                ", appId='" + appId + '\'' +
                ", deviceSn='" + deviceSn + '\'' +
                ", devicePn='" + devicePn + '\'' +
                ", amount='" + amount + '\'' +
                ", changeAddress='" + changeAddress + '\'' +
                ", bankCardVectorType='" + bankCardVectorType + '\'' +
                ", tradeTimeEnd='" + tradeTimeEnd + '\'' +
                ", institutionId='" + institutionId + '\'' +
                ", transCode='" + transCode + '\'' +
                ", tradeStatus='" + tradeStatus + '\'' +
                ", payOrderId='" + payOrderId + '\'' +
                ", settleDate='" + settleDate + '\'' +
                ", operatorName='" + operatorName + '\'' +
                ", institutionOrderId='" + institutionOrderId + '\'' +
                ", merchantFee='" + merchantFee + '\'' +
                ", txnTime='" + txnTime + '\'' +
                ", longitude='" + longitude + '\'' +
                ", operatorPhone='" + operatorPhone + '\'' +
                ", sp='" + sp + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", clearTime='" + clearTime + '\'' +
                ", bankCardLife='" + bankCardLife + '\'' +
                ", merchantId='" + merchantId + '\'' +
                ", payChannelId='" + payChannelId + '\'' +
                ", bankCardMainAccount='" + bankCardMainAccount + '\'' +
                ", deviceSignInBatchNo='" + deviceSignInBatchNo + '\'' +
                ", osname='" + osname + '\'' +
                ", pn='" + pn + '\'' +
                ", latitude='" + latitude + '\'' +
                ", resolution='" + resolution + '\'' +
                ", queryId='" + queryId + '\'' +
                ", transactionId='" + transactionId + '\'' +
                ", deviceCardData='" + deviceCardData + '\'' +
                ", orderId='" + orderId + '\'' +
                ", businessKey='" + businessKey + '\'' +
                '}';
    }
}
