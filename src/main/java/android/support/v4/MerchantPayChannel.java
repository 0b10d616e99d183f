/*
 * Links a merchant to one payment channel through string identifiers and a nested ChannelInfo2
 * holding the channel's details. All members are plain package-private fields with getters and
 * setters that store values as given, with no checks.
 */
package android.support.v4;

import java.io.Serializable;

/**
 * 商户支付渠道
 */
public class MerchantPayChannel implements Serializable {
	/**
	 * 商户业务id
	 */
	String merBusinessId;

	public String getMerBusinessId() {
		return merBusinessId;
	}

	public void setMerBusinessId(String merBusinessId) {
		this.merBusinessId = merBusinessId;
	}
	/**
	 * 主键
	 */
	String pkid;
	/**
	 * 支付渠道id
	 */
	String payChannel;
	/**
	 * 商户子号
	 */
	String merchantId;
	/**
	 * 商户代码
	 */
	String merId;
	/**
	 * 支付渠道名称
	 */
	String payChannelName;

	/**
	 * 支付渠道详情
	 */
	ChannelInfo2 payChannelDetail;

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public String getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getMerId() {
		return merId;
	}

	public void setMerId(String merId) {
		this.merId = merId;
	}

	public String getPayChannelName() {
		return payChannelName;
	}

	public void setPayChannelName(String payChannelName) {
		this.payChannelName = payChannelName;
	}

	/**
	 * Returns the same ChannelInfo2 instance that was set, so changes made to it are visible
	 * through this object; it is null until set.
	 */
	public ChannelInfo2 getPayChannelDetail() {
		return payChannelDetail;
	}

	public void setPayChannelDetail(ChannelInfo2 payChannelDetail) {
		this.payChannelDetail = payChannelDetail;
	}
}
