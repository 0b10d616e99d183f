/*
 * Carries the request fields of a card-swipe payment as plain strings, set and read through paired
 * accessors with no validation. It shares most field names with BusiTransPay but has its own
 * amount field, newPayableAmt, plus an addressId. It has no password, transaction date, client IP
 * or fee-display fields. Fields start null, and Java serialization writes all of them.
 */
package android.support.v4;

import java.io.Serializable;

/**
 * 直联支付接口上行对象
 */
public class BusiTransSwipeCard implements Serializable {

	/**
	 * Fixed serialization version; changing it makes previously serialized instances unreadable by
	 * this class.
	 */
	private static final long serialVersionUID = -8379323923366210727L;
	private String ver; // 版本号
	private String osname; // 手机客户端操作系统名称
	private String sp; // 手机型号
	private String merchantId; // 企业商户号
	private String userId; // 用户id
	private String orderId; // 每一笔的订单号
	private String businessKey;
	private String channelType; // 渠道类型
	/**
	 * Amount held as text; no parsing, rounding or sign check happens here.
	 */
	private String newPayableAmt; // 应付金额
	private String payFrom; // 支付来源
	private String changeAddress;
	private String addressId; // 地址ID
	private String remark; // 订单备注
	private String printReceFlag; // 是否打印凭条
	private String receType;
	private String useBalanceFlag;
	
	
	/**
	 * Each accessor reads or overwrites one field; passing null to a setter clears that field.
	 */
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

	public String getNewPayableAmt() {
		return newPayableAmt;
	}

	/**
	 * Stores the string as given, so a value such as "-1" or "abc" is kept without complaint.
	 */
	public void setNewPayableAmt(String newPayableAmt) {
		this.newPayableAmt = newPayableAmt;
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

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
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

	@Override
	public String toString() {
		// Prints every instance field in declaration order, with unset values shown as 'null'; a
		// field added later appears only if it is also appended here. For example, after only
		// setOrderId("A1") the text contains orderId='A1' and ver='null'.
		return "BusiTransSwipeCard{" + "ver='" + ver + '\'' + ", osname='" + osname + '\'' + ", sp='" + sp + '\''
				+ ", merchantId='" + merchantId + '\'' + ", userId='" + userId + '\'' + ", orderId='" + orderId + '\''
				+ ", businessKey='" + businessKey + '\'' + ", channelType='" + channelType + '\'' + ", newPayableAmt='"
				+ newPayableAmt + '\'' + ", payFrom='" + payFrom + '\'' + ", changeAddress='" + changeAddress + '\''
				+ ", addressId='" + addressId + '\'' + ", remark='" + remark + '\'' + ", printReceFlag='" + printReceFlag
				+ '\'' + ", receType='" + receType + '\'' + ", useBalanceFlag='" + useBalanceFlag + '\'' + '}';
	}
}
