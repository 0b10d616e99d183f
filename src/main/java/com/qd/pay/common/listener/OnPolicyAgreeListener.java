/*
 * Two-way callback that lets the caller react to cancel or confirm.
 */
package com.qd.pay.common.listener;

public interface OnPolicyAgreeListener {

    void onCancel();

    void onConfirm();
}
