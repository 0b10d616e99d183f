/*
 * Gathers fixed codes, most named after their own value: integer statuses, steps, modes, error
 * numbers, indices and flags; string results, values, types, tags and four-digit codes; a few
 * label texts; and three arrays of code strings. Nothing here has behaviour. Seven fields are
 * mutable: CURRENT_STATUS, PENDING_TEXT, PENDING_NOTE and four of the five labels.
 */
package android.support.v4;

/**
 * The final int and String fields with literal values are compile-time constants, so callers
 * receive them inlined and need recompiling after a change.
 */
public class BankcardConstants {
	/**
	 * STATUS_0 and STATUS_MINUS_1 share their values with STEP_0 and NO_RESULT, so an int alone
	 * cannot tell which group it came from.
	 */
	public static final int STATUS_0 = 0;
	public static final int STATUS_1001 = 1001;
	public static final int STATUS_4000 = 4000;
	public static final int STATUS_4001 = 4001;
	public static final int STATUS_4002 = 4002;
	public static final int STATUS_4003 = 4003;
	public static final int STATUS_4004 = 4004;
	public static final int STATUS_5001 = 5001;
	public static final int STATUS_461 = 461;
	public static final int STATUS_3001 = 3001;
	public static final int STATUS_3003 = 3003;
	public static final int STATUS_3004 = 3004;
	public static final int STATUS_3005 = 3005;
	public static final int STATUS_3006 = 3006;
	public static final int STATUS_3007 = 3007;
	public static final int STATUS_3008 = 3008;
	public static final int STATUS_3009 = 3009;
	public static final int STATUS_MINUS_1 = -1;

	/**
	 * Steps 3 and 31 to 33 have no constant. Later constants repeat values from this run (the _ALT
	 * ones and STEP_24_B), and two constants with one value cannot both be case labels of one
	 * switch, since Java rejects duplicate labels.
	 */
	public static final int STEP_0 = 0;
	public static final int STEP_1 = 1;
	public static final int STEP_2 = 2;
	public static final int STEP_4 = 4;
	public static final int STEP_5 = 5;
	public static final int STEP_6 = 6;
	public static final int STEP_7 = 7;
	public static final int STEP_8 = 8;
	public static final int STEP_9 = 9;
	public static final int STEP_10 = 10;
	public static final int STEP_11 = 11;
	public static final int STEP_12 = 12;
	public static final int STEP_13 = 13;
	public static final int STEP_14 = 14;
	public static final int STEP_15 = 15;
	public static final int STEP_16 = 16;
	public static final int STEP_17 = 17;
	public static final int STEP_18 = 18;
	public static final int STEP_19 = 19;
	public static final int STEP_20 = 20;
	public static final int STEP_21 = 21;
	public static final int STEP_22 = 22;
	public static final int STEP_23 = 23;
	public static final int STEP_24 = 24;
	public static final int STEP_25 = 25;
	public static final int STEP_26 = 26;
	public static final int STEP_27 = 27;
	public static final int STEP_28 = 28;
	public static final int STEP_29 = 29;
	public static final int STEP_30 = 30;
	public static final int STEP_34 = 34;
	public static final int STEP_35 = 35;
	public static final int STEP_36 = 36;
	public static final int STEP_37 = 37;
	public static final int STEP_38 = 38;
	public static final int STEP_39 = 39;

	public static final int STEP_0_ALT = 0;
	public static final int STEP_1_ALT = 1;
	public static final int STEP_10_ALT = 10;
	public static final int STEP_24_ALT = 24;
	public static final int NO_RESULT = -1;
	public static final int STEP_111 = 111;

	public static final String RESULT_SUCCESS = "success";
	public static final String RESULT_FAIL = "fail";
	public static final String RESULT_CANCEL = "cancel";
	/**
	 * VALUE_1, MODE_STR_1, TYPE_1 and ENABLED_FLAG all equal "1", VALUE_2 equals TYPE_2, and
	 * VALUE_0 equals DISABLED_FLAG, so equals cannot tell these names apart.
	 */
	public static final String VALUE_0 = "0";
	public static final String VALUE_1 = "1";
	public static final String VALUE_2 = "2";
	public static final String MODE_STR_1 = "1";
	public static final String TYPE_1 = "1";
	public static final String TYPE_2 = "2";
	public static final String TYPE_03 = "03";
	public static final String TYPE_04 = "04";
	public static final String ENABLED_FLAG = "1";
	public static final String DISABLED_FLAG = "0";
	public static final String SUCCESS_CODE = "00";
	/**
	 * Not final, so any code can reassign these and every reader sees the change; they start as
	 * "0" and as empty strings.
	 */
	public static String CURRENT_STATUS = "0";
	public static String PENDING_TEXT = "";
	public static String PENDING_NOTE = "";

	// ===== Text labels =====
	public static final String TEXT_REVOKE = "撤销";
	/**
	 * TEXT_REVOKE is final, but this label and the three after it are plain static fields that can
	 * be reassigned.
	 */
	public static String TEXT_BACK = "返回";
	public static String TEXT_NUMBER_HISTORY_DROPDOWN = "号码历史记录下拉按钮";
	public static String TEXT_AUTO_LOGIN_CHECKBOX = "自动登录选择框";
	public static String TEXT_SELECT_LOGIN_TYPE = "选择用户登陆类型";

	public static final int MODE_0 = 0;
	public static final int MODE_1 = 1;
	public static final int MODE_2 = 2;
	/**
	 * The error numbers cover 9601 to 9604 and 9701 to 9703, plus 5555 and 6636, and none of them
	 * matches a status value above.
	 */
	public static final int ERROR_9601 = 9601;
	public static final int ERROR_9602 = 9602;
	public static final int ERROR_9603 = 9603;
	public static final int ERROR_9604 = 9604;
	public static final int ERROR_9701 = 9701;
	public static final int ERROR_9702 = 9702;
	public static final int ERROR_9703 = 9703;
	public static final int ERROR_5555 = 5555;
	public static final int ERROR_6636 = 6636;

	public static final int INDEX_0 = 0;
	public static final int INDEX_1 = 1;
	public static final int INDEX_2 = 2;
	public static final int INDEX_3 = 3;

	public static final int FLAG_0 = 0;
	public static final int FLAG_1 = 1;

	public static final String BANKCARD_MANAGER_TAG = "bankcardManager";
	public static final String ERROR_DEVICE_TAG = "errorDevice";
	public static final String BIND_BANKCARD_PAY_TAG = "bindBankcardPay";
	public static final String UPOP_BANKCARD_LIST_TAG = "upopBankcardList";

	/**
	 * Each holds a four-digit string whose digits match its name, leading zeros included, so
	 * compare these with equals rather than as numbers. CODE_0034_ALT repeats CODE_0034.
	 */
	public static final String CODE_0003 = "0003";
	public static final String CODE_0005 = "0005";
	public static final String CODE_0006 = "0006";
	public static final String CODE_0007 = "0007";
	public static final String CODE_0010 = "0010";
	public static final String CODE_0011 = "0011";
	public static final String CODE_0013 = "0013";
	public static final String CODE_0014 = "0014";
	public static final String CODE_0015 = "0015";
	public static final String CODE_0017 = "0017";
	public static final String CODE_0018 = "0018";
	public static final String CODE_0019 = "0019";
	public static final String CODE_0022 = "0022";
	public static final String CODE_0024 = "0024";
	public static final String CODE_0030 = "0030";
	public static final String CODE_0031 = "0031";
	public static final String CODE_0034 = "0034";
	public static final String CODE_0034_ALT = "0034";
	public static final String CODE_0035 = "0035";
	public static final String CODE_0042 = "0042";
	public static final String CODE_0051 = "0051";
	public static final String CODE_0052 = "0052";
	public static final String CODE_0053 = "0053";
	public static final String CODE_0055 = "0055";
	public static final String CODE_0062 = "0062";
	public static final String CODE_0066 = "0066";
	public static final String CODE_0067 = "0067";
	public static final String CODE_0074 = "0074";
	public static final String CODE_0076 = "0076";
	public static final String CODE_0080 = "0080";
	public static final String CODE_0081 = "0081";
	public static final String CODE_0082 = "0082";
	public static final String CODE_0086 = "0086";
	public static final String CODE_0087 = "0087";
	public static final String CODE_0088 = "0088";
	public static final String CODE_0089 = "0089";
	public static final String CODE_0090 = "0090";
	public static final String CODE_0091 = "0091";
	public static final String CODE_0092 = "0092";
	public static final String CODE_0093 = "0093";
	public static final String CODE_0094 = "0094";
	public static final String CODE_0095 = "0095";
	public static final String CODE_0096 = "0096";
	public static final String CODE_0097 = "0097";
	public static final String CODE_0100 = "0100";
	public static final String CODE_0101 = "0101";
	public static final String CODE_0102 = "0102";
	public static final String CODE_0105 = "0105";
	public static final String CODE_0106 = "0106";
	public static final String CODE_0108 = "0108";
	public static final String CODE_0109 = "0109";
	public static final String CODE_0112 = "0112";
	public static final String CODE_0113 = "0113";
	public static final String CODE_0114 = "0114";
	public static final String CODE_0115 = "0115";
	public static final String CODE_0123 = "0123";
	public static final String CODE_0124 = "0124";
	public static final String CODE_0125 = "0125";
	public static final String CODE_0128 = "0128";
	public static final String CODE_0129 = "0129";
	public static final String CODE_0141 = "0141";
	public static final String CODE_0142 = "0142";
	public static final String CODE_0143 = "0143";
	public static final String CODE_0171 = "0171";
	public static final String CODE_0173 = "0173";
	public static final String CODE_0175 = "0175";

	public static final int STEP_21_ALT = 21;
	public static final int STEP_22_ALT = 22;
	public static final int STEP_38_ALT = 38;
	public static final int STEP_23_ALT = 23;
	public static final int STEP_24_B = 24;

	/**
	 * The array is not sorted, so a lookup needs a linear scan, or a sorted copy before
	 * Arrays.binarySearch. Final fixes only the reference, and any code can overwrite elements.
	 * Every entry of B and C appears here and the two share none, leaving nine of these 45 codes
	 * in neither: 0032, 0033, 0061, 0101, 0126, 0127, 0130, 0131 and 0132.
	 */
	public static final String[] SUPPORTED_CODES_A = new String[] {
			"0030", "0031", "0052", "0062", "0051", "0066",
			"0053", "0067", "0086", "0087", "0091", "0092",
			"0094", "0095", "0112", "0113", "0108", "0109",
			"0105", "0106", "0082", "0123", "0124", "0125",
			"0074", "0100", "0115", "0126", "0104", "0107",
			"0101", "0127", "0032", "0033", "0061", "0128",
			"0129", "0131", "0132", "0130", "0141", "0142",
			"0171", "0173", "0175"
	};

	/**
	 * Holds nineteen codes, each also in SUPPORTED_CODES_A and none in SUPPORTED_CODES_C; keeping
	 * that relation means a code added here also goes into A.
	 */
	public static final String[] SUPPORTED_CODES_B = new String[] {
			"0031", "0052", "0051", "0053", "0086",
			"0092", "0094", "0112", "0108", "0105",
			"0082", "0123", "0104", "0107", "0124",
			"0129", "0142", "0171", "0175"
	};

	/**
	 * Holds seventeen codes, each also in SUPPORTED_CODES_A and none in SUPPORTED_CODES_B, so B
	 * and C together cover 36 of A's 45 entries.
	 */
	public static final String[] SUPPORTED_CODES_C = new String[] {
			"0030", "0062", "0066", "0067", "0087",
			"0091", "0095", "0113", "0109", "0106",
			"0125", "0074", "0100", "0115", "0128",
			"0141", "0173"
	};
}
