/*
 * Carries the fields of one payment transaction request as plain strings. The fields are filled
 * through setters and read back through getters, with no checks or conversion. Every field starts
 * null and keeps the last value it was given, including null or an empty string. The class is
 * Serializable, so Java serialization writes these fields. toString gives a one-line text form
 * that covers only some of the fields.
 */
package android.support.v4;

import java.io.Serializable;

/**
 * 直联支付接口上行对象
 */
public class BusiTransPay implements Serializable
{
	/**
	 * Fixed so that instances serialized before a compatible field change can still be read back;
	 * changing it makes older serialized data fail to load with an InvalidClassException.
	 */
	private static final long serialVersionUID = -3431351505053245241L;
	
	private String sn;
	/**
	 * Stored as an ordinary String exactly as set, and toString leaves it out of its output.
	 */
	private String pwd; // 当前输入密码
	private String isRefund; // 退货标记
	private String transDate; // 交易时间
	private String referCode;
	
	private String merId;//商户号
	private String unionOrderId;
	private String institutionId;
	private String ver; // 版本号
	private String osname; // 手机客户端操作系统名称
	private String sp; // 手机型号
	private String merchantId; // 企业商户号
	private String userId; // 用户id
	private String orderId; // 每一笔的订单号
	private String businessKey;
	private String channelType; // 渠道类型
	/**
	 * Kept as text: whatever string the caller sets is passed on unchanged, with no numeric
	 * parsing, rounding or range check.
	 */
	private String transMoney; // 交易总金额
	private String payFrom; // 支付来源
	private String changeAddress;
	private String clientIp; // 客户端IP地址
	private String remark; // 订单备注
	/**
	 * These flags are Strings, not booleans, so the getters return whatever code was set, or null
	 * when nothing was set; callers compare the text themselves.
	 */
	private String printReceFlag; // 是否打印凭条
	private String receType;
	private String useBalanceFlag;
	private String isDisplayFee; // 是否显示手续费
	
	/**
	 * Each accessor below only reads or replaces one field; none validates, trims or copies, so a
	 * setter called twice keeps only the second value.
	 */
	public String getSn()
	{
		return sn;
	}
	public void setSn(String sn)
	{
		this.sn = sn;
	}
	public String getPwd()
	{
		return pwd;
	}
	public void setPwd(String pwd)
	{
		this.pwd = pwd;
	}
	public String getIsRefund()
	{
		return isRefund;
	}
	public void setIsRefund(String isRefund)
	{
		this.isRefund = isRefund;
	}
	public String getTransDate()
	{
		return transDate;
	}
	public void setTransDate(String transDate)
	{
		this.transDate = transDate;
	}
	public String getReferCode()
	{
		return referCode;
	}
	public void setReferCode(String referCode)
	{
		this.referCode = referCode;
	}
	public String getMerId()
	{
		return merId;
	}
	public void setMerId(String merId)
	{
		this.merId = merId;
	}
	public String getUnionOrderId()
	{
		return unionOrderId;
	}
	public void setUnionOrderId(String unionOrderId)
	{
		this.unionOrderId = unionOrderId;
	}

	public String getInstitutionId() {
		return institutionId;
	}

	public void setInstitutionId(String institutionId) {
		this.institutionId = institutionId;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getOsname() {
		return osname;
	}

	public void setOsname(String osname) {
		this.osname = osname;
	}

	public String getSp() {
		return sp;
	}

	public void setSp(String sp) {
		this.sp = sp;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getTransMoney() {
		return transMoney;
	}

	public void setTransMoney(String transMoney) {
		this.transMoney = transMoney;
	}

	public String getPayFrom() {
		return payFrom;
	}

	public void setPayFrom(String payFrom) {
		this.payFrom = payFrom;
	}

	public String getChangeAddress() {
		return changeAddress;
	}

	public void setChangeAddress(String changeAddress) {
		this.changeAddress = changeAddress;
	}

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPrintReceFlag() {
		return printReceFlag;
	}

	public void setPrintReceFlag(String printReceFlag) {
		this.printReceFlag = printReceFlag;
	}

	public String getReceType() {
		return receType;
	}

	public void setReceType(String receType) {
		this.receType = receType;
	}

	public String getUseBalanceFlag() {
		return useBalanceFlag;
	}

	public void setUseBalanceFlag(String useBalanceFlag) {
		this.useBalanceFlag = useBalanceFlag;
	}

	public String getIsDisplayFee() {
		return isDisplayFee;
	}

	public void setIsDisplayFee(String isDisplayFee) {
		this.isDisplayFee = isDisplayFee;
	}

	@Override
	public String toString() {
		// Builds the text by concatenation starting at ver, and leaves out sn, pwd, isRefund,
		// transDate, referCode, merId, unionOrderId and institutionId. A new field appears only if
		// it is appended here by hand. Unset fields print as the word null inside the quotes, for
		// example ver='null'.
		return "BusiTransPay{" + "ver='" + ver + '\'' + ", osname='" + osname + '\'' + ", sp='" + sp + '\''
				+ ", merchantId='" + merchantId + '\'' + ", userId='" + userId + '\'' + ", orderId='" + orderId + '\''
				+ ", businessKey='" + businessKey + '\'' + ", channelType='" + channelType + '\'' + ", transMoney='"
				+ transMoney + '\'' + ", payFrom='" + payFrom + '\'' + ", changeAddress='" + changeAddress + '\''
				+ ", clientIp='" + clientIp + '\'' + ", remark='" + remark + '\'' + ", printReceFlag='" + printReceFlag
				+ '\'' + ", receType='" + receType + '\'' + ", useBalanceFlag='" + useBalanceFlag + '\''
				+ ", isDisplayFee='" + isDisplayFee + '\'' + '}';
	}
}
