/*
 * Carries two string values, iSWrnt and payChannel, through plain accessors; unset fields read
 * null, and with no serialVersionUID the serialization id follows the class shape.
 */
package android.support.v4;

import java.io.Serializable;

/**
 * 渠道担保信息返回实体类
 */
public class ChannelGuaranteeResp implements Serializable {

	String iSWrnt;                       // 能否担保
	String payChannel;                   // 渠道

	public String getiSWrnt() {
		return iSWrnt;
	}

	public void setiSWrnt(String iSWrnt) {
		this.iSWrnt = iSWrnt;
	}

	public String getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

}
