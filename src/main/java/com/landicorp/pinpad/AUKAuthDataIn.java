package com.landicorp.pinpad;

import java.util.ArrayList;
import java.util.List;

/**
 * @class AUKAuthDataIn
 * 
 * @brief Holds a variant and its original data.
 */
public class AUKAuthDataIn {
	public byte[] mVariant;
	public byte[] mOriginalData;

	public AUKAuthDataIn() {
	}

	/**
	 * Keeps the given array references, so later changes to them show through.
	 */
	public AUKAuthDataIn(byte[] variant, byte[] originalData) {
		this.mVariant = variant;
		this.mOriginalData = originalData;
	}

	public void setAUKAuthDataInVariant(byte[] variant) {
		mVariant = variant;
	}

	public void setAUKAuthDataInOriginalData(byte[] originalData) {
		mOriginalData = originalData;
	}

	/**
	 * Serializes the length and the identity hash code of each array, 0 for a
	 * missing array.
	 */
	public byte[] getBytes() {
		// Four fields in fixed order: variant length, variant hash, original length, original
		// hash. A null array writes 0 for both of its fields.
		List<byte[]> list = new ArrayList<byte[]>();
		list.add(Utils.getBytes(mVariant != null ? mVariant.length : 0));
		list.add(Utils.getBytes(mVariant != null ? mVariant.hashCode() : 0));

		list.add(Utils.getBytes(mOriginalData != null ? mOriginalData.length
				: 0));
		list.add(Utils.getBytes(mOriginalData != null ? mOriginalData.hashCode()
				: 0));

		return Utils.sysCopy(list);
	}

}
