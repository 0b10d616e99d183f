/*
 * Plain holder of one tax category row with no checks; each field stays null until its setter
 * runs, and the tax rate is kept as text.
 */
package android.support.v4;

/**
 * 发票商品税收分类：一条 dzfReceiptTaxCategoryList 记录（商品名称、税率、税收分类编码）
 */
public class GoodsTaxCategory {

    private String goodsName;
    private String taxRateDesc;
    private String code;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getTaxRateDesc() {
        return taxRateDesc;
    }

    public void setTaxRateDesc(String taxRateDesc) {
        this.taxRateDesc = taxRateDesc;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
