/*
 * Holds one tax classification entry as twelve private strings, each with a plain getter and
 * setter that store and return the value unchanged. No field is checked, trimmed or derived from
 * another, and all start as null. It is Serializable without a declared serialVersionUID, so the
 * runtime computes the serialized id from the class, and changing its members changes that id.
 */
package android.support.v4;

import java.io.Serializable;

public class TaxClassificationCode implements Serializable{

	/**
	 * The fields are private, unlike the package-level fields of some other records here, so only
	 * these accessors reach them.
	 */
	private String mergeFirstLevel;
	private String taxRateDesc;
	private String categoryId;
	private String keyword;
	private String explained;
	private String shortName;
	private String kyzt;
	private String nationalIndustryId;
	private String goodsName;
	private String mergeCoding;
	private String bbh;
	private String code;
	public String getMergeFirstLevel() {
		return mergeFirstLevel;
	}
	public void setMergeFirstLevel(String mergeFirstLevel) {
		this.mergeFirstLevel = mergeFirstLevel;
	}
	/**
	 * taxRateDesc is text, not a number; any rate arithmetic must parse it first.
	 */
	public String getTaxRateDesc() {
		return taxRateDesc;
	}
	public void setTaxRateDesc(String taxRateDesc) {
		this.taxRateDesc = taxRateDesc;
	}
	public String getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getExplained() {
		return explained;
	}
	public void setExplained(String explained) {
		this.explained = explained;
	}
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public String getKyzt() {
		return kyzt;
	}
	public void setKyzt(String kyzt) {
		this.kyzt = kyzt;
	}
	public String getNationalIndustryId() {
		return nationalIndustryId;
	}
	public void setNationalIndustryId(String nationalIndustryId) {
		this.nationalIndustryId = nationalIndustryId;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getMergeCoding() {
		return mergeCoding;
	}
	public void setMergeCoding(String mergeCoding) {
		this.mergeCoding = mergeCoding;
	}
	public String getBbh() {
		return bbh;
	}
	public void setBbh(String bbh) {
		this.bbh = bbh;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
}
