// Stand-in for the Landi mPOS reader SDK's com.landicorp.mpos.reader.model.MPosDeviceInfo: the reader's serial numbers.
package com.landicorp.mpos.reader.model;

public class MPosDeviceInfo {
    public String clientSN;
    public String deviceSN;
}
