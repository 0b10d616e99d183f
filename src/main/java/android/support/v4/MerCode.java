/*
 * Holds one merchant's payment configuration. It covers merchant identifiers, the pay channel, a
 * card type filter, the settlement account, supported device types, who bears the fee, print and
 * signature flags, and city and mode codes. All values are Strings moved through plain getters and
 * setters with no checks. toString writes every field except modeType and merName.
 */
package android.support.v4;

/**
 * 商户信息实体类
 */
public class MerCode extends BaseEntity
{
	/**
	 * Fixed version number used if instances are serialized; changing it makes previously
	 * serialized data unreadable.
	 */
	private static final long serialVersionUID = 8613477485669504573L;
	private String merCodeId;				//主键
	private String merId;					//商户ID
	private String merchantCode;			//商户号
	private String payChannel;				//支付通道
	private String payChannelName;			//支付通道名称
	/**
	 * Any string is accepted; nothing here limits the value to the codes listed in the comment.
	 */
	private String cardBin;					//银行卡类型(0不区分，1借记卡，2贷记卡)
	private String settleAccName;			//账户名称
	private String settleAcc;				//账号
	/**
	 * Kept as a single String even though it holds a list; this class never splits or parses it.
	 */
	private String deviceTypeId;			//支持的设备类型列表
	/**
	 * This 0/1 flag and the ones below are Strings, so a getter may return "0", "1", some other
	 * text, or null when never set; null is not treated as "0".
	 */
	private String standDebit;				//0商户承担手续费，1用户承担手续费
	private String isPrint;					//是否需要打印（0：否，1：是）
	private String isSign;					//是否需要签名（0：否，1：是）
	private String printMerchantName;		//商户打印名称
	private String isPrintMerchantCode;		//是否打印商户号（0：否，1：是）
	private String serviceId;				//服务标识（业务平台使用）
	private String merchantId;				//业务平台商户ID
	private String cityCode;				//城市代码
	private String cityName;				//城市代码名称
	/**
	 * modeType and merName are the only fields left out of the toString output.
	 */
	private String modeType;				//模式代码
	private String merName;					//商户名称

	/**
	 * The modeType and merName accessors come first but behave like the rest: they store and
	 * return the given string unchanged.
	 */
	public String getModeType(){
		return modeType;
	}

	public void setModeType(String modeType){
		this.modeType = modeType;
	}

	public String getMerName() {
		return merName;
	}

	public void setMerName(String merName) {
		this.merName = merName;
	}

	public void setMerCodeId(String merCodeId){
		this.merCodeId = merCodeId;
	}

	public String getMerCodeId(){
		return this.merCodeId;
	}

	public void setMerId(String merId){
		this.merId = merId;
	}

	public String getMerId(){
		return this.merId;
	}

	public void setMerchantCode(String merchantCode){
		this.merchantCode = merchantCode;
	}

	public String getMerchantCode(){
		return this.merchantCode;
	}

	public void setPayChannel(String payChannel){
		this.payChannel = payChannel;
	}

	public String getPayChannel(){
		return this.payChannel;
	}

	public void setPayChannelName(String payChannelName){
		this.payChannelName = payChannelName;
	}

	public String getPayChannelName(){
		return this.payChannelName;
	}

	public void setCardBin(String cardBin){
		this.cardBin = cardBin;
	}

	public String getCardBin(){
		return this.cardBin;
	}

	public void setSettleAccName(String settleAccName){
		this.settleAccName = settleAccName;
	}

	public String getSettleAccName(){
		return this.settleAccName;
	}

	public void setSettleAcc(String settleAcc){
		this.settleAcc = settleAcc;
	}

	public String getSettleAcc(){
		return this.settleAcc;
	}

	public void setDeviceTypeId(String deviceTypeId){
		this.deviceTypeId = deviceTypeId;
	}

	public String getDeviceTypeId(){
		return this.deviceTypeId;
	}

	public void setStandDebit(String standDebit){
		this.standDebit = standDebit;
	}

	public String getStandDebit(){
		return this.standDebit;
	}

	public void setIsPrint(String isPrint){
		this.isPrint = isPrint;
	}

	public String getIsPrint(){
		return this.isPrint;
	}

	public void setIsPrintMerchantCode(String isPrintMerchantCode){
		this.isPrintMerchantCode = isPrintMerchantCode;
	}

	public String getIsPrintMerchantCode(){
		return this.isPrintMerchantCode;
	}

	public void setPrintMerchantName(String printMerchantName){
		this.printMerchantName = printMerchantName;
	}

	public String getPrintMerchantName(){
		return this.printMerchantName;
	}

	public void setIsSign(String isSign){
		this.isSign = isSign;
	}

	public String getIsSign(){
		return this.isSign;
	}

	public void setServiceId(String serviceId){
		this.serviceId = serviceId;
	}

	public String getServiceId(){
		return this.serviceId;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/**
	 * Uses StringBuffer.append, which prints unset fields as null. The print and sign entries
	 * follow the setter order rather than the field declarations, with isPrintMerchantCode before
	 * printMerchantName and isSign. For cityCode "A1" the segment reads 城市代码cityCode = A1, without
	 * the square brackets used by the other labels.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
					sb.append("MerCode[ ");
					sb.append("主键[merCodeId] = ").append(this.merCodeId);
					sb.append(" 商户ID[merId] = ").append(this.merId);
					sb.append(" 商户号[merchantCode] = ").append(this.merchantCode);
					sb.append(" 支付通道[payChannel] = ").append(this.payChannel);
					sb.append(" 支付通道名称[payChannelName] = ").append(this.payChannelName);
					sb.append(" 银行卡类型(0不区分，1借记卡2贷记卡)[cardBin] = ").append(this.cardBin);
					sb.append(" 账户名称[settleAccName] = ").append(this.settleAccName);
					sb.append(" 账号[settleAcc] = ").append(this.settleAcc);
					sb.append(" 支持的设备类型列表[deviceTypeId] = ").append(this.deviceTypeId);
					sb.append(" 0商户承担手续费，1用户承担手续费[standDebit] = ").append(this.standDebit);
					sb.append(" 是否需要打印（0：否，1：是）[isPrint] = ").append(this.isPrint);
					sb.append(" 是否打印商户号（0：否，1：是）[isPrintMerchantCode] = ").append(this.isPrintMerchantCode);
					sb.append(" 商户打印名称[printMerchantName] = ").append(this.printMerchantName);
					sb.append(" 是否需要签名（0：否，1：是）[isSign] = ").append(this.isSign);
					sb.append(" 服务标识（业务平台使用）[serviceId] = ").append(this.serviceId);
					sb.append(" 业务平台商户ID[merchantId] = ").append(this.merchantId);
					sb.append(" 城市代码cityCode = ").append(this.cityCode);
					sb.append(" 城市代码名称cityName = ").append(this.cityName);
					sb.append("]");
		return sb.toString();
	}

}
