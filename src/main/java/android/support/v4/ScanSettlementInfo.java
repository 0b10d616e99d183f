/*
 * Holds settlement figures for scan payments: payableAmt, qryTransBalanceType and flag are Strings
 * while refundAmt and realAmt are longs starting at 0, so callers must parse or format the string
 * amount themselves. Values pass through the getters and setters unchanged, and no field is
 * computed from another.
 */
package android.support.v4;

import java.io.Serializable;

/**
 * 扫码清算信息
 */
public class ScanSettlementInfo implements Serializable {

	//商家应收金额
    String payableAmt;
    //商家结算帐号
    String shroffAccNo;
    //退款金额（单笔）
    long refundAmt = 0;
    //实收金额（单笔）
    long realAmt = 0;
    //当日交易余额
    String qryTransBalanceType;
    //当日交易余额同步标识
    String flag;
    
	public String getPayableAmt() {
		return payableAmt;
	}
	public void setPayableAmt(String payableAmt) {
		this.payableAmt = payableAmt;
	}
	public String getShroffAccNo() {
		return shroffAccNo;
	}
	public void setShroffAccNo(String shroffAccNo) {
		this.shroffAccNo = shroffAccNo;
	}
	public long getRefundAmt() {
		return refundAmt;
	}
	public void setRefundAmt(long refundAmt) {
		this.refundAmt = refundAmt;
	}
	public long getRealAmt() {
		return realAmt;
	}
	public void setRealAmt(long realAmt) {
		this.realAmt = realAmt;
	}
	public String getQryTransBalanceType() {
		return qryTransBalanceType;
	}
	public void setQryTransBalanceType(String qryTransBalanceType) {
		this.qryTransBalanceType = qryTransBalanceType;
	}
	public String getFlag() {
		return flag;
	}
	/**
	 * flag is a String here; its accepted values are not checked by this class.
	 */
	public void setFlag(String flag) {
		this.flag = flag;
	}
	
	
}
