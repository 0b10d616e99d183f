package com.cylalix.smartpos.tysmartposapi.modules.pinpad;

/**
 * The groups below overlap in value. Pass a constant only to the call whose group it belongs to.
 */
public class PinPadConstant {

	/**
	 * Outcomes of PIN input: 0 is success, 1 is bypass, and negative values are failures.
	 */
	public static class PinPad {
		/**
		 * Input pin success.
		 */
		public static final int SUCCESS = 0;
		/**
		 * Input cancel.
		 */
		public static final int CANCEL = -1;
		/**
		 * Input timeout
		 */
		public static final int TIMEOUT = -2;
		/**
		 * Actual pin length not equal to specified pin length.
		 */
		public static final int ERROR = -3;
		/**
		 * Non-password input.
		 */
		public static final int BYPASS = 1;
		/**
		 * Set apart from the input outcomes -3 to 1. Do not reuse 101 for a new outcome.
		 */
		public static final int PINPAD_RES_CODE = 101;
	}

	/**
	 * Key IDs run 0 to 4 but are declared out of order. SECOND_MAINKEY is 0 while FIRST_MAINKEY is
	 * 1.
	 */
	public static class KeyId {
		/**
		 * Main key, ID 0
		 */
		public static final int KEY_ID_SECOND_MAINKEY = 0;
		/**
		 * Pin key, ID 3
		 */
		public static final int KEY_ID_FIRST_PINKEY = 3;
		/**
		 * Main key, ID 1
		 */
		public static final int KEY_ID_FIRST_MAINKEY = 1;
		/**
		 * MAC key, ID 4.
		 */
		public static final int KEY_ID_FIRST_MACKEY = 4;
		/**
		 * TD key, ID 2.
		 */
		public static final int KEY_ID_FIRST_TDKEY = 2;
	}

	/**
	 * This numbering differs from KeyId: MACKEY is 0 here, but the MAC key ID is 4.
	 */
	public static class KeyType {
		public static final int MACKEY = 0;
		public static final int TDKEY = 1;
		public static final int PINKEY = 2;
	}

	public static class PinFormat {
		public static final int FORMAT_0 = 0;
		public static final int FORMAT_1 = 1;
		public static final int FORMAT_2 = 2;
		public static final int FORMAT_3 = 3;
		public static final int FORMAT_4 = 4;
	}

	public static class EncryptMode {
		public static final int ENCRYPT = 0;
		public static final int DECRYPT = 1;
		public static final int DUKPT_ENCRYPT = 2;
		public static final int DUKPT_DECRYPT = 3;
	}

	public static class MacAlgorithm {
		public static final int UNION = 0;
		public static final int X99 = 1;
		public static final int X919 = 2;
	}

	/**
	 * These values match setEnAlgorithm: 0 is 3DES, 1 is SM4.
	 */
	public static class EnAlgorithm {
		public static final int THREE_DES = 0;
		public static final int SM4 = 1;
	}

	/**
	 * Values repeat in this group. DUKPT_PIN_KEY and DUKPT_RANDOM are both 0, and DUKPT_INCREMENT
	 * and KEY_UPDATE are both 2.
	 */
	public static class Dukpt {
		/**
		 * PIN key.
		 */
		public static final int DUKPT_PIN_KEY = 0;
		/**
		 * MAC/Verify key.
		 */
		public static final int DUKPT_VERIFY = 1;
		/**
		 * Random key.
		 */
		public static final int DUKPT_RANDOM = 0;

		/**
		 * KSN increment.
		 */
		public static final int DUKPT_INCREMENT = 2;

		/**
		 * The request/response codes 1 to 4 collide with other values in this class.
		 */
		public static final int DUKPT_MAC_KEY_REQ = 1;
		public static final int DUKPT_MAC_KEY_RES = 2;
		public static final int DUKPT_DAT_KEY_REQ = 3;
		public static final int DUKPT_DAT_KEY_RES = 4;

		/**
		 * Key update.
		 */
		public static final int KEY_UPDATE = 2;
		/**
		 * KSN update.
		 */
		public static final int KSN_UPDATE = 3;
		/**
		 * plaintext update.
		 */
		public static final int PLAINT_UPDATE = 0;
		/**
		 * get KSN.
		 */
		public static final int GET_KSN = 4;

		/**
		 * MAC key update.
		 */
		public static final int MAC_KEY_UPDATE = 1;

	}
}
