package com.cylalix.smartpos.tysmartposapi.utils.tlv;

/** Stand-in for the Cylalix TY SmartPOS SDK TLV length reader result: value length and position. */
public class LPositon {
    private final int vL;
    private final int position;

    public LPositon(int vL, int position) {
        this.vL = vL;
        this.position = position;
    }

    public int get_vL() {
        return vL;
    }

    public int get_position() {
        return position;
    }
}
