/*
 * Composes text blocks and images into one bitmap 384 pixels wide. Each add call turns its input
 * into a ready-to-draw item, either a StaticLayout or a Bitmap, and appends it to an ordered list.
 * build then sizes a canvas from the summed item heights and draws the items top to bottom. reset
 * empties the list so the builder can be reused.
 */
package com.dralero.dev.printer;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.dralero.dev.printer.PrinterDataParams.Align;

import java.util.ArrayList;
import java.util.List;

/***************************
 * 高级打印构建器。用于打印大文本、图片等复合类型文件。
 * 
 */
public class PrinterDataAdvBuilder {
	/** 最大宽度 */
	private static final int MAX_WIDTH = 384;

	/** 背景填充色（白色） */
	private static final int RGB_BLACK = 0xFFFFFFFF;

	/** 容器列表，用于存储各种可打印数据，包括文本及图片 */
	private List<Object> containers = new ArrayList<Object>();

	/**
	 * 重置打印缓存
	 */
	public void reset(){
		containers.clear();
	}

	/**
	 * 添加文本
	 */
	public void addText(CharSequence data) {
		this.addText(data, 24);
	}

	/**
	 * 添加文本
	 * 
	 * @param data
	 * @param fontSize
	 */
	public void addText(CharSequence data, float fontSize) {
		this.addText(data, fontSize, null);
	}

	/**
	 * 添加文本
	 */
	public void addText(CharSequence data, PrinterDataParams param) {
		this.addText(data, param, null);
	}

	/**
	 * 添加文本
	 * 
	 * @param data
	 * @param fontSize
	 * @param typeface
	 */
	public void addText(CharSequence data, float fontSize, Typeface typeface) {
		PrinterDataParams param = new PrinterDataParams();
		param.setTextSize(fontSize);
		this.addText(data, param, typeface);
	}

	/**
	 * 添加文本
	 * 
	 * @param data
	 * @param param
	 * @param typeface
	 */
	public void addText(CharSequence data, PrinterDataParams param, Typeface typeface) {
		// 创建文本
		TextPaint tp = new TextPaint();
		tp.setAntiAlias(true);
		tp.setTextSize(param.getTextSize());
		tp.setFakeBoldText(param.isBold() ? true : false);
		tp.setUnderlineText(param.isUnderLine() ? true : false);
		tp.setStrikeThruText(param.isStrikeThruText() ? true : false);
		// Italic is produced by skewing the glyphs by -0.5, so it works with any typeface,
		// including the default.
		if (param.isItalic()) {
			tp.setTextSkewX(-0.5f);
		}
		if (typeface != null) {
			tp.setTypeface(typeface);
		}
		// Wraps the text at MAX_WIDTH with single line spacing, no extra spacing and no font
		// padding. Its height is what build and measureHeight use.
		StaticLayout staticLayout = new StaticLayout(data, 0, data.length(), tp, MAX_WIDTH, getAlign(param.getAlign()), 1F, 0.0F, false);

		// Upside-down text is drawn once onto a white bitmap of the layout's height, then copied
		// through a matrix that scales y by -1. The flipped Bitmap, not the layout, is stored.
		if (param.isUpsetDown()) {
			// 创建位图
			Bitmap bmp = Bitmap.createBitmap(MAX_WIDTH, staticLayout.getHeight(), Config.RGB_565);
			// 创建画布
			Canvas canvas = new Canvas(bmp);
			canvas.drawColor(RGB_BLACK);
			staticLayout.draw(canvas);

			Matrix m = new Matrix();
			m.postScale(1, -1);   //镜像垂直翻转
			Bitmap downBmp = Bitmap.createBitmap(bmp, 0, 0, MAX_WIDTH, staticLayout.getHeight(), m, true);
			containers.add(downBmp);
		} else {
			containers.add(staticLayout);
		}
	}

	/**
	 * 添加图片（默认居左）。
	 * 
	 * @param data
	 *            图片。
	 */
	public void addBitmap(Bitmap data) {
		addBitmap(data, Align.left);
	}

	/**
	 * 添加图片。
	 * 
	 * @param data
	 *            图片。
	 * @param align
	 *            对齐方式。
	 */
	public void addBitmap(Bitmap data, Align align) {
		// Alignment runs before scaling: a narrow image is first padded to 384 wide, and only
		// images 384 or wider are then rescaled.
		Bitmap image = zoomImage(align(data, align));
		containers.add(image);
	}

	/**
	 * 对位图进行对齐。
	 * 
	 * @param data
	 * @param align
	 */
	private Bitmap align(Bitmap data, Align align) {
		// Images 384 or wider, and left-aligned ones, come back unchanged; left needs no padding
		// because build draws at x 0. For example, a 200-wide image is drawn at x (384-200)/2 = 92
		// when centred, or at 184 when right-aligned.
		if (data.getWidth() < MAX_WIDTH && align != Align.left) {
			int width = data.getWidth();

			// 创建位图
			Bitmap bmp = Bitmap.createBitmap(MAX_WIDTH, data.getHeight(), Config.RGB_565);
			// 创建画布
			Canvas canvas = new Canvas(bmp);
			canvas.drawColor(RGB_BLACK);

			if (align == Align.center) {
				canvas.drawBitmap(data, (MAX_WIDTH - width) / 2, 0, null);
			} else {
				canvas.drawBitmap(data, MAX_WIDTH - width, 0, null);
			}
			data = bmp;
		}
		return data;
	}

	/**
	 * 按比例缩放图片，宽度超过最大宽度时缩小到最大宽度
	 * 
	 * @param origin
	 *            原图
	 * @return 新的bitmap
	 */
	private static Bitmap zoomImage(Bitmap origin) {
		float ratio = 1;
		int ow = origin.getWidth();
		int oh = origin.getHeight();
		// A 768-wide image gets ratio 384/768 = 0.5 and becomes 384 wide with half its height. A
		// width of exactly 384 keeps ratio 1 but still yields a new bitmap.
		if (ow >= MAX_WIDTH) {
			if (ow > MAX_WIDTH) {
				ratio = (float) MAX_WIDTH / ow;
			}

			Matrix matrix = new Matrix();
			matrix.postScale(ratio, ratio);
			Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, ow, oh, matrix, true);
			return newBM;
		} else {
			return origin;
		}
	}

	/**
	 * 转换对其方式
	 * 
	 * @param align
	 * @return
	 */
	private Alignment getAlign(Align align) {
		Alignment ret;
		switch (align) {
		case left:
			ret = Alignment.ALIGN_LEFT;
			break;

		case center:
			ret = Alignment.ALIGN_CENTER;
			break;

		case right:
			ret = Alignment.ALIGN_RIGHT;
			break;

		default:
			ret = Alignment.ALIGN_NORMAL;
			break;
		}
		return ret;
	}

	/**
	 * 构建位图。
	 * 
	 * @return
	 */
	public Bitmap build() {
		// The height is measured before drawing so the canvas fits every item. With no items the
		// height is 0, which Bitmap.createBitmap rejects with IllegalArgumentException.
		Bitmap bmp = Bitmap.createBitmap(MAX_WIDTH, measureHeight(), Config.RGB_565);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(RGB_BLACK);
		int top = 0;
		// Each item is drawn at the current origin, then the canvas moves down by that item's
		// height, so items stack in the order they were added.
		for (Object container : containers) {
			if (container instanceof StaticLayout) {
				StaticLayout contain = (StaticLayout) container;
				contain.draw(canvas);
				top = contain.getHeight();
			} else if (container instanceof Bitmap) {
				Bitmap contain = (Bitmap) container;
				canvas.drawBitmap(contain, 0, 0, null);
				top = contain.getHeight();
			}
			canvas.translate(0, top);
		}
		return bmp;
	}

	/**
	 * 计算打印高度
	 * 
	 * @return 高度数值
	 */
	private int measureHeight() {
		int height = 0;
		for (Object container : containers) {
			if (container instanceof StaticLayout) {
				StaticLayout contain = (StaticLayout) container;
				height += contain.getHeight();
			} else if (container instanceof Bitmap) {
				Bitmap contain = (Bitmap) container;
				// Each Bitmap counts 4 rows beyond its own height, while build moves down only by
				// the height, so those rows stay white at the bottom.
				height += contain.getHeight() + 4;
			}
		}

		System.out.println("advance print bmp generated. Height = " + height);
		return height;
	}
}
