/*
 * Holds one menu or button entry as a flat set of properties, each with a getter and setter, plus
 * a toString for logging. Setters store whatever they are given, including null, with no checks,
 * and every coded flag (visibility, type, status, display position) is a plain string. Fields
 * marked with fastjson's serialize=false are left out when fastjson writes this object as JSON,
 * yet toString still prints them. Nesting between entries exists only as id strings in pkid and
 * pid, not as object references.
 */
package android.support.v4;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

/**
 * 商户菜单
 */
public class MerchantMenu extends BaseEntity {

    /**
     * Java serialization compares this value between a stream and the class when instances are
     * serialized; changing it makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = 2485040017633900375L;

    /** 主健 */
    private String pkid;

    /** 菜单名称 */
    private String menuName;

    /** 菜单地址 */
    private String menuUrl;

    /** 菜单排序 */
    private Integer menuOrder;

    /** 菜单图标 */
    private String iconCls;

    /** 节点状态（展开、关闭）open 或 closed */
    @JSONField(serialize=false)
    private String state;

    /** 上级菜单 */
    private String pid;

    /** 是否可见  1不可见  2可见 */
    private String visible;

    /** 创建时间 */
    @JSONField(serialize=false)
    private Date createTime;

    /** 创建人 */
    @JSONField(serialize=false)
    private String createUser;

    /** 更新时间 */
    @JSONField(serialize=false)
    private Date updateTime;

    /** 更新人 */
    @JSONField(serialize=false)
    private String updateUser;

    /** 菜单类型  1菜单，2按钮 */
    private String menuType;

    /** 权限编号（用于定义权限） */
    private String menuCode;

    /** PC或是终端1 PC 2终端 */
    private String applicationId;

    /** 菜单描述 */
    @JSONField(serialize=false)
    private String menuNote;

    /** 是否显示徽章  1 显示  2 不显示 */
    private String displayBadge;

    /** 徽章查询方法 */
    private String badgeSearch;

    /** 执行方法 */
    @JSONField(serialize=false)
    private String execuMode;

    /** 背景色 */
    @JSONField(serialize=false)
    private String background;

    /** 备用字段 */
    @JSONField(serialize=false)
    private String alterField;

    /** 打开方式  */
    private String openMode;

    /** 窗口宽度 */
    @JSONField(serialize=false)
    private String winWidth;

    /** 窗口高度 */
    @JSONField(serialize=false)
    private String winHeight;

    /** onLoad事件 */
    @JSONField(serialize=false)
    private String onloadEvent;

    /** 状态（1启用2停用） */
    private String status;

    /** 是否为定制菜单(1是 2否) */
    private String custom;

    /** 业务编号 */
    private String businessCode;

    /** 菜单编号（用于平台显示） */
    private String menuNumber;

    /** 显示位置 0，顶部导航 1左边导航 2中间快捷方式 */
    private String displayLoca;

    /** 是否登录可见（1登录后可见   2无需登录即可见） */
    private String isLoginIn;

    /** 是否首页可见(1.首页可见   2.首页不可见) */
    private String isSeeHomePage;

    /**
     * The key is stored as passed; nothing here generates it or checks it for uniqueness, so
     * callers must supply it before saving or linking.
     */
    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public String getPkid() {
        return pkid;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuUrl(String menuUrl) {
        this.menuUrl = menuUrl;
    }

    public String getMenuUrl() {
        return menuUrl;
    }

    /**
     * Integer rather than int, so null means "no order given"; code that sorts by this value must
     * handle null, because auto-unboxing a null Integer throws NullPointerException.
     */
    public void setMenuOrder(Integer menuOrder) {
        this.menuOrder = menuOrder;
    }

    public Integer getMenuOrder() {
        return menuOrder;
    }

    public void setIconCls(String iconCls) {
        this.iconCls = iconCls;
    }

    public String getIconCls() {
        return iconCls;
    }

    /**
     * state is annotated serialize=false, so values set here never reach fastjson output and only
     * show up through the getter and toString.
     */
    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    /**
     * The parent is a bare id string; no object link is kept, so a tree must be built by matching
     * this value against other entries' pkid, and a null or unmatched value simply finds no
     * parent.
     */
    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        return pid;
    }

    /**
     * Visibility codes are strings such as "1" and "2", so compare with equals, not ==; no
     * validation happens, so any other string is kept as is.
     */
    public void setVisible(String visible) {
        this.visible = visible;
    }

    public String getVisible() {
        return visible;
    }

    /**
     * The Date reference itself is stored, so a caller that later mutates the same Date object
     * also changes this entry; the field is also kept out of JSON output.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getCreateUser() {
        return createUser;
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

    /**
     * The type code is a string with no check against the values listed in its field comment; a
     * null or unknown code passes through unchanged.
     */
    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public String getMenuType() {
        return menuType;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setMenuNote(String menuNote) {
        this.menuNote = menuNote;
    }

    public String getMenuNote() {
        return menuNote;
    }

    /**
     * displayBadge and badgeSearch are both serialized to JSON, so clients receive the badge flag
     * together with the string naming its lookup.
     */
    public void setDisplayBadge(String displayBadge) {
        this.displayBadge = displayBadge;
    }

    public String getDisplayBadge() {
        return displayBadge;
    }

    public void setBadgeSearch(String badgeSearch) {
        this.badgeSearch = badgeSearch;
    }

    public String getBadgeSearch() {
        return badgeSearch;
    }

    public void setExecuMode(String execuMode) {
        this.execuMode = execuMode;
    }

    public String getExecuMode() {
        return execuMode;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getBackground() {
        return background;
    }

    public void setAlterField(String alterField) {
        this.alterField = alterField;
    }

    public String getAlterField() {
        return alterField;
    }

    /**
     * openMode is written to JSON, but winWidth and winHeight are excluded, so clients receive the
     * opening mode without the window size.
     */
    public void setOpenMode(String openMode) {
        this.openMode = openMode;
    }

    public String getOpenMode() {
        return openMode;
    }

    /**
     * Width is a String, not a number, so any arithmetic must parse it first and deal with null or
     * non-numeric text.
     */
    public void setWinWidth(String winWidth) {
        this.winWidth = winWidth;
    }

    public String getWinWidth() {
        return winWidth;
    }

    public void setWinHeight(String winHeight) {
        this.winHeight = winHeight;
    }

    public String getWinHeight() {
        return winHeight;
    }

    public void setOnloadEvent(String onloadEvent) {
        this.onloadEvent = onloadEvent;
    }

    public String getOnloadEvent() {
        return onloadEvent;
    }

    /**
     * Status is another string code; this class applies no rule to it, so enabled or disabled
     * behaviour depends entirely on how callers compare the value.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getCustom() {
        return custom;
    }

    public void setMenuNumber(String menuNumber) {
        this.menuNumber = menuNumber;
    }

    public String getMenuNumber() {
        return menuNumber;
    }

    /**
     * Unlike the other flags in this class, the display position codes start at "0" according to
     * its field comment, so treating "0" as unset would misplace top navigation entries.
     */
    public void setDisplayLoca(String displayLoca) {
        this.displayLoca = displayLoca;
    }

    public String getDisplayLoca() {
        return displayLoca;
    }

    public void setIsLoginIn(String isLoginIn) {
        this.isLoginIn = isLoginIn;
    }

    public String getIsLoginIn() {
        return isLoginIn;
    }

    public void setIsSeeHomePage(String isSeeHomePage) {
        this.isSeeHomePage = isSeeHomePage;
    }

    public String getIsSeeHomePage() {
        return isSeeHomePage;
    }

    @Override
    public String toString() {
        // Builds one line containing every instance field declared in this class, including those
        // hidden from JSON, with null shown as "null"; businessCode comes last even though it is
        // declared earlier, and no BaseEntity fields are included because super.toString is not
        // called.
        return "MerMenu[ " + "主健[pkid] = " + pkid + " 菜单名称[menuName] = " + menuName
                + " 菜单地址[menuUrl] = " + menuUrl + " 菜单排序[menuOrder] = " + menuOrder
                + " 菜单图标[iconCls] = " + iconCls + " 节点状态（展开、关闭）open 或 closed[state] = "
                + state + " 上级菜单[pid] = " + pid + " 是否可见 1不可见 2可见[visible] = " + visible
                + " 创建时间[createTime] = " + createTime + " 创建人[createUser] = " + createUser
                + " 更新时间[updateTime] = " + updateTime + " 更新人[updateUser] = " + updateUser
                + " 菜单类型 1菜单或2按钮[menuType] = " + menuType + " 权限编号（用于定义权限）[menuCode] = "
                + menuCode + " PC或是终端1 PC 2终端[applicationId] = " + applicationId
                + " 菜单描述[menuNote] = " + menuNote + " 是否显示徽章  1 显示  2 不显示[displayBadge] = "
                + displayBadge + " 徽章查询方法[badgeSearch] = " + badgeSearch + " 执行方法[execuMode] = "
                + execuMode + " 背景色[background] = " + background + " 备用字段[alterField] = "
                + alterField + " 打开方式[openMode] = " + openMode + " 窗口宽度[winWidth] = " + winWidth
                + " 窗口高度[winHeight] = " + winHeight + " onLoad事件[onloadEvent] = " + onloadEvent
                + " 状态（1启用2停用）[status] = " + status + " 是否为定制菜单(1是 2否)[custom] = "
                + custom + " 菜单编号（用于平台显示）[menuNumber] = " + menuNumber
                + " 显示位置 0，顶部导航 1左边导航 2中间快捷方式[displayLoca] = " + displayLoca
                + " 是否登录可见（1登录后可见   2无需登录即可见）[isLoginIn] = " + isLoginIn
                + " 是否首页可见(1.首页可见   2.首页不可见)[isSeeHomePage] = " + isSeeHomePage
                + " 业务编号[businessCode] = " + businessCode + "]";
    }

    /**
     * businessCode is serialized to JSON because its field has no serialize=false annotation.
     */
    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

}
