/*
 * Holds the result of an order status query as a flat Serializable bean of String fields, each
 * read and written through its own getter and setter pair. No field has an initializer and the
 * class declares no constructor, so every value is null until its setter runs. Nothing here
 * validates, converts or cross-checks values, so amounts, rates, dates, times and codes keep
 * exactly the text that was set. toString is the one method that reads all fields together.
 */
package android.support.v4;

import java.io.Serializable;

/**
 * 订单状态查询结果
 */
public class QueryOrderStatusResp implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 4951103575013673908L;

    /**
     * 银行卡类型
     */
    private String bankCardType;

    /**
     * 查询交易的状态
     */
    private String transStatus;

    /**
     * 请求交易类型
     */
    private String transType;

    /**
     * 交易响应码
     */
    private String payRespCode;

    /**
     * 原请求id
     */
    private String oriTransId;


    /**
     * ip
     */
    private String acceptSrvIp;

    /**
     * 渠道交易增强流水号
     */
    private String qdRefNo;

    /**
     * 余额类型
     */
    private String balanceType;

    /**
     * 收单机构id
     */
    private String acquirerId;

    /**
     * 支付账号
     */
    private String payAcctNo;

    /**
     * 交易日期
     */
    private String transDate;

    /**
     * 流水号
     */
    private String transSerialNumber;

    /**
     * 支付订单id
     */
    private String payOrderId;

    /**
     * 收单机构名称
     */
    private String acquirerName;

    /**
     * 清算日期
     */
    private String settleDate;

    /**
     * 最后修改时间
     */
    private String lastUpdTime;

    /**
     * 商户联系人
     */
    private String operatorName;

    /**
     * 交易时间
     */
    private String transTime;

    /**
     * 删除标志
     */
    private String deleteFlag;

    /**
     * 商户联系人电话
     */
    private String operatorPhone;

    /**
     * 交易pid
     */
    private String transPid;

    /**
     * 订单号
     */
    private String orderId;

    /**
     * 折扣费率
     */
    private String convertRate;

    /**
     * 支付金额
     */
    private String realAmount;

    /**
     * 未支付交易时间戳
     */
    private String unpayTransTimeStamp;

    /**
     * 发卡行编码
     */
    private String issueBankNo;


    /**
     * 商户编号
     */
    private String merchantCode;

    /**
     * 交易id
     */
    private String transId;

    /**
     * 支付渠道
     */
    private String payChannel;

    /**
     * 商户名称
     */
    private String merchantName;

    /**
     * 创建时间
     */
    private String createTime;

    /**
     * 支付响应日期
     */
    private String payRespDate;

    /**
     * 请求金额
     */
    private String reqAmount;

    /**
     * Returns null on a fresh instance, since nothing in the class fills this field before
     * setBankCardType runs.
     */
    public String getBankCardType() {
        return bankCardType;
    }

    /**
     * Accepts any text, including null or empty; a later call simply replaces the earlier value.
     */
    public void setBankCardType(String bankCardType) {
        this.bankCardType = bankCardType;
    }

    /**
     * The status comes back as raw text; this class maps no codes to states, so callers compare
     * strings themselves.
     */
    public String getTransStatus() {
        return transStatus;
    }

    public void setTransStatus(String transStatus) {
        this.transStatus = transStatus;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    /**
     * Returned exactly as set, with no trimming, so "A1" and " A1" would compare unequal.
     */
    public String getPayRespCode() {
        return payRespCode;
    }

    public void setPayRespCode(String payRespCode) {
        this.payRespCode = payRespCode;
    }

    /**
     * Held apart from transId; the two are never linked or compared in this class.
     */
    public String getOriTransId() {
        return oriTransId;
    }

    public void setOriTransId(String oriTransId) {
        this.oriTransId = oriTransId;
    }

    /**
     * Kept as a string; no address parsing or format check happens here.
     */
    public String getAcceptSrvIp() {
        return acceptSrvIp;
    }

    public void setAcceptSrvIp(String acceptSrvIp) {
        this.acceptSrvIp = acceptSrvIp;
    }

    /**
     * Plain pass-through of the stored value; null until setQdRefNo is called.
     */
    public String getQdRefNo() {
        return qdRefNo;
    }

    public void setQdRefNo(String qdRefNo) {
        this.qdRefNo = qdRefNo;
    }

    public String getBalanceType() {
        return balanceType;
    }

    public void setBalanceType(String balanceType) {
        this.balanceType = balanceType;
    }

    public String getAcquirerId() {
        return acquirerId;
    }

    /**
     * Setting the id leaves acquirerName unchanged; the two are stored and set separately.
     */
    public void setAcquirerId(String acquirerId) {
        this.acquirerId = acquirerId;
    }

    /**
     * Returns the full stored text; no masking is applied here, so any display or log of it shows
     * what the setter received.
     */
    public String getPayAcctNo() {
        return payAcctNo;
    }

    public void setPayAcctNo(String payAcctNo) {
        this.payAcctNo = payAcctNo;
    }

    /**
     * Date text in whatever format was set; no parsing happens, so ordering or comparing dates
     * needs conversion by the caller.
     */
    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public String getTransSerialNumber() {
        return transSerialNumber;
    }

    public void setTransSerialNumber(String transSerialNumber) {
        this.transSerialNumber = transSerialNumber;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public String getAcquirerName() {
        return acquirerName;
    }

    public void setAcquirerName(String acquirerName) {
        this.acquirerName = acquirerName;
    }

    /**
     * Stored apart from transDate; the class never derives one date from the other.
     */
    public String getSettleDate() {
        return settleDate;
    }

    public void setSettleDate(String settleDate) {
        this.settleDate = settleDate;
    }

    /**
     * Other setters do not touch this value; it changes only through setLastUpdTime.
     */
    public String getLastUpdTime() {

        return lastUpdTime;
    }

    public void setLastUpdTime(String lastUpdTime) {
        this.lastUpdTime = lastUpdTime;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    /**
     * A String rather than a boolean, so null (never set) stays distinct from any value the setter
     * stores.
     */
    public String getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    /**
     * Returned unmasked, exactly as stored.
     */
    public String getOperatorPhone() {
        return operatorPhone;
    }

    public void setOperatorPhone(String operatorPhone) {
        this.operatorPhone = operatorPhone;
    }

    public String getTransPid() {
        return transPid;
    }

    public void setTransPid(String transPid) {
        this.transPid = transPid;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Rate kept as text; arithmetic needs parsing, e.g. new BigDecimal(getConvertRate()), which
     * throws NullPointerException while the field is still null.
     */
    public String getConvertRate() {
        return convertRate;
    }

    public void setConvertRate(String convertRate) {
        this.convertRate = convertRate;
    }

    /**
     * No relation to reqAmount is computed or enforced; the two may differ, or either may be null.
     */
    public String getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(String realAmount) {
        this.realAmount = realAmount;
    }

    /**
     * Kept as a string, so neither its unit nor its format is checked here.
     */
    public String getUnpayTransTimeStamp() {
        return unpayTransTimeStamp;
    }

    public void setUnpayTransTimeStamp(String unpayTransTimeStamp) {
        this.unpayTransTimeStamp = unpayTransTimeStamp;
    }

    public String getIssueBankNo() {
        return issueBankNo;
    }

    public void setIssueBankNo(String issueBankNo) {
        this.issueBankNo = issueBankNo;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    /**
     * Held apart from transPid, payOrderId and orderId; setting one identifier never fills
     * another.
     */
    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    /**
     * Returned as stored; the class defines no list of allowed channel values.
     */
    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPayRespDate() {
        return payRespDate;
    }

    public void setPayRespDate(String payRespDate) {
        this.payRespDate = payRespDate;
    }

    /**
     * Amount as text; parsing "10.00" with BigDecimal keeps scale 2, which a double would not
     * preserve.
     */
    public String getReqAmount() {
        return reqAmount;
    }

    public void setReqAmount(String reqAmount) {
        this.reqAmount = reqAmount;
    }

    /**
     * Unset fields print as the text null inside quotes, e.g. a fresh instance starts with
     * bankCardType='null'; payAcctNo, operatorName and operatorPhone appear in full, so logging
     * this object records them.
     */
    @Override
    public String toString() {
        return "QueryOrderStatusResp{" +
                "bankCardType='" + bankCardType + '\'' +
                ", transStatus='" + transStatus + '\'' +
                ", transType='" + transType + '\'' +
                ", payRespCode='" + payRespCode + '\'' +
                ", oriTransId='" + oriTransId + '\'' +
                ", acceptSrvIp='" + acceptSrvIp + '\'' +
                ", qdRefNo='" + qdRefNo + '\'' +
                ", balanceType='" + balanceType + '\'' +
                ", acquirerId='" + acquirerId + '\'' +
                ", payAcctNo='" + payAcctNo + '\'' +
                ", transDate='" + transDate + '\'' +
                ", transSerialNumber='" + transSerialNumber + '\'' +
                ", payOrderId='" + payOrderId + '\'' +
                ", acquirerName='" + acquirerName + '\'' +
                ", settleDate='" + settleDate + '\'' +
                ", lastUpdTime='" + lastUpdTime + '\'' +
                ", operatorName='" + operatorName + '\'' +
                ", transTime='" + transTime + '\'' +
                ", deleteFlag='" + deleteFlag + '\'' +
                ", operatorPhone='" + operatorPhone + '\'' +
                ", transPid='" + transPid + '\'' +
                ", orderId='" + orderId + '\'' +
                ", convertRate='" + convertRate + '\'' +
                ", realAmount='" + realAmount + '\'' +
                ", unpayTransTimeStamp='" + unpayTransTimeStamp + '\'' +
                ", issueBankNo='" + issueBankNo + '\'' +
                ", merchantCode='" + merchantCode + '\'' +
                ", transId='" + transId + '\'' +
                ", payChannel='" + payChannel + '\'' +
                ", merchantName='" + merchantName + '\'' +
                ", createTime='" + createTime + '\'' +
                ", payRespDate='" + payRespDate + '\'' +
                ", reqAmount='" + reqAmount + '\'' +
                '}';
    }
}
