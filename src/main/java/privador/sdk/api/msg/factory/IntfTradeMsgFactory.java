/*
 * Builds version-1.0 IntfTradeMsg request and response envelopes the same way as the business
 * factory. Responses default to IntfError.SUCCESS, and a response built from a request carries
 * that request's MSGID as MSGREF and its interface method, logging the referenced ID.
 */
package privador.sdk.api.msg.factory;

import android.util.Log;

import privador.sdk.api.error.IntfError;
import privador.sdk.api.msg.IntfTradeMsg;

/**
 * 交易消息工厂
 */
public class IntfTradeMsgFactory {

	/**
	 * 接口版本号
	 */
	private static final String IntfTradeVer = "1.0";

	/** 创建请求消息对象 */
	public static IntfTradeMsg getRequestMsg() {
		IntfTradeMsg reqMsg = new IntfTradeMsg(IntfTradeVer, "REQUEST");
		return reqMsg;
	}

	/** 创建应答消息对象 */
	public static IntfTradeMsg getResponseMsg() {
		IntfTradeMsg respMsg = new IntfTradeMsg(IntfTradeVer, "RESPONSE");
		respMsg.setError(IntfError.SUCCESS);
		return respMsg;
	}

	/** 创建引用请求消息的应答消息对象 */
	public static IntfTradeMsg getResponseMsg(IntfTradeMsg reqMsg) {
		IntfTradeMsg respMsg = new IntfTradeMsg(IntfTradeVer, "RESPONSE");
		String msgRef = reqMsg.getQDMsg().getHead().getString("MSGID");
		Log.i("引用请求消息ID:{}", msgRef);
		respMsg.getQDMsg().getHead().setString("MSGREF", msgRef);
		respMsg.setError(IntfError.SUCCESS);
		respMsg.setIntfMethod(reqMsg.getIntfMethod());
		return respMsg;
	}
}
