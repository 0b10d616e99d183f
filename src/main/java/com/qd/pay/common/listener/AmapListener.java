/*
 * Callback with a single no-argument onSuccess method and no failure method.
 */
package com.qd.pay.common.listener;

public interface AmapListener {
    void onSuccess();
}
