/*
 * Declares the EMV module's operations. These cover maintaining AID and CAPK lists, reading and
 * writing TLV data in plain or encrypted form, and the terminal configuration. A transaction is
 * run by emvProcess, which reports events to an EMVTransListener; emvCancel and tradeResponse are
 * the other calls for that transaction.
 */
package com.cylalix.smartpos.tysmartposapi.modules.emv;

import com.cylalix.smartpos.tysmartposapi.inner.model.Balance;
import com.cylalix.smartpos.tysmartposapi.inner.model.EMVCardLog;
import com.cylalix.smartpos.tysmartposapi.inner.model.EMVTermConfig;
import com.cylalix.smartpos.tysmartposapi.inner.model.EMVTransData;

import java.util.List;

public interface EMVDevice {

	/**
	 * Query code of EMV module.
	 */
	public abstract int getEmvHashCode();
	
	/**
	 * The clear, update and get groups for AIDs each come in plain, Ic and Rf forms, while CAPKs
	 * have one form of each.
	 */
	public abstract boolean clearAID();

	public abstract boolean clearIcAID();

	public abstract boolean clearRfAID();

	public abstract boolean clearCAPK();

	public abstract boolean updateAID(byte[] AIDData);

	public abstract boolean updateIcAID(byte[] AIDData);

	public abstract boolean updateRfAID(byte[] AIDData);

	public abstract boolean updateCAPK(byte[] CAPKData);

	/**
	 * Each stored entry comes back as its own byte array.
	 */
	public abstract List<byte[]> getAID();

	public abstract List<byte[]> getIcAID();

	public abstract List<byte[]> getRfAID();

	public abstract List<byte[]> getCAPK();
	
	/**
	 * Set TLV.
	 */
	public abstract int setTlv(int tag, byte[] value);

	public abstract byte[] getTlv(int tag);

	/**
	 * Takes many tags in one call and returns a single byte array, where getTlv takes one tag.
	 */
	public abstract byte[] getTlvList(int[] tags);

	public abstract String getTlvEncrypted(int algorithmType, int mkIndex, int pkIndex, byte[]... tags);

	/**
	 * Get TLV data.
	 */
	public abstract byte[] getTlvValue(int tag);

	public abstract String getTlvValueEncrypted(int algorithmType, int mkIndex, int pkIndex, byte[]... tags);

	/**
	 * Unlike the other encrypted getters, tags come first here and only one key index is passed.
	 */
	public abstract String getTlvListEncrypted(int[] tags, int algorithmType, int mkIndex, byte[]... args);

	public abstract EMVTermConfig getTermConfig();

	public abstract boolean setTermConfig(EMVTermConfig emvTermConfig);

	/**
	 * EMV transaction process.
	 * 
	 * @param emvTransData
	 *            - Transaction data
	 * @param listener
	 *            - Receives the transaction events
	 */
	public abstract void emvProcess(EMVTransData emvTransData, EMVTransListener listener);

	/**
	 * Cancel transaction process.
	 */
	public abstract void emvCancel();

	/**
	 * Send transaction response.
	 */
	public abstract int tradeResponse(String code, String authCode);

	public abstract List<EMVCardLog> getEmvCardLog(int maxNum, EMVTransListener listener);

	public abstract Balance queryECBalance(int type);
}
