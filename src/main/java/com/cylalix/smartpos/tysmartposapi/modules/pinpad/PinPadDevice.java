package com.cylalix.smartpos.tysmartposapi.modules.pinpad;

import android.os.Bundle;

import com.cylalix.smartpos.tysmartposapi.OperationResult;
import com.cylalix.smartpos.tysmartposapi.inner.model.GetSignResponseEntity;
import com.cylalix.smartpos.tysmartposapi.inner.model.X500Principal;
import com.cylalix.tysecuritypin.customkeyboard.model.KeyInfo;

import java.util.ArrayList;

/**
 * PIN entry, key loading, cryptography and certificate handling. Status-only calls return int, and
 * calls that return data mostly return OperationResult.
 */
public interface PinPadDevice {

	/**
	 * Cancel inputting pin.
	 */
	public abstract void cancelPinPad();

	/**
	 * Get random data.
	 */
	public abstract OperationResult getRandom();

	/**
	 * @Description Select PIN block format.
	 * @param format_id
	 *            PIN block format
	 */
	public abstract int setPinBlockFormat(int format_id);

	/**
	 * @Description Select PIN encryption algorithm.
	 * @param encryption_id
	 *            0-3DES | 1-SM4
	 */
	public abstract int setEnAlgorithm(int encryption_id);

	/**
	 * @Description Update main key.
	 */
	public abstract int updateMainKey(String str_MKeyK, String keyinfo_old);

	/**
	 * @Description Update main key in plain text.
	 */
	public abstract int updatePlainMainKey(String strClearMkey);

	/**
	 * @Description Update work key.
	 * @param strKey
	 *            : encrypted key
	 * @param kcv
	 *            : key verify code
	 */
	public abstract int updateWorkKey(int dlKeyId, String strKey, String kcv);

	/**
	 * @Description Select key group.
	 */
	public abstract int selectKeyGroup(int key);

	/**
	 * @Description Update transport key.
	 */
	public abstract int updateTransKey(String strTransk);

	/**
	 * @Description Update DUKPT initial key.
	 */
	public abstract int dukptUpdateIPEK(int groupId, String str);

	/**
	 * @Description Update DUKPT BDK key.
	 */
	public abstract int dukptUpdateBDK(int groupId, String str);

	/**
	 * @Description Update DUKPT ksn.
	 */
	public abstract OperationResult dukptUpdateKSN(int type, String... str);

	/**
	 * Get PIN block data.
	 *
	 * @param data
	 *            - Input parameters
	 * @param listener
	 *            - Receives the PIN result
	 */
	public abstract void startPinPad(Bundle data, PinResultListener listener);

	/**
	 * Get PIN block data.
	 *
	 * @param data
	 *            - Input parameters
	 * @param keyInfoList
	 *            - For encrypted pinpad
	 * @param listener
	 *            - Receives the PIN result
	 */
	public abstract void startPinPad(Bundle data, ArrayList<KeyInfo> keyInfoList, PinResultListener listener);

	/**
	 * Calculate MAC of a message.
	 * 
	 * @param message
	 *            - Message block to calculate MAC
	 * @param algorithm
	 *            - MAC algorithm
	 */
	public abstract OperationResult calculateMac(byte[] message, int algorithm, Object... args);

	/**
	 * Encrypt data.
	 */
	public abstract OperationResult encryptData(int mode, byte[] keyId, int keyFlag, byte[]... data);

	/**
	 * Encrypt KSN.
	 */
	public abstract OperationResult encryptKSN(String data, String keyFlag);

	/**
	 * Encrypt data by key.
	 * 
	 * @param algorithm
	 *            - Algorithm identification.
	 * @param keyId
	 *            - Key identification.
	 * @param data
	 *            - To be encrypted.
	 */
	public abstract byte[] encrypt(int algorithm, String keyId, byte[] data);

	/**
	 * Decrypt data by key.
	 */
	public abstract byte[] decrypt(int algorithm, String keyId, byte[] encryptedData);

	/**
	 * Get encrypted PIN block.
	 */
	public abstract OperationResult getEncPinblock(String pan, int blockType, byte pinLength, String pinKey, String flag);

	/**
	 * Reset K21 screen control to internal control, it needs to be called if
	 * {@link #switchScreenControlToK21} is called.
	 */
	boolean releaseK21ScreenControl();

	/**
	 * Display multi-line text on K21 device.
	 *
	 * @param stringArray
	 *            - Text array of each line.
	 * @param timeout
	 *            - 'setTimeOut'
	 * @param mode
	 *            - Display mode
	 */
	boolean switchScreenControlToK21(String[] stringArray, int timeout, int mode, int flag);

	/**
	 * Returns void, so failure is not reported through the return value. The alias is what
	 * deleteKeyPair later takes.
	 */
	public abstract void generateKeyPair(String alias, int keyType, int keylength);

	/**
	 * Certificates are looked up by type and issuerName, the same pair that deleteCertificate
	 * uses.
	 */
	public abstract byte[] getCertificate(int type, String issuerName, int flag);

	public abstract boolean deleteCertificate(int type, String issuerName);

	public abstract String[] queryCertificates(int type);

	public abstract boolean deleteKeyPair(String alias);

	/**
	 * The principal is this package's X500Principal, not the javax.security.auth.x500 class. The
	 * import must stay on the package type.
	 */
	public abstract byte[] generateCSR(String algorithm, X500Principal data);

	/**
	 * keyId chooses the slot that receives the key.
	 */
	public abstract boolean injectPrivateKey(byte[] key, int keyId);

	public abstract boolean injectPublicKeyCertificate(String issuerName, String serialNo, byte[] keys, int keyId);

	/**
	 * Unlike injectPublicKeyCertificate, this takes an algorithm and no issuerName.
	 */
	public abstract boolean injectRootCertificate(int algorithm, String serialNo, byte[] keys, int keyId);
	
	/**
	 * Interface members are implicitly public abstract, so this matches the other methods despite
	 * lacking the modifiers.
	 */
	GetSignResponseEntity getSignNum();
}
