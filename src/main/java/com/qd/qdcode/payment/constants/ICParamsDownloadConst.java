package com.qd.qdcode.payment.constants;

/**
 * 内核参数下载
 */
public class ICParamsDownloadConst {

    /**
     * 类型 - RID
     */
    public static final int PARAMS_TYPE_RID = 0;

    /**
     * 类型 - AID
     */
    public static final int PARAMS_TYPE_AID = 1;
}
