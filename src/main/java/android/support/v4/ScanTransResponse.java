/*
 * Holds one scan-transaction response as a Serializable object whose fields are all private
 * Strings, including amounts and fees. The fields are reached only through getters and setters
 * that store and return values unchanged. Nothing is parsed or validated, so null, empty or
 * non-numeric text passes straight through. toString renders the fields on one line for logging.
 */
package android.support.v4;

import java.io.Serializable;

public class ScanTransResponse implements Serializable {
    /**
     * The explicit serial version keeps previously serialized instances readable after compatible
     * changes. Altering the number breaks reading them.
     */
    private static final long serialVersionUID = 1663225104746293701L;
    private String transactionId;//交易流水号
    private String feeBearer;//扣率承受方
    private String merchantFee;//每笔交易手续费
    /**
     * originAmount and amount are independent strings. Setting one never updates the other, so any
     * relation between them, such as a fee difference, is left to the caller.
     */
    private String originAmount;//原始金额
    private String body;
    /**
     * The accessors getAuth_code and setAuth_code keep the underscore. Bean introspection
     * therefore reports the property as auth_code, not authCode.
     */
    private String auth_code;//授权码
    private String clearTime;
    /**
     * Held as text, so arithmetic needs parsing. For example, new BigDecimal("12.50") succeeds,
     * while Long.parseLong("12.50") throws NumberFormatException.
     */
    private String amount;//交易金额
    private String merchantId;//商户ID
    private String payChannelId;//付款工具代码
    private String tradeTimeEnd;
    private String tradeType;//交易类型
    private String institutionId;//机构ID
    private String tradeStatus;//交易状态
    private String institutionOrderId;

    public String getInstitutionOrderId() {
        return institutionOrderId;
    }

    public void setInstitutionOrderId(String institutionOrderId) {
        this.institutionOrderId = institutionOrderId;
    }

    public String getFeeBearer() {
        return feeBearer;
    }

    public void setFeeBearer(String feeBearer) {
        this.feeBearer = feeBearer;
    }

    public String getMerchantFee() {
        return merchantFee;
    }

    public void setMerchantFee(String merchantFee) {
        this.merchantFee = merchantFee;
    }

    public String getOriginAmount() {
        return originAmount;
    }

    public void setOriginAmount(String originAmount) {
        this.originAmount = originAmount;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAuth_code() {
        return auth_code;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }

    public String getClearTime() {
        return clearTime;
    }

    public void setClearTime(String clearTime) {
        this.clearTime = clearTime;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getPayChannelId() {
        return payChannelId;
    }

    public void setPayChannelId(String payChannelId) {
        this.payChannelId = payChannelId;
    }

    public String getTradeTimeEnd() {
        return tradeTimeEnd;
    }

    public void setTradeTimeEnd(String tradeTimeEnd) {
        this.tradeTimeEnd = tradeTimeEnd;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(String institutionId) {
        this.institutionId = institutionId;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    @Override
    public String toString() {
        // The output starts with the label TransActiveScanResp. It prints institutionOrderId first
        // and transactionId last, which is not declaration order. Unset fields show as 'null'
        // inside quotes; for example, a fresh instance prints amount='null'.
        return "TransActiveScanResp{" +
                "institutionOrderId='" + institutionOrderId + '\'' +
                ", feeBearer='" + feeBearer + '\'' +
                ", merchantFee='" + merchantFee + '\'' +
                ", originAmount='" + originAmount + '\'' +
                ", body='" + body + '\'' +
                ", auth_code='" + auth_code + '\'' +
                ", clearTime='" + clearTime + '\'' +
                ", amount='" + amount + '\'' +
                ", merchantId='" + merchantId + '\'' +
                ", payChannelId='" + payChannelId + '\'' +
                ", tradeTimeEnd='" + tradeTimeEnd + '\'' +
                ", tradeType='" + tradeType + '\'' +
                ", institutionId='" + institutionId + '\'' +
                ", tradeStatus='" + tradeStatus + '\'' +
                ", transactionId='" + transactionId + '\'' +
                '}';
    }
}
