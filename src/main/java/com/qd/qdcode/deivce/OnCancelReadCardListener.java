/*
 * Reports whether stopPBOC stopped reading, or gives a failure code and message.
 */
package com.qd.qdcode.deivce;

public interface OnCancelReadCardListener {
    void onSuccess();
    void onFail(String code, String errMsg);
}
