package com.cylalix.smartpos.printerreceipt;

import android.graphics.Bitmap;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

/**
 * 注意事项及约束(有如下限制)：
 * 1、打印内容总长度不能超过512*1024，包括文本\图片数据；
 * 2、图片宽度加上偏移距离不能超过384；
 * 3、打印内容(文本&图片)部分可自由搭配，但不可超过512*1024的限制；
 * Class that is used to build ReceiptObject objects
 * 设置的属性只对之后写入的文字生效，比如：
 * new ReceiptBuilder().writeToBuf("TEXT").setTextSize(size).writeToBuf("TEXT2").build()
 * 表示总共有两行文字，第一行使用默认字体大小，第二行使用size
 * 
 */
public class ReceiptBuilder {

    /**
     * Attribute setters only change the template for later writes. Each write copies the current
     * attributes into its own line, so earlier lines keep their style.
     */
    private ReceiptObject receipt;
    /**
     * This holds only the result of the most recent write. A failed write followed by a successful
     * one still lets build() succeed. Feed lines do not change it.
     */
    private ReceiptResult lastResult;

    /**
     * 构造函数
     */
    public ReceiptBuilder() {
        this.receipt = new ReceiptObject();
        this.lastResult = null;
    }

    /**
     * 返回已经构建的ReceiptObject<br>
     * 
     * 如果尚未写入内容，抛出异常码为2的{@link ReceiptException}<br>
     * 如果最后一次写入结果不为{@link ReceiptResult#RECEIPT_OK}，抛出{@link ReceiptException}，异常码为lastResult在{@link ReceiptResult}的索引位置
     * 
     * @return ReceiptObject
     * @throws ReceiptException 打印数据异常
     */
    public ReceiptObject build() throws ReceiptException {
        // null means nothing has been written since construction or clearBuilder(), including the
        // case where only feed lines were added. The exception code for this case is always 2.
        if (lastResult == null) {
            throw new ReceiptException(2, ReceiptResult.ERROR_CONTENT_EMPTY.getMessage(), ReceiptResult.ERROR_CONTENT_EMPTY.getCause());
        }
        if (lastResult != ReceiptResult.RECEIPT_OK) {
   		// The code is the enum ordinal, so reordering the ReceiptResult constants changes the
   		// codes callers see.
   		throw new ReceiptException(lastResult.ordinal(), lastResult.getMessage(), lastResult.getCause());
        }
        // This is the same object the builder keeps writing to, so later writes through this
        // builder change a receipt that has already been returned.
        return this.receipt;
    }

    /**
     * 计算文字的实际长度
     * 
     * @param text 要计算的文字
     * @return 返回实际的文字的长度
     */
    public int calculateTextLength(@NonNull String text) {
        // Returns the byte count in the current charset, not the character count. It is 0 if the
        // charset is unsupported.
        return this.receipt.measureTextLength(text);
    }

    /**
     * 清空之前构建的ReceiptObject对象
     * 
     * @return 返回当前ReceiptBuilder的引用
     */
    public ReceiptBuilder clearBuilder() {
        this.receipt = new ReceiptObject();
        this.lastResult = null;
        return this;
    }

    /**
     * 获取当前行最大容纳字数
     *
     * @return 字数
     */
    public int getCurrentLineMaxCap() {
        return  receipt.getLineMaxCapacity();
    }

    /**
     * 设置字体水平方向对齐模式<br>
     *
     * @param align 水平方向对齐模式, see{@link EAlign}
     * @return 返回当前ReceiptBuilder的引用
     */
    public ReceiptBuilder setHorizontalAlign(EAlign align) {
        this.receipt.setHorizontalAlign(align);
        return this;
    }

    /**
     * 设置字体库，在打印文本前调用
     *
     * @param fontLibName 字库名
     * @param fontFileName 字库文件名
     * @param charset 字符编码(例如：GB2312)
     * @param language 字库语言
     * @return 返回当前ReceiptBuilder的引用
     */
    public ReceiptBuilder setFontLibrary(@NonNull String fontLibName, @NonNull String fontFileName, @NonNull String charset, int language) {
        // An empty name or charset, or a language of 0 or less, is ignored silently and the
        // previous font is kept.
        if (!fontLibName.isEmpty() && !charset.isEmpty() && language > 0) {
            this.receipt.setFontLibrary(fontLibName, fontFileName, charset, language);
        }
        return this;
    }

    /**
     * 设置是否加粗<br>
     *
     * @param isBold 是否加粗
     * @return 返回当前ReceiptBuilder的引用
     */
    public ReceiptBuilder setBoldStyle(boolean isBold) {
        this.receipt.setBoldStyle(isBold);
        return this;
    }

    /**
     * 设置走纸<br>
     *
     * @param feedPaperMm 走纸距离，单位为毫米
     * @return 返回当前ReceiptBuilder的引用
     */
    public ReceiptBuilder setFeedPaperMm(int feedPaperMm) {
        // This adds a feed line right away, in write order, rather than setting an attribute.
        this.receipt.addFeedLine(feedPaperMm);
        return this;
    }

    /**
     * 设置灰度
     * 
     * @param grayscale 灰度
     * @return 返回当前ReceiptBuilder的引用
     */
    public ReceiptBuilder setGrayscale(EGrayscale grayscale) {
        this.receipt.setGrayscale(grayscale);
        return this;
    }

    /**
     * 设置行间距
     *
     * @param spacing space
     * @return 返回当前ReceiptBuilder的引用
     */
    public ReceiptBuilder setLineSpace(int spacing) {
        this.receipt.setLineSpace(spacing);
        return this;
    }

    /**
     * 设置字体类型
     *
     * @param fontSize 字体
     *          see{@link EFontSize}
     * @return 返回当前ReceiptBuilder的引用
     */
    public ReceiptBuilder setTextSize(EFontSize fontSize) {
        this.receipt.setTextSize(fontSize);
        return this;
    }

    /**
     * 添加文字到打印内容中<br>
     * 注意：ReceiptBuilder创建的初始内容为空<br>
     * 在没有添加文字和图片之前调用{@link #build()}，将抛出{@link ReceiptException}
     *
     * @param text 文字
     * @return 返回当前ReceiptBuilder的引用
     */
    public ReceiptBuilder writeToBuf(@NonNull String text) {
        // Empty text records ERROR_CONTENT_EMPTY, so build() then throws even if earlier content
        // was written.
        this.lastResult = receipt.writeText(text);
        return this;
    }

    /**
     * 添加图片到打印内容中<br>
     * 注意：ReceiptBuilder创建的初始内容为空<br>
     * 在没有添加文字和图片之前调用{@link #build()}，将抛出{@link ReceiptException}
     *
     * @param horizontalPos 位图内容定位的偏移距离，该值必须在0~384范围内
     * @param bitmap 位图
     * @return 返回当前ReceiptBuilder的引用
     */
    public ReceiptBuilder writeToBuf(@IntRange(from = 0, to = 384) int horizontalPos, @NonNull Bitmap bitmap) {
        this.lastResult = receipt.writeBitmap(horizontalPos, bitmap);
        return this;
    }
}
