/*
 * Pairs a text to print with a merchant id in one Serializable object; both strings are stored and
 * returned as given, and either may be null.
 */
package android.support.v4;

import java.io.Serializable;

public class PrintStringPayload implements Serializable {

	String printString;
	String merchantId;
	
	public String getPrintString() {
		return printString;
	}
	
	public void setPrintString(String printString) {
		this.printString = printString;
	}
	
	public String getMerchantId() {
		return merchantId;
	}
	
	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}
	
	

}
