/*
 * Groups three independent strings. They start as null and are filled only through separate
 * setters, so a partly filled triple is possible.
 */
package android.support.v4;

/**
 * 简单的三元组实体类。
 */
public class StringTriple2 {
	/**
	 * Package-private, so classes in this package may also read or assign the values directly.
	 */
	String firstValue;
	String secondValue;
	String thirdValue;

	public String getFirstValue() {
		return firstValue;
	}

	public void setFirstValue(String firstValue) {
		this.firstValue = firstValue;
	}

	public String getSecondValue() {
		return secondValue;
	}

	public void setSecondValue(String secondValue) {
		this.secondValue = secondValue;
	}

	public String getThirdValue() {
		return thirdValue;
	}

	public void setThirdValue(String thirdValue) {
		this.thirdValue = thirdValue;
	}

}
