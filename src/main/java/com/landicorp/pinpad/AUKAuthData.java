package com.landicorp.pinpad;

import java.util.ArrayList;
import java.util.List;

/**
 * @class AUKAuthData
 * 
 * @brief Holds a variant and its encrypted data.
 */
public class AUKAuthData {
	public byte[] mVariant;
	public byte[] mEncryptedData;

	public AUKAuthData() {
	}

	/**
	 * Keeps the given array references, so later changes to them show through.
	 */
	public AUKAuthData(byte[] variant, byte[] encryptedData) {
		this.mVariant = variant;
		this.mEncryptedData = encryptedData;
	}

	public void setAUKAuthDataVariant(byte[] variant) {
		mVariant = variant;
	}

	public void setAUKAuthDataEncryptedData(byte[] encryptedData) {
		mEncryptedData = encryptedData;
	}

	/**
	 * Serializes the length and the identity hash code of each array, 0 for a
	 * missing array.
	 */
	public byte[] getBytes() {
		// Four fields in fixed order: variant length, variant hash, data length, data hash. A null
		// array writes 0 for both of its fields.
		List<byte[]> list = new ArrayList<byte[]>();
		list.add(Utils.getBytes(mVariant != null ? mVariant.length : 0));
		list.add(Utils.getBytes(mVariant != null ? mVariant.hashCode() : 0));

		list.add(Utils.getBytes(mEncryptedData != null ? mEncryptedData.length
				: 0));
		list.add(Utils.getBytes(mEncryptedData != null ? mEncryptedData
				.hashCode() : 0));

		return Utils.sysCopy(list);
	}

}
