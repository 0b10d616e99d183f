/*
 * Links one role to one menu, scoped by merchant and solution ids, with every id held as a plain
 * string. Nothing here checks that the referenced role or menu exists, and toString prints all
 * five fields.
 */
package android.support.v4;

/**
 * 商户角色与菜单关联关系
 */
public class MerchantRoleMenu extends BaseEntity {

    private static final long serialVersionUID = -7633533478171626481L;

    /** 主键 */
    private String pkid;

    /** 菜单编号 */
    private String menuId;

    /** 角色编号 */
    private String roleId;

    /** 商户ID */
    private String merchantId;

    /** 解决方案ID */
    private String solutionsId;

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public String getPkid() {
        return pkid;
    }

    /**
     * menuId and roleId are not validated, so a null or unmatched id produces a link that joins
     * nothing.
     */
    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getSolutionsId() {
        return solutionsId;
    }

    public void setSolutionsId(String solutionsId) {
        this.solutionsId = solutionsId;
    }

    @Override
    public String toString() {
        return "MerRoleMenu[ " + "主键[pkid] = " + pkid + " 菜单编号[menuId] = " + menuId
                + " 角色编号[roleId] = " + roleId + " 商户ID[merchantId] = " + merchantId
                + " 解决方案ID[solutionsId] = " + solutionsId + "]";
    }

}
