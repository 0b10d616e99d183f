/*
 * Carries the result of placing an order as a flat set of string fields: order numbers, merchant
 * and app identifiers, a device serial, and amount and fee values. Every field has a plain getter
 * and setter with no checks, and toString prints all fifteen fields for logging. The class is
 * serializable, and its fixed serialVersionUID ties any stored or transmitted form to this field
 * layout.
 */
package android.support.v4;

import java.io.Serializable;

/**
 * 下单返回的对象.
 */
public class CloudOrderResponse implements Serializable {
	/**
	 * Keeping this value fixed lets instances serialized earlier still deserialize while the field
	 * layout stays compatible; changing it makes those older streams fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 8586492598667591250L;
	/**
	 * 商户订单号
	 */
	private String institutionOrderId;
	/**
	 * 收款方费用承担方式
	 */
	private String feeBearer;
	/**
	 * 商户总手续费.
	 */
	private String merchantFee;
	/**
	 * 初始充值金额.
	 */
	private String originAmount;
	/**
	 * 平台用户ID.
	 */
	private String userId;
	/**
	 * 子商户号.
	 */
	private String merCode;
	/**
	 * app的ID.
	 */
	private String appId;
	/**
	 * 设备号
	 */
	private String deviceSn;
	/**
	 * 收款金额.
	 */
	private String amount;
	/**
	 * 商户号
	 */
	private String merchantId;
	/**
	 * 支付渠道ID.
	 */
	private String payChannelId;
	/**
	 * 平台订单号.
	 */
	private String unionOrderId;
	/**
	 * 商户机构号.
	 */
	private String institutionId;
	/**
	 * 渠道手续费
	 */
	private String channelFee;
	/**
	 * 备注
	 */
	private String remark;

	public String getInstitutionOrderId() {
		return institutionOrderId;
	}

	public void setInstitutionOrderId(String institutionOrderId) {
		this.institutionOrderId = institutionOrderId;
	}

	public String getFeeBearer() {
		return feeBearer;
	}

	public void setFeeBearer(String feeBearer) {
		this.feeBearer = feeBearer;
	}

	public String getMerchantFee() {
		return merchantFee;
	}

	public void setMerchantFee(String merchantFee) {
		this.merchantFee = merchantFee;
	}

	public String getOriginAmount() {
		return originAmount;
	}

	public void setOriginAmount(String originAmount) {
		this.originAmount = originAmount;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMerCode() {
		return merCode;
	}

	public void setMerCode(String merCode) {
		this.merCode = merCode;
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

	public String getAmount() {
		return amount;
	}

	/**
	 * No numeric check is made, so a non-numeric or empty amount is stored without error.
	 */
	public void setAmount(String amount) {
		this.amount = amount;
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

	public String getUnionOrderId() {
		return unionOrderId;
	}

	public void setUnionOrderId(String unionOrderId) {
		this.unionOrderId = unionOrderId;
	}

	public String getInstitutionId() {
		return institutionId;
	}

	public void setInstitutionId(String institutionId) {
		this.institutionId = institutionId;
	}

	public String getChannelFee() {
		return channelFee;
	}

	public void setChannelFee(String channelFee) {
		this.channelFee = channelFee;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * The printed label is BusiOrderCloudResp, not the class name, so search logs for that text.
	 * Every field is wrapped in single quotes, and a null field prints as the word null inside
	 * them, for example feeBearer='null'.
	 */
	@Override
	public String toString() {
		return "BusiOrderCloudResp{" +
				"institutionOrderId='" + institutionOrderId + '\'' +
				", feeBearer='" + feeBearer + '\'' +
				", merchantFee='" + merchantFee + '\'' +
				", originAmount='" + originAmount + '\'' +
				", userId='" + userId + '\'' +
				", merCode='" + merCode + '\'' +
				", appId='" + appId + '\'' +
				", deviceSn='" + deviceSn + '\'' +
				", amount='" + amount + '\'' +
				", merchantId='" + merchantId + '\'' +
				", payChannelId='" + payChannelId + '\'' +
				", unionOrderId='" + unionOrderId + '\'' +
				", institutionId='" + institutionId + '\'' +
				", channelFee='" + channelFee + '\'' +
				", remark='" + remark + '\'' +
				'}';
	}
}
