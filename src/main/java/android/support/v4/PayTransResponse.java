/*
 * Holds one payment transaction result as a Serializable value object. Its getter and setter pairs
 * store and return values unchanged and check nothing. The fields are package-private, so any
 * class in android.support.v4 can read or write them directly and bypass the setters. Two fields
 * start with non-default values: bankCardType at -1 and unionOrderId at the empty string. Other
 * reference fields start as null and numeric ones start at zero. toString joins the fields it
 * lists into one line for logging.
 */
package android.support.v4;

import java.io.Serializable;

public class PayTransResponse implements Serializable {
    /**
     * The fixed serial version stops Java serialization from deriving one from the class shape.
     * Instances written earlier still read back after compatible changes such as adding a field.
     * Changing this number makes those older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -7520387458641135755L;
    String payOrderId;// 支付订单号
    String transTime;
    /**
     * The fee is kept as text and never parsed here, so its format is whatever the producer
     * supplied. A caller converting it must handle null and non-numeric input itself.
     */
    String merchantFee;// 实际手续费
    String transStatus;
    String transType;
    String deleteFlag;
    String sp;
    String operatorPhone;
    String transPid;
    String orderId;// 订单号
    String acceptSrvIp;
    long realAmount;
    /**
     * Held as a long, so if it is parsed from text, leading zeros are lost; for example
     * Long.parseLong("000123") stores 123.
     */
    long qdRefNo;
    /**
     * The default is 0 with no sentinel, so an unset balanceType cannot be told apart from an
     * explicit 0.
     */
    int balanceType;
    String oriTransId;// 原始交易标识
    String transId;// 交易标识
    String merchantCode;
    String clentVersionNo;
    String payChannel;// 支付渠道
    String termos;// 操作系统
    String merchantName;// 商户名
    String createTime;// 记录生成时间
    String transDate;// 交易日期
    String refundFlag;
    /**
     * reqAmount is a float while realAmount is a long, so comparing the two needs an explicit
     * conversion. A float keeps 24 bits of integer precision, so 16777217 stored here reads back
     * as 16777216.
     */
    float reqAmount;
    String operatorName;
    //银行卡类型
    int bankCardType = -1;
    String payAcctNo;
    /**
     * payAcctNo is stored as given, and toString does not print it.
     */
    public String getPayAcctNo() {
        return payAcctNo;
    }

    public void setPayAcctNo(String payAcctNo) {
        this.payAcctNo = payAcctNo;
    }

    //支付结果二维码
    String noteImg;

    public String getNoteImg() {
        return noteImg;
    }

    public void setNoteImg(String noteImg) {
        this.noteImg = noteImg;
    }

    public int getBankCardType() {
        return bankCardType;
    }

    /**
     * Any int is accepted, so calling this with -1 puts the field back to its unset marker.
     */
    public void setBankCardType(int bankCardType) {
        this.bankCardType = bankCardType;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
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

    public String getAcceptSrvIp() {
        return acceptSrvIp;
    }

    public void setAcceptSrvIp(String acceptSrvIp) {
        this.acceptSrvIp = acceptSrvIp;
    }

    public long getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(long realAmount) {
        this.realAmount = realAmount;
    }

    public long getQdRefNo() {
        return qdRefNo;
    }

    public void setQdRefNo(long qdRefNo) {
        this.qdRefNo = qdRefNo;
    }

    public int getBalanceType() {
        return balanceType;
    }

    public void setBalanceType(int balanceType) {
        this.balanceType = balanceType;
    }

    public String getOriTransId() {
        return oriTransId;
    }

    public void setOriTransId(String oriTransId) {
        this.oriTransId = oriTransId;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    /**
     * The accessor names follow the field's spelling, so a mapper matching by bean property name
     * expects clentVersionNo.
     */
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

    public String getTermos() {
        return termos;
    }

    public void setTermos(String termos) {
        this.termos = termos;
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

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public String getRefundFlag() {
        return refundFlag;
    }

    public void setRefundFlag(String refundFlag) {
        this.refundFlag = refundFlag;
    }

    public float getReqAmount() {
        return reqAmount;
    }

    public void setReqAmount(float reqAmount) {
        this.reqAmount = reqAmount;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    /**
     * Returns "" rather than null on a fresh instance, so isEmpty() works before any set. After
     * setUnionOrderId(null), though, this can still return null.
     */
    public String getUnionOrderId() {
        return unionOrderId;
    }

    public void setUnionOrderId(String unionOrderId) {
        this.unionOrderId = unionOrderId;
    }

    //银联订单号
    String unionOrderId="";

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are not. Because concatenating a
        // null String yields the text null, a fresh instance prints payOrderId='null',
        // realAmount=0, bankCardType=-1 and unionOrderId=''. The output starts with the label
        // TransPayResponse, so search logs for that label rather than the class name.
        return "TransPayResponse{" +
                "payOrderId='" + payOrderId + '\'' +
                ", transTime='" + transTime + '\'' +
                ", merchantFee='" + merchantFee + '\'' +
                ", transStatus='" + transStatus + '\'' +
                ", transType='" + transType + '\'' +
                ", deleteFlag='" + deleteFlag + '\'' +
                ", sp='" + sp + '\'' +
                ", operatorPhone='" + operatorPhone + '\'' +
                ", transPid='" + transPid + '\'' +
                ", orderId='" + orderId + '\'' +
                ", acceptSrvIp='" + acceptSrvIp + '\'' +
                ", realAmount=" + realAmount +
                ", qdRefNo=" + qdRefNo +
                ", balanceType=" + balanceType +
                ", oriTransId='" + oriTransId + '\'' +
                ", transId='" + transId + '\'' +
                ", merchantCode='" + merchantCode + '\'' +
                ", clentVersionNo='" + clentVersionNo + '\'' +
                ", payChannel='" + payChannel + '\'' +
                ", termos='" + termos + '\'' +
                ", merchantName='" + merchantName + '\'' +
                ", createTime='" + createTime + '\'' +
                ", transDate='" + transDate + '\'' +
                ", refundFlag='" + refundFlag + '\'' +
                ", reqAmount=" + reqAmount +
                ", operatorName='" + operatorName + '\'' +
                ", bankCardType=" + bankCardType +
                ", noteImg='" + noteImg + '\'' +
                ", unionOrderId='" + unionOrderId + '\'' +
                '}';
    }
}
