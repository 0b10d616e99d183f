/*
 * Holds one product record: its key, owning merchant, category links, prices, stock figures,
 * custom properties and sync origin, each reached through a getter and a setter. Values pass
 * through unchanged, except that setWarnAmount and setStockAmount turn null into 0. Prices
 * labelled 分 are whole Long counts of the smallest currency unit, while protocolPrice, authPrice
 * and points are kept as strings. The two dates carry fastjson JSONField formats, and toString
 * prints the fields beside their Chinese labels for logging.
 */
package android.support.v4;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

/**
 * 商品信息表
 */
public class Product extends BaseEntity {
    /**
     * If Product is serialized through its parent type, Java compares this number when reading it
     * back, so changing it stops older stored copies from loading.
     */
    private static final long serialVersionUID = 8805119224181682285L;
    /**
     * 主键
     */
    private String productId;
    /**
     * 所属商户ID
     */
    private String merchantId;
    /**
     * 第三方商品id
     */
    private String thirdId;
    /**
     * 商品名称
     */
    private String proName;
    /**
     * 商品简称
     */
    private String shortName;
    /**
     * 产地
     */
    private String producingArea;
    /**
     * 批发价（分）
     */
    private Long wholesalePrice;
    /**
     * 零售价（分）
     */
    private Long advicePrice;
    /**
     * 商品单位
     */
    private String proUnit;
    /**
     * 条形码
     */
    private String barCode;
    /**
     * 商品编码
     */
    private String proCode;
    /**
     * 商品规格
     */
    private String proSpeci;
    /**
     * 商品描述
     */
    private String note;
    /**
     * 商品图标
     */
    private String proIcon;
    /**
     * 所属分类ID
     */
    private String categoryId;
    /**
     * 状态： 0.下架 1.上架
     */
    private String status;
    /**
     * 创建时间
     */
    @JSONField(format = "yyyy-MM-dd")
    private Date createTime;

    /**
     * 创建人
     */
    private String createUser;
    /**
     * 发布时间
     */
    @JSONField(format = "yyyy-MM-dd")
    private Date issueTime;

    /**
     * 发布人
     */
    private String issueUser;
    /**
     * 所属自定义分类ID
     */
    private String customCategoryId;
    /**
     * 自定义字段值JSON
     */
    private String customPropJson;
    /**
     * 商品自定义字段(前台传的查询条件)
     */
    private String[] customPropJsonTerm;
    /**
     * 成本价
     */
    private Long costPrice;
    /**
     * 是否已删除0是,1否
     */
    private String isDelete;
    /**
     * 商品来源 (1商户自己添加 2从上级分销商同步 3从下级分销商同步)
     */
    private String origin;
    /**
     * 商品来源编号(如果来源为2或3 则为同步时的商品编号)
     */
    private String originNo;
    /**
     * 商品图标url
     */
    private String proIconUrl;
    /**
     * 所属自定义分类名称
     */
    private String customCategoryName;
    /**
     * 所属分类名称
     */
    private String categoryName;

    /**
     * 兑换商品所需积分
     */
    private String points;

    /**
     * 协议价(下游采购上游)
     */
    private String protocolPrice;

    /**
     * 上游商品供货能力
     */
    private String supplyAbility;

    /**
     * 初始库存数量
     */
    private Long initAmount;

    /**
     * 库存数量
     */
    private Long stockAmount;

    /**
     * 预警值
     */
    private Long warnAmount;

    /**
     * 授权价
     */
    private String authPrice;


    /**
     * Accepts any value, null included. Nothing here checks that the key is unique or non-empty.
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Returns null on a new object until setWarnAmount runs, because the field itself starts null.
     * After any set call it is never null.
     */
    public Long getWarnAmount() {
        return warnAmount;
    }

    public void setWarnAmount(Long warnAmount) {
        // Null becomes 0, so setWarnAmount(null) followed by getWarnAmount() gives 0L, not null.
        this.warnAmount = warnAmount == null ? 0L : warnAmount;
    }

    public Long getStockAmount() {
        return stockAmount;
    }

    public void setStockAmount(Long stockAmount) {
        // Follows the same null-to-zero rule as warnAmount: setStockAmount(null) stores 0L, while
        // a real count such as 12 is stored as given.
        this.stockAmount = stockAmount == null ? 0L : stockAmount;
    }


    public Long getInitAmount() {
        return initAmount;
    }

    public void setInitAmount(Long initAmount) {
        // Unlike the two setters above, this one keeps null, so getInitAmount() may still return
        // null after this call.
        this.initAmount = initAmount;
    }


    public String[] getCustomPropJsonTerm() {
        // Hands back the stored array itself, so edits to its elements change this product's query
        // terms.
        return customPropJsonTerm;
    }

    public void setCustomPropJsonTerm(String[] customPropJsonTerm) {
        // Keeps the caller's array rather than a copy, so later changes the caller makes to it
        // show up here too.
        this.customPropJsonTerm = customPropJsonTerm;
    }


    public String getProtocolPrice() {
        return protocolPrice;
    }

    /**
     * Stored as free text, unlike the Long prices, so no number format or unit is checked here.
     */
    public void setProtocolPrice(String protocolPrice) {
        this.protocolPrice = protocolPrice;
    }


    public String getSupplyAbility() {
        return supplyAbility;
    }

    public void setSupplyAbility(String supplyAbility) {
        this.supplyAbility = supplyAbility;
    }


    public String getPoints() {
        return points;
    }

    /**
     * Points are also a string. A caller doing arithmetic must parse them and handle null or
     * non-numeric text.
     */
    public void setPoints(String points) {
        this.points = points;
    }


    public String getAuthPrice() {
        return authPrice;
    }

    /**
     * Another price held as text and passed through with no check.
     */
    public void setAuthPrice(String authPrice) {
        this.authPrice = authPrice;
    }


    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }


    public String getCustomCategoryName() {
        return customCategoryName;
    }

    public void setCustomCategoryName(String customCategoryName) {
        this.customCategoryName = customCategoryName;
    }


    public String getProIconUrl() {
        return proIconUrl;
    }

    public void setProIconUrl(String proIconUrl) {
        this.proIconUrl = proIconUrl;
    }

    public String getOrigin() {
        return origin;
    }

    /**
     * Any string is accepted. The field note lists 1, 2 and 3, but nothing here enforces those
     * values.
     */
    public void setOrigin(String origin) {
        this.origin = origin;
    }


    public String getOriginNo() {
        return originNo;
    }

    /**
     * Setting origin to 1 does not clear this value, so callers must keep origin and originNo in
     * step themselves.
     */
    public void setOriginNo(String originNo) {
        this.originNo = originNo;
    }


    /**
     * 获取：主键
     */
    public String getProductId() {
        return productId;
    }


    /**
     * 设置：所属商户ID
     */
    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * 获取：所属商户ID
     */
    public String getMerchantId() {
        return merchantId;
    }


    /**
     * 设置：第三方商品id
     */
    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    /**
     * 获取：第三方商品id
     */
    public String getThirdId() {
        return thirdId;
    }


    /**
     * 设置：商品名称
     */
    public void setProName(String proName) {
        this.proName = proName;
    }

    /**
     * 获取：商品名称
     */
    public String getProName() {
        return proName;
    }


    /**
     * 设置：商品简称
     */
    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    /**
     * 获取：商品简称
     */
    public String getShortName() {
        return shortName;
    }


    /**
     * 设置：产地
     */
    public void setProducingArea(String producingArea) {
        this.producingArea = producingArea;
    }

    /**
     * 获取：产地
     */
    public String getProducingArea() {
        return producingArea;
    }


    /**
     * 设置：商品单位
     */
    public void setProUnit(String proUnit) {
        this.proUnit = proUnit;
    }

    /**
     * 获取：商品单位
     */
    public String getProUnit() {
        return proUnit;
    }


    /**
     * 设置：条形码
     */
    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    /**
     * 获取：成本价
     */
    public Long getCostPrice() {
        return costPrice;
    }


    /**
     * 设置：成本价
     */
    public void setCostPrice(Long costPrice) {
        // The field note gives no unit here, unlike the wholesale and retail prices, so do not
        // assume 分.
        this.costPrice = costPrice;
    }

    /**
     * 获取：批发价（分）
     */
    public Long getWholesalePrice() {
        return wholesalePrice;
    }


    /**
     * 设置：批发价（分）
     */
    public void setWholesalePrice(Long wholesalePrice) {
        // The amount is in 分, so 1999 stands for 19.99 in the main unit. Null is allowed and
        // leaves the price unset.
        this.wholesalePrice = wholesalePrice;
    }

    /**
     * 获取：零售价（分）
     */
    public Long getAdvicePrice() {
        return advicePrice;
    }


    /**
     * 设置：零售价（分）
     */
    public void setAdvicePrice(Long advicePrice) {
        // Uses the same 分 unit as wholesalePrice. Nothing here compares the two, so retail may be
        // set below wholesale.
        this.advicePrice = advicePrice;
    }

    /**
     * 获取：条形码
     */
    public String getBarCode() {
        return barCode;
    }


    /**
     * 设置：商品编码
     */
    public void setProCode(String proCode) {
        this.proCode = proCode;
    }

    /**
     * 获取：商品编码
     */
    public String getProCode() {
        return proCode;
    }


    /**
     * 设置：商品规格
     */
    public void setProSpeci(String proSpeci) {
        this.proSpeci = proSpeci;
    }

    /**
     * 获取：商品规格
     */
    public String getProSpeci() {
        return proSpeci;
    }


    /**
     * 设置：商品描述
     */
    public void setNote(String note) {
        this.note = note;
    }

    /**
     * 获取：商品描述
     */
    public String getNote() {
        return note;
    }


    /**
     * 设置：商品图标
     */
    public void setProIcon(String proIcon) {
        this.proIcon = proIcon;
    }

    /**
     * 获取：商品图标
     */
    public String getProIcon() {
        return proIcon;
    }


    /**
     * 设置：所属分类ID
     */
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * 获取：所属分类ID
     */
    public String getCategoryId() {
        return categoryId;
    }


    /**
     * 设置：状态： 0.下架 1.上架
     */
    public void setStatus(String status) {
        // Any string is stored. Compare with "1" using equals, since a new object holds null,
        // which is neither state.
        this.status = status;
    }

    /**
     * 获取：状态： 0.下架 1.上架
     */
    public String getStatus() {
        return status;
    }


    /**
     * 设置：创建时间
     */
    public void setCreateTime(Date createTime) {
        // Keeps the caller's Date object, so later changes to it move this time. The yyyy-MM-dd
        // JSON format drops the time of day on output.
        this.createTime = createTime;
    }

    /**
     * 获取：创建时间
     */
    public Date getCreateTime() {
        return createTime;
    }


    /**
     * 设置：创建人
     */
    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    /**
     * 获取：创建人
     */
    public String getCreateUser() {
        return createUser;
    }


    /**
     * 设置：发布时间
     */
    public void setIssueTime(Date issueTime) {
        // Follows the same rules as createTime: the Date is shared with the caller and JSON output
        // keeps only the date.
        this.issueTime = issueTime;
    }

    /**
     * 获取：发布时间
     */
    public Date getIssueTime() {
        return issueTime;
    }


    /**
     * 设置：发布人
     */
    public void setIssueUser(String issueUser) {
        this.issueUser = issueUser;
    }

    /**
     * 获取：发布人
     */
    public String getIssueUser() {
        return issueUser;
    }


    /**
     * 设置：所属自定义分类ID
     */
    public void setCustomCategoryId(String customCategoryId) {
        this.customCategoryId = customCategoryId;
    }

    /**
     * 获取：所属自定义分类ID
     */
    public String getCustomCategoryId() {
        return customCategoryId;
    }


    /**
     * 设置：自定义字段值JSON
     */
    public void setCustomPropJson(String customPropJson) {
        // Stored as raw text, with no parsing or validation of the JSON here.
        this.customPropJson = customPropJson;
    }

    /**
     * 获取：自定义字段值JSON
     */
    public String getCustomPropJson() {
        return customPropJson;
    }


    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        // Any string is stored. A new object holds null, which matches neither 0 nor 1.
        this.isDelete = isDelete;
    }


    @Override
    public String toString() {

        // One StringBuilder gathers the labels and values. Null fields print as the text null, so
        // an empty product still prints without error.
        StringBuilder sb = new StringBuilder();
        sb.append("Product[");
        sb.append(" 主键[productId] = ").append(productId);
        sb.append(" 所属商户ID[merchantId] = ").append(merchantId);
        sb.append(" 第三方商品ID[thirdId] = ").append(thirdId);
        sb.append(" 商品名称[proName] = ").append(proName);
        sb.append(" 商品简称[shortName] = ").append(shortName);
        sb.append(" 产地[producingArea] = ").append(producingArea);
        sb.append(" 批发价（分）[wholesalePrice] = ").append(wholesalePrice);
        sb.append(" 零售价（分）[advicePrice] = ").append(advicePrice);
        sb.append(" 商品单位[proUnit] = ").append(proUnit);
        sb.append(" 条形码[barCode] = ").append(barCode);
        sb.append(" 商品编码[proCode] = ").append(proCode);
        sb.append(" 商品规格[proSpeci] = ").append(proSpeci);
        sb.append(" 商品描述[note] = ").append(note);
        sb.append(" 商品图标[proIcon] = ").append(proIcon);
        sb.append(" 所属分类ID[categoryId] = ").append(categoryId);
        sb.append(" 状态： 0.下架 1.上架[status] = ").append(status);
        sb.append(" 创建时间[createTime] = ").append(createTime);
        sb.append(" 创建人[createUser] = ").append(createUser);
        sb.append(" 发布时间[issueTime] = ").append(issueTime);
        sb.append(" 发布人[issueUser] = ").append(issueUser);
        sb.append(" 所属自定义分类ID[customCategoryId] = ").append(customCategoryId);
        sb.append(" 自定义字段值JSON[customPropJson] = ").append(customPropJson);
        // Appending an array prints its type name and a hex hash code, such as
        // [Ljava.lang.String;@ followed by digits, not the search terms it holds.
        sb.append(" 商品自定义字段(前台传的查询条件)[customPropJsonTerm] = ").append(customPropJsonTerm);
        sb.append(" 成本价[costPrice] = ").append(costPrice);
        sb.append(" 是否已删除0是,1否[isDelete] = ").append(isDelete);
        sb.append(" 商品来源 (1商户自己添加 2从上级分销商同步 3从下级分销商同步)[origin] = ").append(origin);
        sb.append(" 商品来源编号(如果来源为2或3 则为同步时的商品编号)[originNo] = ").append(originNo);
        sb.append(" 商品图标url[proIconUrl] = ").append(proIconUrl);
        sb.append(" 所属自定义分类名称[customCategoryName] = ").append(customCategoryName);
        sb.append(" 所属分类名称[categoryName] = ").append(categoryName);
        sb.append(" 兑换商品所需积分[points] = ").append(points);
        sb.append(" 协议价(下游采购上游)[protocolPrice] = ").append(protocolPrice);
        sb.append(" 上游商品供货能力[supplyAbility] = ").append(supplyAbility);
        sb.append(" 初始库存数量[initAmount] = ").append(initAmount);
        sb.append(" 库存数量[stockAmount] = ").append(stockAmount);
        sb.append(" 预警值[warnAmount] = ").append(warnAmount);
        // The closing bracket ends the list. A new field needs its own append before this line to
        // appear in logs.
        sb.append("]");
        return sb.toString();
    }

}
