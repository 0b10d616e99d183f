/*
 * Reports the result of loadMainKey through the capitalized OnSuccess and OnError callbacks.
 */
package com.qd.qdcode.deivce;

public interface OnMainKeyLoadListener {
    void OnSuccess();
    void OnError(String error);
}
