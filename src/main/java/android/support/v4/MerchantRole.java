/*
 * Represents a merchant role with audit fields, status and admin flags, along with two lists: the
 * menus the role grants and the role-menu link records. Both lists start as empty ArrayLists, so
 * their getters return a non-null list until a setter replaces it with null. The class does not
 * keep the two lists in step; adding a menu does not add a link record. toString leaves both lists
 * out.
 */
package android.support.v4;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 商户角色
 */
public class MerchantRole extends BaseEntity {

    /**
     * Serialization version identifier; changing it breaks loading of previously serialized roles.
     */
    private static final long serialVersionUID = -5099883664918246945L;

    /** 角色编号 */
    private String pkid;

    /** 角色Code */
    private String roleCode;

    /** 角色名称 */
    private String name;

    /** 状态 0 启用 1 停用 */
    private String status;

    /** 描述 */
    private String description;

    /** 创建人 */
    private String createUser;

    /** 创建时间 */
    private Date createTime;

    /** 更新时间 */
    private Date updateTime;

    /** 更新人 */
    private String updateUser;

    /** 角色类型：1 系统初始化  其它为自定义 */
    private String orgType;

    /** 商户编号 */
    private String merchantId;

    /** 解决方案code */
    private String solutionsCode;

    /** 是否超级用户 */
    private String isAdmin;

    /** 角色编号（专用于物业缴费） */
    private String roleNo;

    /** 角色关联的菜单信息 */
    private List<MerchantMenu> merMenuList = new ArrayList<MerchantMenu>();

    /** 角色-菜单关联 */
    private List<MerchantRoleMenu> merRoleMenuList = new ArrayList<MerchantRoleMenu>();

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public String getPkid() {
        return pkid;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Status is a string whose field comment uses "0" and "1", while MerchantMenu's status comment
     * uses "1" and "2"; compare each against its own codes.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getCreateUser() {
        return createUser;
    }

    /**
     * The Date object is stored by reference, so later changes to the caller's Date show up here.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setOrgType(String orgType) {
        this.orgType = orgType;
    }

    public String getOrgType() {
        return orgType;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    /**
     * The solutions code is stored as given and not checked against any link record's solutionsId.
     */
    public void setSolutionsCode(String solutionsCode) {
        this.solutionsCode = solutionsCode;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getSolutionsCode() {
        return solutionsCode;
    }

    /**
     * Returns the live list rather than a copy, so callers that add or remove menus change this
     * role directly.
     */
    public List<MerchantMenu> getMerMenuList() {
        return merMenuList;
    }

    /**
     * Replaces the list reference; passing null makes the getter return null, which breaks callers
     * relying on the empty default.
     */
    public void setMerMenuList(List<MerchantMenu> merMenuList) {
        this.merMenuList = merMenuList;
    }

    public List<MerchantRoleMenu> getMerRoleMenuList() {
        return merRoleMenuList;
    }

    public void setMerRoleMenuList(List<MerchantRoleMenu> merRoleMenuList) {
        this.merRoleMenuList = merRoleMenuList;
    }

    public String getRoleNo() {
        return roleNo;
    }

    public void setRoleNo(String roleNo) {
        this.roleNo = roleNo;
    }

    @Override
    public String toString() {
        // Leaves out both lists, so log output does not grow with the number of menus attached to
        // the role.
        return "MerRole[ " + "角色编号[pkid] = " + pkid + " 角色Code[roleCode] = " + roleCode
                + " 角色名称[name] = " + name + " 状态 0 启用 1 停用[status] = " + status + " 描述[description] = "
                + description + " 创建人[createUser] = " + createUser + " 创建时间[createTime] = "
                + createTime + " 更新时间[updateTime] = " + updateTime + " 更新人[updateUser] = "
                + updateUser + " 角色类型： 1 系统初始化  其它为自定义[orgType] = " + orgType
                + " 商户编号[merchantId] = " + merchantId + " 解决方案code[solutionsCode] = "
                + solutionsCode + " 是否超级用户[isAdmin] = " + isAdmin + " 角色编号（专用于物业缴费）[roleNo] = "
                + roleNo + "]";
    }

}
