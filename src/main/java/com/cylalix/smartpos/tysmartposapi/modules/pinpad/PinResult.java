package com.cylalix.smartpos.tysmartposapi.modules.pinpad;

/**
 * Result of PIN input.
 */
public class PinResult {

	/**
	 * Result code of PIN input.
	 */
	public int resultCode;

	/**
	 * PIN block data.
	 */
	public String pinblock;

	/**
	 * The fields are also public, so values can change without going through these accessors.
	 */
	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getPinblock() {
		return pinblock;
	}

	public void setPinblock(String pinblock) {
		this.pinblock = pinblock;
	}

	@Override
	public String toString() {
		return "PinResult{" +
				"resultCode=" + resultCode +
				", pinblock='" + pinblock + '\'' +
				'}';
	}
}
