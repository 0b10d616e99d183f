/*
 * Builds version-1.0 IntfBusiMsg request and response envelopes. Responses start marked with
 * IntfError.SUCCESS, and the request-linked variant also copies the request's MSGID into MSGREF
 * and reuses its interface method.
 */
package privador.sdk.api.msg.factory;

import privador.sdk.api.error.IntfError;
import privador.sdk.api.msg.IntfBusiMsg;

public class IntfBusiMsgFactory {

	/**
	 * 接口版本号
	 */
	private static final String IntfBusiVer = "1.0";

	/** 创建请求消息对象 */
	public static IntfBusiMsg getRequestMsg() {
		IntfBusiMsg reqMsg = new IntfBusiMsg(IntfBusiVer, "REQUEST");
		return reqMsg;
	}

	/** 创建应答消息对象 */
	public static IntfBusiMsg getResponseMsg() {
		IntfBusiMsg respMsg = new IntfBusiMsg(IntfBusiVer, "RESPONSE");
		respMsg.setError(IntfError.SUCCESS);
		return respMsg;
	}

	/** 创建引用请求消息的应答消息对象 */
	public static IntfBusiMsg getResponseMsg(IntfBusiMsg reqMsg) {
		IntfBusiMsg respMsg = new IntfBusiMsg(IntfBusiVer, "RESPONSE");
		// Links the reply to its request: the request head's MSGID becomes the reply's MSGREF.
		String msgRef = reqMsg.getQDMsg().getHead().getString("MSGID");
		respMsg.getQDMsg().getHead().setString("MSGREF", msgRef);
		respMsg.setError(IntfError.SUCCESS);
		respMsg.setIntfMethod(reqMsg.getIntfMethod());
		return respMsg;
	}
}
