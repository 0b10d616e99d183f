// Stand-in for the Landi mPOS reader SDK's com.landicorp.mpos.reader.model.MPosTrackParameter: options of a track read.
package com.landicorp.mpos.reader.model;

public class MPosTrackParameter {
    private byte panCache, timeout, trackKeyIndex, manufacturerCode;

    public void setPanCache(byte panCache) { this.panCache = panCache; }
    public void setTimeout(byte timeout) { this.timeout = timeout; }
    public void setTrackKeyIndex(byte trackKeyIndex) { this.trackKeyIndex = trackKeyIndex; }
    public void setManufacturerCode(byte manufacturerCode) { this.manufacturerCode = manufacturerCode; }
}
