/*
 * Builds a printer command byte stream from lines of text. Each public add or addLn call resolves
 * its formatting into a PrinterDataParams. The private add then writes the formatting commands and
 * the text bytes into one ByteArrayOutputStream and records how many bytes that call wrote. build
 * returns all bytes written so far, and getPackLens returns the per-call counts, so together they
 * let a caller split the stream back into packets.
 */
package com.dralero.dev.printer;

import com.dralero.dev.printer.PrinterDataParams.Align;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/****************************************************
 * 
 * 打印数据构建器。
 * 
 */
public class PrinterDataBuilder {
	/** 记录上一个数据包的尾部位置 */
	private int mLastPackPos = 0;
	/** 输出流 */
	private ByteArrayOutputStream mBout = new ByteArrayOutputStream();

	/** 包长度列表 */
	private List<Integer> mPackLens = new ArrayList<Integer>();

	/**
	 * Returns the field itself, so later add calls keep appending to the list the caller holds.
	 */
	public List<Integer> getPackLens() {
		return mPackLens;
	}

	/**
	 * 添加一行数据。
	 */
	public void addLn(String data) {
		addLn(data, null);
	}

	/**
	 * 添加一行数据。
	 * 
	 * @param params
	 *            打印参数。
	 */
	public void addLn(String data, PrinterDataParams params) {
		// A null params is replaced by default PrinterDataParams, and the call recurses once with
		// it.
		if (null == params) {
			addLn(data, new PrinterDataParams());
		} else {
			addLn(data, params.isSmallSize(), params.isBold(), params.isUnderLine(), params.getAlign(), params.getLineHeight(),
					params.getLetterSpace(), params.getMarginLeft(), params.isDoubleWidth(), params.isDoubleHeight(), params.getGray());
		}
	}

	/**
	 * 添加数据（不换行）。
	 */
	public void add(String data) {
		add(data, null);
	}

	/**
	 * 添加数据（不换行）。
	 * 
	 * @param params
	 *            打印参数。
	 */
	public void add(String data, PrinterDataParams params) {
		if (null == params) {
			add(data, new PrinterDataParams());
		} else {
			// The trailing false means no newline is written after this text.
			add(data, params.isSmallSize(), params.isBold(), params.isUnderLine(), params.getAlign(), params.getLineHeight(),
					params.getLetterSpace(), params.getMarginLeft(), params.isDoubleWidth(), params.isDoubleHeight(), params.getGray(), false);
		}
	}

	/**
	 * 添加一行数据。
	 * 
	 * @param data
	 * @param bold
	 */
	public void addLn(String data, boolean bold) {
		addLn(data, bold, Align.left);
	}

	/**
	 * 添加数据（不换行）。
	 * 
	 * @param data
	 * @param bold
	 */
	public void add(String data, boolean bold) {
		add(data, bold, Align.left);
	}

	/**
	 * 添加数据（不换行）。
	 * 
	 * @param data
	 * @param bold
	 */
	public void add(String data, boolean bold, Align align) {
		PrinterDataParams params = new PrinterDataParams();
		params.setBold(bold);
		params.setAlign(align);
		this.add(data, params);
	}

	/**
	 * 添加一行数据。
	 * 
	 * @param data
	 * @param bold
	 */
	public void addLn(String data, boolean bold, Align align) {
		PrinterDataParams params = new PrinterDataParams();
		params.setBold(bold);
		params.setAlign(align);
		this.addLn(data, params);
	}

	/**
	 * 添加一行数据并计算该行包长度。
	 * 
	 * @param data
	 *            数据。
	 * @param newLine
	 *            是否换行。
	 */
	private void add(String data, boolean smallSize, boolean bold, boolean underline, Align align, int lineHeight, int letterSpacing,
			int marginLeft, boolean doubleWidth, boolean doubleHeight, int gray, boolean newLine) {
		// 超过850个字符的数据分段添加
		if (data.length() > 850) {
			// Text longer than 850 characters is split recursively. For example, 2000 characters
			// become chunks of 850, 850 and 300, and only the last chunk gets newLine, so the line
			// break comes once at the end. Each chunk repeats the formatting commands and records
			// its own pack length.
			this.add(data.substring(0, 850), smallSize, bold, underline, align, lineHeight, letterSpacing, marginLeft, doubleWidth,
					doubleHeight, gray, false);
			this.add(data.substring(850), smallSize, bold, underline, align, lineHeight, letterSpacing, marginLeft, doubleWidth,
					doubleHeight, gray, newLine);
			return;
		}
		// Formatting commands are written before the text, in this fixed order, on every call.
		try {
			addAlign(align);
			// The ints are narrowed to byte here, so only their low 8 bits pass on; a lineHeight
			// of 300 reaches addLineSpace as 44.
			addLetterSpace((byte) letterSpacing);
			setLeftMargin((byte) marginLeft);
			addFontSize(smallSize);
			setGray(gray);
			addLineSpace((byte) lineHeight);
			setDoubleMode(doubleWidth, doubleHeight);
			addBold(bold);
			addUnderLine(underline);
			add(data.getBytes(""));
			if (newLine) {
				add("\n".getBytes(""));
			}
		} catch (IOException e) {
		}

		// 记录最后一行数据长度
		int len = mBout.size() - mLastPackPos;
		// Any IOException above is dropped, and the length is still recorded for whatever bytes
		// were written. The pack length is the stream size minus the previous end, so two calls
		// writing 30 and then 12 bytes give [30, 12].
		mPackLens.add(len);
		// Moving the mark to the current end makes the next call count only its own bytes.
		mLastPackPos = mBout.size();
	}

	/**
	 * 添加一行数据并计算该行包长度。
	 * 
	 * @param data
	 *            数据。
	 */
	private void addLn(String data, boolean smallSize, boolean bold, boolean underline, Align align, int lineHeight, int letterSpacing,
			int marginLeft, boolean doubleWidth, boolean doubleHeight, int gray) {
		this.add(data, smallSize, bold, underline, align, lineHeight, letterSpacing, marginLeft, doubleWidth, doubleHeight, gray, true);
	}

	/**
	 * 设置字体。
	 * 
	 * @param smallSize
	 * @throws IOException
	 */
	private void addFontSize(boolean smallSize) throws IOException {
		if (smallSize) {
			mBout.write(new byte[] {});
		} else {
			mBout.write(new byte[] {});
		}
	}

	/**
	 * 设置加粗。
	 * 
	 * @param bold
	 * @throws IOException
	 */
	private void addBold(boolean bold) throws IOException {
		if (bold) {
			mBout.write(new byte[] {});
		}
	}

	/**
	 * 设置对齐方式。
	 * 
	 * @param align
	 * @throws IOException
	 */
	private void addAlign(Align align) throws IOException {
		switch (align) {
		case left:
			mBout.write(new byte[] {});
			break;
		case right:
			mBout.write(new byte[] {});
			break;
		case center:
			mBout.write(new byte[] {});
			break;
		default:
			break;
		}
	}

	/**
	 * 加下划线。
	 * 
	 * @param underline
	 * @throws IOException
	 */
	private void addUnderLine(boolean underline) throws IOException {
		if (underline) {
			mBout.write(new byte[] {});
		}
	}

	/**
	 * 设置行间距。
	 * 
	 * @param lineSpace
	 * @throws IOException
	 */
	private void addLineSpace(byte lineSpace) throws IOException {
		mBout.write(new byte[] { 0x1B, 0x33, lineSpace });
	}

	/**
	 * 设置字间距。
	 * 
	 * @param letterSpace
	 * @throws IOException 
	 */
	private void addLetterSpace(byte letterSpace) throws IOException {
		mBout.write(new byte[] { 0x1B, 0x20,letterSpace });//27 32 n
	}

	/**
	 * 设置左边距。
	 * 
	 * @param marginLeft
	 * @throws IOException 
	 */
	private void setLeftMargin(byte marginLeft) throws IOException {
		// marginLeft arrives as a byte, so marginLeft / 256 is always 0 and marginLeft % 256 is
		// the value itself; the low byte is written first.
		mBout.write(new byte[] { 0X1D, 0X4C, (byte) (marginLeft % 256), (byte) (marginLeft / 256) });//29 76 nL nH
	}

	/**
	 * 设置倍宽倍高打印模式。
	 * 
	 * @param doubleWidth
	 * @param doubleHeight
	 * @throws IOException
	 */
	private void setDoubleMode(boolean doubleWidth, boolean doubleHeight) throws IOException {
		if (doubleWidth && doubleHeight) {
			mBout.write(new byte[] {});
		} else if (!doubleWidth && !doubleHeight) {
			mBout.write(new byte[] {});
		} else if (doubleWidth && !doubleHeight) {
			mBout.write(new byte[] {});
		} else if (!doubleWidth && doubleHeight) {
			mBout.write(new byte[] {});
		}
	}

	/**
	 * 设置打印浓度
	 * @param gray 浓度取值范围：1~4，超出范围时不设置
	 * @throws IOException
	 */
	private void setGray(int gray) throws IOException {
		//0x1f,0x29,m
		if (gray >= 1 && gray <=4) {
			mBout.write(new byte[] { 0x1f, 0x29, (byte) gray });
		}
	}

	/**
	 * 添加数据。
	 * 
	 * @param data
	 * @throws IOException
	 */
	private void add(byte[] data) throws IOException {
		// A null array is skipped instead of being passed to the stream.
		if (null != data) {
			mBout.write(data);
		}
	}

	/**
	 * 构造字节数组。
	 * 
	 * @return 数据数组。
	 */
	public byte[] build() {
		// Returns a copy of everything written since construction. Nothing in the class clears the
		// stream, so repeated builds include earlier content.
		return mBout.toByteArray();
	}

}
