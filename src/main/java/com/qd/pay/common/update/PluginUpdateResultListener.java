/*
 * Callback a caller implements to learn that no plugin update exists.
 */
package com.qd.pay.common.update;

public interface PluginUpdateResultListener {
	void onNoUpdate();
}
