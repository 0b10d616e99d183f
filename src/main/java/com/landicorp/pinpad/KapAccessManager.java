package com.landicorp.pinpad;

import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

/**
 * @class KapAccessManager
 * 
 * @brief This class provide the manager APIs to check the access of the
 *        KAP(Key Allocation Partition).
 */
public class KapAccessManager {
	private static final String TAG = "KapAccessManager";
	static final boolean DEBUG = true;

	private static void logDebug(String m) {
		if (DEBUG) {
			Log.d(TAG, m);
		}
	}

	private static void logError(String m) {
		Log.e(TAG, m);
	}

	private static final int PERM_GRANT = 0;
	private static final int PERM_DENY = 1;

	private IKapAccessController mService;

	public static final String SERVICE_NAME = "kap_access";

	/**
	 * @brief The self instance, inited in the first getInstance() call.
	 * 
	 */
	private static KapAccessManager sSelf = null;

	/**
	 * Creates one shared instance on first call. The service is looked up only then, so if it was
	 * absent every later call sees no proxy.
	 */
	public static KapAccessManager getInstance() {
		if (null == sSelf) {
			sSelf = new KapAccessManager();
		}

		return sSelf;
	}

	/**
	 * Package-private so callers use getInstance(). A missing service leaves mService null rather
	 * than throwing.
	 */
	KapAccessManager() {
		IBinder ks = ServiceManager.getService(SERVICE_NAME);
		if (null == ks) {
			logError("fail to get proxy of 'KapAccessController'. ");
		} else {
			mService = IKapAccessController.Stub.asInterface(ks);
		}
	}

	/**
	 * @brief Get all the accessible private KAPs(Key Allocation Partitions) on
	 *        this Input Target.
	 * @return the managed private KAPs on this device. or 'null' error
	 * @throws RemoteException
	 */
	public KapId[] getAccessiblePrivateKapIds() throws RemoteException {
		// Returns null rather than throwing when the lookup failed.
		if (null == mService) {
			logError("getAccessiblePrivateKapIds() : haven't got proxy of 'KapAccessController'.");
			return null;
		}

		return mService.getAccessiblePrivateKapIds();
	}

	/**
	 * @brief Judge whether the caller has the permission to access the keys in
	 *        the target KAP.
	 * 
	 * @param kapType
	 *            the type of the target KAP
	 * @param keyIndex
	 *            The target key index within the KAP.
	 * @param callerUid
	 *            the uid of the caller
	 * @return 0 if allowed. or others for denied.
	 * @throws RemoteException
	 */
	public int checkKapAccess(int kapType, int keyIndex, int callerUid)
			throws RemoteException {
		// Without a proxy the access is denied with 1, the same value as PERM_DENY.
		if (null == mService) {
			logError("checkKapAccess() : haven't got proxy of 'KapAccessController'.");
			return 1;
		}

		/**
		 * Skip the checking for root and system uid, we regard them as
		 * authorized Uid.
		 */
		if ((0 == callerUid) || (Process.SYSTEM_UID == callerUid)) {
			// Root and system uids are granted for any KAP, before the KAP checks run.
			return 0;
		}

		/**
		 * Skip the checking for accessing the GSK.
		 */
		if ((0 == kapType) && (0 == keyIndex)) {
			logDebug("target KAP is GSK, allow the access.");
			return PERM_GRANT;
		}

		/**
		 * Skip the checking for accessing an EGSK.
		 */
		if ((0 == kapType) && ((keyIndex > 0) && (keyIndex <= 15))) {
			// KAP type 0 with index 1 to 15 is granted locally. Index 16 and up, or a negative
			// index, goes on to the service.
			logDebug("target KAP is an EGSK, allow the access.");
			return PERM_GRANT;
		}

		// Reached only when no local rule applied. The service result is returned unchanged, and a
		// RemoteException reaches the caller.
		return mService.checkKapAccess(kapType, keyIndex, callerUid);
	}
}
