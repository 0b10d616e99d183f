package android.support.v4;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Turns Bitmaps into 1-bit monochrome data, either as a complete BMP file or as raw packed rows,
 * plus gray, PNG and file helpers.
 */
public class BmpUtils2 {

	/**
	 * 获取bmp数据
	 * 
	 * @param bmpObj
	 * @return
	 */
	public static byte[] encodeBmp(Bitmap bmpObj) {
		// 首先生成打包成位流的byte数组
		byte[] bmpBytes = packBitsBottomUp(bmpObj, binarize(bmpObj));

		// 位图头文件和位图信息头
		byte[] fileHeader = bmpFileHeader(bmpBytes.length + 62);
		byte[] infoHeader = bmpInfoHeader(bmpObj.getWidth(), bmpObj.getHeight());

		// 拼到一起
		byte[] resultData = new byte[bmpBytes.length + 62];
		// Layout: the 14-byte file header at 0, the 40-byte info header and the 8-byte palette at
		// 14, and pixel data at 62, which matches the offset written into the file header.
		System.arraycopy(fileHeader, 0, resultData, 0, fileHeader.length);
		System.arraycopy(infoHeader, 0, resultData, 14, infoHeader.length);
		System.arraycopy(bmpBytes, 0, resultData, 62, bmpBytes.length);

		return resultData;
	}

	/**
	 * 获取位图1/0数据（每8个像素点转换为1个byte）数据
	 * 
	 * @param bmpObj
	 * @return
	 */
	public static byte[] toPackedBits(Bitmap bmpObj) {
		// Same row padding as the BMP data, but the top row comes first and there are no headers.
		byte[] bmpBytes = packBitsTopDown(bmpObj, binarize(bmpObj));
		return bmpBytes;
	}

	/**
	 * 位图像素点二值化（0/1）
	 * 
	 * @param bmpObj
	 * @return
	 */
	private static int[] binarize(Bitmap bmpObj) {
		int width = bmpObj.getWidth();
		int height = bmpObj.getHeight();
		int[] colors = new int[width * height];
		bmpObj.getPixels(colors, 0, width, 0, 0, width, height);
		for (int y = 0; y < height; y++) { // for each row
			for (int x = 0; x < width; x++) { // for each column
				int oldPixel = colors[y * width + x];
				int red = ((oldPixel & 0x00FF0000) >> 16);
				int green = ((oldPixel & 0x0000FF00) >> 8);
				int blue = oldPixel & 0x000000FF;
				// The shift is signed, so opaque pixels give a negative value. Only the test
				// against zero matters, so fully transparent pixels always become 0 (white).
				int alpha = (oldPixel & 0xFF000000) >> 24;
				if (alpha == 0) {
					colors[y * width + x] = 0;
					continue;
				}

				// Weighted luminance truncated to int. Anything darker than 200 out of 255 becomes
				// 1 (black), so fairly light grays are also set.
				if ((int) (red * 0.3 + green * 0.59 + blue * 0.11) < 200) {
					colors[y * width + x] = 1;
				} else {
					colors[y * width + x] = 0;
				}
			}
		}
		return colors;
	}

	/**
	 * 生成位流数据，位图头文件的像素存储数据，要从图片底部至顶部进行存储
	 * 
	 * @param bmpObj
	 * @param colorValues
	 * @return
	 */
	private static byte[] packBitsBottomUp(Bitmap bmpObj, int[] colorValues) {
		int width = bmpObj.getWidth();
		int height = bmpObj.getHeight();
		byte[] result;
		// Rows are padded to 4 bytes. For example, width 100 gives (131/32)*4 = 16 bytes, although
		// 13 would hold the bits; padding bits stay 0.
		int bytesPerRow = ((width + 31) / 32) * 4;
		result = new byte[bytesPerRow * height]; // 每行按4字节（32位）对齐
		// A BMP with a positive height stores rows bottom-up, so the last bitmap row is written
		// first.
		for (int y = height; y > 0; y--) {
			for (int x = 0; x < width; x++) {
				if (colorValues[(y - 1) * width + x] > 0) { // Black value is 1
					int bp = (height - y) * bytesPerRow + x / 8;
					// The leftmost pixel goes to the most significant bit. For example, x = 10
					// sets mask 0x20 in byte 1 of the row.
					result[bp] |= 1 << (7 - x % 8);
				}
			}
		}
		return result;
	}

	/**
	 * 生成位流数据，要从图片顶部至底部进行存储
	 * 
	 * @param bmpObj
	 * @param colorValues
	 * @return
	 */
	private static byte[] packBitsTopDown(Bitmap bmpObj, int[] colorValues) {
		int width = bmpObj.getWidth();
		int height = bmpObj.getHeight();
		byte[] result;
		int bytesPerRow = ((width + 31) / 32) * 4;
		result = new byte[bytesPerRow * height]; // 每行按4字节（32位）对齐
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (colorValues[y * width + x] > 0) { // Black value is 1
					int bp = y * bytesPerRow + x / 8;
					result[bp] |= 1 << (7 - x % 8);
				}
			}
		}
		return result;
	}

	/**
	 * BMP文件的头文件
	 * 
	 * @param fileSize
	 * @return
	 */
	private static byte[] bmpFileHeader(int fileSize) {
		return new byte[] { 0x42, 0x4D, // The characters B and M
				(byte) fileSize, (byte) (fileSize >> 8), (byte) (fileSize >> 16), (byte) (fileSize >> 24), // size of the file in bytes
				0, 0, 0, 0, // reserved
				62, 0, 0, 0 }; // offset from the beginning of the file to the bitmap data
	}

	/**
	 * BMP文件的信息头（含双色调色板）
	 * 
	 * @param width
	 * @param height
	 * @return
	 */
	private static byte[] bmpInfoHeader(int width, int height) {
		// Palette entries are blue, green, red, reserved. Index 0 is white and index 1 is black,
		// which matches the values from binarize.
		return new byte[] { 0x28, 0, 0, 0, // size of this header
				(byte) width, (byte) (width >> 8), (byte) (width >> 16), (byte) (width >> 24), // width in pixels
				(byte) height, (byte) (height >> 8), (byte) (height >> 16), (byte) (height >> 24), // height in pixels
				1, 0, // number of color planes
				1, 0, // bits per pixel
				0, 0, 0, 0, // compression method
				0, 0, 0, 0, // image size
				0, 0, 0, 0, // horizontal resolution
				0, 0, 0, 0, // vertical resolution
				0, 0, 0, 0, // number of colors in the palette
				0, 0, 0, 0, // number of important colors
				-1, -1, -1, 0, // palette entry 0: white
				0, 0, 0, -1 }; // palette entry 1: black
	}

	/**
	 * 验证是否为纯色
	 * 
	 * @param bitmap
	 * @param pureValue
	 * @return
	 */
	public static Bitmap checkUniformColor(Bitmap bitmap, int pureValue) {
		// Returns null when every pixel equals pureValue. Otherwise it overwrites the given bitmap
		// in place, with matching pixels white and all others black, so the bitmap must be
		// mutable.
		int black = 0xFF000000;
		int white = 0xFFFFFFFF;
		boolean isUniformColor = true;
		int[] newPixelValue = new int[bitmap.getWidth() * bitmap.getHeight()];

		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				int index = y * bitmap.getWidth() + x;
				newPixelValue[index] = white;
				if (bitmap.getPixel(x, y) != pureValue) {
					newPixelValue[index] = black;
					isUniformColor = false;
				}
			}
		}

		if (isUniformColor) {
			return null;
		} else {
			bitmap.setPixels(newPixelValue, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
			return bitmap;
		}
	}

	/**
	 * 位图转为灰度显示模式
	 * 
	 * @param bmpObj
	 * @return
	 */
	public static Bitmap toGrayThumbnail(Bitmap bmpObj) {
		int width = bmpObj.getWidth();
		int height = bmpObj.getHeight();
		int[] colors = new int[width * height];
		bmpObj.getPixels(colors, 0, width, 0, 0, width, height);
		for (int y = 0; y < height; y++) { // for each row
			for (int x = 0; x < width; x++) { // for each column
				int oldPixel = colors[y * width + x];
				int red = ((oldPixel & 0x00FF0000) >> 16);
				int green = ((oldPixel & 0x0000FF00) >> 8);
				int blue = oldPixel & 0x000000FF;
				int gray = (int) (red * 0.3 + green * 0.59 + blue * 0.11);
				int newGray = gray;
				// Builds an opaque ARGB pixel with the same gray value in red, green and blue.
				gray = gray | (newGray << 16) | (0xFF000000) | (newGray << 8);
				colors[y * width + x] = gray;
			}
		}
		Bitmap grayScaledImage = Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.RGB_565);
		grayScaledImage.setPixels(colors, 0, width, 0, 0, width, height);
		// Center-crops and scales the result to exactly 380 by 460.
		grayScaledImage = ThumbnailUtils.extractThumbnail(grayScaledImage, 380, 460);
		return grayScaledImage;
	}

	/**
	 * 将字节数组生成bitmap对象
	 * 
	 * @param bytes
	 * @return
	 */
	public static Bitmap decodeBitmap(byte[] bytes) {
		// An empty array returns null without decoding. BitmapFactory also returns null for
		// undecodable data.
		return bytes.length != 0 ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
	}

	/**
	 * BMP格式转为PNG格式的byte数据
	 * 
	 * @param bmp
	 * @return
	 */
	public static byte[] toPngBytes(Bitmap bmp) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] bytes = baos.toByteArray();
		return bytes;
	}

	/**
	 * BMP格式转为PNG格式后保存
	 * 
	 * @param bmp
	 * @param outputFilePath
	 */
	public static void saveAsPng(Bitmap bmp, String outputFilePath) {
		File saveFile1 = new File(outputFilePath);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(saveFile1);
			if (bmp.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				out.flush();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 将文件装换为流对象
	 * 
	 * @param path
	 * @return
	 */
	public static InputStream openFileStream(String path) {
		File file = new File(path);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null when the file cannot be opened. The caller owns and must close the stream.
		return fis;
	}


	/**
	 * The mean gray (0..255, same weights as binarize) of the image in bytes: the level a
	 * printer would cut black from white at; -1 when the bytes are no image.
	 */
	public static int getGrayThreshold(byte[] bytes) {
		Bitmap bmp = decodeBitmap(bytes);
		if (bmp == null) {
			return -1;
		}
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] colors = new int[width * height];
		bmp.getPixels(colors, 0, width, 0, 0, width, height);
		long sum = 0;
		for (int pixel : colors) {
			sum += (int) (((pixel >> 16) & 0xFF) * 0.3 + ((pixel >> 8) & 0xFF) * 0.59 + (pixel & 0xFF) * 0.11);
		}
		return colors.length == 0 ? -1 : (int) (sum / colors.length);
	}
}
