/*
 * Key names for the interface business body and params maps; IntfBusiMsg uses intfService and
 * intfBusiMethod as body keys, and the others name parameter fields. The values, not the constant
 * names, are the map keys, e.g. exchangeKey is "exchange" and overDueTime is "life".
 */
package privador.sdk.api.msg;

/**
 * 接口业务报文体参数值
 *
 */
public class IntfBusiMsgTag {

	/**用户的客户端设备的序列号	input字段，句柄用于产生产品密码。*/
	public static final String SN = "sn";
	/**密码设备返回的用户的设备公钥	input字段，句柄用于，对后续使用产品密码产生的内容进行加密（也称为RSA）。*/
	public static final String publicKey = "publicKey";
	/**证书	output字段，硬材密码返回一标记用户的设备证书。*/
	public static final String certid = "certid";
	/**密码设备返回给（业务提供者）客户的证书编号	output字段，句柄用于返回使用产品密码生成的密钥。*/
	public static final String rsaKey = "rsaKey";
	/**是否进行以及需要进行秘钥交互	input字段，用于判断是否为需要交换秘钥。*/
	public static final String exchangeKey = "exchange";
	/**此用户公钥的过期时间	input字段，用于表明此公钥的过期时间。*/
	public static final String overDueTime = "life";
	/**客户端公钥	input字段，用于重新交换秘钥时的客户端公钥。*/
	public static final String clientPublicKey = "clientPublicKey";
	/**设备状态*/
	public static final String DEVICE_OUT_STORAGE_STATUS = "status";
	/** 接口服务**/
	public static final String intfService = "intfBusiService";

	/**
	 * Body key for the interface method, used by IntfBusiMsg.setIntfMethod and getIntfMethod.
	 */
	public static final String intfBusiMethod = "intfBusiMethod";
}
