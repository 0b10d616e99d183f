/*
 * Callback with one no-argument OnSure confirmation method for its holder.
 */
package com.qd.pay.common.listener;

public interface OnAgreementListener {

    void OnSure();
}
