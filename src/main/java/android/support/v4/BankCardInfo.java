/*
 * Serializable value holder for one bank card, filled by one of two constructors: a card-and-bank
 * shape or a holder-and-contract shape. Any field the chosen constructor does not set keeps its
 * empty-string default, so its getter returns "" rather than null. An argument passed as null is
 * stored as null. There are no setters, so values are fixed once built.
 */
package android.support.v4;

import java.io.Serializable;

public class BankCardInfo implements Serializable{
	/**
	 * Fixed id, so deserialization does not rely on a computed class version.
	 */
	private static final long serialVersionUID = 1L;
	private String cardNo = "";// 卡号

	private String cardName = "";// 卡名称
	private String bankName = "";// 银行名称
	private String cardBin = "";// 银行卡bin

	private String cardHoldName = "";// 持卡人姓名
	private String cardHoldCertificateNumber = "";// 证件code
	private String cardHolderCertificateType = "";// 证件类型

	private String deductionMode = "";// 扣款方式
	private String contractType = "";// 签约类型
	private String contractTime = "";// 签约时间
	
	/**
	 * Card-and-bank shape: holder, certificate, deduction and contract fields stay "".
	 */
	public BankCardInfo(String cardNo, String cardName, String bankName, String cardBin) {
		this.cardNo = cardNo;
		this.cardName = cardName;
		this.bankName = bankName;
		this.cardBin = cardBin;
	}

	/**
	 * Certificate type comes before certificate number here, the reverse of the field order, so
	 * check the argument order at call sites. Bank name and card BIN stay "".
	 */
	public BankCardInfo(String cardNo, String cardName, String cardHoldName, String cardHolderCertificateType, String cardHoldCertificateNumber, String deductionMode, String contractType, String contractTime ) {
		this.cardNo = cardNo;
		this.cardName = cardName;
		this.cardHoldName = cardHoldName;
		this.cardHolderCertificateType = cardHolderCertificateType;
		this.cardHoldCertificateNumber = cardHoldCertificateNumber;
		this.deductionMode = deductionMode;
		this.contractType = contractType;
		this.contractTime = contractTime;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getCardName() {
		return cardName;
	}

	public String getBankName() {
		return bankName;
	}

	public String getCardBin() {
		return cardBin;
	}

	public String getCardHoldName() {
		return cardHoldName;
	}

	public String getCardHoldCertificateNumber() {
		return cardHoldCertificateNumber;
	}

	public String getCardHolderCertificateType() {
		return cardHolderCertificateType;
	}

	public String getDeductionMode() {
		return deductionMode;
	}

	public String getContractType() {
		return contractType;
	}

	public String getContractTime() {
		return contractTime;
	}
}
