/*
 * Success and failure callback; ApplicationUtils.setPermission reports permission outcomes through
 * onSuccess.
 */
package com.qd.pay.common.listener;

public interface PermListener {

    void onSuccess();

    void onFail();
}
