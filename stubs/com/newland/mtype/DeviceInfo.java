// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.DeviceInfo: the reader's serial numbers.
package com.newland.mtype;

public class DeviceInfo {
    private final String sn, csn;

    public DeviceInfo(String sn, String csn) {
        this.sn = sn;
        this.csn = csn;
    }

    public String getSN() {
        return sn;
    }

    public String getCSN() {
        return csn;
    }
}
