/*
 * Holds the state of a single payment order as it passes through the card-channel calls, which
 * take an OrderInfo as their input. Callers fill it with order identifiers, device and terminal
 * details, merchant data, amounts, location, card data and message fields. The same object can
 * also carry parsed request and response messages. It has no logic beyond field access and only
 * the implicit constructor, and nothing checks that fields agree with one another, so keeping them
 * consistent is the caller's job. It implements Serializable, so every non-transient field takes
 * part when an instance is serialized.
 */
package com.qd.qdcode.entity;

import com.qd.qdcode.payment.cardChannel.pos8583.Pos8583;

import java.io.Serializable;

public class OrderInfo implements Serializable {
	private String mallOrderId; // 商户订单号
	/**
	 * Kept separate from mallOrderId with no link between the two, so setting one never fills in
	 * the other.
	 */
	private String payOrderId;//支付订单号
	
	private String deviceSn;
	private String devicePn;
	/**
	 * tn and terminalNo are separate fields with separate setters, and setting one never updates
	 * the other, so code that reads one must know which path wrote it.
	 */
	private String tn; //终端号
	private String terminalNo;
	private String merchantCode;
	private String transCode;
	/**
	 * The amount is kept as an unparsed String with no format or unit enforced here, so any
	 * conversion happens in the caller.
	 */
	private String transAmount;
	/**
	 * A boxed Long, so it stays null until set, unlike the int fields operateType and paramsType,
	 * which read as 0 when never set.
	 */
	private Long userId;
	private String mchName;
	private String mchNo;
	private String mallId;
	private String ip;

	private int operateType;
	private String deptId;
	private String deviceType;// 设备类型
	/**
	 * A primitive boolean that defaults to false. Its accessors are isPwdAndSignFree and
	 * setPwdAndSignFree, so bean tools see the property as pwdAndSignFree, not isPwdAndSignFree.
	 */
	private boolean isPwdAndSignFree;
	/**
	 * Unlike isPwdAndSignFree, this flag and isDiffCard are Strings exposed through
	 * getIsUserPayFree and getIsDiffCard. Their bean property names therefore keep the "is"
	 * prefix, and an unset value is null rather than false.
	 */
	private String isUserPayFree;
	private String isDiffCard;
	private String latitude;//纬度
	private String longitude;//经度
	private String address; //地址
	private String processType;
	/**
	 * The message text kept as a String, apart from pos8583req and pos8583rsp, which hold Pos8583
	 * objects. None of the three is derived from another here.
	 */
	private String pos8583;//pos报文
	private String appCode;
	private String referNo;
	private String batchNo;
	/**
	 * These field names start with a capital letter, but the accessors are getOriginalBatchNo and
	 * getOriginalTn. Tools that go through getters see originalBatchNo and originalTn, while tools
	 * that read fields directly see the capitalised names.
	 */
	private String OriginalBatchNo;
	private String OriginalTn;
	private Pos8583 pos8583rsp;
	private Pos8583 pos8583req;
	private String authCode;
	private String remark;
	private String callBackUrl;
	private String userRealName; //用户真实姓名
	private String userPhone; //用户电话
	private String originalDate;
	private String transDate;
	private String walletId;
	private String deviceCardData;
	private CardInfo cardInfo;//卡信息(刷卡所读取信息)
	private String apduRes;
	/**
	 * An int that reads as 0 until set, so a caller cannot tell "never set" apart from an explicit
	 * 0.
	 */
	private int paramsType;//获取参数类型
	private String issuingBank;//发卡行机构号
	private String acquiringBank;
	private DocNo21 docNo21;
	private String fn62;
	private String fn39;
	
	private String payChannel;
	private String payChannelName;
	private String purchasePrintId;
	
	public String getPurchasePrintId() {
		return purchasePrintId;
	}

	public void setPurchasePrintId(String purchasePrintId) {
		this.purchasePrintId = purchasePrintId;
	}

	public String getFn39() {
		return fn39;
	}

	public void setFn39(String fn39) {
		this.fn39 = fn39;
	}

	public String getOriginalDate() {
		return originalDate;
	}

	public void setOriginalDate(String originalDate) {
		this.originalDate = originalDate;
	}

	public String getAcquiringBank() {
		return acquiringBank;
	}

	public void setAcquiringBank(String acquiringBank) {
		this.acquiringBank = acquiringBank;
	}

	public String getIssuingBank() {
		return issuingBank;
	}

	public void setIssuingBank(String issuingBank) {
		this.issuingBank = issuingBank;
	}

	public String getFn62() {
		return fn62;
	}

	public void setFn62(String fn62) {
		this.fn62 = fn62;
	}

	public int getParamsType() {
		return paramsType;
	}

	public void setParamsType(int paramsType) {
		this.paramsType = paramsType;
	}

	public DocNo21 getDocNo21() {
		return docNo21;
	}

	public void setDocNo21(DocNo21 docNo21) {
		this.docNo21 = docNo21;
	}

	public String getApduRes() {
		return apduRes;
	}

	public void setApduRes(String apduRes) {
		this.apduRes = apduRes;
	}

	public String getWalletId() {
		return walletId;
	}

	public void setWalletId(String walletId) {
		this.walletId = walletId;
	}

	public String getTransDate() {
		return transDate;
	}

	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}

	public String getCallBackUrl() {
		return callBackUrl;
	}

	public void setCallBackUrl(String callBackUrl) {
		this.callBackUrl = callBackUrl;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public Pos8583 getPos8583rsp() {
		return pos8583rsp;
	}

	public void setPos8583rsp(Pos8583 pos8583rsp) {
		this.pos8583rsp = pos8583rsp;
	}

	public Pos8583 getPos8583req() {
		return pos8583req;
	}

	public void setPos8583req(Pos8583 pos8583req) {
		this.pos8583req = pos8583req;
	}

	public CardInfo getCardInfo() {
		return cardInfo;
	}

	public void setCardInfo(CardInfo cardInfo) {
		this.cardInfo = cardInfo;
	}

	public String getDeviceCardData() {
		return deviceCardData;
	}

	public void setDeviceCardData(String deviceCardData) {
		this.deviceCardData = deviceCardData;
	}

	public String getReferNo() {
		return referNo;
	}

	public void setReferNo(String referNo) {
		this.referNo = referNo;
	}

	public String getPos8583() {
		return pos8583;
	}

	public void setPos8583(String pos8583) {
		this.pos8583 = pos8583;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserRealName() {
		return userRealName;
	}

	public void setUserRealName(String userRealName) {
		this.userRealName = userRealName;
	}

	public String getOriginalTn() {
		return OriginalTn;
	}

	/**
	 * The lower-case parameter is assigned to the capitalised field through this, so renaming the
	 * field means updating both this setter and its getter.
	 */
	public void setOriginalTn(String originalTn) {
		this.OriginalTn = originalTn;
	}

	public String getOriginalBatchNo() {
		return OriginalBatchNo;
	}

	public void setOriginalBatchNo(String originalBatchNo) {
		this.OriginalBatchNo = originalBatchNo;
	}

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public String getBatchNo() {
		return batchNo;
	}

	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}

	public String getIsDiffCard() {
		return isDiffCard;
	}

	public void setIsDiffCard(String isDiffCard) {
		this.isDiffCard = isDiffCard;
	}

	public String getIsUserPayFree() {
		return isUserPayFree;
	}

	public void setIsUserPayFree(String isUserPayFree) {
		this.isUserPayFree = isUserPayFree;
	}

	/**
	 * This boolean getter uses the is prefix, matching setPwdAndSignFree below, so renaming either
	 * one breaks bean-style binding of the property.
	 */
	public boolean isPwdAndSignFree() {
		return isPwdAndSignFree;
	}

	public void setPwdAndSignFree(boolean isPwdAndSignFree) {
		this.isPwdAndSignFree = isPwdAndSignFree;
	}

	public int getOperateType() {
		return operateType;
	}

	public void setOperateType(int operateType) {
		this.operateType = operateType;
	}

	public String getProcessType() {
		return processType;
	}

	public void setProcessType(String processType) {
		this.processType = processType;
	}

	public String getPayChannelName() {
		return payChannelName;
	}

	public void setPayChannelName(String payChannelName) {
		this.payChannelName = payChannelName;
	}

	public String getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getMallId() {
		return mallId;
	}

	public void setMallId(String mallId) {
		this.mallId = mallId;
	}

	public String getMchNo() {
		return mchNo;
	}

	public void setMchNo(String mchNo) {
		this.mchNo = mchNo;
	}

	public String getMchName() {
		return mchName;
	}

	public void setMchName(String mchName) {
		this.mchName = mchName;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getTransAmount() {
		return transAmount;
	}

	public void setTransAmount(String transAmount) {
		this.transAmount = transAmount;
	}

	public String getTransCode() {
		return transCode;
	}

	public void setTransCode(String transCode) {
		this.transCode = transCode;
	}

	public String getMerchantCode() {
		return merchantCode;
	}

	public void setMerchantCode(String merchantCode) {
		this.merchantCode = merchantCode;
	}

	public String getTerminalNo() {
		return terminalNo;
	}

	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}
	
	public String getTn() {
		return tn;
	}

	public void setTn(String tn) {
		this.tn = tn;
	}

	/**
	 * The getter and setter for deviceSn are split by the devicePn pair, but both read and write
	 * the same deviceSn field.
	 */
	public String getDeviceSn() {
		return deviceSn;
	}
	
	
	public String getDevicePn() {
		return devicePn;
	}

	public void setDevicePn(String devicePn) {
		this.devicePn = devicePn;
	}

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}
	
	
	public String getMallOrderId() {
		return mallOrderId;
	}

	public void setMallOrderId(String mallOrderId) {
		this.mallOrderId = mallOrderId;
	}

	public String getPayOrderId() {
		return payOrderId;
	}

	public void setPayOrderId(String payOrderId) {
		this.payOrderId = payOrderId;
	}




	
	
}
