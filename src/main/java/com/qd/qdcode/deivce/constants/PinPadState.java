/*
 * Int codes for PIN pad input outcomes, 8000 to 8005, outside CardTradeState's 7001 to 7003 range,
 * so the two sets never collide.
 */
package com.qd.qdcode.deivce.constants;

//密码键盘
public class PinPadState {
    public static final int PINPAD_INPUT_PASSWORD_SUCESS = 8000;//读卡成功
    public static final int PINPAD_INPUT_PASSWORD_PIN = 8001;//输入密码成功
    public static final int PINPAD_INPUT_PASSWORD_CANCEL = 8002;//用户取消输入
    public static final int PINPAD_INPUT_PASSWORD_TIMEOUT = 8003;//输入密码超时
    public static final int PINPAD_INPUT_PASSWORD_ERROR = 8004;//输入密码错误
    public static final int PINPAD_INPUT_PASSWORD_EXCEPTION = 8005;//输入密码异常导致读卡失败


}
