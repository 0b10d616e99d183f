/*
 * Gathers fixed values for other classes to read: hex-digit strings, small integers and bytes, and
 * message texts. Every member is public static final, and the class keeps no state and runs no
 * logic, so nothing here depends on call order. These are compile-time constants, so Java copies
 * each value into every class that reads it, and a changed value takes effect there only once
 * those classes are recompiled too.
 */
package android.support.v4;

public class CardConstants {

    /**
     * Two-character codes spell one byte as two uppercase hex digits; comparison with
     * String.equals is case-sensitive, so "2a" would not match CODE_2A.
     */
    public static final String CODE_2A = "2A";
    public static final String CODE_84 = "84";
    public static final String CODE_88 = "88";
    public static final String CODE_20 = "20";

    public static final int VALUE_2 = 2;
    public static final int VALUE_4 = 4;
    /**
     * Holds the same value as VALUE_4 but is a separate constant, so changing one leaves the other
     * as it was.
     */
    public static final int VALUE_4_ALT = 4;
    public static final int VALUE_6 = 6;

    public static final String EMPTY = "";
    public static final String CODE_0000 = "0000";
    public static final String CODE_00_K = "00";
    /**
     * Equal in content to CODE_0000; several later codes repeat earlier values under new names in
     * the same way, for example CODE_03_S and CODE_03.
     */
    public static final String CODE_0000_L = "0000";
    public static final String CODE_8000 = "8000";

    public static final String CODE_FE80 = "FE80";

    public static final String CODE_03 = "03";
    public static final String CODE_07 = "07";
    public static final String CODE_0F = "0F";
    public static final String CODE_1000 = "1000";
    public static final String CODE_03_S = "03";
    public static final String CODE_07_T = "07";
    public static final String CODE_0F_U = "0F";
    public static final String CODE_1000_V = "1000";
    public static final String CODE_01 = "01";
    public static final String CODE_07_X = "07";
    public static final String CODE_0F_Y = "0F";

    public static final String CODE_7F = "7F";

    /**
     * BYTE_ZERO and BYTE_ONE are typed byte, so they can go into a byte array with no cast.
     */
    public static final byte BYTE_ZERO = 0;
    /**
     * Written in hex: 0x70 is 7 × 16 = 112 and 0x73 is 115, which matches the decimal in the
     * names.
     */
    public static final int VALUE_112 = 0x70;
    public static final int VALUE_115 = 0x73;
    public static final int VALUE_1 = 1;

    public static final String STATUS_SUCCESS = "9000";
    public static final String SWP_SD_MARKER = "|swp-sd|";
    /**
     * Sixteen '0' characters, which decode as hex to eight zero bytes.
     */
    public static final String ZERO_HEX_8 = "0000000000000000";
    /**
     * Twenty-four '0' characters, which decode as hex to twelve zero bytes.
     */
    public static final String ZERO_HEX_12 = "000000000000000000000000";
    /**
     * These three texts differ only in wording, so any code that matches on them depends on the
     * exact strings.
     */
    public static final String MAC_ERROR_MESSAGE = "Mac is error";
    public static final String SECURITY_LEVEL_ERROR_MESSAGE = "Security level is error";
    public static final String CARD_CRYPTOGRAM_FAIL_MESSAGE = "Check card cryptogram fail";
    public static final String CODE_FF = "FF";
    /**
     * Since this is a constant false, a branch tested on it always takes the same path at runtime.
     */
    public static final boolean FLAG_DISABLED = false;
    public static final String CODE_05 = "05";
    public static final String CODE_15 = "15";
    public static final String CODE_02 = "02";
    public static final String CODE_02_AF = "02";
    public static final String CODE_81 = "81";
    public static final String CODE_A4 = "A4";
    public static final String CODE_AE = "AE";
    public static final String CODE_FF20 = "FF20";
    public static final String CODE_FF21 = "FF21";
    public static final String CODE_2F00 = "2F00";
    public static final String CODE_0042 = "0042";
    public static final String CODE_00_AN = "00";
    public static final String CODE_01_AO = "01";
    public static final String CODE_02_AP = "02";
    public static final String CODE_03_AQ = "03";
    public static final String CODE_08 = "08";
    public static final String CODE_04 = "04";
    public static final String CODE_05_AT = "05";
    public static final String CODE_06 = "06";
    public static final String CODE_07_AV = "07";
    public static final String CODE_09 = "09";
    public static final String CODE_10 = "10";
    public static final String CODE_80 = "80";
    public static final int VALUE_3 = 3;
    public static final byte BYTE_ONE = 0x01;
    /**
     * Single-character digit strings, unlike the two-digit codes, so "0" and "00" are different
     * values.
     */
    public static final String CODE_0_C = "0";
    public static final String CODE_1_D = "1";
    public static final String CODE_00_E = "00";
    public static final String CODE_01_F = "01";
    public static final String CODE_10_G = "10";
    public static final String CODE_11 = "11";
    public static final String FLAG_0_I = "0";
    public static final String FLAG_1_J = "1";
    public static final String FLAG_0_K = "0";
    public static final String FLAG_1_L = "1";
    public static final String CODE_E4 = "E4";
    public static final String CODE_CA = "CA";
    public static final String CODE_CB = "CB";
    public static final String CODE_F2 = "F2";
    public static final String CODE_E6 = "E6";
    public static final String CODE_E8 = "E8";
    public static final String CODE_70 = "70";
    public static final String CODE_D8 = "D8";
    public static final String CODE_A4_U = "A4";
    public static final String CODE_F0 = "F0";
    public static final String CODE_E2 = "E2";
    public static final String CODE_50 = "50";
    public static final String CODE_82 = "82";
    /**
     * Some values in this last group repeat under more than one name, such as "A4" in both CODE_A4
     * and CODE_A4_U.
     */
    public static final String CODE_22 = "22";
}
