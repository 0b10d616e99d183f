/*
 * Carries one fee rate rule for a merchant: settlement rate, cap and floor as strings, amount
 * bounds both as Long values and as separate string fields, transaction bounds, card bin, city and
 * payment channel. It only stores values. Nothing links the Long and string forms of the bounds,
 * and nothing orders a floor below its upper bound. Two merchant identifiers, merId and
 * merchantId, are held separately and set independently. toString prints every field for logging.
 */
package android.support.v4;

public class MerchantRate extends BaseEntity {
    /**
     * Serialization version identifier; keep it unchanged while serialized rate objects still need
     * to load.
     */
    private static final long serialVersionUID = 3860103388732019484L;

    /** 上限 */
    private String strAmountUpper;
    /** 下限 */
    private String strAmountFloor;
    /** 费率类型 */
    private String rateType;
    /** 交易上限 */
    private Long transactionUpper;
    /** 交易下限 */
    private Long transactionFloor;
    /** 商户名称 */
    private String merName;

    /**
     * @return the strAmountUpper
     */
    public String getStrAmountUpper() {
        // The string form of the upper bound is independent of amountUpper; setting one leaves the
        // other untouched, so callers that fill both must keep them consistent.
        return strAmountUpper;
    }

    /**
     * @param strAmountUpper the strAmountUpper to set
     */
    public void setStrAmountUpper(String strAmountUpper) {
        this.strAmountUpper = strAmountUpper;
    }

    /**
     * @return the strAmountFloor
     */
    public String getStrAmountFloor() {
        return strAmountFloor;
    }

    /**
     * @param strAmountFloor the strAmountFloor to set
     */
    public void setStrAmountFloor(String strAmountFloor) {
        this.strAmountFloor = strAmountFloor;
    }

    /**
     * @return the rateType
     */
    public String getRateType() {
        return rateType;
    }

    /**
     * @param rateType the rateType to set
     */
    public void setRateType(String rateType) {
        this.rateType = rateType;
    }

    /**
     * @return the transactionUpper
     */
    public Long getTransactionUpper() {
        // Returns null when no transaction limit was set; unboxing the result into a long without
        // a null check throws NullPointerException.
        return transactionUpper;
    }

    /**
     * @param transactionUpper the transactionUpper to set
     */
    public void setTransactionUpper(Long transactionUpper) {
        this.transactionUpper = transactionUpper;
    }

    /**
     * @return the transactionFloor
     */
    public Long getTransactionFloor() {
        return transactionFloor;
    }

    /**
     * @param transactionFloor the transactionFloor to set
     */
    public void setTransactionFloor(Long transactionFloor) {
        this.transactionFloor = transactionFloor;
    }

    /**
     * @return the merName
     */
    public String getMerName() {
        return merName;
    }

    /**
     * @param merName the merName to set
     */
    public void setMerName(String merName) {
        this.merName = merName;
    }

    /** 费率id */
    private String rateId;
    
    /** 商户Id  */
    private String merId;
    
    /** 结算手续费率  */
    private String settleRate;
    
    /** 结算手续费封顶  */
    private String settleCap;
    
    /** 结算手续费率下限  */
    private String settleRateFloor;
    
    /** 卡bin  */
    private String cardBin;
    
    /** 城市编码  */
    private String cityCode;
    
    /** 城市名称  */
    private String cityName;
    
    /** 金额上限  */
    private Long amountUpper;
    
    /** 金额下限  */
    private Long amountFloor;
    
    /** 支付渠道  */
    private String payChannel;
    
    /** 支付渠道名称  */
    private String payChannelName;
    
    /** 商户号 */
    private String merchantId;

    /**
     * The rate id is stored as given; no format or uniqueness check is made here.
     */
    public void setRateId(String rateId) 
    {
        this.rateId = rateId;
    }

    public String getRateId() 
    {
        return rateId;
    }

    public void setMerId(String merId) 
    {
        // merId is distinct from merchantId further down; setting one does not fill the other, so
        // lookups must use the field that was actually populated.
        this.merId = merId;
    }

    public String getMerId() 
    {
        return merId;
    }

    public void setSettleRate(String settleRate) 
    {
        // The rate is kept as text, so calculations must parse it, for example with BigDecimal,
        // and must handle null or malformed strings themselves.
        this.settleRate = settleRate;
    }

    public String getSettleRate() 
    {
        return settleRate;
    }

    public void setSettleCap(String settleCap) 
    {
        // The cap is also text and is not compared with the rate or floor here, so any limit logic
        // lives with the caller.
        this.settleCap = settleCap;
    }

    public String getSettleCap() 
    {
        return settleCap;
    }

    public void setSettleRateFloor(String settleRateFloor) 
    {
        this.settleRateFloor = settleRateFloor;
    }

    public String getSettleRateFloor() 
    {
        return settleRateFloor;
    }

    public void setCardBin(String cardBin) 
    {
        this.cardBin = cardBin;
    }

    public String getCardBin() 
    {
        return cardBin;
    }

    public void setCityCode(String cityCode) 
    {
        this.cityCode = cityCode;
    }

    public String getCityCode() 
    {
        return cityCode;
    }

    public void setCityName(String cityName) 
    {
        this.cityName = cityName;
    }

    public String getCityName() 
    {
        return cityName;
    }

    public void setAmountUpper(Long amountUpper) 
    {
        // Upper and floor are not checked against each other, so a floor of 500 with an upper of
        // 100 is stored without complaint.
        this.amountUpper = amountUpper;
    }

    public Long getAmountUpper() 
    {
        return amountUpper;
    }

    public void setAmountFloor(Long amountFloor) 
    {
        this.amountFloor = amountFloor;
    }

    public Long getAmountFloor() 
    {
        return amountFloor;
    }

    public void setPayChannel(String payChannel) 
    {
        this.payChannel = payChannel;
    }

    public String getPayChannel() 
    {
        return payChannel;
    }

    public void setPayChannelName(String payChannelName) 
    {
        this.payChannelName = payChannelName;
    }

    public String getPayChannelName() 
    {
        return payChannelName;
    }

    public void setMerchantId(String merchantId) 
    {
        this.merchantId = merchantId;
    }

    public String getMerchantId() 
    {
        return merchantId;
    }

    @Override
    public String toString() {
        // Lists all nineteen fields, starting with rateId, so a single log line shows both the
        // Long and string versions of each bound side by side.
        return "MerRate [rateId=" + rateId + ", merId=" + merId + ", settleRate="
                + settleRate + ", settleCap=" + settleCap + ", settleRateFloor="
                + settleRateFloor + ", cardBin=" + cardBin + ", cityCode=" + cityCode
                + ", cityName=" + cityName + ", amountUpper=" + amountUpper
                + ", amountFloor=" + amountFloor + ", payChannel=" + payChannel
                + ", payChannelName=" + payChannelName + ", merchantId=" + merchantId
                + ", strAmountUpper=" + strAmountUpper + ", strAmountFloor="
                + strAmountFloor + ", rateType=" + rateType + ", transactionUpper="
                + transactionUpper + ", transactionFloor=" + transactionFloor
                + ", merName=" + merName + "]";
    }
}
