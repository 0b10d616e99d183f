package com.landicorp.pinpad;

/** Stand-in for the Landi TUSN record: the terminal serial and its MAC over a random factor. */
public class TusnInfo {
    private final String mac;

    public TusnInfo(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }
}
