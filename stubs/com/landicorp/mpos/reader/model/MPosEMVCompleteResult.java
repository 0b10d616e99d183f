// Stand-in for the Landi mPOS reader SDK's com.landicorp.mpos.reader.model.MPosEMVCompleteResult: the card's second cryptogram decision and the response DOL data.
package com.landicorp.mpos.reader.model;

public class MPosEMVCompleteResult {
    public enum AC { AC_APPROVE, AC_DENIAL }

    private final AC ac;
    private final byte[] responDOL;

    public MPosEMVCompleteResult(AC ac, byte[] responDOL) {
        this.ac = ac;
        this.responDOL = responDOL;
    }

    public AC getAc() { return ac; }
    public byte[] getResponDOL() { return responDOL; }
}
