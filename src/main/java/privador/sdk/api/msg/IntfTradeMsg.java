/*
 * Wraps a QDMsg envelope for trade calls: the body is the child map "IntfTrade", carrying service,
 * method and device info, with a nested "IntfTradeParams" map for parameters. The wrapper is built
 * either around an existing envelope, reading those maps, or from scratch, creating them.
 * Accessors then read or write the body, the params wrapper or the envelope head. signData turns
 * body and params into a sorted key=value string, and toString gives the whole envelope as JSON.
 */
package privador.sdk.api.msg;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import privador.sdk.api.error.IntfError;
import privador.sdk.api.msg.convertor.QDMsgJson;

/**
 * 接口交易报文体对象
 *
 */
public class IntfTradeMsg {

	public static final String IntfTradeSpec = "IntfTrade";
	public static final String IntfTradeParams = "IntfTradeParams";
		
	protected QDMsg qdMsg;
	protected QDMsgMapObject apsMsg;
	protected IntfTradeMsgParams apsMsgParams;
	
	/**
	 * Reads the existing body and params maps from the envelope rather than creating new ones.
	 */
	public IntfTradeMsg(QDMsg qdMsg)
	{
		super();
		
		this.qdMsg = qdMsg;
		this.apsMsg = this.qdMsg.getChildMapObject(IntfTradeSpec);
		QDMsgMapObject apsMsgParamsObject = this.apsMsg.getChildMapObject(IntfTradeParams);
		this.apsMsgParams = new IntfTradeMsgParams(apsMsgParamsObject);		
	}
	
	public IntfTradeMsg(String msgName, String facilitator)
	{
		super();
		
		// Creates envelope, body and params in that order, since the params map is nested inside
		// the body.
		this.qdMsg = new QDMsg(IntfTradeSpec, msgName, facilitator);
		this.apsMsg = this.qdMsg.createChildMapObject(IntfTradeSpec);
		QDMsgMapObject apsMsgParamsObject = this.apsMsg.createChildMapObject(IntfTradeParams);
		this.apsMsgParams = new IntfTradeMsgParams(apsMsgParamsObject);		
	}
	
	/**
	 * 返回	接口服务
	 * @return
	 */
	public String getIntfService()
	{
		return this.apsMsg.getString(IntfTradeMsgTag.intfTradeService);
	}
	
	/**
	 * 设置	接口服务
	 * @param intfService
	 */
	public void setIntfService(String intfService)
	{
		this.apsMsg.setString(IntfTradeMsgTag.intfTradeService, intfService);
	}

	public String getMsgIp(){
		// The client IP is kept in the envelope head under "MSG_IP", not in the body map.
		return qdMsg.getHead().getString("MSG_IP");
	}

	public void setMsgIp(String msgIp){
		qdMsg.getHead().setString("MSG_IP",msgIp);
	}
	
	/**
	 * 设置	接口方法
	 * @param intfMethod
	 */
	public void setIntfMethod(String intfMethod)
	{
		this.apsMsg.setString(IntfTradeMsgTag.intfTradeMethod, intfMethod);
	}
	
	/**
	 * 获取	接口方法
	 */
	public String getIntfMethod()
	{
		return this.apsMsg.getString(IntfTradeMsgTag.intfTradeMethod);
	}
	
	/**
	 * 设置	设备信息
	 * @param deviceInfo
	 */
	public void setDeviceInfo(String deviceInfo)
	{
		// Device info is stored in the body map next to service and method.
		this.apsMsg.setString(IntfTradeMsgTag.TAG_DEVICE_INFO, deviceInfo);
	}
	
	/**
	 * 获取	设备信息
	 * @return the deviceInfo
	 */
	public String getDeviceInfo()
	{
		return this.apsMsg.getString(IntfTradeMsgTag.TAG_DEVICE_INFO);
	}

	/***
	 * 获取信封对象
	 * @return
	 */
	public QDMsg getQDMsg()
	{
		return qdMsg;
	}
	
	/**
	 * 设置	错误信息
	 * @param intfError
	 */
	public void setError(IntfError intfError)
	{
		this.qdMsg.setQDMsgError(intfError.getCode(), intfError.getDesc());
	}
	
	/**
	 * 设置	错误信息
	 * @param errCode
	 * @param errMsg
	 */
	public void setError(String errCode, String errMsg)
	{
		this.qdMsg.setQDMsgError(errCode, errMsg);
	}
	/**
	 * 获取	错误信息
	 */
	public QDMsgError getError()
	{
		return this.qdMsg.getQDMsgError();
	}
		
	/**
	 * 获取	参数定义对象
	 */
	public IntfTradeMsgParams getParams()
	{
		return this.apsMsgParams;
	}
		
	/**
	 * 获取	报文ID
	 * @return
	 */
	public String getMsgId()
	{
		return this.qdMsg.getHead().getString("MSGID");
	}
	
	/**
	 * 转换成字符串
	 */
	public String toString()
	{
		return QDMsgJson.toJSONString(this.getQDMsg());
	}
	
	public String signData (){
		// Body fields come first, then params fields, and each group is sorted separately.
		return buildString(apsMsg.getFieldMap(),apsMsgParams.getQDMsgMapObject().getFieldMap());

	}
	public static String buildString (Map<String,Object> data,Map<String,Object> params) {

		StringBuffer sb = new StringBuffer();
		Iterator it = data.entrySet().iterator();
		Map<String,String> tempmap = new TreeMap();
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry)it.next();
			String key = (String)pairs.getKey();
			Object value = data.get(key);
			// Enum values contribute their name; null matches neither test and is left out.
			if (value instanceof Enum){
				tempmap.put(key, ((Enum)value).name());
				continue;
			}
			// Non-string values are left out, as is any string wrapped in "{...}" or "[...]" at
			// both ends; a string with only one of the two delimiters is kept.
			if (value!=null && value instanceof String &&
					!(((String)value).startsWith("{") && ((String)value).endsWith("}")) &&
					!(((String)value).startsWith("[") && ((String)value).endsWith("]"))){
				tempmap.put(key, (String)value);
			}
		}
		for(Map.Entry<String,String> entry:tempmap.entrySet()){
			sb.append("&"+entry.getKey()+"="+entry.getValue());
		}
		it = params.entrySet().iterator();
		// Params get their own TreeMap: body {intfTradeService=pay, deviceInfo=d1} and params
		// {amt=5, ext={"k":1}} yield "deviceInfo=d1&intfTradeService=pay&amt=5", since ext is
		// skipped as JSON.
		tempmap = new TreeMap();
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry)it.next();
			String key = (String)pairs.getKey();
			Object value = params.get(key);
			if (value instanceof Enum){
				tempmap.put(key, ((Enum)value).name());
				continue;
			}
			if (value!=null && value instanceof String &&
					!(((String)value).startsWith("{") && ((String)value).endsWith("}")) &&
					!(((String)value).startsWith("[") && ((String)value).endsWith("]"))){
				tempmap.put(key, (String)value);
			}
		}
		for(Map.Entry<String,String> entry:tempmap.entrySet()){
			sb.append("&"+entry.getKey()+"="+entry.getValue());
		}

		String strtosign = sb.toString();
		// Each pair starts with "&", so the first is stripped; with nothing kept the result is "".
		if(strtosign.startsWith("&"))
			strtosign = strtosign.substring(1);
		return strtosign;
	}

}
