/*
 * Serializable holder of four strings with plain getters and setters and a debug toString.
 */
package android.support.v4;

import java.io.Serializable;

/**
 * 签购单实体类
 */

public class ReceiptEntity implements Serializable {
	/**
	 * Kept fixed so that stored instances still deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = 8801559297420600792L;
	private String recerptCode;
	private String recerptSorrt;
	private String recerptName;
	private String recerptValue;

	/**
	 * Every field starts as an empty string, so the getters return non-null values unless a setter
	 * is given null.
	 */
	public ReceiptEntity() {
		recerptCode = "";
		recerptSorrt = "";
		recerptName = "";
		recerptValue = "";
	}

	public String getRecerptCode() {
		return recerptCode;
	}

	public void setRecerptCode(String recerptCode) {
		this.recerptCode = recerptCode;
	}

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
		// The output is labeled BasicInfoEntity, not ReceiptEntity, so log searches must use that
		// label.
		return "BasicInfoEntity{" + "recerptCode='" + recerptCode + '\''
				+ ", recerptSorrt='" + recerptSorrt + '\'' + ", recerptName='"
				+ recerptName + '\'' + ", recerptValue='" + recerptValue + '\''
				+ '}';
	}
}
