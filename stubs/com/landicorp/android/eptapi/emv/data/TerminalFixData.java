/*
 * Holds terminal fixed data with preset defaults that each setter replaces; the class offers no
 * way to read them.
 */
package com.landicorp.android.eptapi.emv.data;

/** Stand-in for the Landi EPTAPI EMV terminal fixed data (country, currency, acquirer, MCC). */
public class TerminalFixData {
    private byte[] countryCode = {0x01, 0x56};
    private byte[] transactionCurrency = {0x01, 0x56};
    private byte transactionCurrencyExp = 2;
    private byte[] referenceCurrency = {0x01, 0x56};
    private byte referenceCurrencyExp = 2;
    private byte[] aquirerID = new byte[6];
    private byte[] merchantCategoryCode = {0x00, 0x00};

    public void setCountryCode(byte[] v) {
        countryCode = v;
    }

    public void setTransactionCurrency(byte[] v) {
        transactionCurrency = v;
    }

    public void setTransactionCurrencyExp(byte v) {
        transactionCurrencyExp = v;
    }

    public void setReferenceCurrency(byte[] v) {
        referenceCurrency = v;
    }

    public void setReferenceCurrencyExp(byte v) {
        referenceCurrencyExp = v;
    }

    public void setAquirerID(byte[] v) {
        aquirerID = v;
    }

    public void setMerchantCategoryCode(byte[] v) {
        merchantCategoryCode = v;
    }
}
