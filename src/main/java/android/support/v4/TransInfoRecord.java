/*
 * Stores the details of one card or payment transaction: merchant and terminal numbers, batch and
 * trace numbers, amounts, dates and times, response code and text, card data, and issuer and
 * acquirer details. Each value is a String in a private field, copied in and out by accessors with
 * no parsing, checks or derived values. Several fields look alike but are independent, so a
 * maintainer must read and write the exact field a caller expects. A fixed serialVersionUID keeps
 * the serialized id stable across edits to the class.
 */
package android.support.v4;

import java.io.Serializable;

/**
 * 交易信息记录
 */
public class TransInfoRecord implements Serializable{

    /**
     * CertNum and the other capitalised fields are set by setters whose parameter names differ
     * only in case, which is why those setters can assign without this.
     */
    private String CertNum;
    
	/**
	 * With this id fixed, adding a field still lets older serialized records load, the new field
	 * reading null afterwards; changing a field's type makes old data fail to load.
	 */
	private static final long serialVersionUID = 2786727134221945752L;
	
	/**
	 * posTransAmount, TransAmount, aggAmount, FeeAmount and total are all Strings; the class never
	 * converts them to numbers or keeps them consistent with one another.
	 */
	private String posTransAmount;//该流水实际金额
	/**
	 * field55 and field63 are kept as opaque strings, copied in and out unchanged.
	 */
	private String field55; //55域
	private String responseText; //返回的交易信息
	/**
	 * 商户名称
	 */
    private String mchntName;
    /**
     * 商户号
     */
    private String mchntNo;
    /**
     * 终端号
     */
    private String termNo;
    /**
     * 批次号
     */
    private String BatchNum;
    /**
     * 交易流水号
     */
    private String traceNo;
    /**
     * 交易系统参考号
     */
    private String retrvlRefNo;
    /**
     * 业务ID
     */
    private String AppId;
    /**
     * 业务名称
     */
    private String AppName;
    /**
     * 交易类型
     */
    private String TransType;
    /**
     * 交易金额
     */
    private String TransAmount;
    /**
     * 交易日期
     */
    private String TransDate;
    /**
     * 交易时间
     */
    private String TransTime;
    /**
     * 响应码
     */
    private String RespCode;
    /**
     * 响应描述
     */
    private String RespDesc;
    /**
     * 操作码
     */
    private String OptCode;
    /**
     * 卡号
     */
    private String CardNum;
    
    
    /**
     * 有效期
     */
    private String expiredDate;
    /**
     * 63域
     */
    private String field63;
    /**
     * 聚合码金额
     */
    private String aggAmount;
    
	/**
	 * 收单行名称
	 */
	private String acq_name;
	/**
	 * 发卡行名称
	 */
	private String iss_name;
	/**
	 * 交易完成时间
	 */
	private String localTime;

	/**
	 * 交易完成日期
	 */
	private String localDate;

    /**
     * 收单机构代码
     */
    private String acqInsCode;
    
    /**
     * ic 卡信息
     */
    private String icCardInfo;
    
     /**
     * 卡读取方式
     */
    private String cardReadMode;
    
    /**
     * cardSeqNo and pbocCsn are separate fields, as are expDate and expiredDate; each of these is
     * set and read on its own.
     */
    private String cardSeqNo;
    /**
     * 卡有效期
     */
    private String expDate;
    
    /**
     * total is filled only by setTotal; it is not summed from any amount field in this class.
     */
    private String total;//合计，总金额
    
    /**
     * getReference and setReference work on this lowercase field; retrvlRefNo and ReferCode are
     * further separate fields with their own accessors.
     */
    private String reference; //参考号

    private String Reference;

    private String voucherNo;//凭证号
    
    private String FeeAmount;
    
    /**
     * pan is separate from CardNum; each has its own accessors and neither fills the other.
     */
    private String pan;
    
    private String pbocCsn;

    /**
     * issNo, acqNo, issName and acqName are separate from acqInsCode and from acq_name and
     * iss_name above; getIssName and getAcqName read only these, so setting acq_name or iss_name
     * leaves them unchanged.
     */
    private String issNo;   //发卡行代码
    private String acqNo;   //收单行代码
    private String issName; //发卡行名称
    private String acqName; //收单行名称
    
    private String ReferCode;

    public String getCertNum() {
        return CertNum;
    }

    public void setCertNum(String certNum) {
        CertNum = certNum;
    }

    public String getPosTransAmount() {
        return posTransAmount;
    }

    public void setPosTransAmount(String posTransAmount) {
        this.posTransAmount = posTransAmount;
    }

    public String getField55() {
        return field55;
    }

    public void setField55(String field55) {
        this.field55 = field55;
    }

    public String getResponseText() {
        return responseText;
    }

    /**
     * responseText and RespDesc are distinct fields; setting one leaves the other as it was.
     */
    public void setResponseText(String responseText) {
        this.responseText = responseText;
    }

    public String getMchntName() {
        return mchntName;
    }

    public void setMchntName(String mchntName) {
        this.mchntName = mchntName;
    }

    public String getMchntNo() {
        return mchntNo;
    }

    public void setMchntNo(String mchntNo) {
        this.mchntNo = mchntNo;
    }

    public String getTermNo() {
        return termNo;
    }

    public void setTermNo(String termNo) {
        this.termNo = termNo;
    }

    public String getAcqNo() {
        return acqNo;
    }

    public void setAcqNo(String acqNo) {
        this.acqNo = acqNo;
    }

    public String getIssNo() {
        return issNo;
    }

    public void setIssNo(String issNo) {
        this.issNo = issNo;
    }

    public String getAcqName() {
        return acqName;
    }

    public void setAcqName(String acqName) {
        this.acqName = acqName;
    }

    public String getIssName() {
        return issName;
    }

    public void setIssName(String issName) {
        this.issName = issName;
    }

    public String getAcqInsCode() {
        return acqInsCode;
    }

    public void setAcqInsCode(String acqInsCode) {
        this.acqInsCode = acqInsCode;
    }

    public String getPbocCsn() {
        return pbocCsn;
    }

    public void setPbocCsn(String pbocCsn) {
        this.pbocCsn = pbocCsn;
    }

    public String getTraceNo() {
        return traceNo;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }

    public String getRetrvlRefNo() {
        return retrvlRefNo;
    }

    public void setRetrvlRefNo(String retrvlRefNo) {
        this.retrvlRefNo = retrvlRefNo;
    }

    public String getLocalTime() {
        return localTime;
    }

    public void setLocalTime(String localTime) {
        this.localTime = localTime;
    }

    public String getLocalDate() {
        return localDate;
    }

    public void setLocalDate(String localDate) {
        this.localDate = localDate;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public String getField63() {
        return field63;
    }

    public void setField63(String field63) {
        this.field63 = field63;
    }

    public String getAggAmount() {
        return aggAmount;
    }

    public void setAggAmount(String aggAmount) {
        this.aggAmount = aggAmount;
    }

    /**
     * Reads acq_name only; getAcqName reads the separate acqName field.
     */
    public String getAcq_name() {
        return acq_name;
    }

    public void setAcq_name(String acq_name) {
        this.acq_name = acq_name;
    }

    /**
     * Reads iss_name only; getIssName reads the separate issName field.
     */
    public String getIss_name() {
        return iss_name;
    }

    public void setIss_name(String iss_name) {
        this.iss_name = iss_name;
    }

    public String getCardSeqNo() {
        return cardSeqNo;
    }

    public void setCardSeqNo(String cardSeqNo) {
        this.cardSeqNo = cardSeqNo;
    }

    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getFeeAmount() {
        return FeeAmount;
    }

    public void setFeeAmount(String feeAmount) {
        FeeAmount = feeAmount;
    }

    public String getIcCardInfo() {
        return icCardInfo;
    }

    public void setIcCardInfo(String icCardInfo) {
        this.icCardInfo = icCardInfo;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getCardReadMode() {
        return cardReadMode;
    }

    public void setCardReadMode(String cardReadMode) {
        this.cardReadMode = cardReadMode;
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getAppId() {
        return AppId;
    }

    public void setAppId(String appId) {
        AppId = appId;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public String getTransType() {
        return TransType;
    }

    public void setTransType(String transType) {
        TransType = transType;
    }

    public String getTransAmount() {
        return TransAmount;
    }

    public void setTransAmount(String transAmount) {
        TransAmount = transAmount;
    }

    public String getTransDate() {
        return TransDate;
    }

    /**
     * TransDate and TransTime are separate from localDate and localTime; each keeps whatever
     * string is passed, in no checked format.
     */
    public void setTransDate(String transDate) {
        TransDate = transDate;
    }

    public String getTransTime() {
        return TransTime;
    }

    public void setTransTime(String transTime) {
        TransTime = transTime;
    }

    /**
     * Returns the response code exactly as stored; this class makes no success or failure test on
     * it.
     */
    public String getRespCode() {
        return RespCode;
    }

    public void setRespCode(String respCode) {
        RespCode = respCode;
    }

    public String getRespDesc() {
        return RespDesc;
    }

    public void setRespDesc(String respDesc) {
        RespDesc = respDesc;
    }

    public String getOptCode() {
        return OptCode;
    }

    public void setOptCode(String optCode) {
        OptCode = optCode;
    }

    /**
     * Returns the card number as stored; no masking happens here.
     */
    public String getCardNum() {
        return CardNum;
    }

    public void setCardNum(String cardNum) {
        CardNum = cardNum;
    }

    public String getBatchNum() {
        return BatchNum;
    }

    public void setBatchNum(String batchNum) {
        BatchNum = batchNum;
    }

    /**
     * ReferCode is separate from reference and retrvlRefNo; reading it does not fall back to
     * either.
     */
    public String getReferCode() {
        return ReferCode;
    }

    public void setReferCode(String referCode) {
        ReferCode = referCode;
    }

}
