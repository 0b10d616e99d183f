/*
 * Holds the status returned by a QR-code transaction query as 38 string fields, each reached
 * through a getter and setter pair with no checks or conversion. The constructor fills every field
 * with an empty string, so a freshly built object never yields null, while setters may still store
 * null. Amounts, dates, times and flags all stay as raw strings, so callers parse them. The object
 * is Serializable under a fixed version id, and toString renders the values as name='value' pairs.
 */
package android.support.v4;

import java.io.Serializable;

/**
 * 查询二维码交易状态响应数据实体类
 */
public class QueryScanTradeStatusResp implements Serializable {

    /**
     * Fixed version id that Java serialization checks on read; keeping it lets streams written
     * before compatible edits, such as added fields, still load, while changing it makes those
     * older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 7008217407604128458L;
    private String bankCardType;        // 卡类型
    private String transStatus;         // 交易状态
    private String transType;           // 交易类型
    /**
     * Kept as text with no mapping to success or failure here; callers decide what each code
     * means.
     */
    private String payRespCode;
    private String acceptSrvIp;
    private String qdRefNo;             // 渠道参考号
    private String balanceType;
    private String acquirerId;
    /**
     * Printed in full by toString, so any log of this object includes this account text.
     */
    private String payAcctNo;           // 付款账号
    private String termos;              // 操作系统
    /**
     * transDate and transTime are separate strings with no format enforced here, so combining them
     * into a single moment is left to the reader.
     */
    private String transDate;
    private String transSerialNumber;
    /**
     * Flag text such as refundFlag and deleteFlag is not decoded here; an empty value may mean the
     * field was never set.
     */
    private String refundFlag;          // 退款状态
    private String payOrderId;          // 付款单编号
    private String acquirerName;
    private String settleDate;
    private String lastUpdTime;         // 最后更新时间
    private String operatorName;
    private String transTime;           // 交易时间
    /**
     * merchantFee and convertRate are strings too; no rounding, scaling or currency handling
     * happens in this class.
     */
    private String merchantFee;
    private String deleteFlag;          // 删除标志
    private String operatorPhone;
    private String sp;
    private String transPid;
    /**
     * orderId, payOrderId, unionOrderId and transId are independent strings; nothing here links or
     * checks them against each other.
     */
    private String orderId;             // 商户订单编号
    private String convertRate;
    /**
     * Amounts are text, so comparing reqAmount with realAmount needs parsing first: "10.00" and
     * "10" are unequal as strings yet equal as numbers.
     */
    private String realAmount;          // 实际支付金额
    private String unpayTransTimeStamp;
    private String issueBankNo;
    private String merchantCode;        // 商户号
    private String transId;
    private String unionOrderId;        // 联合订单号
    private String clentVersionNo;
    private String payChannel;
    private String merchantName;        // 商户名称
    private String createTime;
    private String payRespDate;         // 支付完成时间
    private String reqAmount;           // 订单金额

    /**
     * Sets each of the 38 fields to an empty string so getters return "" rather than null until a
     * setter runs. Java deserialization does not call this constructor, because the first
     * non-serializable superclass is Object; restored fields take their values from the stream,
     * and a field missing from an older stream stays null instead of "".
     */
    public QueryScanTradeStatusResp() {
        super();
        this.bankCardType = "";
        this.transStatus = "";
        this.transType = "";
        this.payRespCode = "";
        this.acceptSrvIp = "";
        this.qdRefNo = "";
        this.balanceType = "";
        this.acquirerId = "";
        this.payAcctNo = "";
        this.termos = "";
        this.transDate = "";
        this.transSerialNumber = "";
        this.refundFlag = "";
        this.payOrderId = "";
        this.acquirerName = "";
        this.settleDate = "";
        this.lastUpdTime = "";
        this.operatorName = "";
        this.transTime = "";
        this.merchantFee = "";
        this.deleteFlag = "";
        this.operatorPhone = "";
        this.sp = "";
        this.transPid = "";
        this.orderId = "";
        this.convertRate = "";
        this.realAmount = "";
        this.unpayTransTimeStamp = "";
        this.issueBankNo = "";
        this.merchantCode = "";
        this.transId = "";
        this.unionOrderId = "";
        this.clentVersionNo = "";
        this.payChannel = "";
        this.merchantName = "";
        this.createTime = "";
        this.payRespDate = "";
        this.reqAmount = "";
    }

    /**
     * Getters return the stored reference as-is: "" after construction, or whatever the last
     * setter stored, null included.
     */
    public String getBankCardType() {
        return bankCardType;
    }

    /**
     * Setters store the argument without trimming, validation or null checks, so
     * setBankCardType(null) replaces the "" default with null.
     */
    public void setBankCardType(String bankCardType) {
        this.bankCardType = bankCardType;
    }

    /**
     * Status stays a raw string; compare it with equals, and since it is "" rather than null after
     * construction, calling equals on it does not throw unless a setter stored null.
     */
    public String getTransStatus() {
        return transStatus;
    }

    public void setTransStatus(String transStatus) {
        this.transStatus = transStatus;
    }

    public String getPayRespCode() {
        return payRespCode;
    }

    public void setPayRespCode(String payRespCode) {
        this.payRespCode = payRespCode;
    }

    public String getAcceptSrvIp() {
        return acceptSrvIp;
    }

    public void setAcceptSrvIp(String acceptSrvIp) {
        this.acceptSrvIp = acceptSrvIp;
    }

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

    public void setAcquirerId(String acquirerId) {
        this.acquirerId = acquirerId;
    }

    public String getPayAcctNo() {
        return payAcctNo;
    }

    public void setPayAcctNo(String payAcctNo) {
        this.payAcctNo = payAcctNo;
    }

    public String getTermos() {
        return termos;
    }

    public void setTermos(String termos) {
        this.termos = termos;
    }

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

    public String getRefundFlag() {
        return refundFlag;
    }

    public void setRefundFlag(String refundFlag) {
        this.refundFlag = refundFlag;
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

    public String getSettleDate() {
        return settleDate;
    }

    public void setSettleDate(String settleDate) {
        this.settleDate = settleDate;
    }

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

    public String getMerchantFee() {
        return merchantFee;
    }

    public void setMerchantFee(String merchantFee) {
        this.merchantFee = merchantFee;
    }

    public String getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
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

    public String getConvertRate() {
        return convertRate;
    }

    public void setConvertRate(String convertRate) {
        this.convertRate = convertRate;
    }

    /**
     * Returns the amount text unchanged; callers converting it, for example with new BigDecimal,
     * must handle "" from an unset field, which BigDecimal rejects with NumberFormatException.
     */
    public String getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(String realAmount) {
        this.realAmount = realAmount;
    }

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

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getUnionOrderId() {
        return unionOrderId;
    }

    public void setUnionOrderId(String unionOrderId) {
        this.unionOrderId = unionOrderId;
    }

    public String getClentVersionNo() {
        return clentVersionNo;
    }

    public void setClentVersionNo(String clentVersionNo) {
        this.clentVersionNo = clentVersionNo;
    }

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
     * Like realAmount, the order amount is raw text, and no method here checks how the two relate.
     */
    public String getReqAmount() {
        return reqAmount;
    }

    public void setReqAmount(String reqAmount) {
        this.reqAmount = reqAmount;
    }

    /**
     * Builds one string of name='value' pairs by concatenation; a field set to null prints as
     * 'null' inside the quotes while an untouched field prints as '', so the output tells the two
     * apart. With all defaults it begins QueryScanTradeStatusResp{bankCardType='', transStatus=''.
     */
    @Override
    public String toString() {
        return "QueryScanTradeStatusResp{" +
                "bankCardType='" + bankCardType + '\'' +
                ", transStatus='" + transStatus + '\'' +
                ", payRespCode='" + payRespCode + '\'' +
                ", acceptSrvIp='" + acceptSrvIp + '\'' +
                ", qdRefNo='" + qdRefNo + '\'' +
                ", balanceType='" + balanceType + '\'' +
                ", acquirerId='" + acquirerId + '\'' +
                ", payAcctNo='" + payAcctNo + '\'' +
                ", termos='" + termos + '\'' +
                ", transDate='" + transDate + '\'' +
                ", transSerialNumber='" + transSerialNumber + '\'' +
                ", refundFlag='" + refundFlag + '\'' +
                ", payOrderId='" + payOrderId + '\'' +
                ", acquirerName='" + acquirerName + '\'' +
                ", settleDate='" + settleDate + '\'' +
                ", lastUpdTime='" + lastUpdTime + '\'' +
                ", operatorName='" + operatorName + '\'' +
                ", transTime='" + transTime + '\'' +
                ", merchantFee='" + merchantFee + '\'' +
                ", deleteFlag='" + deleteFlag + '\'' +
                ", operatorPhone='" + operatorPhone + '\'' +
                ", sp='" + sp + '\'' +
                ", transPid='" + transPid + '\'' +
                ", orderId='" + orderId + '\'' +
                ", convertRate='" + convertRate + '\'' +
                ", realAmount='" + realAmount + '\'' +
                ", unpayTransTimeStamp='" + unpayTransTimeStamp + '\'' +
                ", issueBankNo='" + issueBankNo + '\'' +
                ", merchantCode='" + merchantCode + '\'' +
                ", transId='" + transId + '\'' +
                ", unionOrderId='" + unionOrderId + '\'' +
                ", clentVersionNo='" + clentVersionNo + '\'' +
                ", payChannel='" + payChannel + '\'' +
                ", merchantName='" + merchantName + '\'' +
                ", createTime='" + createTime + '\'' +
                ", payRespDate='" + payRespDate + '\'' +
                ", reqAmount='" + reqAmount + '\'' +
                '}';
    }

    /**
     * transType is declared with the other fields and set to "" by the constructor, even though
     * its accessors sit after toString.
     */
    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }
}
