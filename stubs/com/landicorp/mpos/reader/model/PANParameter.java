// Stand-in for the Landi mPOS reader SDK's com.landicorp.mpos.reader.model.PANParameter: options of a PAN read.
package com.landicorp.mpos.reader.model;

public class PANParameter {
    private byte manufacturerCode, forceSwipe, dataKeyIndex;

    public void setManufacturerCode(byte manufacturerCode) { this.manufacturerCode = manufacturerCode; }
    public void setForceSwipe(byte forceSwipe) { this.forceSwipe = forceSwipe; }
    public void setDataKeyIndex(byte dataKeyIndex) { this.dataKeyIndex = dataKeyIndex; }
}
