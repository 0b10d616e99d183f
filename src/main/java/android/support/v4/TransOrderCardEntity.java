/*
 * Serializable holder of String fields with a matching getter and setter for each. Nothing is
 * parsed, checked or derived, so amounts, rates, dates and flags stay as text exactly as they were
 * set. No constructor assigns any field, so each getter returns null until its setter runs.
 * toString prints the fields from bankCardType to reqAmount in declaration order for logging.
 */
package android.support.v4;

import java.io.Serializable;

/**
 * Every field is a String, so default Java serialization can write the whole object without custom
 * writeObject code.
 */
public class TransOrderCardEntity implements Serializable {

    /**
     * Fixed explicitly, so adding a field keeps previously serialized objects readable, with the
     * new field left null; removing a field or changing its type can break reading stored objects.
     */
    private static final long serialVersionUID = -2850009913719836534L;
    /**
     * 终端ID
     */
    private String terminalId;
    /**
     * 参考号
     */
    private String refNo;
    /**
     * 备注
     */
    private String remark;
    /**
     * 卡类型
     */
    private String bankCardType;
    /**
     * 交易请求状态
     */
    private String transStatus;
    /**
     * 支付业务类型
     */
    private String transType;
    /**
     * 支付应答码
     */
    private String payRespCode;
    /**
     * 受理服务器IP
     */
    private String acceptSrvIp;
    /**
     * Like the fields above, this one and those below accept any string, including null.
     */
    private String qdRefNo;
    private String balanceType;
    /**
     * acquirerId and acquirerName are stored separately; setting one does not update the other.
     */
    private String acquirerId;
    private String payAcctNo;
    private String termos;
    /**
     * transDate, transTime, settleDate, lastUpdTime, createTime and payRespDate are plain strings
     * with no enforced format, so comparing them as text orders them correctly only if every
     * writer uses the same fixed-width format.
     */
    private String transDate;
    private String transSerialNumber;
    /**
     * refundFlag and deleteFlag have no fixed set of allowed values here; compare them with
     * equals, not ==.
     */
    private String refundFlag;
    private String payOrderId;
    private String acquirerName;
    private String settleDate;
    private String issueBankName;
    private String lastUpdTime;
    private String transTime;
    /**
     * merchantFee, realAmount, reqAmount and convertRate are text; nothing in this class parses
     * them, so a non-numeric value is accepted as set.
     */
    private String merchantFee;
    private String deleteFlag;
    private String sp;
    private String transPid;
    /**
     * orderId, payOrderId and unionOrderId are independent fields; none is derived from another,
     * so each must be set on its own.
     */
    private String orderId;
    private String convertRate;
    private String sn;
    private String realAmount;
    private String unpayTransTimeStamp;
    /**
     * issueBankNo and issueBankName are also independent, and a mismatched pair is accepted
     * without complaint.
     */
    private String issueBankNo;
    private String merchantCode;
    private String transId;
    private String unionOrderId;
    private String clentVersionNo;
    private String payChannel;
    private String merchantName;
    private String createTime;
    private String payRespDate;
    private String reqAmount;


    /**
     * Getters return the stored reference and setters store their argument unchanged; no trimming,
     * validation or null check happens anywhere in the class.
     */
    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getRefNo() {
        return refNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBankCardType() {
        return bankCardType;
    }

    public void setBankCardType(String bankCardType) {
        this.bankCardType = bankCardType;
    }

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

    public String getIssueBankName() {
        return issueBankName;
    }

    public void setIssueBankName(String issueBankName) {
        this.issueBankName = issueBankName;
    }

    public String getLastUpdTime() {
        return lastUpdTime;
    }

    public void setLastUpdTime(String lastUpdTime) {
        this.lastUpdTime = lastUpdTime;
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

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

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

    public String getReqAmount() {
        return reqAmount;
    }

    public void setReqAmount(String reqAmount) {
        this.reqAmount = reqAmount;
    }


    @Override
    public String toString() {
        // Null fields print as the text null inside quotes, for example sn='null', so an unset
        // field and the four-letter string "null" look the same in logs.
        return "BusiTransOrderCardEntity{" +
                "bankCardType='" + bankCardType + '\'' +
                ", transStatus='" + transStatus + '\'' +
                ", transType='" + transType + '\'' +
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
                ", issueBankName='" + issueBankName + '\'' +
                ", lastUpdTime='" + lastUpdTime + '\'' +
                ", transTime='" + transTime + '\'' +
                ", merchantFee='" + merchantFee + '\'' +
                ", deleteFlag='" + deleteFlag + '\'' +
                ", sp='" + sp + '\'' +
                ", transPid='" + transPid + '\'' +
                ", orderId='" + orderId + '\'' +
                ", convertRate='" + convertRate + '\'' +
                ", sn='" + sn + '\'' +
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
}
