package com.landicorp.pinpad;

/** Stand-in for the Landi TUSN record: the terminal serial and its MAC over a random factor. */
public class TusnInfo {
    private final String tusn;
    private final String mac;

    public TusnInfo(String tusn, String mac) {
        this.tusn = tusn;
        this.mac = mac;
    }

    public String getTusn() {
        return tusn;
    }

    public String getMac() {
        return mac;
    }
}
