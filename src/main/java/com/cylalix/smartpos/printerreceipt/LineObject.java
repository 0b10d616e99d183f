/*
 * Holds one printable unit of a receipt together with the ContentAttr that describes how to print
 * it; the unit is text lines, a packed monochrome raster, or a paper feed in millimetres.
 * ReceiptObject creates each instance and fills it through the package-private setters, appendText
 * or convertBitmap. After the object crosses a Parcel, it is read back through the getters.
 * convertBitmap thresholds an ARGB_8888 bitmap to black and white, then packs it into rows of 48
 * bytes, one bit per pixel across a 384-pixel line. writeToParcel and the private Parcel
 * constructor must keep the same field order.
 */
package com.cylalix.smartpos.printerreceipt;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Class holding necessary information for Printer represents a line of the
 * receipt
 * 代表打印小票的每行内容，每一个LineObject封装一行文字、一张位图或一次走纸
 *
 */
public class LineObject implements Parcelable {

    private ContentAttr contentAttr; // 参数
    private List<String> lines; // 文本内容，以行为单位
    private byte[] rasterData; // 位图内容，转换为384像素上的数据,每一个字节（8位）表示横向8个像素点，每个bit表示一个像素点.
    /**
     * Left at the int default of 0 by both initFields and reset, so only setFeedPaperMm or the
     * Parcel constructor make it non-zero.
     */
    private int feedPaperMm; // 走纸，默认为0

    /**
     * Shared by the constructor and reset so both start from default attributes, no text and a
     * zero-length raster, which lets the getters return non-null values.
     */
    private void initFields() {
        this.contentAttr = new ContentAttr();
        this.lines = new ArrayList<>(0);
        this.rasterData = new byte[0];
    }

    /**
     * 重置相关参数
     */
    void reset() {
        // Used by ReceiptObject when a line is rejected; feedPaperMm keeps its value because
        // initFields does not touch it.
        initFields();
    }

    /**
     * 设置横向偏移距离
     * 
     * @param value
     */
    void setHorizontalPosition(int value) {
        this.contentAttr.setHorizontalPosition(value);
    }

    /**
     * 设置行间距
     * 
     * @param value
     */
    void setLineSpace(int value) {
        this.contentAttr.setLineSpace(value);
    }

    /**
     * 设置位图高度
     * 
     * @param value
     */
    void setBitmapHeight(int value) {
        contentAttr.setBitmapHeight(value);
    }

    /**
     * 设置位图宽度
     * 
     * @param value
     */
    void setBitmapWidth(int value) {
        contentAttr.setBitmapWidth(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, @SuppressWarnings("unused") int flags) {
        // The order here must match the Parcel constructor: attributes, text list, raster length,
        // raster bytes, feed distance. The extra length int lets the reader size the array before
        // readByteArray fills it.
        dest.writeParcelable(contentAttr, 0);
        dest.writeStringList(lines);
        dest.writeInt(rasterData.length);
        dest.writeByteArray(rasterData);
        dest.writeInt(feedPaperMm);
    }

    /**
     * 构造函数
     *
     */
    public LineObject() {
        initFields();
    }

    /**
     * 设置字库
     *
     * @param fontLibName 字库名
     * @param fontFileName 字库文件名
     * @param charset 字符编码
     * @param language 字库语言
     */
    void setFontLibrary(@NonNull String fontLibName, @NonNull String fontFileName, @NonNull String charset, int language) {
        contentAttr.setFontLibrary(fontLibName, fontFileName, charset, language);
    }

    /**
     * @see ContentAttr
     *
     * @return 打印参数
     */
    @NonNull
    ContentAttr getContentAttr() {
        return contentAttr;
    }

    int getFeedPaperMm() {
        return feedPaperMm;
    }

    /**
     * 获取位图数据
     *
     * @return 返回一个位图内容
     */
    @NonNull
    byte[] getRasterData() {
        return rasterData;
    }

    /**
     * 获取文本内容
     *
     * @return 行内容
     */
    @NonNull
    List<String> getLines() {
        return lines;
    }

    /**
     * 设置字体类型
     *
     * @param fontSize 字体
     *          see{@link EFontSize}
     */
    void setTextSize(EFontSize fontSize) {
        contentAttr.setTextSize(fontSize);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 创建对象
     */
    public static final Creator<LineObject> CREATOR = new Creator<LineObject>() {
        @Override
        public LineObject createFromParcel(final Parcel source) {
            return new LineObject(source);
        }

        @Override
        public LineObject[] newArray(final int size) {
            return new LineObject[size];
        }
    };

    private LineObject(final Parcel inside) {
        // A missing attribute object is replaced by defaults so getContentAttr does not return
        // null.
        this.contentAttr = inside.readParcelable(ContentAttr.class.getClassLoader());
        if (this.contentAttr == null) {
            this.contentAttr = new ContentAttr();
        }
        this.lines = new ArrayList<>(0);
        inside.readStringList(lines);
        final int len = inside.readInt();
        // A negative length read from the parcel is clamped to an empty array.
        this.rasterData = new byte[len < 0 ? 0 : len];
        inside.readByteArray(rasterData);
        this.feedPaperMm = inside.readInt();
    }

    /**
     * 设置字体水平方向对齐模式
     *
     * @param align
     *          see{@link EAlign}
     */
    void setHorizontalAlign(EAlign align) {
        contentAttr.setHorizontalAlign(align);
    }

    /**
     * 设置加粗模式
     *
     * @param isBold 是否加粗模式
     */
    void setBoldStyle(boolean isBold) {
        contentAttr.setBoldStyle(isBold);
    }

    /**
     * 设置走纸，单位为毫米
     *
     * @param feedPaperMm 走纸
     */
    void setFeedPaperMm(int feedPaperMm) {
        this.feedPaperMm = feedPaperMm;
    }

    /**
     * 设置灰度范围
     * 
     * @param grayscale 灰度
     */
    void setGrayscale(EGrayscale grayscale) {
        contentAttr.setGrayscale(grayscale);
    }

    /**
     * 添加文本内容
     *
     * @param content 文本内容
     */
    void appendText(String content) {
        // Empty content leaves the previous lines untouched, while any non-empty content replaces
        // them entirely rather than adding to them.
        if (!content.isEmpty()) {
            lines.clear();
            // TextUtils.split treats the second argument as a regular expression matching the
            // newline character and keeps empty pieces. So A, newline, newline, B gives three
            // pieces, which the loop stores as A, a single space and B.
            String[] newLines = TextUtils.split(content, "\\n");
            for (String newLine : newLines) {
                if (!newLine.isEmpty()) {
                    lines.add(newLine);
                } else {
                    // 空行以空格代替
                    lines.add(" ");
                }
            }
        }
    }

    /**
     * 转换图片
     * 
     * @param bitmap 图片
     * @return see{@link ReceiptResult}
     */
    ReceiptResult convertBitmap(@NonNull Bitmap bitmap) {
        ReceiptResult result;
        // Width is checked first, and wider than 384 gives ERROR_PIC_WIDTH; then the config is
        // checked, and anything but ARGB_8888 gives ERROR_PIC_FORMAT. In both cases rasterData is
        // left as it was.
        if (bitmap.getWidth() <= 384) {
            String name = bitmap.getConfig().name();
            Bitmap.Config config = Bitmap.Config.valueOf(name);
            if (config == Bitmap.Config.ARGB_8888) {
                int[] pixels;            // 存放像素点对应的颜色
                byte[] antiColoredPixels = new byte[0];  // 转换后的位图数据
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                // 将像素二值化为黑白两色，完全透明的像素视为白色
                int index;
                int temArgb,temA,temR,temG,temB;
                for (int h = 0; h < height; h++) {
                    for (int w = 0; w < width; w++) {
                        index = w + h * width;   // 像素索引
                        temArgb = pixels[index]; // argb通道的颜色值
                        temA = (temArgb & 0xff000000) >> 24;
                        temR = (temArgb & 0x00ff0000) >> 16;
                        temG = (temArgb & 0x0000ff00) >> 8;
                        temB = (temArgb & 0x000000ff);

                        // A pixel with every channel zero is printed as white and skips the
                        // thresholding below.
                        if ((temA == 0x00) && (temR == 0x00) && (temG == 0x00) && (temB == 0x00)) {
                            pixels[index] = Color.WHITE;
                            continue;
                        }

                        // Each colour channel is thresholded at 128: 129 and above becomes 0xff,
                        // while 128 and below becomes 0.
                        if (temR > 128) {
                            temR = 0xff;
                        } else {
                            temR = 0x00;
                        }
                        if (temG > 128) {
                            temG = 0xff;
                        } else {
                            temG = 0x00;
                        }
                        if (temB > 128) {
                            temB = 0xff;
                        } else {
                            temB = 0x00;
                        }
                        // temA keeps the sign extension of the shift, which Color.argb shifts back
                        // into the top byte. So only alpha 0xff with all three channels above 128
                        // rebuilds Color.WHITE, and every other result becomes black below. For
                        // example, 0xFF81C8FF turns white, while 0xFF80FFFF turns black because
                        // red 0x80 is not above 128.
                        pixels[index] = Color.argb(temA, temR, temG, temB);

                        if (pixels[index] == Color.WHITE) {
                            // color is white
                            pixels[index] = Color.WHITE;
                        } else {
                            // 非白色像素一律转为黑色
                            pixels[index] = Color.BLACK;
                        }
                    }
                }

                // The source bitmap is only read; the two-colour pixels go into a new ARGB_8888
                // bitmap of the same size.
                Bitmap cvBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                cvBitmap.setPixels(pixels, 0, width, 0, 0, width, height);

                // A null result here is only logged; antiColoredPixels stays empty, which later
                // yields ERROR_PIC_CONVERT.
                Bitmap newBitmap = ThumbnailUtils.extractThumbnail(cvBitmap, width, height);
                if (newBitmap == null) {
                    Logger.log("convert failed");
                } else {
                    int bitmapWidth = newBitmap.getWidth();
                    int bitmapHeight = newBitmap.getHeight();
                    ByteBuffer buffer = ByteBuffer.allocate(newBitmap.getByteCount());
                    // copyPixelsToBuffer stores ARGB_8888 pixels as four bytes each, which the
                    // loop reads with alpha at offset 3 and red, green and blue at offsets 0 to 2.
                    newBitmap.copyPixelsToBuffer(buffer);
                    Bitmap.Config newBitmapConfig = newBitmap.getConfig();
                    byte[] bytes = buffer.array();
                    try {
                        // bit2byte
                        byte[] icons = new byte[8];
                        if (bitmapWidth > 384) {
                            antiColoredPixels = ByteBuffer.allocate(bitmapHeight * 384).array();
                        } else {
                            // 每个字节存放横向8个像素，黑色为1，其余为0
                            ByteBuffer antiColoredPixelsByteBuf = ByteBuffer.allocate(bitmapHeight * 384 / 8);
                            int color;
                            // Every row is padded to 384 pixels, i.e. 48 bytes, so the buffer
                            // holds height*48 bytes; a 100-pixel-tall bitmap gives 4800 bytes
                            // whatever its width.
                            for (int y = 0; y < bitmapHeight; y++) {
                                for (int x = 0; x < 384; x++) {
                                    // Columns from bitmapWidth up to 383 are padded with 0. For a
                                    // 10-pixel-wide bitmap, byte 1 of each row has data only in
                                    // its top two bits, and bytes 2 to 47 are zero.
                                    if (x < bitmapWidth) {
                                        // get the color of coordinate(x,y)
                                        if ("ARGB_8888".equals(newBitmapConfig.name())) {
                                            // The colour is rebuilt from the buffer bytes. Only a
                                            // value exactly equal to Color.BLACK sets the pixel's
                                            // bit; white and any other value leave it 0.
                                            color = Color.argb(
                                                bytes[x * 4 + 3 + y * bitmapWidth * 4] & 0xFF,
                                                bytes[x * 4 + y * bitmapWidth * 4] & 0xFF,
                                                bytes[x * 4 + 1 + y * bitmapWidth * 4] & 0xFF,
                                                bytes[x * 4 + 2 + y * bitmapWidth * 4] & 0xFF);
                                        } else {
                                            color = newBitmap.getPixel(x, y);
                                        }
                                        // color is black
                                        if (color == Color.BLACK) {
                                            icons[x % 8] = (byte) 1;
                                        } else if (color == Color.WHITE) {
                                            // color is white
                                            icons[x % 8] = (byte) 0;
                                        } else {
                                            icons[x % 8] = (byte) 0;
                                        }
                                    } else {
                                        icons[x % 8] = (byte) 0;
                                    }
                                    // After the eighth column of a group the values are packed
                                    // with x % 8 == 0 in the most significant bit, so pixel 0 of a
                                    // row is bit 7 of byte 0.
                                    if ((x % 8) == 7) {
                                        antiColoredPixelsByteBuf
                                                .put((byte) ((icons[0] & 0x01) << 7 | (icons[1] & 0x01) << 6
                                                        | (icons[2] & 0x01) << 5 | (icons[3] & 0x01) << 4
                                                        | (icons[4] & 0x01) << 3 | (icons[5] & 0x01) << 2
                                                        | (icons[6] & 0x01) << 1 | (icons[7] & 0x01) << 0));
                                    }
                                }
                            }
                            antiColoredPixels = antiColoredPixelsByteBuf.array();
                        }
                    } catch (Exception e) {
                        // An exception here is logged and antiColoredPixels stays empty, because
                        // it is only assigned once the whole buffer has been filled.
                        Logger.log(e.getMessage(), e.getCause());
                    }
                }
                // rasterData is replaced even when conversion failed, so a failed call leaves it
                // empty and the method returns ERROR_PIC_CONVERT.
                rasterData = antiColoredPixels;
                if (rasterData.length == 0) {
                    Logger.log("ERROR_PIC_CONVERT");
                    result = ReceiptResult.ERROR_PIC_CONVERT;
                } else {
                    result = ReceiptResult.RECEIPT_OK;
                }
            } else {
                Logger.log("ERROR_PIC_FORMAT: Bitmap.Config=" + config.name());
                result = ReceiptResult.ERROR_PIC_FORMAT;
            }
        } else {
            Logger.log("ERROR_PIC_WIDTH: Width=" + bitmap.getWidth());
            result = ReceiptResult.ERROR_PIC_WIDTH;
        }
        return result;
    }
}
