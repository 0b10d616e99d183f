/*
 * Mutable holder for one transaction. It stores an outcome (success flag, response code and
 * message, session id) plus merchant, terminal, card, amount and EMV details. Every detail is a
 * String read and written through plain getters and setters. Nothing is validated, parsed or
 * converted.
 */
package android.support.v4;

public class TradeRecord {

	/**
	 * Each field starts at its declared default: null, false, or the literals given for mode,
	 * status and remark.
	 */
	public TradeRecord() {

	}

	/**
	 * success, respCode, respMsg, sessionId and mode are public, so direct assignment and the
	 * setters change the same fields.
	 */
	public boolean success;
	public String respCode;
	public String respMsg;
	public String sessionId;

	/**
	 * Defaults to "0", so getMode returns "0" until setMode replaces it.
	 */
	public String mode = "0";

	private String merchantId;// 商户号
	private String terminalId;// 终端号
	private String batchNo;// 批次号
	private String traceNo;// 流水号
	private String authCode;// 授权码
	private String date;// 交易日期
	private String reference;// 参考号
	/**
	 * amount and originalAmount are Strings; any arithmetic needs parsing by the caller.
	 */
	private String amount;// 交易金额
	private String cardNo;// 卡号
	private String currency;// 货币编码
	/**
	 * Starts as "0"; getStatus returns that until setStatus is called.
	 */
	private String status = "0";// 交易状态
	/**
	 * Empty rather than null, so getRemark() can be concatenated without a null check unless
	 * setRemark(null) was called.
	 */
	private String remark = "";// 备注

	/**
	 * pan and cardNo are separate fields with separate setters; setting one leaves the other
	 * unchanged.
	 */
	private String pan;// pan
	private String merchantName;// 商户名称
	private String payeeAccount;// 收账账号
	private String payerAccount;// 付款账号
	private String bankName;// 银行名称
	private String track2;// track2
	private String track3;// track3
	private String tip;// 费用类型
	private String orderNo;// 订单号
	private String originalAmount;// 原金额
	private String expiry;// 有效期
	private String serial;// 序列号
	private String stan;// 系统跟踪号
	private String authResponse;// 授权响应码
	private String signature;// 签名信息
	private String pin;// pin
	/**
	 * Has no default, so getEmvData returns null until setEmvData is called.
	 */
	private String emvData;
	/**
	 * 扩展信息
	 */
	private String extra;

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getBatchNo() {
		return batchNo;
	}

	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}

	public String getTraceNo() {
		return traceNo;
	}

	public void setTraceNo(String traceNo) {
		this.traceNo = traceNo;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getRespCode() {
		return respCode;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public String getRespMsg() {
		return respMsg;
	}

	public void setRespMsg(String respMsg) {
		this.respMsg = respMsg;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * success defaults to false, so a record never marked reads as unsuccessful.
	 */
	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public String getExpiry() {
		return expiry;
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getStan() {
		return stan;
	}

	public void setStan(String stan) {
		this.stan = stan;
	}

	public String getAuthResponse() {
		return authResponse;
	}

	public void setAuthResponse(String authResponse) {
		this.authResponse = authResponse;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getEmvData() {
		return emvData;
	}

	public void setEmvData(String emvData) {
		this.emvData = emvData;
	}

	public String getPan() {
		return pan;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getPayeeAccount() {
		return payeeAccount;
	}

	public void setPayeeAccount(String payeeAccount) {
		this.payeeAccount = payeeAccount;
	}

	public String getPayerAccount() {
		return payerAccount;
	}

	public void setPayerAccount(String payerAccount) {
		this.payerAccount = payerAccount;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getTrack2() {
		return track2;
	}

	public void setTrack2(String track2) {
		this.track2 = track2;
	}

	public String getTrack3() {
		return track3;
	}

	public void setTrack3(String track3) {
		this.track3 = track3;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOriginalAmount() {
		return originalAmount;
	}

	public void setOriginalAmount(String originalAmount) {
		this.originalAmount = originalAmount;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * Reads the public sessionId field, so it also sees values assigned directly.
	 */
	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
