/*
 * Chinese prompt texts shown after a permission refusal, plus two request codes for permission
 * asks.
 */
package com.qd.pay.common.constant;

public class PermissionConstant {
    public static final String FAILE_TIP_PERMISSION = "您已拒绝了开启权限,请在设置中授权,否则无法正常运行";
    public static final String RATIONALE_TIP_PERMISSION = "你已拒绝过权限,没有该权限无法正常运行";

    public static final int FACE_REC_ASK_PERMISSIONS = 133; //人脸识别权限标志
    public static final int  B_TO_C_ASK_PERMISSIONS = 134;
}
