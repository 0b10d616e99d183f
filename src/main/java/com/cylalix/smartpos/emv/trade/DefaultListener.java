/*
 * Answers each EMV transaction callback with a fixed value and no user interaction. onTransResult
 * only logs, and the notification callbacks do nothing.
 */
package com.cylalix.smartpos.emv.trade;

import com.cylalix.smartpos.tysmartposapi.inner.model.PINResult;
import com.cylalix.smartpos.tysmartposapi.modules.emv.EMVTransListener;
import com.cylalix.smartpos.tysmartposapi.modules.emv.TransResult;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;

import java.util.List;

public class DefaultListener implements EMVTransListener {

	@Override
	public int onWaitAppSelect(List<String> appList, boolean isFirstSelect) {
		// Returns 1 whatever appList holds, including when it is empty.
		return 1;
	}

	@Override
	public void onTransResult(int status, TransResult transResult) {
		TYLog.d("DefaultListener", "onTransResult in --> \nstatus = " + status + "\ntransResult = " + transResult);
	}

	@Override
	public PINResult onCardHolderPwd(boolean isOnlinePin, int leftCounts) {
		PINResult pinResult = new PINResult();
		pinResult.setResultCode(0);
		// A new byte[8] is zero-filled, so the PIN data is eight zero bytes alongside result code
		// 0.
		pinResult.setPindata(new byte[8]);
		return pinResult;
	}

	@Override
	public int onConfirmCardNo(String cardNo) {
		// This callback and the later int or long callbacks return 0 whatever they are given.
		return 0;
	}

	@Override
	public int onCertVerfiy(String certType, String certNo) {
		return 0;
	}

	@Override
	public long onInputAmount() {
		return 0;
	}

	@Override
	public int onConfirmEC() {
		return 0;
	}

	@Override
	public void onOffLinePinVerify(boolean success) {

	}


	@Override
	public void onOffLinePinLastTimeVerify(int leftCounts) {

	}


	@Override
	public void onEmvTerGetInputDisp(byte[] termInput) {

	}
}
