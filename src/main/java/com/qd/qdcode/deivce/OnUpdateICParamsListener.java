/*
 * Reports the result of updateRID or updateAID through the capitalized OnSuccess and OnError.
 */
package com.qd.qdcode.deivce;

public interface OnUpdateICParamsListener {
    void OnSuccess();
    void OnError(String error);
}
