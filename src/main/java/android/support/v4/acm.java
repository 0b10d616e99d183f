package android.support.v4;

import com.qd.pay.common.utils.FieldValidateUtil;

/**
 * 手机号校验 (FieldValidateUtil 的另一名称)
 */
public class acm extends FieldValidateUtil {

    public static boolean a(String phone) {
        return isPhoneNo(phone);
    }
}
