/*
 * Holds the response to placing an order: eleven string fields and a nested OrderData, each with a
 * plain getter and setter. Every string field starts as "", so its getter returns null only if
 * null is set explicitly; data starts as null. toString prints every field for logging.
 */
package android.support.v4;

import java.io.Serializable;

/**
 * 下单返回的实体.
 */
public class OrderFlowResponse implements Serializable {
	/**
	 * A fixed ID keeps earlier serialized instances readable while the field layout stays
	 * compatible; changing it makes those streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -773436493548479023L;
	/**
	 * 网管内部号
	 */
	private String businessKey = "";
	/**
	 * 商户ID
	 */
	private String merchantId = "";
	/**
	 * 收货地址
	 */
	private String changeAddress = "";
	/**
	 * 用户ID
	 */
	private String userId = "";
	/**
	 * 系统名称
	 */
	private String osname = "";
	/**
	 * 渠道类型
	 */
	private String channelType = "";
	/**
	 * Stored and printed like the other fields, with no meaning assigned to it here.
	 */
	private String sp = "";
	/**
	 * 商户订单号
	 */
	private String orderId = "";
	/**
	 * 是否显示费率
	 */
	private String isDisplayFee = "";
	/**
	 * 是否使用余额
	 */
	private String useBalanceFlag = "";
	/**
	 * 版本号
     */
	private String ver = "";
	/**
	 * 下单返回实体.
	 */
	private OrderData data;

	public String getBusinessKey() {
		return businessKey;
	}

	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getChangeAddress() {
		return changeAddress;
	}

	public void setChangeAddress(String changeAddress) {
		this.changeAddress = changeAddress;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOsname() {
		return osname;
	}

	public void setOsname(String osname) {
		this.osname = osname;
	}

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getSp() {
		return sp;
	}

	public void setSp(String sp) {
		this.sp = sp;
	}

	public String getIsDisplayFee() {
		return isDisplayFee;
	}

	public void setIsDisplayFee(String isDisplayFee) {
		this.isDisplayFee = isDisplayFee;
	}

	public String getUseBalanceFlag() {
		return useBalanceFlag;
	}

	public void setUseBalanceFlag(String useBalanceFlag) {
		this.useBalanceFlag = useBalanceFlag;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    /**
     * Returns null until setData is called, unlike the string getters, which default to "".
     */
    public OrderData getData() {
		return data;
	}

	public void setData(OrderData data) {
		this.data = data;
	}

	/**
	 * The label is BusiOrderFlowResp, not the class name. String fields are quoted, while data is
	 * printed through its own toString without quotes, appearing as data=null when unset.
	 */
	@Override
	public String toString() {
		return "BusiOrderFlowResp{" +
				"businessKey='" + businessKey + '\'' +
				", merchantId='" + merchantId + '\'' +
				", changeAddress='" + changeAddress + '\'' +
				", userId='" + userId + '\'' +
				", osname='" + osname + '\'' +
				", channelType='" + channelType + '\'' +
				", sp='" + sp + '\'' +
				", orderId='" + orderId + '\'' +
				", isDisplayFee='" + isDisplayFee + '\'' +
				", useBalanceFlag='" + useBalanceFlag + '\'' +
				", ver='" + ver + '\'' +
				", data=" + data +
				'}';
	}

}
