package com.qd.qdcode.deivce.constants;

//状态
public class PayCoreConst {

    /**
     * These are key names, so changing one breaks anything reading the same key.
     */
    public static final String STATE = "state";//状态
    public static final String MSG = "msg";//描述
    public static final String DATA = "data";//支付中心返回值的key
    public static final String SELECT_M_POS = "selectMPos";//第三方SDK 扫描支付调起的打开本app参数
    public static final String ERROR_CODE= "errorCode";//错误码

}
