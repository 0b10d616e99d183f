/*
 * Pairs a MerchantUser with a boolean enable flag, and defines string constants for a staff type
 * code and a role label that callers compare against.
 */
package android.support.v4;

import java.io.Serializable;

/**
 * 商户员工.
 */
public class MerchantStaff implements Serializable {
	/**
	 * 0:表示商户管理员
	 */
	public static final String ADMIN_TYPE = "0";
	/**
	 * 商户收银员
	 */
	public static final String ROLE_NAME = "收银员";
	/**
	 * 1:商户员工
	 */
	public static final String EMPLOYEE_TYPE = "1"; 
	/**
	 * 商户用户信息
	 */
	MerchantUser merUser;

    /**
     * Starts as false, so a new instance reads as not enabled until setEnable(true) is called.
     */
    boolean enable = false;

	public MerchantUser getMerUser() {
		return merUser;
	}

	public void setMerUser(MerchantUser merUser) {
		this.merUser = merUser;
	}

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
    
   
}
