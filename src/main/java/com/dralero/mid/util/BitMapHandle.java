/*
 * Converts an Android Bitmap into lists of printer byte blocks for raster printing up to 384 dots
 * wide. Each public method makes an RGB_565 copy and pads it to multiples of 8. cutImage then
 * scales it, thresholds every pixel to RGB_BLACK or RGB_WHITE through convertImage, and cuts tall
 * images into horizontal slices. Each slice is packed eight dots per byte, with a header and
 * optional zero padding, into its own array. The static bout stream is shared by all methods and
 * reassigned for every slice.
 */
package com.dralero.mid.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.dralero.mid.bean.PrintCmd;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BitMapHandle {

	/**
	 * Images whose width times height is at or below this stay whole; larger ones are sliced by
	 * cutImage.
	 */
	private static int UNIT = 2000;  

	/**
	 * Packing sets a bit only for a pixel exactly equal to RGB_WHITE; RGB_BLACK fills padding and
	 * never sets a bit.
	 */
	private static int RGB_BLACK = 0xFFFFFFFF; 
	private static int RGB_WHITE = 0xFF000000; 
	
	/**
	 * zoomImage scales wider images down to this; 384 dots make 48 bytes per line.
	 */
	private static int MAX_WIDTH = 384;  

	/**
	 * Each slice's bytes are copied out with toByteArray before the next slice replaces the
	 * stream.
	 */
	private static ByteArrayOutputStream bout;

	/**
	 * 左侧补零对齐，并把图片缩放到指定宽高后创建打印数据
	 * @param bitmap     源Bitmap
	 * @param allignByte 左侧补零的点数
	 * @param aw         目标宽度
	 * @param ah         目标高度
	 * @return
	 */
	public static ArrayList<byte[]> createPrintBmp1(Bitmap bitmap,int allignByte,int aw,int ah) {
		
		bitmap = bitmap.copy(Bitmap.Config.RGB_565, true); 
		bitmap = imAdd(bitmap); 
				
		Bitmap[] bitmapcut = cutImage(bitmap, -1, aw, ah); // 打印图片裁剪成几块
		
		ArrayList<byte[]> printbmpsz = new ArrayList<byte[]>();
		for (int i = 0; i < bitmapcut.length; i++) {
			bout = new ByteArrayOutputStream();
			int m = bitmapcut[i].getWidth();
			int n = bitmapcut[i].getHeight();
			// Y is the slice width in 8-dot units, and YH is the number of bytes in each vertical
			// column.
			byte Y = (byte) (m / 8);
			byte YH = (byte) (n / 8);
			
			
			bout.write(29); 
			bout.write(42); 
			// The width grows by allignByte/8 units for the blank left margin; allignByte 16 on a
			// 200-dot slice gives 25 + 2 = 27.
			bout.write((Y+allignByte/8)&0xff);
			bout.write(YH & 0xFF);
			
			try {
			// Each margin unit is 8 columns of YH bytes; YH 3 and allignByte 16 give 48 zero
			// bytes, which is 16 blank columns, while allignByte below 8 adds none.
			int len = YH * 8 * (allignByte / 8);	
			bout.write(new byte[len]); // 写入0
		    } catch (IOException e) {
				e.printStackTrace();
			}
				
			// Column-major packing: for each column it walks down the rows and emits one byte per
			// 8 dots, with the top dot in bit 7.
			for (int y = 0; y < m; y++) { // 图片的宽度 384
				int k = 0; // 按位来的数值大小
				int p = 0x80; // 0x10000000 从左到右  移位来标记那个位需要移动
				for (int x = 0; x < n; x++) { // 竖列
					int pixel = bitmapcut[i].getPixel(y, x);
					int b[] = new int[] { (pixel & 0x00ff0000) >> 16,
							(pixel & 0x0000ff00) >> 8, pixel & 0x000000ff };
					if (pixel == RGB_WHITE) { 
						k += p; 
					}
					p = p >> 1;
					if (p == 0) { 
						bout.write(k & 0xFF);
						p = 0x80;
						k = 0; 
					}
				}
			}

			printbmpsz.add(bout.toByteArray());
			try {
				bout.flush();
				bout.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return printbmpsz;
	}

    /**
     * 创建打印大图片的byte数组
     * @param bitmap    源Bitmap
     * @param iscenter  是否居中模式
     * @return
     */
	public static ArrayList<byte[]> createLargePrintBmp(Bitmap bitmap,boolean iscenter) {
		
		bitmap = bitmap.copy(Bitmap.Config.RGB_565, true); 
		bitmap = imAdd(bitmap); 
				
		// Centre mode passes -1, which picks the 1000-dot slice size in cutImage; -2 falls back to
		// UNIT.
		Bitmap[] bitmapcut = cutImage(bitmap, iscenter?-1:-2, 0, 0); 
		
		ArrayList<byte[]> printbmpsz = new ArrayList<byte[]>();
		for (int i = 0; i < bitmapcut.length; i++) {
			bout = new ByteArrayOutputStream();
			int m = bitmapcut[i].getWidth();
			int n = bitmapcut[i].getHeight();
			int Y = (byte) (m / 8);
			int YH = n / 8;
			boolean isodd = Y%2 == 0? false : true;
			
			// The width field counts padded bytes per row. For m 200, Y is 25 (odd), so the field
			// is 13 + 24 = 37, matching 11 leading zeros + 25 data bytes + 1 trailing zero. For m
			// 192 the field is 12 + 24 = 36.
			if (iscenter){
				if (isodd)
					bout.write((Y+1)/2+24&0xff);
				else 
					bout.write(Y/2+24&0xff);
			}
			else
			   bout.write(Y & 0xFF);
			
			// There is no 29/42 prefix here; the height in 8-dot units is written as two bytes,
			// high byte first.
			bout.write(YH>>>8 ); 
			bout.write(YH & 0xFF); 
			
			// Row-major packing, unlike createPrintBmp: each row emits m/8 bytes from left to
			// right, with the leftmost dot in bit 7.
			for (int y = 0; y < n; y++) { 
				int k = 0; 
				int p = 0x80; 
				if (iscenter) {
					try {
						int len = (384-m)/16;	
						bout.write(new byte[len]); // 写入0
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				for (int x = 0; x < m; x++) { 
					int pixel = bitmapcut[i].getPixel(x, y);
					if (pixel == RGB_WHITE) { 
						k += p; 
					}
					p = p >> 1;
					if (p == 0) {
						bout.write(k & 0xFF);
						p = 0x80;
						k = 0; 
					}
				}
				if ( iscenter && isodd){
					try {
						bout.write(new byte[1]); // 写入0
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
			printbmpsz.add(bout.toByteArray());
			try {
				bout.flush();
				bout.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return printbmpsz;
	}

	/**
     * 创建打印图片的byte数组
     * @param bitmap    源Bitmap
     * @param printmode 打印模式参考PrintCmd.java中的常量
     * @return
     */
	public static ArrayList<byte[]> createPrintBmp(Bitmap bitmap,int printmode) {
		bitmap = bitmap.copy(Bitmap.Config.RGB_565, true); // 原图复制
		bitmap = imAdd(bitmap); // 八的整数倍
		// 接下来对图片处理，黑白分明.
		Bitmap[] bitmapcut = cutImage(bitmap, printmode, 0, 0); // 打印图片裁剪成几块
		ArrayList<byte[]> printbmpsz = new ArrayList<byte[]>();
		for (int i = 0; i < bitmapcut.length; i++) {
			bout = new ByteArrayOutputStream();
			int m = bitmapcut[i].getWidth();
			int n = bitmapcut[i].getHeight();
			byte Y = (byte) (m / 8);
			byte YH = (byte) (n / 8);
			boolean isodd = Y%2 == 0? false : true;
			bout.write(0x1d); // 29
			bout.write(0x2a); // 42
			if (printmode == PrintCmd.PRINT_BMP_MODE_DEFAULT_CENTER || printmode == PrintCmd.PRINT_BMP_MODE_AUTO_CENTER){
				if (isodd)
					bout.write((Y+1)/2+24&0xff);
				else 
					bout.write(Y/2+24&0xff);
			}
			else
				bout.write(Y & 0xFF);
			bout.write(YH & 0xFF);
			// 中心打印模式的时候，需要算出不足打印宽度的地方填零占位。
			if (printmode == PrintCmd.PRINT_BMP_MODE_DEFAULT_CENTER || printmode == PrintCmd.PRINT_BMP_MODE_AUTO_CENTER) {
				// Leading blank columns of YH bytes each: (48 - Y) * 4 columns is half the free
				// width. For Y 25 and YH 10 that is 92 columns, or 920 bytes.
				int templen = (48 - Y) * (YH * 4);
				try {
					System.out.println("templen :" + templen);
					bout.write(new byte[templen]); // 写入0
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
			for (int y = 0; y < m; y++) { // 图片的宽度 384 X 方向 从左到右
				int k = 0; // 按位来的数值大小 每次重置
				int p = 0x80; // 0x10000000 从左到右  移位来标记那个位需要移动
				for (int x = 0; x < n; x++) { // 竖列数 从上到下
					int pixel = bitmapcut[i].getPixel(y, x);
					int b[] = new int[] { (pixel & 0x00ff0000) >> 16,
							(pixel & 0x0000ff00) >> 8, pixel & 0x000000ff };
					if (pixel == RGB_WHITE) { 
						k += p; 
					}
					p = p >> 1;
					if (p == 0) { 
						bout.write(k & 0xFF);
						p = 0x80;
						k = 0; 
					}
				}
			}
			// 居中模式的时候，需要加上最后图片不满8点时候的占位
			if (printmode == PrintCmd.PRINT_BMP_MODE_DEFAULT_CENTER || printmode == PrintCmd.PRINT_BMP_MODE_AUTO_CENTER) {
				if (isodd){
					// With odd Y, 92 + 200 columns are 4 short of 37 * 8 = 296, so these YH * 4
					// bytes add the four missing blank columns.
					int templen = (YH) * 4;
					try {
						System.out.println("templen :" + templen);
						bout.write(new byte[templen]); // 写入0
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			printbmpsz.add(bout.toByteArray());
			try {
				bout.flush();
				bout.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return printbmpsz;
	}

	/**
	 * 切片处理 如果有必要的话
	 * 
	 * @param bitmap
	 * @return
	 */
	private static Bitmap[] cutImage(Bitmap bitmap,int printmode, int aw,int ah) {
		
		bitmap = convertImage(bitmap, aw, ah);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		Bitmap[] result;

		// Small images stay whole and are padded to multiples of 8 after the zoom in convertImage.
		if (width * height <= UNIT) { // 未超过最大打印值
			result = new Bitmap[] { imAdd(bitmap) };
		} else { // 对图进行切片.

			int piece;
			// Multiplying the row count by 8 keeps slice heights multiples of 8. For width 384,
			// 1000/384 gives 16 rows and 2000/384 gives 40.
			if (printmode == PrintCmd.PRINT_BMP_MODE_DEFAULT_CENTER || printmode == PrintCmd.PRINT_BMP_MODE_AUTO_CENTER || printmode ==-1 ){
			    piece = (1000 / width) * 8 ;
			}
		    else      
			    piece = (UNIT / width) * 8 ; // 保证8的倍数 最小裁断
	
			System.out.println("piece"+piece+"height"+height);
			
			int[] heights;
			// One slot per full piece plus one for any remainder; height 100 with piece 40 gives
			// 40, 40 and 20.
			if ((height % piece) == 0) // 刚好整除
				heights = new int[height / piece];
			else
				 heights = new int[(height / piece) + 1];
			
			int max = heights.length;
			for (int i = 0; i < max; i++) {
				if (i != max - 1) {
					heights[i] = piece;
				} else {
					heights[i] = (height % piece) == 0 ? piece : height % piece;
				}

			}

			result = new Bitmap[heights.length];
			int k = 0;
			max = heights.length;
			for (int j = 0; j < max; j++) {
				// k is the top row of the next slice; imAdd pads a short last slice so it still
				// packs into whole bytes.
				result[j] = Bitmap.createBitmap(bitmap, 0, k, width,heights[j]);
				result[j] = imAdd(result[j]);
				k += heights[j];
			}
		}
		return result;
	}

	/**
	 * 转向，先缩放再黑白
	 * 
	 * @param bitmap
	 * @return
	 */
	private static Bitmap convertImage(Bitmap bitmap,int aw,int ah) {
		
		if (aw==0 && ah==0)
			bitmap = zoomImage(bitmap); 
		else
            bitmap = zoomImage1(bitmap,aw,ah); 
		
		int width = bitmap.getWidth();
		for (int y = 0; y < width; y++) { /* 循环*高度 */
			int height = bitmap.getHeight();
			for (int x = 0; x < height; x++) {
				// Only the low byte, the blue channel, is tested: 128 or more becomes RGB_BLACK
				// and lower becomes RGB_WHITE.
				int pixel = bitmap.getPixel(y,x) & 0xff;  //一个字节
					if (pixel >= 128) {
					bitmap.setPixel(y, x, RGB_BLACK);  /// 黑白反转
				} else {
				    bitmap.setPixel(y, x, RGB_WHITE); // 阳模式
				}

			}
		}
		
	    
		return bitmap;
	}

	/**
	 * Returns the same bitmap when both sides are multiples of 8. Otherwise it returns a larger
	 * copy with the source at the top left and RGB_BLACK in the added strips; 385x10 becomes
	 * 392x16.
	 */
	private static Bitmap imAdd(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width % 8 != 0 || height % 8 != 0) {

			int newImgWidth = width;
			int newImgHeight = height;
			if (width % 8 != 0) {
				newImgWidth = width + (8 - width % 8); // 宽x 向前8的倍数
			}

			if (height % 8 != 0) {
				newImgHeight = height + (8 - height % 8);
			}

			Bitmap imgnew = Bitmap.createBitmap(newImgWidth,
					newImgHeight, Bitmap.Config.RGB_565); // 返回最合适的bmp
			for (int x1 = 0; x1 < newImgWidth; x1++) {
				for (int y1 = 0; y1 < newImgHeight; y1++) {
					if (x1 < width && y1 < height) {
						imgnew.setPixel(x1, y1, bitmap.getPixel(x1, y1));
					} else {
						imgnew.setPixel(x1, y1, RGB_BLACK);  
					}
				}
			}

			return imgnew;
		} else
			return bitmap;
	}

	/**
	 * 图片大小超384 是需要执行的参数
	 * 
	 * @param bgimage
	 * @return
	 */
	private static Bitmap zoomImage(Bitmap bgimage) {
		float width = bgimage.getWidth(); // 768
		float height = bgimage.getHeight(); // 96
		float newWidth = MAX_WIDTH; // 最大宽
		// Widths of 384 or more are rescaled with the aspect ratio kept, so 768x96 becomes 384x48;
		// narrower images are returned unchanged.
		if (width >= MAX_WIDTH) {
			float scaleWidth = 1.0F;
			if (width > newWidth) {
				scaleWidth = newWidth / width;
			}
				
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleWidth);
				
			Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
					(int) height, matrix, true); // 成一个bmp这个是产生新bmp
			return bitmap;
		}

		return bgimage;
	}

	/**
	 * Scales width and height separately to aw by ah, so the aspect ratio is not kept.
	 */
	private static Bitmap zoomImage1(Bitmap bgimage,int aw,int ah) {
		float width = bgimage.getWidth(); // 768
		float height = bgimage.getHeight(); // 96
		float newWidth = aw; // 目标宽
		float newHeight = ah; // 目标高
		
		System.out.println("destwidth:"+aw+",width:"+(int) width);
		System.out.println("destheight:"+ah+",height:"+(int) height);
		float scaleWidth = newWidth / width;
		float scaleHeight = newHeight / height;
		
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true); // 成一个bmp这个是产生新bmp
				return bitmap;
	}

}
