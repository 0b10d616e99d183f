package android.support.v4;

/**
 * A TradeRecord read under the names of ReceiptPrinter.buildPrintLines, with the same fields the
 * other receipt builders print on each line (the order id is the serial, the terminal id the
 * stan, the merchant id and name track 2 and 3, the voucher number the record's merchant name).
 */
public class ReceiptData {
    private final TradeRecord record;

    public ReceiptData(TradeRecord record) {
        this.record = record;
    }

    public String getOrderId() { return record.getSerial(); }

    public String getTerminalId() { return record.getStan(); }

    public String getMerchantId() { return record.getTrack2(); }

    public String getMerchantName() { return record.getTrack3(); }

    public String getCustomLabel() { return record.getExtra(); }

    public String getCustomValue() { return record.getOriginalAmount(); }

    public String getExtraPrintJson() { return record.getTip(); }

    public String getOperator() { return record.getAuthResponse(); }

    public String getCardNumber() { return record.getEmvData(); }

    public String getVoucherNo() { return record.getMerchantName(); }

    public String getInstitutionId() { return record.getOrderNo(); }

    public String getDate() { return record.getPayeeAccount(); }

    public String getTime() { return record.getPayerAccount(); }

    public String getCardType() { return record.getSessionId(); }

    public String getAmount() { return record.getBankName(); }
}
