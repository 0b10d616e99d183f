/*
 * Holds the string error codes, "01" to "17", that the firmware upgrade passes to
 * FirmwareUpgradeListener.error. TYUpdate sends several directly, sometimes with text appended, as
 * with GET_DEVICE_VERSION_FAIL followed by " : " and the reply hex.
 */
package com.cylalix.smartpos.tysmartposapi.modules.upgrade;

public class FirmwareUpgradeConstant {
    /**
     * 01 -版本号不匹配或者获取设备版本失败
     */
    public static String VERSION_NOT_MATCH = "01";

    /**
     * 02 -子应用无需更新
     */
    public static String CHILD_APP_NO_NEED_UPDATE = "02";

    /**
     * 03 -获取设备版本失败
     */
    public static String GET_DEVICE_VERSION_FAIL = "03";

    /**
     * 04 -无响应
     */
    public static String COMMUNICATION_FAIL = "04";

    /**
     * 05 -异常
     */
    public static String EXCEPTION = "05";

    /**
     * 06 -获得主应用升级后版本号失败
     */
    public static String GET_MAIN_APP_VERSION_FAIL = "06";

    /**
     * 07 -更新主应用失败
     */
    public static String UPDATE_MAIN_APP_FAIL = "07";

    /**
     * 08 -选择子应用通讯失败
     */
    public static String GET_CHILD_ID_COMMUNICATION_FAIL = "08";

    /**
     * 09 -更新设备失败
     */
    public static String UPDATE_DEVICE_FAIL = "09";

    /**
     * 10 -获取子应用ID失败
     */
    public static String GET_CHILD_ID_FAIL = "10";

    /**
     * 11 -升级文件格式错误
     */
    public static String FILE_FORMAT_ERROR = "11";

    /**
     * 12 -获取芯片状态PN失败
     */
    public static String GET_PN_FAIL = "12";

    /**
     * 13 -获取文件PN失败
     */
    public static String GET_FILE_PN_FAIL = "13";

    /**
     * 14 -获取存储区标记失败
     */
    public static String GET_SIGN_FLAG_FAIL = "14";

    /**
     * 15 -下载备份区域失败
     */
    public static String DOWNLOAD_BACKUP_AREA_FAIL = "15";

    /**
     * 16 -获取异或值失败
     */
    public static String GET_XOR32_FAIL = "16";

    /**
     * 17 -签名数据长度错误
     */
    public static String SIGN_DATA_LENGTH_ERROR = "17";
}
