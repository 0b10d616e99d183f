package com.landicorp.android.mpos.reader;

import com.landicorp.mpos.reader.OnErrorListener;

/**
 * Success callback for PIN entry with track reading. Failures arrive through OnErrorListener.
 */
public interface InputPinAndGegetTrackListener extends OnErrorListener {
	/**
	 * 传回参数的说明
	 * 
	 * @param cardInfo
	 * @param trackKSN
	 * @param trackValue
	 * @param pwdArea
	 */
	public void onInputPinAndGetTrackSucc(String cardInfo, String trackKSN, String trackValue, String pwdArea);
}
