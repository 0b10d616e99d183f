/*
 * Receives each scan from scan as a code string and a type string.
 */
package com.qd.qdcode.deivce;

public interface OnScanListener {
    void onResult(String code, String type);
}
