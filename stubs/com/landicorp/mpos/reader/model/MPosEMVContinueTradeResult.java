// Stand-in for the Landi mPOS reader SDK's com.landicorp.mpos.reader.model.MPosEMVContinueTradeResult: the online DOL data (TLV) after the first cryptogram.
package com.landicorp.mpos.reader.model;

public class MPosEMVContinueTradeResult {
    private final byte[] dol;

    public MPosEMVContinueTradeResult(byte[] dol) { this.dol = dol; }

    public byte[] getDol() { return dol; }
}
