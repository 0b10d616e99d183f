/*
 * Holds the descriptive fields of one channel as plain strings, each with a getter and setter that
 * store and return the value unchanged. No setter checks its input, so any value, including null
 * or an empty string, is kept as given. The class is serializable and is the type of the
 * payChannelDetail field in MerchantPayChannel.
 */
package android.support.v4;

import java.io.Serializable;

/**
 * Fields are package-private, so other classes in this package can read or write them directly,
 * bypassing the accessors. Every field starts as null until set.
 */
public class ChannelInfo2 implements Serializable {
	/**
	 * 内部渠道id
	 */
	String innerChannelId;
	/**
	 * Kept as opaque text; nothing in this class reads or checks its contents.
	 */
	String balType;
	/**
	 * 渠道号
	 */
	String channelId;
	/**
	 * 渠道状态
	 */
	String status;
	/**
	 * Stored as a string with no format rule, so any identifier format passes through.
	 */
	String pkid;
	/**
	 * 渠道类型
	 */
	String channelType;
	/**
	 * 是否需要下发APS
	 */
	String whetherSendAps;
	/**
	 * 渠道名称
	 */
	String channelName;
    /**
     * 内部渠道名称
     */
	String innerChannelName;

	public String getInnerChannelId() {
		return innerChannelId;
	}

	public void setInnerChannelId(String innerChannelId) {
		this.innerChannelId = innerChannelId;
	}

	public String getBalType() {
		return balType;
	}

	public void setBalType(String balType) {
		this.balType = balType;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getWhetherSendAps() {
		return whetherSendAps;
	}

	public void setWhetherSendAps(String whetherSendAps) {
		this.whetherSendAps = whetherSendAps;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

    public String getInnerChannelName() {
        return innerChannelName;
    }

    public void setInnerChannelName(String innerChannelName) {
        this.innerChannelName = innerChannelName;
    }
}
