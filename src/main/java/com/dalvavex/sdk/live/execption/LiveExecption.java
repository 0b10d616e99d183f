/*
 * Error holder, not a Throwable, that pairs an action-step label with an int code and turns them
 * into a Chinese message. getMessage joins actionStep with getErrorDesc. getErrorDesc handles the
 * three class codes 10000 to 10002 itself and passes every other code to getMessageByCode, a
 * static table of negative lower-layer SDK codes. A code missing from that table yields "未知错误:"
 * followed by the number, so a message is produced for any int.
 */
package com.dalvavex.sdk.live.execption;

/**
 * 描述异常状态
 */
public class LiveExecption {

    /**
     * 超时错误
     */
    public static final int ERROR_TIMEOUT = 10000;
    /**
     * 系统错误
     */
    public static final int ERROR_SYSTEM = 10001;
    /**
     * 错误的动作
     */
    public static final int ERROR_ILLEGALACTION = 10002;

    public String actionStep;//动作
    public int stepCode;//错误码


    /**
     * errorCode is stored as stepCode, which both getErrorCode and getErrorDesc read.
     */
    public LiveExecption(String actionStep, int errorCode) {
        this.stepCode = errorCode;
        this.actionStep = actionStep;
    }

    /**
     * 获取错误描述
     */
    private String getErrorDesc() {
        // The local codes are positive and the table's codes are negative, so the two sets never
        // overlap. For example, 10000 gives the timeout text here and never reaches the table.
        if (stepCode == LiveExecption.ERROR_TIMEOUT) {
            return "活体检测动作超时";
        } else if (stepCode == LiveExecption.ERROR_ILLEGALACTION) {
            // 10002 shares its wording with the lower-layer code -10618, so the text alone cannot
            // tell the two sources apart.
            return "错误动作（做了其他非指令动作）";
        } else if (stepCode == LiveExecption.ERROR_SYSTEM) {
            return "系统错误";
        }

        // Every other code goes to the shared table, including the -5003 that LiveManager returns.
        return getMessageByCode(stepCode);

    }

    public static String getMessageByCode(int code) {

        // Every case and the default assign message, so this initial value is always replaced
        // before it is returned.
        String message = "";
        /*************************************************************
         *
         * SDK底层错误编码
         *
         *************************************************************/
        switch (code) {
            // -1 is the only general code. The rest group by range: -105xx for JNI lookups, -106xx
            // for face quality, -101xx for flow state, -8xxx for memory DB and feature size, -6xxx
            // for data packets, -5xxx for algorithm loading and calls, and -7xxx for license
            // errors.
            case -1:
                message = "一般性错误";
                break;
            /* jni层一般错误 */
            case -10501:
                message = "jni 调用函数错误(GetObjectClass)";
                break;
            case -10500:
                message = "jni 调用函数错误(GetMethodID)";
                break;

            case -10618:
                message = "错误动作（做了其他非指令动作）";
                break;
            case -10601:
                message = "人脸过小";
                break;
            case -10600:
                message = "人脸过大";
                break;
            case -10604:
                message = "检测到多张人脸";

                break;
            case -10603:
                message = "请正对摄像头";
                break;
            case -10602:
                message = "人脸姿态不正确";
                break;
            case -10606:
                message = "光线昏暗";
                break;

            case -10607:
                message = "阴阳脸";
                break;
            case -10605:
                message = "眼睛不水平";
                break;

            /* 流程状态托出数据错误  */
            case -10105:
                message = "流程状态发生错误";
                break;
            case -10104:
                message = "没有最优人脸帧";
                break;
            case -10103:
                message = "没有Begin";
                break;

            /* 属性数据错误  */
            case -8004:
                message = "特征值大小不正确";
                break;
            /* 内存 DB相关错误  */
            case -8000:
                message = "要创建的内存 DB 的 ID 已经存在";
                break;
            case -8001:
                message = "内存 DB 的 ID 不存在";
                break;

            /* 内存 Item相关错误  */
            case -8002:
                message = "要创建的内存 Item 的 ID 已经存在";
                break;
            case -8003:
                message = "内存 Item 的 ID 不存在";
                break;

            /* 数据包相关错误  */
            case -6001:
                message = "数据包大小不正确";
                break;
            case -6002:
                message = "数据包类型不正确";
                break;
            case -6003:
                message = "数据包格式不正确";
                break;
            case -6004:
                message = "数据包里面没有自拍照";
                break;
            case -6005:
                message = "数据包里面没有活体抓拍照";
                break;
            case -6006:
                message = "数据解析失败";
                break;

            /* 算法核心调用错误 */
            case -5007:
                message = "算法调用失败";
                break;
            case -5008:
                message = "任务超时";
                break;

            /* 算法加载及初始化问题 */
            case -5000:
                message = "License初始化失败";
                break;
            case -5001:
                message = "模块加载失败";
                break;
            case -5005:
                message = "重复初始化";
                break;
            case -5006:
                message = "算法初始化失败";
                break;
            // -5003 is the code that LiveManager returns when JYManager reports that it is not
            // initialised.
            case -5003:
                message = "未初始化";
                break;
            case -5002:
                message = "参数错误";
                break;
            case -5004:
                message = "请保持正确人脸位置，请勿遮挡";
                break;

            /* License相关 */

            case -7001:
                message = "License无效";
                break;
            case -7003:
                message = "License过期";
                break;
            case -7002:
                message = "不支持此操作";
                break;
            default:
                // The unknown code is appended to the text; for example, 42 yields "未知错误:42".
                message = "未知错误:" + code;
        }
        return message;
    }

    /**
     * 错误编码
     */
    public int getErrorCode() {
        return stepCode;
    }

    /**
     * 得到错误描述
     */
    public String getMessage() {
        StringBuilder result = new StringBuilder();
        // actionStep goes first with no separator, and a null actionStep appears as the text
        // "null". For example, "请眨眨眼" with code 10000 yields "请眨眨眼活体检测动作超时".
        result.append(actionStep).append(getErrorDesc());
        return result.toString();
    }

}
