/*
 * Holds one merchant attribute as six strings, each stored and returned unchanged by a matching
 * getter and setter with no checks or derived values. It is Serializable, and since no
 * serialVersionUID is declared the runtime computes one from the class shape, so changing its
 * members changes that id.
 */
package android.support.v4;

import java.io.Serializable;

public class MerchantAttribute implements Serializable{
	
	/**
	 * These fields have package access, so classes in this package can read or change them without
	 * going through the setters.
	 */
	String merchantId; //商户号
	String attributeKey; //属性key 
	String pkid; //属性标识
	String merName; //商户属性名称
	String attributeName; //显示名称
	String attributeValue; //属性值
	
	public String getMerchantId() {
		return merchantId;
	}
	
	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}
	
	public String getAttributeKey() {
		return attributeKey;
	}
	
	public void setAttributeKey(String attributeKey) {
		this.attributeKey = attributeKey;
	}
	
	public String getPkid() {
		return pkid;
	}
	
	public void setPkid(String pkid) {
		this.pkid = pkid;
	}
	
	public String getMerName() {
		return merName;
	}
	
	public void setMerName(String merName) {
		this.merName = merName;
	}
	
	public String getAttributeName() {
		return attributeName;
	}
	
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}
	
	public String getAttributeValue() {
		return attributeValue;
	}
	
	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}
	
}
