package com.cylalix.smartpos.tysmartposapi.modules.pinpad;

/**
 * Listener of PIN result.
 */
public interface PinResultListener {

	/**
	 * Callback to receive the PIN result.
	 *
	 * @param pinResult
	 *            include pinBlock data and the result of pinPad
	 */
	void onGetPinResult(PinResult pinResult);

	/**
	 * Keyboard down event.
	 *
	 * @param keyCode
	 *            code
	 */
	void onKeyDown(int keyCode);

}
