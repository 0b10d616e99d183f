/*
 * Request codes passed with activity launches for location settings and face recognition.
 */
package com.qd.pay.common.constant;

public class OnActivityConstant {
    /**
     * 打开位置设置界面
     */
    public static final int PAYMENT_GPSSET_RESULT = 38;
    /**
     * 打开人脸识别界面
     */
    public static final int FACE_RECOGNITION_CODE = 401;

}
