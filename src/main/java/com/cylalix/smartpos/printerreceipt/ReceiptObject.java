/*
 * Collects a receipt as an ordered list of LineObject entries and keeps a running byte total
 * capped at 524288 (512*1024). While building, the setters change a pending ContentAttr that
 * writeText copies into each new text line, so attributes affect only text written afterwards.
 * Bitmap lines take only the pending grayscale, and feed lines take none. Only the line list
 * crosses a Parcel. On the reading side, selectLine chooses a line, and the getters then return
 * its attributes, text, raster and feed.
 */
package com.cylalix.smartpos.printerreceipt;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * class that represents receipt content for Printer
 * ReceiptObject根据每个打印的文本/图片内容，划分为一个个LineObject对象
 * 
 */
public class ReceiptObject implements Parcelable {

    /**
     * Pending attributes for the next text line. This is null after unparceling or after
     * selectLine, which is why measureTextLength and getLineMaxCapacity fall back to currentLine.
     */
    private ContentAttr contentAttr;  //参数
    private final List<LineObject> lines; //打印内容的封装对象，每一行打印内容被封装为一个LineObject对象，位图也视为一个LineObject对象

    /**
     * Stays null until selectLine picks an entry, so every getter that reads it needs a prior
     * selectLine with a valid index.
     */
    private LineObject currentLine; //给出当前正在使用的行
    /**
     * Sum of text byte lengths and raster lengths; feed lines add nothing to it.
     */
    private int totalSize;  //打印内容总长度

    /**
     * 设置文本内容的字库<br>
     * fontLibName、charset为空或language不大于0时不做修改
     *
     * @param fontLibName 字库
     * @param fontFileName 字库名
     * @param charset 字符集
     * @param language 字库语言
     */
    void setFontLibrary(@NonNull String fontLibName, @NonNull String fontFileName, @NonNull String charset, int language) {
        // Rejected values keep the previous font settings instead of clearing them.
        if (!fontLibName.isEmpty() && !charset.isEmpty() && language > 0) {
            this.contentAttr.setFontLibrary(fontLibName, fontFileName, charset, language);
        }
    }

    /**
     * 添加一空白行，用于走纸
     *
     * @param feedPaperMm 走纸距离，单位为毫米
     */
    void addFeedLine(int feedPaperMm) {
        // A feed line gets default attributes and no text or raster, and it is added without
        // touching totalSize, so feeds never count against the size cap.
        LineObject line = new LineObject();
        line.setFeedPaperMm(feedPaperMm);
        lines.add(line);
    }

    /**
     * 设置行间距
     *
     * @param space space
     */
    void setLineSpace(int space) {
        this.contentAttr.setLineSpace(space);
    }

    /**
     * 获取当前使用的字体<br>
     * 
     * @return fontLibName
     */
    @NonNull
    String getFontLibraryName() {
        return currentLine.getContentAttr().getFontLibName();
    }

    /**
     * 获取当前使用的字库编码<br>
     * 
     * @return charset
     */
    @NonNull
    String getCharset() {
        return currentLine.getContentAttr().getCharset();
    }

    /**
     * 获取当前灰度
     * 
     * @return 返回灰度
     * @see EGrayscale
     */
    EGrayscale getGrayscale() {
        return currentLine.getContentAttr().getGrayscale();
    }

    /**
     * 获取当前水平对齐模式<br>
     *
     * @return align align
     * @see EAlign
     */
    EAlign getHorizontalAlign() {
        return currentLine.getContentAttr().getHorizontalAlign();
    }

    /**
     * 获取行间距<br>
     *
     * @return len
     */
    int getLineSpace() {
        return currentLine.getContentAttr().getLineSpace();
    }

    /**
     * 获取当前字符间距<br>
     *
     * @return 字符间距
     */
    int getCharSpacing() {
        return currentLine.getContentAttr().getCharSpacing();
    }

    /**
     * @return 位图内容定位的偏移距离
     */
    int getHorizontalPosition() {
        return currentLine.getContentAttr().getHorizontalPosition();
    }

    /**
     * 获取位图打印高度
     * 
     * @return height
     */
    int getBitmapHeight() {
        return currentLine.getContentAttr().getBitmapHeight();
    }

    /**
     * 获取转换为384像素上的位图数据
     *
     * @return 存储位图数据内容的字节数组
     */
    @NonNull
    byte[] getRasterData() {
        return currentLine.getRasterData();
    }

    /**
     * 获取文本内容
     *
     * @return 行内容
     */
    @NonNull
    List<String> getLines() {
        return currentLine.getLines();
    }

    /**
     * 获取文本大小<br>
     *
     * @return size
     * @see EFontSize
     */
    EFontSize getTextSize() {
        return currentLine.getContentAttr().getTextSize();
    }

    /**
     * 是否为加粗模式
     *
     * @return boolean
     */
    boolean isBoldStyle() {
        return currentLine.getContentAttr().isBoldStyle();
    }

    int getLineCount() {
        return lines.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, @SuppressWarnings("unused") int flags) {
        // Only the line list is written; the reading constructor sets contentAttr to null and
        // totalSize to 0.
        dest.writeTypedList(lines);
    }

    /**
     * 构造函数
     */
    public ReceiptObject() {
        super();
        this.contentAttr = new ContentAttr();
        this.lines = new ArrayList<>(0);
        totalSize = 0;
    }

    /**
     * 获取使用的字库文件名<br>
     *
     * @return fontFileName
     */
    @NonNull
    String getFontFileName() {
        return currentLine.getContentAttr().getFontFileName();
    }

    /**
     * 添加文字到打印内容中<br>
     *
     * @param content 文字
     * @return 返回{@link ReceiptResult#ERROR_CONTENT_EMPTY}表明添加的文字为空且不进行内部数据的更新(添加前的数据还存在)<br>
     *            返回{@link ReceiptResult#ERROR_CONTENT_SIZE}表明打印内容的大小超出了512*1024的限制，文字未被添加(添加前的数据还存在)<br>
     *            返回{@link ReceiptResult#RECEIPT_OK}表明文字添加到打印内容中，并且内部打印内容大小未超过512*1024的限制
     */
    ReceiptResult writeText(@NonNull String content) {
        ReceiptResult result;
        if (content.isEmpty()) {
            result = ReceiptResult.ERROR_CONTENT_EMPTY;
        } else {
            LineObject line = new LineObject();
            // Each attribute is copied from the pending ContentAttr at this moment, so later
            // setter calls do not change lines already written.
            line.setFontLibrary(contentAttr.getFontLibName(), contentAttr.getFontFileName(), contentAttr.getCharset(), contentAttr.getLanguage());
            line.setTextSize(contentAttr.getTextSize());
            line.setHorizontalAlign(contentAttr.getHorizontalAlign());
            line.setBoldStyle(contentAttr.isBoldStyle());
            line.setLineSpace(contentAttr.getLineSpace());
            line.setGrayscale(contentAttr.getGrayscale());
            // The size is measured in bytes of the pending charset before anything is added. For
            // example, with totalSize at 524280 a 10-byte string makes 524290, which exceeds the
            // cap, so it is rejected and the list and totalSize stay unchanged.
            int length = measureTextLength(content);
            if (totalSize + length > 524288) {
                line.reset();
                result = ReceiptResult.ERROR_CONTENT_SIZE;
            } else {
                line.appendText(content);
                lines.add(line);
                totalSize += length;
                result = ReceiptResult.RECEIPT_OK;
            }
        }
        return result;
    }

    /**
     * 按照位置信息，将图片添加到打印内容中<br>
     *
     * @param horizontalPos  位图内容定位的偏移距离，该值必须在0~384范围内
     * @param bitmap 图片
     * @return 返回{@link ReceiptResult#ERROR_PIC_WIDTH}表明图片的宽度超过了384<br>
     *            返回{@link ReceiptResult#ERROR_PIC_WIDTH_POS}表明打印内容的图片的宽度+相对位置大于384限制<br>
     *            返回{@link ReceiptResult#ERROR_PIC_FORMAT}表明图片格式不是ARGB_8888<br>
     *            返回{@link ReceiptResult#ERROR_PIC_CONVERT}表明无法处理图片数据<br>
     *            返回{@link ReceiptResult#ERROR_CONTENT_SIZE}表明打印内容的大小超出了512*1024的限制，并且清空了该图片的数据(添加前的数据还存在)<br>
     *            返回{@link ReceiptResult#RECEIPT_OK}表明图片添加到打印内容中，并且内部打印内容大小未超过512*1024的限制
     */
    ReceiptResult writeBitmap(@IntRange(from = 0, to = 384) int horizontalPos, @NonNull Bitmap bitmap) {
        ReceiptResult result;
        // The offset check runs before any conversion. For example, offset 100 with a
        // 300-pixel-wide bitmap gives 400 > 384, so the result is ERROR_PIC_WIDTH_POS.
        if (horizontalPos + bitmap.getWidth() > 384) {
            result = ReceiptResult.ERROR_PIC_WIDTH_POS;
        } else {
            LineObject line = new LineObject();
            result = line.convertBitmap(bitmap);
            if (result != ReceiptResult.RECEIPT_OK) {
                line.reset();
            } else {
                // A bitmap costs its packed raster, height times 48 bytes; a 384x10000 image costs
                // 480000 bytes, leaving 44288 for everything else.
                int length = line.getRasterData().length;
                line.setHorizontalPosition(horizontalPos);
                line.setBitmapWidth(bitmap.getWidth());
                line.setBitmapHeight(bitmap.getHeight());
                // Only grayscale comes from the pending attributes; text size, alignment, bold and
                // font stay at their defaults for bitmap lines.
                line.setGrayscale(contentAttr.getGrayscale());
                // The line is added only after the size check. If the limit is exceeded it is
                // reset to an empty raster and default attributes and not added.
                if (totalSize + length > 524288) {
                    line.reset();
                    result = ReceiptResult.ERROR_CONTENT_SIZE;
                } else {
                    lines.add(line);
                    totalSize += length;
                    result = ReceiptResult.RECEIPT_OK;
                }
            }
        }
        return result;
    }

    /**
     * @return 当前行最大容纳字数
     */
    int getLineMaxCapacity() {
        if (contentAttr != null) {
            // Capacity is language * 384 / character width in integer division; for example,
            // language 2 and a width of 24 give 32.
            return contentAttr.getLanguage() * 384 / contentAttr.getTextSize().getWidth();
        } else {
            return currentLine.getContentAttr().getLanguage() * 384 / currentLine.getContentAttr().getTextSize().getWidth();
        }
    }

    /**
     * 计算文字的长度
     * 
     * @param content content
     * @return int 实际字符长度
     */
    int measureTextLength(@NonNull String content) {
        // Returns 0 for empty content, and also when the charset is unsupported, in which case the
        // error is only logged. With GB2312, each Chinese character counts as 2 bytes.
        int length = 0;
        if (!content.isEmpty()) {
            try {
                if (contentAttr != null) {
                    length = content.getBytes(contentAttr.getCharset()).length;
                } else {
                    length = content.getBytes(currentLine.getContentAttr().getCharset()).length;
                }
            } catch (UnsupportedEncodingException e) {
                Logger.log(e.getMessage(), e.getCause());
            }
        }
        return length;
    }

    /**
     * @return 当前行的走纸距离
     */
    int getCurrentFeedMm() {
        return currentLine.getFeedPaperMm();
    }

    /**
     * @param position 选择当前行，切换位置
     */
    void selectLine(int position) {
        // An index outside the list is ignored and keeps the previous currentLine. A valid index
        // also drops the pending attributes, so later measurements use the selected line's
        // charset, language and text size.
        if (position >= 0 && position < lines.size()) {
            contentAttr = null;
            currentLine = lines.get(position);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 创建打印内容(小票内容)
     */
    public static final Creator<ReceiptObject> CREATOR = new Creator<ReceiptObject>() {
        @Override
        public ReceiptObject createFromParcel(final Parcel source) {
            return new ReceiptObject(source);
        }

        @Override
        public ReceiptObject[] newArray(final int size) {
            return new ReceiptObject[size];
        }
    };

    private ReceiptObject(final Parcel inside) {
        this.contentAttr = null;
        totalSize = 0;
        // Arrays.asList gives a fixed-size list. Together with the null contentAttr, this means
        // the rebuilt receipt is used for reading through selectLine and the getters.
        this.lines = Arrays.asList(inside.createTypedArray(LineObject.CREATOR));
    }

    /**
     * 设置字体水平方向对齐模式
     *
     * @param align align
     *            see{@link EAlign}
     */
    void setHorizontalAlign(EAlign align) {
        // This setter and the ones below write the pending attributes, so they need a non-null
        // contentAttr, which holds on a builder-side object until selectLine is called.
        contentAttr.setHorizontalAlign(align);
    }

    /**
     * 设置加粗模式
     */
    void setBoldStyle(boolean isBold) {
        contentAttr.setBoldStyle(isBold);
    }

    /**
     * 当前灰度
     */
    void setGrayscale(EGrayscale grayscale) {
        contentAttr.setGrayscale(grayscale);
    }

    /**
     * 设置字体类型
     *
     * @param fontSize 字体
     */
    void setTextSize(EFontSize fontSize) {
        contentAttr.setTextSize(fontSize);
    }
}
