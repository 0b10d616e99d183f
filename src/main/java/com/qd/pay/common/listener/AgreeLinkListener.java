/*
 * Callback with one no-argument onPress method for its holder to invoke.
 */
package com.qd.pay.common.listener;

public interface AgreeLinkListener {

    void onPress();
}
