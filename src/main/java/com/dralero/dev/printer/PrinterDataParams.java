/*
 * Holds the formatting settings for one piece of printed text as a mutable bean of flags, sizes,
 * spacing and alignment, with defaults set by the field initializers. Setters store values as
 * given. clone gives a field-by-field copy; every field is a primitive or an enum constant, so the
 * copy can be changed without touching the original.
 */
package com.dralero.dev.printer;

public class PrinterDataParams implements Cloneable {
	/**
	 * Constant names are lower case; PrinterManager.printBMPFast switches on center and right to
	 * pick a bitmap mode.
	 */
	public enum Align {
		left, right, center
	}

	private boolean smallSize = false; // 小号字体
	private boolean bold = false; // 加粗
	private boolean underLine = false; //下划线
	private boolean doubleWidth = false; //倍宽
	private boolean doubleHeight = false;//倍高
	
	/**
	 * Print density, default 1; setGray stores any int unchanged.
	 */
	private int gray = 1;//打印浓度

	private Align align = Align.left; //对齐方式

	/**
	 * Default line height 28 and letter spacing 0, in whatever units the consumer of these params
	 * uses.
	 */
	private int lineHeight = 28;
	private int letterSpace = 0;

	private int marginLeft = 0;

	/**
	 * Float so fractional sizes are kept; the default is 24.
	 */
	private float textSize= 24f;

    private boolean isItalic = false;

	private boolean isUpsetDown = false;

	private boolean isStrikeThruText = false;

	public boolean isSmallSize() {
		return smallSize;
	}

	public void setSmallSize(boolean smallSize) {
		this.smallSize = smallSize;
	}

	public boolean isUpsetDown() {
		return isUpsetDown;
	}

	public void setUpsetDown(boolean isUpsetDown) {
		this.isUpsetDown = isUpsetDown;
	}

	public boolean isStrikeThruText() {
		return isStrikeThruText;
	}

	public void setStrikeThruText(boolean isStrikeThruText) {
		this.isStrikeThruText = isStrikeThruText;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public boolean isBold() {
		return bold;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public boolean isUnderLine() {
		return underLine;
	}

	public void setUnderLine(boolean underLine) {
		this.underLine = underLine;
	}

	public Align getAlign() {
		return align;
	}

	public void setAlign(Align align) {
		this.align = align;
	}

	public int getLineHeight() {
		return lineHeight;
	}

	public void setLineHeight(int lineHeight) {
		this.lineHeight = lineHeight;
	}

	public int getLetterSpace() {
		return letterSpace;
	}

	public void setLetterSpace(int letterSpace) {
		this.letterSpace = letterSpace;
	}

	public int getMarginLeft() {
		return marginLeft;
	}

	public void setMarginLeft(int marginLeft) {
		this.marginLeft = marginLeft;
	}

	public boolean isDoubleWidth() {
		return doubleWidth;
	}

	public void setDoubleWidth(boolean doubleWidth) {
		this.doubleWidth = doubleWidth;
	}

	public boolean isDoubleHeight() {
		return doubleHeight;
	}

	public void setDoubleHeight(boolean doubleHeight) {
		this.doubleHeight = doubleHeight;
	}

	public int getGray() {
		return gray;
	}

	public void setGray(int gray) {
		this.gray = gray;
	}

	public boolean isItalic() {
		return isItalic;
	}

	public void setItalic(boolean isItalic) {
		this.isItalic = isItalic;
	}

	/**
	 * Object.clone copies every field, and it succeeds only because the class implements
	 * Cloneable. The return type is Object, so callers must cast to PrinterDataParams.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
