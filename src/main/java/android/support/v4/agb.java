package android.support.v4;

/**
 * The slip record of wn, zo and afy: a TradeRecord under single-letter names. Each setter fills
 * the value that the getter one letter later reads (u(cardNo) / v(), z(amount) / A(), ...), on the
 * same TradeRecord fields that ReceiptPrinter prints, so a slip can go to either printer code:
 * order number = serial, terminal = stan, merchant number and name = track 2 and 3, voucher =
 * merchantName, date / time = payee / payer account, amount = bankName, card type = sessionId,
 * institution = orderNo, remarks = tip, signature URL = remark. d is the success flag.
 */
public class agb extends TradeRecord {
    public boolean d;
    private String transType = "";
    private String issuerNo = "";
    private String issuerName = "";
    private String acquirerNo = "";
    private String acquirerName = "";
    private String sellMerchantId = "";
    private String buyMerchantName = "";

    public void a(boolean success) { d = success; setSuccess(success); }

    public void n(String status) { setStatus(status); }

    public void o(String pin) { setPin(pin); }

    public String p() { return getPin(); }

    public void p(String expiry) { setExpiry(expiry); }

    public String q() { return getExpiry(); }

    public void q(String orderNo) { setSerial(orderNo); }

    public String r() { return getSerial(); }

    public void r(String terminalNo) { setStan(terminalNo); }

    public String s() { return getStan(); }

    public void s(String operator) { setAuthResponse(operator); }

    public String t() { return getAuthResponse(); }

    public String u() { return getSignature(); }

    public void u(String cardNo) { setEmvData(cardNo); }

    public String v() { return getEmvData(); }

    public void v(String transType) { this.transType = transType; }

    public String w() { return transType; }

    public void w(String voucherNo) { setMerchantName(voucherNo); }

    public String x() { return getMerchantName(); }

    public void x(String date) { setPayeeAccount(date); }

    public String y() { return getPayeeAccount(); }

    public void y(String time) { setPayerAccount(time); }

    public String z() { return getPayerAccount(); }

    public void z(String amount) { setBankName(amount); }

    public String A() { return getBankName(); }

    public void A(String merchantNo) { setTrack2(merchantNo); }

    public String B() { return getTrack2(); }

    public void B(String merchantName) { setTrack3(merchantName); }

    public String C() { return getTrack3(); }

    public void C(String remarks) { setTip(remarks); }

    public void D(String institutionId) { setOrderNo(institutionId); }

    public void E(String sellMerchantId) { this.sellMerchantId = sellMerchantId; }

    public void F(String buyMerchantName) { this.buyMerchantName = buyMerchantName; }

    public void G(String cardType) { setSessionId(cardType); }

    public void H(String signUrl) { setRemark(signUrl); }

    public String c() { return issuerNo; }

    public String d() { return issuerName; }

    public String e() { return acquirerNo; }

    public String f() { return acquirerName; }

    public String k() { return getReference(); }

    public String l() { return getRespCode(); }

    public String m() { return getRespMsg(); }
}
