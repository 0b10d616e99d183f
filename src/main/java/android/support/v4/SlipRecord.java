package android.support.v4;

/**
 * The slip record of wn, PrintDriver and ReceiptPrintUtils: a TradeRecord whose slip values
 * (setSlipCardNo / getSlipCardNo, setSlipAmount / getSlipAmount, ...) stand in the TradeRecord
 * fields that ReceiptPrinter prints, so a slip can go to either printer code: order number =
 * serial, terminal = stan, operator = authResponse, card number = emvData, merchant number and
 * name = track 2 and 3, voucher = merchantName, date / time = payee / payer account, amount =
 * bankName, card type = sessionId, institution = orderNo, remarks = tip, signature URL = remark.
 * successful is the success flag.
 */
public class SlipRecord extends TradeRecord {
    public boolean successful;
    private String transType = "";
    private String issuerNo = "";
    private String issuerName = "";
    private String acquirerNo = "";
    private String acquirerName = "";
    private String sellMerchantId = "";
    private String buyMerchantName = "";

    public void setSuccessful(boolean success) { successful = success; setSuccess(success); }

    public void setSlipOrderNo(String orderNo) { setSerial(orderNo); }

    public String getSlipOrderNo() { return getSerial(); }

    public void setSlipTerminalNo(String terminalNo) { setStan(terminalNo); }

    public String getSlipTerminalNo() { return getStan(); }

    public void setSlipOperator(String operator) { setAuthResponse(operator); }

    public String getSlipOperator() { return getAuthResponse(); }

    public void setSlipCardNo(String cardNo) { setEmvData(cardNo); }

    public String getSlipCardNo() { return getEmvData(); }

    public void setTransType(String transType) { this.transType = transType; }

    public String getTransType() { return transType; }

    public void setSlipVoucherNo(String voucherNo) { setMerchantName(voucherNo); }

    public String getSlipVoucherNo() { return getMerchantName(); }

    public void setSlipDate(String date) { setPayeeAccount(date); }

    public String getSlipDate() { return getPayeeAccount(); }

    public void setSlipTime(String time) { setPayerAccount(time); }

    public String getSlipTime() { return getPayerAccount(); }

    public void setSlipAmount(String amount) { setBankName(amount); }

    public String getSlipAmount() { return getBankName(); }

    public void setSlipMerchantNo(String merchantNo) { setTrack2(merchantNo); }

    public String getSlipMerchantNo() { return getTrack2(); }

    public void setSlipMerchantName(String merchantName) { setTrack3(merchantName); }

    public String getSlipMerchantName() { return getTrack3(); }

    public void setSlipRemarks(String remarks) { setTip(remarks); }

    public void setInstitutionId(String institutionId) { setOrderNo(institutionId); }

    public void setSellMerchantId(String sellMerchantId) { this.sellMerchantId = sellMerchantId; }

    public void setBuyMerchantName(String buyMerchantName) { this.buyMerchantName = buyMerchantName; }

    public void setSlipCardType(String cardType) { setSessionId(cardType); }

    public void setSlipSignUrl(String signUrl) { setRemark(signUrl); }

    public String getIssuerNo() { return issuerNo; }

    public String getIssuerName() { return issuerName; }

    public String getAcquirerNo() { return acquirerNo; }

    public String getAcquirerName() { return acquirerName; }
}
