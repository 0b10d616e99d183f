/*
 * Holds twenty-two string slots, valueA through valueV, each with a getter and setter that store
 * and return the value unchanged. No slot has a fixed meaning here, and nothing checks or links
 * the values, so any mix of set and null slots is possible. Unlike most classes in this package,
 * it does not implement Serializable.
 */
package android.support.v4;

public class ValueRecord {
	/**
	 * Package-private, so code in this package can bypass the accessors; every slot starts as
	 * null.
	 */
	String valueA;
	String valueB;
	String valueC;
	String valueD;
	String valueE;
	String valueF;
	String valueG;
	String valueH;
	String valueI;
	String valueJ;
	String valueK;
	String valueL;
	String valueM;
	String valueN;
	String valueO;
	String valueP;
	String valueQ;
	String valueR;
	String valueS;
	String valueT;
	String valueU;
	String valueV;
	/**
	 * Returns the stored reference as is, or null if the slot was never set.
	 */
	public String getValueA() {
		return valueA;
	}
	/**
	 * Overwrites any earlier value, and null is accepted.
	 */
	public void setValueA(String valueA) {
		this.valueA = valueA;
	}
	public String getValueB() {
		return valueB;
	}
	public void setValueB(String valueB) {
		this.valueB = valueB;
	}
	public String getValueC() {
		return valueC;
	}
	public void setValueC(String valueC) {
		this.valueC = valueC;
	}
	/**
	 * The E accessors come before the D accessors in the source, but each pair still reads and
	 * writes the field with its own letter.
	 */
	public String getValueE() {
		return valueE;
	}
	public void setValueE(String valueE) {
		this.valueE = valueE;
	}
	/**
	 * Paired with setValueD below; reordering the accessors does not affect which field each one
	 * uses.
	 */
	public String getValueD() {
		return valueD;
	}
	public void setValueD(String valueD) {
		this.valueD = valueD;
	}
	public String getValueF() {
		return valueF;
	}
	public void setValueF(String valueF) {
		this.valueF = valueF;
	}
	public String getValueG() {
		return valueG;
	}
	public void setValueG(String valueG) {
		this.valueG = valueG;
	}
	public String getValueH() {
		return valueH;
	}
	public void setValueH(String valueH) {
		this.valueH = valueH;
	}
	public String getValueI() {
		return valueI;
	}
	public void setValueI(String valueI) {
		this.valueI = valueI;
	}
	public String getValueJ() {
		return valueJ;
	}
	public void setValueJ(String valueJ) {
		this.valueJ = valueJ;
	}
	public String getValueK() {
		return valueK;
	}
	public void setValueK(String valueK) {
		this.valueK = valueK;
	}
	public String getValueL() {
		return valueL;
	}
	public void setValueL(String valueL) {
		this.valueL = valueL;
	}
	public String getValueM() {
		return valueM;
	}
	public void setValueM(String valueM) {
		this.valueM = valueM;
	}
	public String getValueN() {
		return valueN;
	}
	public void setValueN(String valueN) {
		this.valueN = valueN;
	}
	public String getValueO() {
		return valueO;
	}
	public void setValueO(String valueO) {
		this.valueO = valueO;
	}
	public String getValueP() {
		return valueP;
	}
	public void setValueP(String valueP) {
		this.valueP = valueP;
	}
	public String getValueQ() {
		return valueQ;
	}
	public void setValueQ(String valueQ) {
		this.valueQ = valueQ;
	}
	public String getValueR() {
		return valueR;
	}
	public void setValueR(String valueR) {
		this.valueR = valueR;
	}
	public String getValueS() {
		return valueS;
	}
	public void setValueS(String valueS) {
		this.valueS = valueS;
	}
	public String getValueT() {
		return valueT;
	}
	public void setValueT(String valueT) {
		this.valueT = valueT;
	}
	public String getValueU() {
		return valueU;
	}
	public void setValueU(String valueU) {
		this.valueU = valueU;
	}
	/**
	 * The last slot; any new slot needs both a field declaration and its own accessor pair, since
	 * nothing here is generated.
	 */
	public String getValueV() {
		return valueV;
	}
	public void setValueV(String valueV) {
		this.valueV = valueV;
	}

	
}
