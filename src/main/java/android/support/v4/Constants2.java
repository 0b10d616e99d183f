/*
 * Holds shared constants only, with no behavior: integer codes, four-digit string tags, on/off
 * flags held as strings, result words, action names, display text and a few mutable static
 * strings. Several constants hold the same value as others, so an equals check or case label for
 * one also matches its twin. Callers compare the strings by text, so the exact characters, leading
 * zeros included, are what matters.
 */
package android.support.v4;

public class Constants2 {

    /**
     * codeA to codeV run upward from 11 in declaration order, except codeI (10), codeJ (-1) and
     * codeQ, which leave that sequence.
     */
    public static final int codeA = 11;
    /**
     * tagAa and tagAb hold the same two one-digit values as flagOff and flagOn, so those pairs
     * compare equal.
     */
    public static final String tagAa = "0";
    public static final String tagAb = "1";

    public static final String flagOn = "1";
    public static final String  flagOff = "0";

    /**
     * Leading zeros matter in these tags: "0003" does not equal "3".
     */
    public static final String tagAc = "0003";
    public static final String tagAd = "0005";
    public static final String tagAe = "0017";
    public static final String tagAf = "0006";
    public static final String tagAg = "0007";
    public static final String tagAh = "0008";
    public static final String tagAi = "0010";
    public static final String tagAj = "0018";
    public static final String tagAk = "0042";
    public static final String tagAl = "0011";
    public static final String tagAm = "0013";
    public static final String tagAn = "0015";
    public static final String tagAo = "0034";
    /**
     * tagAp holds the same text as tagAo, so a check against either matches both.
     */
    public static final String tagAp = "0034";
    public static final String tagAq = "0055";
    public static final String tagAr = "0030";
    public static final String tagAs = "0031";
    public static final String tagAt = "0053";
    public static final String tagAu = "0051";
    public static final String tagAv = "0066";
    public static final String tagAw = "0052";
    public static final String tagAx = "0062";

    public static final String tagAy = "0067";
    public static final String tagAz = "0024";
    public static final int codeB = 12;
    public static final int codeC = 13;
    public static final int codeD = 14;
    public static final int codeE = 15;

    public static final int codeF = 16;

    // 字符常量
    public static final String textY = "撤销";
    /**
     * valueZ, codeI and valueV are all 10.
     */
    public static final int valueZ = 10;

    public static final String extraA = "0035";
    public static final String extraB = "";
    public static final String extraC = "";
    public static final int extraD = 0;
    public static final int extraE = -1;
    public static final int extraF = 2;

    /**
     * These three are lowercase words; an equals check against them is case-sensitive.
     */
    public static final String extraG = "success";
    public static final String extraH = "fail";
    public static final String extraI = "cancel";


    public static final int codeG = 17;
    public static final int codeH = 18;
    public static final int codeI = 10;
    public static final int codeJ = -1;
    public static final int codeK = 19;
    public static final int codeL = 20;
    public static final int codeM = 21;
    public static final int codeN = 22;
    public static final int codeO = 23;
    public static final int codeP = 24;
    /**
     * codeQ repeats codeP's value 24, so both cannot label cases in the same switch statement;
     * that would not compile.
     */
    public static final int codeQ = 24;
    public static final int codeR = 26;
    public static final int codeS = 27;
    public static final int codeT = 28;
    public static final int codeU = 29;
    public static final int codeV = 30;
    /**
     * codeW and codeY are both 0, and codeX and codeZ are both 1.
     */
    public static final int codeW = 0;
    public static final int codeX = 1;
    public static final int codeY = 0;
    public static final int codeZ = 1;

    /**
     * valueL through valueX are consecutive from 0 to 12, so they can serve as zero-based indices.
     */
    public static final int valueL = 0;
    public static final int valueM = 1;
    public static final int valueN = 2;
    public static final int valueO = 3;
    public static final int valueP = 4;
    public static final int valueQ = 5;
    public static final int valueR = 6;
    public static final int valueS = 7;
    public static final int valueT = 8;
    public static final int valueU = 9;
    public static final int valueV = 10;
    public static final int valueW = 11;
    public static final int valueX = 12;

    public static final int extraJ = 0;
    public static final int extraK = 1;
    public static final int extraS = 0;
    public static final int extraT = 1;
    public static final int extraU= 2;
    public static final String extraV = "1";

    /**
     * extraW to extraBa continue consecutively from 21 to 25.
     */
    public static final int extraW = 21;
    public static final int extraX= 22;
    public static final int extraY= 23;
    public static final int extraZ= 24;
    public static final int extraBa= 25;

    /**
     * Each action string is its constant's name without the Action suffix.
     */
    public static final String bankcardManagerAction = "bankcardManager";
    public static final String bindBankcardPayAction = "bindBankcardPay";
    public static final String upopBankcardListAction = "upopBankcardList";

    public static final String errorDeviceAction = "errorDevice";
    /**
     * Unlike the rest, stateL to stateR are not final, so any code can reassign them, and every
     * reader in the process sees the change.
     */
    public static String stateL = "0";
    public static String stateM = "";
    public static String stateN = "";
    public static String stateO = "返回";
    public static String stateP = "号码历史记录下拉按钮";
    public static String stateQ = "自动登录选择框";
    public static String stateR = "选择用户登陆类型";

    /**
     * resultCode00 to resultCode04 are two-character strings matching their name suffix, compared
     * as text rather than as numbers.
     */
    public static final String resultCode00 = "00";
    public static final String resultCode01 = "01";
    public static final String resultCode02 = "02";
    public static final String resultCode03 = "03";
    public static final String resultCode04 = "04";
    
}
