/*
 * Holds only public static final String constants and no logic: camel-case key strings and digit
 * strings named CODE_ plus the same digits. They are compile-time constants, so Java inlines them
 * into the classes that use them, and a changed value takes effect only after those classes are
 * recompiled.
 */
package android.support.v4;

public class TransFieldKeys {
	public static final String MSG_TYPE = "msgType";

	/**
	 * Each value is the exact, case-sensitive key text, so lookups must match it character for
	 * character.
	 */
	public static final String TRACK2 = "track2";
	public static final String TRACK3 = "track3";
	public static final String CARD_LIFE = "cardLife";
	public static final String RESP_CODE_DES = "respCodeDes";
	public static final String RESP_CODE = "respCode";
	public static final String TRANS_STATUS_CODE = "transStatusCode";
	
	public static final String USER_ID = "userId";
	public static final String MERCHANT_ID = "merchantId";
	public static final String ADMIN_ACCOUNT = "adminAccount";
	public static final String ADMIN_PASSWORD = "adminPassword";
	public static final String MALL_ID = "mallId";
	public static final String EXT_AMOUNT = "extAmount";
	public static final String PRE_AUTH_ID = "preAuthId";

	public static final String ADDITION_DATA = "additionData";
	public static final String LONG_ADDITION = "longAddition";
	public static final String TERMINAL21_DATA = "terminal21Data";
	//机构订单号
	public static final String INSTITUTION_ORDER_ID = "institutionOrderId";
	public static final String PIN = "pin";
	public static final String VSIGN = "vsign";
	public static final String OLD_TRANS_ID = "oldTransId";
	public static final String IC_CARD_DATA = "icCardData";
	public static final String QR_DATA = "qrData";
	/**
	 * The value is spelled customDomin60, not as the constant name reads; any code that writes or
	 * reads this key as a literal must use that exact spelling. The same holds for CUSTOM_DOMAIN62
	 * and CUSTOM_DOMAIN63.
	 */
	public static final String CUSTOM_DOMAIN60 = "customDomin60";
	public static final String EXTEND_FIELD = "extendField";
	public static final String IMEI = "imei";
	public static final String CUSTOM_DOMAIN62 = "customDomin62";

	/**
	 * The codes are strings, so leading zeros are part of the value: "0024" and "24" are not equal
	 * under equals.
	 */
	public static final String CODE_0024 = "0024";
	public static final String CODE_0025 = "0025";
	public static final String CODE_0026 = "0026";
	public static final String CODE_0027 = "0027";
	public static final String CODE_0028 = "0028";
	public static final String CODE_0029 = "0029";
	public static final String CODE_0036 = "0036";
	public static final String CODE_0037 = "0037";
	public static final String CODE_0038 = "0038";
	public static final String CODE_0039 = "0039";
	public static final String CODE_0040 = "0040";
	public static final String CODE_0041 = "0041";
	public static final String CODE_0042 = "0042";
	public static final String CODE_0043 = "0043";
	
	public static final String CODE_0046 = "0046";
	public static final String CODE_0047 = "0047";
	public static final String CODE_0048 = "0048";
	public static final String CODE_0049 = "0049";
	public static final String CODE_0050 = "0050";
	public static final String CODE_0052 = "0052";
	public static final String CODE_0054 = "0054";
	public static final String CODE_0056 = "0056";
	/**
	 * CODE_0000_ALT below holds the same "0000". The two are interchangeable, and a string switch
	 * cannot use both as separate case labels because duplicate labels do not compile.
	 */
	public static final String CODE_0000 = "0000";
	public static final String CODE_0175 = "0175";
	public static final String CODE_0110 = "0110";
	/**
	 * The only six-digit code here; the others are four digits.
	 */
	public static final String CODE_200000 = "200000";
	public static final String CUSTOM_DOMAIN63 = "customDomin63";
	public static final String MAC = "mac";
	public static final String CODE_0000_ALT = "0000";
	public static final String CODE_0001 = "0001";
	public static final String CODE_0002 = "0002";
	public static final String CODE_0003 = "0003";
	public static final String CODE_0004 = "0004";
	public static final String CODE_0005 = "0005";
	public static final String CODE_0006 = "0006";
	public static final String CODE_0007 = "0007";
	public static final String CODE_0008 = "0008";
	public static final String CODE_0009 = "0009";
	public static final String CODE_0010 = "0010";
	public static final String CODE_0011 = "0011";
	public static final String CODE_0012 = "0012";
	public static final String CODE_0013 = "0013";
	public static final String CODE_0014 = "0014";
	public static final String CODE_0015 = "0015";
	public static final String CODE_0016 = "0016";
	public static final String CODE_0017 = "0017";
	public static final String CODE_0018 = "0018";
	public static final String CODE_0019 = "0019";
	public static final String CODE_0020 = "0020";
	public static final String CODE_0021 = "0021";
	public static final String CODE_0022 = "0022";
	public static final String CODE_0023 = "0023";
	public static final String MAIN_ACCOUNT = "mainAccount";//主账户
	/**
	 * Same value as CODE_0002, so it matches exactly the same inputs.
	 */
	public static final String CODE_0002_ALT = "0002";
	public static final String CODE_1001 = "1001";
	public static final String CODE_0168 = "0168";
	public static final String CODE_0198 = "0198";
	public static final String CODE_0236 = "0236";
	public static final String CODE_0100 = "0100";
	public static final String CODE_0058 = "0058";
	public static final String CODE_0059 = "0059";
	public static final String CODE_0060 = "0060";
	public static final String CODE_0061 = "0061";
	public static final String CODE_0062 = "0062";
	public static final String CODE_0063 = "0063";
	/**
	 * These two repeat the values of CODE_0058 and CODE_0059 and cannot be told apart from them by
	 * value.
	 */
	public static final String CODE_0058_ALT = "0058";
	public static final String CODE_0059_ALT = "0059";
	
	public static final String CODE_0066 = "0066";
	public static final String CODE_0067 = "0067";
	public static final String CODE_0068 = "0068";
	public static final String CODE_0069 = "0069";

	/**渠道类型
	 */
	public static final String CHANNEL_TYPE = "channelType";
	/**交易金额
	 */
	public static final String TRANS_MONEY = "transMoney";
	/**订单号
	 */
	public static final String ORDER_NO = "orderNo";
	/**三方订单号
	 */
	public static final String THIRD_ORDER_NO = "thirdOrderNo";
	/**交易时间
	 */
	public static final String TRANS_TIME = "transTime";
	/**原交易时间
	 */
	public static final String ORIGINAL_TRANS_TIME = "originalTransTime";
	/**批次号
	 */
	public static final String BATCH_NO = "batchNo";
	/**凭证号
	 */
	public static final String CERTIF_NO = "certifNo";
	/**
	 * The original-transaction keys pair with the current ones, as ORIGINAL_TRANS_TIME pairs with
	 * TRANS_TIME above.
	 */
	public static final String TRANS_NO = "transNo";
	public static final String ORIGINAL_TRANS_NO = "originalTransNo";
	/**应用方代码
	 */
	public static final String APP_CODE = "appCode";
	/**地区代码
	 */
	public static final String AREA_CODE = "areaCode";
	
	/**终端信息
	 */
	public static final String TERMINAL_INFO = "terminalInfo";
	/**卡类型
	 */
	public static final String CARD_TYPE = "cardType";
	/**交易码
	 */
	public static final String TRANS_CODE = "transCode";
	/**其他金额
	 */
	public static final String OTHER_MONEY = "otherMoney";
	/**设备类型
	 */
	public static final String DEVICE_TYPE = "deviceType";
	/**向量类型
	 */
	public static final String VECTOR_TYPE = "vectorType";
	/**设备号
	 */
	public static final String SN = "sn";
	public static final String PN = "pn";
	/**姓名
	 */
	public static final String NAME = "name";
	/**电话
	 */
	public static final String PHONE = "phone";
	/**证件类型
	 */
	public static final String CERT_TYPE = "certType";
	/**证件号
	 */
	public static final String CERT_NO = "certNo";
	
	
}
