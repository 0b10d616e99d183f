/*
 * Holds constants only, as fields of an interface, so each is implicitly public static final and
 * usable unqualified from any implementing class. They cover property and session keys, channel
 * and URI scheme names, type-name pairs, log formats, text markers and many short numeric and code
 * values. The String and int fields are compile-time constants, so callers compile their values in
 * and must be recompiled after a value changes; the Integer fields and CONFIG_FILE_PATHS are not.
 * Several names share one value, so a check by value cannot tell them apart.
 */
package android.support.v4;

import java.io.File;

public interface TsmConstants {


	public static final int VALUE_60 = 60;
	public static final int VALUE_61 = 61;
	public static final int VALUE_62 = 62;
	
	/**
	 * VALUE_1_B through VALUE_8_I run 1 to 8 in step. VALUE_1_c, VALUE_1_cD, VALUE_1_cL and
	 * VALUE_1_g hold the same 1.
	 */
	public static final int VALUE_1_B = 1;
	
	public static final int VALUE_2_C = 2;
	
	public static final int VALUE_3_D = 3;
	
	public static final int VALUE_4_E = 4;
	
	public static final int VALUE_5_F = 5;
	public static final int VALUE_6_G = 6;
	public static final int VALUE_7_H = 7;
	public static final int VALUE_8_I = 8;
	
	/**
	 * CODE_00_J, CODE_00_aa, CODE_00_as and CODE_00_cy all hold "00", so equals on the value
	 * matches any of them.
	 */
	public static final String CODE_00_J = "00";

	public static final String CODE_01_K = "01";


	/**
	 * The stored text is NO_APPLETE_VERSION, and equality checks compare against that exact
	 * spelling, not against the constant's name.
	 */
	public static final String NO_APPLET_VERSION_TEXT = "NO_APPLETE_VERSION";
	
	public static final String CODE_02_M = "02";
	public static final String CODE_03_N = "03";
	
	
	
	/**
	 * Each of these five values is TSM_ followed by the constant name without _KEY; for example,
	 * OP_APP_TYPE_KEY holds TSM_OP_APP_TYPE.
	 */
	public static final String OP_APP_TYPE_KEY = "TSM_OP_APP_TYPE";
	public static final String OP_AP_TYPE_KEY = "TSM_OP_AP_TYPE";
	public static final String OP_APPVER_TYPE_KEY = "TSM_OP_APPVER_TYPE";
	public static final String CARD_TEST_TYPE_KEY = "TSM_CARD_TEST_TYPE";
	public static final String BASE_TYPE_KEY = "TSM_BASE_TYPE";

	/**
	 * Holds the same text as AP_ROLE_KEY_aO, so the two are interchangeable in any equals
	 * comparison.
	 */
	public static final String AP_ROLE_KEY = "AP_ROLE";

	
	/**
	 * These follow the same TSM_ plus name rule. CODE_GL_KEY and CODE_SE_KEY hold the same values
	 * as CODE_GL_KEY_cq and CODE_SE_KEY_cr.
	 */
	public static final String APP_PUSH_TYPE_KEY = "TSM_APP_PUSH_TYPE";
	public static final String CODE_YW_KEY = "TSM_CODE_YW"; 
	public static final String YW_KEY = "TSM_YW"; 
	public static final String CODE_GL_KEY = "TSM_CODE_GL"; 
	public static final String CODE_SE_KEY = "TSM_CODE_SE"; 
	
	/**
	 * CODE_08_aA to CODE_13_aF hold the same strings as CODE_08_ad to CODE_13_ai, and CODE_01_Z
	 * equals CODE_01_K.
	 */
	public static final String CODE_01_Z = "01";
	public static final String CODE_AB_a = "AB";
	public static final String CODE_08_aA = "08";
	public static final String CODE_09_aB = "09";
	public static final String CODE_10_aC = "10";
	public static final String CODE_11_aD = "11";
	public static final String CODE_12_aE = "12";
	public static final String CODE_13_aF = "13";

	
	/**
	 * Same values as CODE_02_aj through CODE_06_an plus CODE_26_aq, but here "26" sits second
	 * instead of last.
	 */
	public static final String CODE_02_aG = "02";
	public static final String CODE_26_aH = "26";
	public static final String CODE_03_aI = "03";
	public static final String CODE_04_aJ = "04";
	public static final String CODE_05_aK = "05";
	public static final String CODE_06_aL = "06";

	/**
	 * Single-character codes, distinct as strings from the two-digit ones: "1".equals("01") is
	 * false.
	 */
	public static final String CODE_1_aM = "1";
	
	public static final String CODE_2_aN = "2";
	

	public static final String AP_ROLE_KEY_aO = "AP_ROLE";
	
	

	
	public static final String CODE_G1_aP = "G1";
	
	public static final int VALUE_3_aQ = 3;


	/**
	 * CODE_000000_aR, CODE_000000_ab and CODE_000000_ct all hold the same six zeros.
	 */
	public static final String CODE_000000_aR = "000000";

	/**
	 * Session keys all start with S_. SESSION_TRADE_NO_TEMP_KEY's value begins with
	 * SESSION_TRADE_NO_KEY's, so a startsWith("S_TRADE_NO") test matches both.
	 */
	public static final String SESSION_IP_KEY = "S_IP";

	public static final String SESSION_PORT_KEY = "S_PORT";

	public static final String SESSION_TRADE_NO_KEY = "S_TRADE_NO";
	public static final String SESSION_TRADE_NO_TEMP_KEY = "S_TRADE_NO_TEMP";

	public static final String SESSION_COMMAND_TYPE_KEY = "S_COMMAND_TYPE";
	public static final String SESSION_SEID_KEY = "S_SEID";
	public static final String SESSION_APP_INFO_KEY = "S_APP_INFO";
	
	
	
	public static final int VALUE_100_aZ = 100;
	
	
	public static final String CODE_00_aa = "00";



	
	public static final String CODE_000000_ab ="000000";

	
	public static final String CODE_07_ac ="07";

	public static final String CODE_08_ad ="08";
	
	public static final String CODE_09_ae ="09";
	public static final String CODE_10_af ="10";
	public static final String CODE_11_ag ="11";
	public static final String CODE_12_ah ="12";
	public static final String CODE_13_ai ="13";
	

	public static final String CODE_02_aj ="02";
	
	
	public static final String CODE_03_ak ="03";

	public static final String CODE_04_al ="04";

	public static final String CODE_05_am ="05";

	public static final String CODE_06_an ="06";

	
	public static final String CODE_19_ao ="19";

	

	public static final String CODE_79_ap ="79";

	public static final String CODE_26_aq ="26";
	
	

	/**
	 * Eight characters, unlike the six-zero codes above, so the two never compare equal.
	 */
	public static final String CODE_00000000_ar ="00000000";
	
	public static final String CODE_00_as ="00";
	
	public static final String CODE_11_at ="11";
	
	public static final String CODE_01_au ="01";
	
	public static final String CODE_02_av ="02";
	
	/**
	 * The value is the four characters 0x03, not a number: Integer.parseInt rejects it, while
	 * Integer.decode accepts the 0x prefix and returns 3.
	 */
	public static final String CODE_0x03_aw ="0x03";
	
	public static final String CODE_02_ax ="02";
	


	public static final String CODE_03_ay ="03";
	


	public static final String CODE_07_az ="07";
	

	public static final int VALUE_0_b = 0;	
	
	public static final String IDS_KEY = "ids";
	
	public static final String ID_KEY = "id";

	public static final String STATUS_KEY = "status";
	
	public static final String LOAD_FILE_AID_KEY = "loadFileAid";
	
	public static final String CURRENT_USER_KEY = "currentUser";
	
	/**
	 * Ends with a space after the colon, so text appended to it stays separated.
	 */
	public static final String EXCEPTION_PREFIX = "Exception: ";
	
	public static final String INSTANCE_AID_KEY = "instanceAid";
	

	public static final String USER_ID_KEY = "userId";
	
	public static final String APP_INFO_ID_KEY = "appInfoId";
	

	/**
	 * A standard charset name accepted by Charset.forName and String.getBytes(String).
	 */
	public static final String CHARSET_UTF8_NAME = "UTF-8";

	
	public static final String TYPE_KEY = "type";

	public static final String SE_ID_KEY = "seId";

	public static final String APP_AID_KEY = "appAid";

	public static final String ISD_AID_KEY = "isdAid";

	public static final String APP_TYPE_KEY = "appType";

	public static final String COMMAND_KEY = "COMMAND";

	public static final String PLATFORM_CODE_KEY = "PLATFORM_CODE";

	public static final String TASK_LIST_KEY = "TSM_TASK_LIST";

	public static final String MSG_CONTENT_KEY = "MSG_CONTENT";

	public static final String MSG_SRC_KEY = "MSG_SRC";

	public static final String MSG_DATA_KEY = "msgData";

	/**
	 * Same text as SMS_CHANNEL further down.
	 */
	public static final String SMS_TYPE = "SMS";

	public static final String TSM_WEB_TYPE = "TSM-WEB";

	public static final String NON_TSM_TYPE = "NON_TSM";

	public static final String TSM_TYPE = "TSM";

	public static final String CARD_GPRS_TYPE = "CARD_GPRS";
	
	public static final String APS_KEY = "aps";

	public static final String SUCCESS_VALUE = "success";

	public static final String ACTSUC_VALUE = "actsuc";
	
	public static final String BBSJ_VALUE = "bbsj";

	/**
	 * Each pair gives a simple class name and the matching Class.getName() result. The Date pair
	 * below uses java.sql.Date, not java.util.Date.
	 */
	public static final String STRING_TYPE_NAME = "String";
	public static final String JAVA_STRING_CLASS_NAME = "java.lang.String";
	public static final String BOOLEAN_TYPE_NAME = "Boolean";
	public static final String JAVA_BOOLEAN_CLASS_NAME = "java.lang.Boolean";
	public static final String DOUBLE_TYPE_NAME = "Double";
	public static final String JAVA_DOUBLE_CLASS_NAME = "java.lang.Double";
	
	public static final String BIG_DECIMAL_TYPE_NAME = "BigDecimal";
	public static final String JAVA_BIG_DECIMAL_CLASS_NAME = "java.math.BigDecimal";
	
	public static final String FLOAT_TYPE_NAME = "Float";
	public static final String JAVA_FLOAT_CLASS_NAME = "java.lang.Float";
	
	public static final String LONG_TYPE_NAME = "Long";
	public static final String JAVA_LONG_CLASS_NAME = "java.lang.Long";
	public static final String INTEGER_TYPE_NAME = "Integer";
	public static final String JAVA_INTEGER_CLASS_NAME = "java.lang.Integer";
	public static final String DATE_TYPE_NAME = "Date";
	public static final String JAVA_SQL_DATE_CLASS_NAME = "java.sql.Date";
	public static final String TIMESTAMP_TYPE_NAME = "Timestamp";
	public static final String JAVA_SQL_TIMESTAMP_CLASS_NAME = "java.sql.Timestamp";
	
	/**
	 * The {} slot is the SLF4J-style parameter placeholder, filled by the next argument; total:{}
	 * with 5 gives total:5.
	 */
	public static final String TOTAL_LOG_FORMAT = "total:{}";
	/**
	 * Padded with a space on each side, so concatenation keeps "id desc" apart from neighbouring
	 * words.
	 */
	public static final String ID_DESC_ORDER = " id desc ";
	
	public static final String COUNT_LOG_FORMAT = "count: {}";
	public static final String APP_ID_KEY = "appId";
	
	
	public static final int VALUE_1_c = 1;

	public static final String CODE_02_cA = "02";


	/**
	 * This marker, TSM_MARKER and FROM_MARKER are wrapped in HASH_MARKER at both ends. The
	 * placeholders further down use $ instead.
	 */
	public static final String REPLACE_TOCODE_MARKER = "#replace_tocode#";

	public static final String HASH_MARKER = "#";


	public static final int VALUE_1_cD = 1;

	public static final int VALUE_2_cE = 2;

	public static final int VALUE_3_cF = 3;



	/**
	 * CODE_1_cG to CODE_4_cJ hold the same strings as CODE_1_cO to CODE_4_cR.
	 */
	public static final String CODE_1_cG = "1";

	public static final String CODE_2_cH = "2";
	public static final String CODE_3_cI = "3";

	public static final String CODE_4_cJ = "4";
	
	public static final String CODE_5_cK = "5";

	
	public static final int VALUE_1_cL = 1;

	
	/**
	 * Pattern letters as in SimpleDateFormat give 14 digits with no separators: four for the year,
	 * then two each for month, day, hour of day (HH, 0-23), minute and second.
	 */
	public static final String DATE_TIME_PATTERN = "yyyyMMddHHmmss";
	
	
	public static final String CODE_99_cN = "99";



	public static final String CODE_1_cO = "1";

	public static final String CODE_2_cP = "2";
	public static final String CODE_3_cQ = "3";

	public static final String CODE_4_cR = "4";

	
	

	/**
	 * A string, not the int -1; Integer.parseInt converts it to -1.
	 */
	public static final String CODE_MINUS_1_cS = "-1";
	
	public static final String BIZ_TEMPLATE_KEY = "bizTemplate";
	
	public static final String UPDATE_CACHE_REQUEST_KEY = "UPDATE_CACHE_REQUEST";
	public static final String UPDATE_CACHE_RESPONSE_KEY = "UPDATE_CACHE_RESPONSE";

	
	
	public static final String CODE_01_cW ="01";
	public static final String CODE_02_cX ="02";
	public static final String CODE_03_cY ="03";
	public static final String CODE_04_cZ ="04";
	
	public static final String SOCKET_S_TYPE = "SOCKET(s)";
	
	public static final String SMS_CHANNEL = "SMS";
	
	/**
	 * Channel names are upper case while the URI scheme constants are lower case. HTTPS_CHANNEL
	 * and HTTPS_SCHEME therefore differ under equals and match only under equalsIgnoreCase.
	 */
	public static final String SOCKET_CHANNEL = "SOCKET";

	public static final String HTTPS_CHANNEL = "HTTPS";

	public static final String DEFAULT_MODE = "DEFAULT";
	
	public static final String CUSTOM_MODE = "CUSTOM";
	public static final String DEBUG_MODE = "DEBUG";
	
	public static final String IMSI_KEY = "IMSI";
	


	public static final String TSM_MARKER = "#tsm#";
	
	public static final String FROM_MARKER = "#from#";

	
	public static final String FROM_PLACEHOLDER = "$from$";

	public static final String TO_PLACEHOLDER = "$to$";
	
	/**
	 * The classpath: prefix locates logback.xml on the classpath rather than on the file system,
	 * in the style of Spring resource locations.
	 */
	public static final String LOGBACK_CONFIG_PATH = "classpath:logback.xml";
	
	
	
	public static final String MTPS_CODE_KEY = "MTPS_CODE";


	public static final String TSM_CODE_KEY = "TSM_CODE";


	public static final String CODE_GL_KEY_cq = "TSM_CODE_GL";


	public static final String CODE_SE_KEY_cr = "TSM_CODE_SE";
	
	public static final String CODE_KEY = "code";
	

	public static final String CODE_000000_ct = "000000";
	
	public static final String CODE_FFFFFF_cu = "FFFFFF";
	
	public static final String CODE_0000_cv = "0000";

	public static final String CODE_FFFF_cw = "FFFF";

	public static final String CODE_0001_cx = "0001";

	
	public static final String CODE_00_cy = "00";


	public static final String CODE_01_cz = "01";

	public static final int VALUE_2_d = 2;

	public static final String CODE_05_da = "05";


	/**
	 * CODE_420000000000_db and CODE_424242424201_dd are both 12 characters long; CODE_45_dc and
	 * CODE_4545_de are both 40.
	 */
	public static final String CODE_420000000000_db = "420000000000";

	public static final String CODE_45_dc = "4500000000000000000000000000000000000000";
	
	public static final String CODE_424242424201_dd = "424242424201";
	

	public static final String CODE_4545_de = "4545454545454545454545454545454545454501";
	

	public static final String CODE_03_df = "03";
	public static final int VALUE_3_dg = 3;
	
	public static final String SOCKET_SCHEME = "socket";

	public static final String SSL_SOCKET_SCHEME = "sslsocket";
	
	public static final String HTTP_SCHEME = "http";

	public static final String HTTPS_SCHEME = "https";
	

	public static final int VALUE_3_e = 3;

	public static final int VALUE_4_f = 4;

	public static final int VALUE_1_g = 1;

	/**
	 * These are boxed Integer, not int, so they are not constant variables and callers read the
	 * field at run time. Comparing them with == against another Integer compares references.
	 */
	public static final Integer VALUE_2_h = 2;
	
	public static final Integer VALUE_3_i = 3;

	public static final Integer VALUE_4_j = 4;

	public static final String FILE_PATH_KEY = "TSM_FILE_PATH";

	public static final int VALUE_3_l = 3;
	
	public static final int VALUE_22_m = 22;
	public static final int VALUE_31_n = 31;
	public static final int VALUE_39_o = 39;
	public static final int VALUE_48_p = 48;
	public static final int VALUE_481_q = 481;
	public static final int VALUE_482_r = 482;
	public static final int VALUE_483_s = 483;
	public static final int VALUE_484_t = 484;
	public static final int VALUE_55_u = 55;
	

	public static final int VALUE_601_w = 601;
	public static final int VALUE_602_x = 602;
	public static final int VALUE_603_y = 603;
	
	
    /**
     * Built with File.separator, so the single entry reads config/spring/spring.xml on Unix-like
     * systems and uses backslashes on Windows. Being a static array, a write to its element is
     * seen by every user of the field.
     */
    public static final String[] CONFIG_FILE_PATHS = { "config"+File.separator+"spring"+File.separator+"spring.xml"};
}
