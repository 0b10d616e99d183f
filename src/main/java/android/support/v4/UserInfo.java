package android.support.v4;

import java.io.Serializable;

/**
 * Every field starts as an empty string instead of null, so callers can read any unset field as
 * text. Being Serializable, an instance can be put in an Intent extra or Bundle.
 */
public class UserInfo implements Serializable {
    /** @name 用户姓名 */
    public String name = "";
    /** @name 用户ID */
    public String userId = "";
    /** @name 用户手机号 */
    public String phone = "";
    /** @name 用户密码 */
    public String password = "";
    /** @name 城市代码 */
    public String cityCode = "";
    /** @name 城市名称 */
    public String cityName = "";
    /** @name 用户类型 */
    public String type = "";
    /** @name 最后登陆时间 */
    public String lastLoginTime = "";

    /** @name 用户默认商户ID */
    public String defaultMerchantId = "";
    /** @name 用户默认商户名称 */
    public String defaultMerchantName = "";
    /** @name 用户默认商户服务类型 */
    public String defaultServiceType = "";
    /** @name 用户默认商户服务名称 */
    public String defaultServiceName = "";

    /** @name 银行名字 */
    public String bankName = "";

    /** @name 银行账户 */
    public String bankAccount = "";

    /** @name 银行代码 */
    public String bankCode = "";

    /**
     * The untagged fields below also default to empty strings.
     */
    public String shopName = "";
    public String briefInfo = "";
    public String icon = "";
    public String joinPhone = "";
    public String address = "";
    public String certificateNumber = "";
    public String certificateType = "";
    public String businessLicense = "";
    public String createDate = "";
    public String loginAccount = "";
}
