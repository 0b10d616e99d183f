/*
 * Stores one receipt entry as four strings: a code, a sort position, a display name and a value.
 * Each field starts as an empty string rather than null, and toString prints all four for logging.
 */
package android.support.v4;

import java.io.Serializable;

public class CustomInfo implements Serializable {
    /**
     * 自定义详情信息
     */
    private static final long serialVersionUID = -6790513530983018836L;
	/**
	 * 键
	 */
	private String recerptCode = "";
	/**
	 * 序号
	 */
	private String recerptSorrt = "";
	/**
	 *键名 
	 */
	private String recerptName = "";
	/**
	 *键值 
	 */
	private String recerptValue = "";
	
	public String getRecerptCode() {
		return recerptCode;
	}
	/**
	 * Passing null replaces the empty default, and toString then prints recerptCode='null'.
	 */
	public void setRecerptCode(String recerptCode) {
		this.recerptCode = recerptCode;
	}
	/**
	 * The sort position is text, so comparing two positions as strings puts "10" before "9".
	 */
	public String getRecerptSorrt() {
		return recerptSorrt;
	}
	public void setRecerptSorrt(String recerptSorrt) {
		this.recerptSorrt = recerptSorrt;
	}
	public String getRecerptName() {
		return recerptName;
	}
	public void setRecerptName(String recerptName) {
		this.recerptName = recerptName;
	}
	public String getRecerptValue() {
		return recerptValue;
	}
	public void setRecerptValue(String recerptValue) {
		this.recerptValue = recerptValue;
	}
	@Override
	public String toString() {
		// Uses the label CustomInfoEntity rather than the class name.
		return "CustomInfoEntity{" +
				"recerptCode='" + recerptCode + '\'' +
				", recerptSorrt='" + recerptSorrt + '\'' +
				", recerptName='" + recerptName + '\'' +
				", recerptValue='" + recerptValue + '\'' +
				'}';
	}
}
