package com.cylalix.smartpos.service;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Cylalix P20L POS service's list of byte arrays (AID/CAPK parameters). */
public class ByteArray {
    private final List<byte[]> list = new ArrayList<>();

    public List<byte[]> getByteArray() {
        return list;
    }
}
