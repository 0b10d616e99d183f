/*
 * Converts bitmaps to and from Base64 PNG text, scales and aligns images on a 384-pixel-wide white
 * canvas, and renders text as bitmaps for printing. The main path is buildPrintBitmap: each
 * PrintElement becomes a bitmap, either through buildText2Bitmap (TextPaint and StaticLayout, with
 * handleText inserting line breaks and setBitmapItalic skewing) or through zoomImage and zoomBmp
 * for images. The pieces are then stacked by mergeBitmap(List, int) and given a white top strip. A
 * separate text path, text2Bitmap and StringtoBitmap, wraps lines itself through calculateLen and
 * stacks them with addBitmapInHead. StringtoBitmap keeps its pen position in the static fields
 * drawX and drawY, so that state is shared by every call.
 */
package com.cylalix.smartpos.tysmartposapi.modules.printer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Base64;

import com.cylalix.smartpos.tysmartposapi.modules.printer.PrintElement;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Bitmap和String转换工具
 */
public class BitmapUtils {

    /**
     * Canvas width in pixels; alignment offsets, line wrapping in calculateLen and handleText, and
     * StaticLayout widths are all computed against it.
     */
    private static final int WIDTH=384;
    private static final int START_LEFT=0; //绘制的起始横坐标
    /**
     * These codes match PrintElement.getAlign() in buildText2Bitmap; StringtoBitmap tests the same
     * values 1, 2 and 3 as literals for its gravity argument.
     */
    private static final int ALIGN_LEFT=1; //左对齐
    private static final int ALIGN_CENTER=2; //居中
    private static final int ALIGN_RIGHT=3; //右对齐
    /**
     * Horizontal start of the line being drawn by StringtoBitmap; when gravity is not 1, 2 or 3 it
     * keeps whatever value the previous line or call left.
     */
    private static float drawX = 0;
    /**
     * Baseline of the next line in StringtoBitmap; each call resets it from the font metrics and
     * then advances it by one row height per line.
     */
    private static float drawY;

    /**
     * bitmap转为base64字符串
     *
     * @param bitmap
     * @return
     */
    public static String bitmapToString(Bitmap bitmap){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect and the round trip through
        // stringToBitmap keeps every pixel.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] bitmapBytes = stream.toByteArray();

        //将图片的字节流数据编码成base64字符输出
        return Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
    }

    /**
     * base64转成bitmap
     *
     * @param string
     * @return
     */
    public static Bitmap stringToBitmap(String string){
        // Returns null when the text is not valid Base64 (the exception is swallowed) or when
        // BitmapFactory cannot decode the bytes.
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * 缩放图片
     * @param bitmap
     * @param width 缩放到宽度
     * @param height 缩放到高度
     * @return 返回生成图片
     */
    public static Bitmap zoomImage(Bitmap bitmap,double width ,double height){
        // Each axis gets its own factor, so aspect ratio is not kept: a 200x100 image asked for
        // 384x100 is scaled by 1.92 horizontally and 1.0 vertically; filter=true smooths the
        // result.
        float oldWidth = bitmap.getWidth();
        float oldHeight  = bitmap.getHeight();
        //创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        //缩放图片动作
        matrix.postScale((float)width / oldWidth, (float)height / oldHeight);
        Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, (int)oldWidth, (int)oldHeight, matrix,true);
        return bitmap1;
    }

    /**
     * A random UUID gives every saved file its own name, so repeated saves never overwrite one
     * another.
     */
    private static String generateFileName() {
        return UUID.randomUUID().toString();
    }

    /**
     * Picks a directory by storage state, creates it on first use, writes the bitmap there and
     * returns the absolute path, or null when an IOException occurs.
     */
    public static String saveBitmap(Context context,Bitmap bm) {
        String state = Environment.getExternalStorageState();
        String tmpPath;
        if (state.equals(Environment.MEDIA_MOUNTED)) {   //存在sdcard
            // Used only when external storage reports MEDIA_MOUNTED; otherwise the app's private
            // files directory is used.
            tmpPath = "/sdcard/dskqxt/pict/";
        }else {
             tmpPath = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/dskqxt/pict/";
        }
        File file;
        try {
            file = new File(tmpPath + generateFileName() + ".jpg");
            // mkdirs builds the dskqxt/pict tree on the first save; a fresh UUID name makes the
            // exists() check false in practice.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }

            // The bytes written are PNG-encoded; the .jpg suffix affects only the file name. The
            // finally block closes the stream even if compress or flush throws.
            FileOutputStream out = new FileOutputStream(file);
            try {
                bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                out.close();
            }

        } catch (IOException e) {
            // On any IOException the caller gets null instead of a path.
            e.printStackTrace();
            return null;
        }

        return file.getAbsolutePath();
    }

    /**
     * 缩放Base64位图片，返回原尺寸(384)
     * @param base64
     * @param width 缩放到宽度
     * @param height 缩放到高度
     * @param align
     * @return
     */
    public static String zoomBase64( String base64, int width, int height,String align){
        // Decodes, scales to exactly width x height, then either returns the scaled image for "l"
        // or pastes it on a white 384 x height canvas for any other value.
        Bitmap bitmap = BitmapUtils.stringToBitmap(base64);
        bitmap = BitmapUtils.zoomImage(bitmap, width, height);
        if("l".equals(align)){
            return bitmapToString(bitmap);
        } else {
            // For an align value other than "l", "c" or "r" (null included), mergeBitmap draws
            // nothing, so the result is a blank white canvas.
            Bitmap newBitmap = createBitmap(WIDTH,height);
            newBitmap = mergeBitmap(newBitmap,bitmap,align);
            return bitmapToString(newBitmap);
        }
    }

    /**
     * 缩放Base64位图片，返回原尺寸(384)
     * @param base64
     * @param width 缩放到宽度
     * @param height 缩放到高度
     * @param align 如果要设置居中。则align需要为c
     * @return
     */
    public static Bitmap zoomBmp(String base64, int width, int height, String align){
        // Same steps as zoomBase64 but returns the Bitmap itself instead of re-encoding it.
        Bitmap bitmap = BitmapUtils.stringToBitmap(base64);
        bitmap = BitmapUtils.zoomImage(bitmap, width, height);
        if("l".equals(align)){
            //TODO 没有考虑图片宽度大于默认宽度的情况默认左对齐
            return bitmap;
        } else {
            Bitmap newBitmap = createBitmap(WIDTH,height);
            //新建白色的画布
            newBitmap = mergeBitmap(newBitmap,bitmap,align);
            return newBitmap;
        }
    }

    /**
     * 将bitmap按对齐方式放到宽度为384的画布上
     * @param bitmap
     * @param align 对齐方式 l/c/r
     * @return
     */
    public static Bitmap zoomBmp(Bitmap bitmap, String align){
        // Canvas height equals the image height; buildPrintBitmap calls this only for images at
        // most 384 pixels wide, so the image fits.
        if("l".equals(align)) {
            //TODO 没有考虑图片宽度大于默认宽度的情况默认左对齐
            return bitmap;
        } else {
            Bitmap newBitmap = createBitmap(WIDTH,bitmap.getHeight());
            //新建白色的画布
            newBitmap = mergeBitmap(newBitmap,bitmap,align);
            return newBitmap;
        }
    }

    /**
     * 灰度处理算法(加强)
     *
     * @param bit
     * @return
     */
    public static Bitmap lineGrey(Bitmap bit) {
        // Brightens each channel by x1.1 + 30 with a cap at 255, keeps alpha, then binarizes with
        // gray2Binary. Pixels are read from the source and written to a mutable copy.
        int width = bit.getWidth();
        int height = bit.getHeight();
        Bitmap bitmap = bit.copy(Bitmap.Config.ARGB_8888, true);
        int r, g, b, a, i, j;
        int pixel;
        for (i = 0; i < width; i++) {
            for (j = 0; j < height; j++) {
                pixel = bit.getPixel(i, j);

                // Alpha stays in its top byte without shifting, so OR-ing it back in at the end
                // restores it unchanged.
                a = (pixel) & 0xff000000;
                r = ((pixel) & 0xff0000) >> 16;
                g = ((pixel) & 0xff00) >> 8;
                b = ((pixel) & 0xff);

                // A channel of 0 becomes 30 and 100 becomes 140; from 205 upward the result
                // reaches 255 and is capped.
                r = (int) (r * 1.1 + 30);
                g = (int) (g * 1.1 + 30);
                b = (int) (b * 1.1 + 30);

                if (r >= 255)
                    r = 255;
                if (g >= 255)
                    g = 255;
                if (b >= 255)
                    b = 255;

                pixel = (a) | (r << 16) | (g << 8) | (b);
                bitmap.setPixel(i, j, pixel);
            }
        }
        /**
         * 图片二值化处理
         */
        bitmap = gray2Binary(bitmap);
        return bitmap;
    }

    /**
     * 图片二值化处理
     *
     * @param graymap
     * @return
     */
    private static Bitmap gray2Binary(Bitmap graymap) {
        // 二值化的阈值,不大于95的灰度将转换成255, 大于此值的灰度将转化成0
        int middleValue = 95;
        //图片的高宽
        int w = graymap.getWidth();
        // Each pixel's luminance is 0.3R + 0.59G + 0.11B; at or below the threshold it becomes
        // white, above it black. After lineGrey a black input pixel (0 becomes 30, luminance 30)
        // turns white and a 100-gray pixel (becomes 140) turns black.
        int h = graymap.getHeight();
        //存放二值化图片颜色数据的数据
        Bitmap bitmap = graymap.copy(Bitmap.Config.ARGB_8888, true);
        // 遍历图像中的像素
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                // The pixel is read before it is written, so reading from the copy being modified
                // gives the same values as reading the source.
                int localTemp = bitmap.getPixel(i, j);
                int a = localTemp & 0xff000000;
                int r = (localTemp & 0xff0000) >> 16;
                int g = (localTemp & 0xff00) >> 8;
                int b = localTemp & 0xff;
                // 获得当前像素的灰度值
                double gray = g * 0.59 + r * 0.3 + b * 0.11;
                int gray2 = (int) gray;
                // 对图像进行二值化处理
                int v;
                if (gray2 <= middleValue) { // 灰度值不大于阈值时各颜色分量设为255，否则设为0
                    v = 255;
                } else {
                    v = 0;
                }
                // Shifts bind tighter than |, so this is a | (v<<16) | (v<<8) | v with alpha
                // preserved.
                bitmap.setPixel(i, j, a|v << 16 | v << 8 | v);
            }
        }
        return bitmap;
    }

    /**
     * 得到灰度点阵图片
     *
     * @param picturebm
     * @return
     */
    private static String getPicture(Bitmap picturebm) {
        // Scales to 300x130 through bitmap2Bytes and returns the PNG bytes as Base64 text.
        byte[] bytes = bitmap2Bytes(picturebm);
        String result = Base64.encodeToString(bytes, Base64.DEFAULT);//二进制转字符串

        return result;
    }

    /**
     * bitmap转为byte数组
     *
     * @param bitmap
     * @return
     */
    private static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The target size is fixed at 300x130 whatever the source proportions are; the PNG quality
        // value of 20 has no effect because PNG is lossless.
        bitmap = Bitmap.createScaledBitmap(bitmap, 300, 130, true);//放缩图片
        bitmap.compress(Bitmap.CompressFormat.PNG, 20, baos);//把图片压缩更小
        // The scaled copy is recycled after its bytes are already in the stream.
        bitmap.recycle();
        return baos.toByteArray();
    }


    /**
     * 按对齐方式把图片画到画布上
     *
     * @param newbitmap 画布
     * @param bitmap 要绘制的图片
     * @param align 对齐方式 c/r
     */
    private static Bitmap mergeBitmap(Bitmap newbitmap,Bitmap bitmap,String align){
        // Copies the white canvas into a new bitmap, then draws the image at y=0 with an x offset:
        // for "c" (384 - w) / 2, so w=100 gives 142; for "r" 384 - w, giving 284. Anything that
        // extends past the canvas is clipped.
        Bitmap bitmapAll = Bitmap.createBitmap(newbitmap.getWidth(),newbitmap.getHeight(),newbitmap.getConfig());
        Canvas canvas = new Canvas(bitmapAll);
        canvas.drawBitmap(newbitmap, new Matrix(), null);
        if ("c".equals(align)){
            canvas.drawBitmap(bitmap,(WIDTH - bitmap.getWidth()) / 2 , 0, null);
        }
        if ("r".equals(align)){
            canvas.drawBitmap(bitmap, WIDTH - bitmap.getWidth() , 0, null);
        }
        return bitmapAll;
    }

    /**
     * 新建画布
     *
     * @param width
     * @param height
     * @return
     */
    private static Bitmap createBitmap(int width, int height) {
        // Erasing to white makes undrawn areas print blank instead of transparent.
        Bitmap newBitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
        newBitmap.eraseColor(Color.WHITE);
        return newBitmap;
    }

    /**
     * 文本转化成Bitmap
     * @param context
     * @param str
     * @param textSize
     * @param gravity
     * @param typeface
     * @return
     */
    public static  Bitmap text2Bitmap(Context context, String str, int textSize, int gravity, Typeface typeface){

        // Text without a newline is rendered in one call; otherwise each piece is rendered on its
        // own 384-wide bitmap and the pieces are stacked top to bottom.
        if (!str.contains("\n")) {
            return StringtoBitmap(context, str, textSize, gravity, typeface);
        } else {
            // split drops trailing empty strings, so "a\n\n" yields only "a", and "\n" alone
            // yields an empty array, which the next check replaces with one empty line.
            String[] multiString = str.split("\n");
            if (multiString.length == 0) {
                multiString = new String[]{""};
            }
            List<Bitmap> Bitmaplist = new ArrayList<>();
            for (String s : multiString) {
                Bitmap btmp = StringtoBitmap(context, s, textSize, gravity, typeface);
                Bitmaplist.add(btmp);
            }
            // An empty piece such as the middle of "a\n\nb" renders as a 384x1 strip, so blank
            // lines add almost no height.
            Bitmap b = addBitmapInHead(Bitmaplist);
            return b;
        }

    }
    /**
     * Null or empty text gives a 384x1 bitmap that is never erased, so it stays transparent.
     * Otherwise the text is wrapped by calculateLen's estimate, drawn in rows of equal height on
     * white, and aligned per row by gravity.
     */
    public static Bitmap StringtoBitmap(Context context, String str, int textSize, int gravity, Typeface typeface){
        if (null != str && str.length() != 0) {

            Canvas canvas = null;
            Paint paint = null;
            ArrayList<String> lineOflt = new ArrayList<>();
            paint = new Paint();
            paint.setAntiAlias(false);

            // Codes 1 and 2 share 16 px and codes 4 and 5 share 32 px; for unknown codes the paint
            // uses 16 px while calculateLen assumes a spacing of 20.
            switch (textSize) {
                case 1:
                    paint.setTextSize(16f);
                    break;
                case 2:
                    paint.setTextSize(16f);
                    break;
                case 3:
                    paint.setTextSize(24f);
                    break;
                case 4:
                    paint.setTextSize(32f);
                    break;
                case 5:
                    paint.setTextSize(32f);
                    break;
                case 6:
                    paint.setTextSize(48f);
                    break;
                default:
                    paint.setTextSize(16f);
                    break;
            }
            paint.setTypeface(typeface);
            int enterPoint = 0;//换行位置
            // Wrapping uses calculateLen's per-character estimate, not measured glyph widths.
            int lenDrawable = calculateLen(str, textSize);//第一次进行自动换行字符串的长度确定
            int len = str.length();
            // Cuts full chunks while the rest is longer than what fits. With code 1, 100 ASCII
            // characters split as 48, 48, and then 4 added by the check below.
            while (len > enterPoint + lenDrawable) {
                String subString = str.substring(enterPoint, enterPoint + lenDrawable);
                enterPoint += lenDrawable;
                lenDrawable = calculateLen(str.substring(enterPoint), textSize);
                lineOflt.add(subString);
            }

            // Adds the final remainder, which fits entirely once the loop stops.
            if (len == enterPoint + lenDrawable) {

                lineOflt.add(str.substring(enterPoint, enterPoint + lenDrawable));
            }

            Paint.FontMetrics fm = paint.getFontMetrics();
            // Row height is the absolute leading, ascent and descent plus 8 pixels of padding.
            int height = (int) Math.abs(fm.leading) + (int) Math.abs(fm.ascent) + (int) Math.abs(fm.descent) + 8;
            //height为每一行的高度

            drawY = (int) Math.abs(fm.leading) +  (int) Math.abs(fm.top);
            int bottomHeight = 0;
            // Reserves one extra blank row when the raw string holds a newline, which can only
            // happen when this method is called directly, since text2Bitmap splits on newlines
            // first.
            if (str.isEmpty() | str.contains("\n")) {
                bottomHeight = 1;
            }

            // Bitmap height is one row per wrapped line plus the optional extra row.
            Bitmap graphBit = Bitmap.createBitmap(WIDTH, height  * ( lineOflt.size() + bottomHeight), Bitmap.Config.ARGB_8888);
            graphBit.eraseColor(Color.WHITE);

            canvas = new Canvas(graphBit);
            /**
             * 分内容进行位图绘制
             */
            for (String line : lineOflt) {
                // 3 means right, 1 left and 2 centered, measured with the real paint even though
                // wrapping used the estimate.
                if (gravity == 3) {
                    drawX = WIDTH - paint.measureText(line);//右对齐
                } else if (gravity == 1) {
                    //左对齐
                    drawX = START_LEFT;
                } else if (gravity == 2) {
                    drawX = (WIDTH - paint.measureText(line)) / 2;//居中对齐
                }
                //换行符画矩形中线
                if (line.isEmpty() | line.contains("\n")) {
                    // Empty or newline-holding lines are drawn half a row lower and consume two
                    // rows of drawY.
                    canvas.drawText(line, drawX, drawY+ (height)/2, paint);
                    drawY  += height ;
                } else {
                    canvas.drawText(line, drawX, drawY , paint);
                }
                drawY  += height ;
            }

            canvas.save();
            canvas.restore();
            return graphBit;
        } else {

            //传进来是字符串为null 则新建位图大小为（384，1）
            Bitmap graphBit = Bitmap.createBitmap(WIDTH, 1, Bitmap.Config.ARGB_8888);
            return graphBit;
        }
    }

    //将返回的位图列表一个一个头尾连接，形成最终的大位图
    public static Bitmap addBitmapInHead(List<Bitmap> Bitmaplist) {
        // Height is the sum of all heights and width is the widest item; each bitmap is drawn at
        // x=0 under the previous one. An empty list gives a height of 0, which Bitmap.createBitmap
        // rejects with IllegalArgumentException.
        int cHeight = CaculateTotalHeight(Bitmaplist);
        final int mWidth = MaxWidthOfBitmapList( Bitmaplist);
        Bitmap newBmp = Bitmap.createBitmap(mWidth, cHeight, Bitmap.Config.ARGB_8888);
        Canvas cas = new Canvas(newBmp);

        int h = 0;
        for (int i = 0; i < Bitmaplist.size(); i++) {
            cas.drawBitmap(Bitmaplist.get(i), 0, h, null);
            h = h + Bitmaplist.get(i).getHeight();
        }
        return newBmp;
    }

    /**
     * Falls back to WIDTH for a null or empty list; otherwise returns the largest width.
     */
    private static int MaxWidthOfBitmapList(List<Bitmap> Bitmaplist) {
        int max_w = WIDTH;
        if ((Bitmaplist == null) || (Bitmaplist.size() == 0)) {

        } else {
            max_w = 0;
            for (Bitmap bm : Bitmaplist) {
                max_w = max_w < bm.getWidth() ? bm.getWidth() : max_w;
            }
        }
        return max_w;
    }

    /**
     * Returns 0 for a null or empty list.
     */
    private static int CaculateTotalHeight(List<Bitmap> Bitmaplist) {
        int h = 0;
        if ((Bitmaplist == null) || (Bitmaplist.size() == 0)) {

        } else {
            for (Bitmap bm : Bitmaplist) {
                h += bm.getHeight();
            }
        }
        return h;
    }

    //换行处理
    private static int calculateLen(String str, int textSize) {
        // Simulates filling 384 pixels: a character that takes 1 byte in GBK costs spacing/2 and a
        // 2-byte character costs spacing. With the default 20, 38 ASCII characters leave 4 pixels,
        // and the 39th goes to -6, so 38 is returned.
        try {
            if (null == str || str.length() == 0) {
                return 0;
            } else {
                int xleft = WIDTH;
                int first = 0;
                int spacing = 20;
                // These sizes mirror the paint sizes in StringtoBitmap for codes 1 to 6, so the
                // estimate tracks the drawn size.
                switch (textSize) {
                    case 1:
                        spacing = 16;
                        break;
                    case 2:
                        spacing = 16;
                        break;
                    case 3:
                        spacing = 24;
                        break;
                    case 4:
                        spacing = 32;
                        break;
                    case 5:
                        spacing = 32;
                        break;
                    case 6:
                        spacing = 48;
                        break;
                    default:
                }

                for (int i = 0; i < str.length(); ++i) {
                    byte[] temp = String.valueOf(str.charAt(i)).getBytes("gbk");
                    if (temp.length == 1) {
                        xleft -= spacing / 2;
                        ++first;
                    }
                    if (temp.length == 2) {
                        xleft -= spacing;
                        ++first;
                    }
                    // An exact fill keeps the current character; an overflow excludes it.
                    if (xleft == 0) {
                        return first;
                    }
                    if (xleft < 0) {
                        return first - 1;
                    }
                }
                // The whole string fits in one line.
                return str.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the GBK encoding lookup throws, the whole string is treated as fitting, so no
        // wrapping happens.
        return str.length();
    }

    /**
     * Returns null for a null or empty list, or when no element produced a bitmap. Text takes
     * priority over an image on the same element, and elements with neither are logged and
     * skipped. The pieces are stacked with lineSpacing gaps and then get a 10-pixel white top
     * strip.
     */
    public static Bitmap buildPrintBitmap(List<PrintElement> printElements, Typeface typeface, int lineSpacing){
        if (printElements ==null || printElements.size()==0){
            return null;
        }
        List<Bitmap> bitmaparrays=new ArrayList<>();
        for (PrintElement printElement : printElements) {
            if (printElement.getText()!=null){
                // A null result is dropped, for example italic text made only of newlines, whose
                // split yields no pieces.
                Bitmap textBitmap=buildText2Bitmap(printElement,typeface,lineSpacing);
                if (textBitmap!=null) bitmaparrays.add(textBitmap);
            } else if (printElement.getBitmap()!=null){
                Bitmap bitmap = printElement.getBitmap();
                if (bitmap.getWidth()>384){
                    // A wider image is squeezed to 384 pixels wide at its original height (500x200
                    // becomes 384x200) and is not aligned.
                    bitmap=zoomImage(bitmap,384,bitmap.getHeight());
                }else {
                    // Align values other than 1, 2 and 3 leave the image unpadded at its own
                    // width.
                    switch (printElement.getAlign()){
                        case 1: bitmap=zoomBmp(bitmap,"l");break;
                        case 2: bitmap=zoomBmp(bitmap,"c");break;
                        case 3: bitmap=zoomBmp(bitmap,"r");break;
                    }
                }
                bitmaparrays.add(bitmap);
            } else {
                TYLog.d("BitmapUtils","not support");
            }
        }
        if (bitmaparrays.size()>0){
            return setBitmapTopMargin(mergeBitmap(bitmaparrays,lineSpacing),10);
        } else
            return null;
    }

    /**
     * Maps the element's style flags and size code to a TextPaint, wraps the text with handleText,
     * lays it out with StaticLayout at 384 pixels wide and crops the layout's padding. Italic text
     * is laid out per line, skewed and restacked. Black text is drawn on a transparent background.
     */
    private static Bitmap buildText2Bitmap(PrintElement printElement, Typeface typeface, int lineSpacing){
        //解析Text内容
        TextPaint textPaint=new TextPaint();
        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(typeface);
        textPaint.setFakeBoldText(printElement.isBold());
        textPaint.setStrikeThruText(printElement.isStrikeout());
        textPaint.setUnderlineText(printElement.isUnderline());
        boolean isItalic=printElement.isItalic();
        float textSize;
        int mode=printElement.getTextSize();
        int align=printElement.getAlign();
        //字号，部分模式横向压缩或拉伸字体
        switch (mode){
            case 1:
                textSize=16;break;
            case 3:
                textSize=23.5f;break;
            case 5:
                textSize=32;break;
            case 6:
                textSize=48;break;
            case 11:
                textPaint.setTextScaleX(0.5f);
                textSize=32;break;
            case 12:
                textPaint.setTextScaleX(2.0f);
                textSize=16;break;
            case 13:
                textPaint.setTextScaleX(0.5f);
                textSize=48;break;
            case 14:
                textPaint.setTextScaleX(2.0f);
                textSize=24;break;
            case 15:
                textPaint.setTextScaleX(0.5f);
                textSize=64;break;
            case 16:
                textPaint.setTextScaleX(2.0f);
                textSize=32;break;
            case 17:
                textPaint.setTextScaleX(0.5f);
                textSize=96;break;
            case 18:
                textPaint.setTextScaleX(2.0f);
                textSize=48;break;
            default: textSize=24;break;
        }

        //打印内容对齐方式
        Layout.Alignment alignment;
        // ALIGN_OPPOSITE is the right edge for left-to-right text.
        if (align==ALIGN_RIGHT) {
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
        } else if (align == ALIGN_CENTER){
            alignment = Layout.Alignment.ALIGN_CENTER;
        } else {
            alignment = Layout.Alignment.ALIGN_NORMAL;
        }
        textPaint.setTextSize(textSize);
        // Explicit line breaks are inserted here so each line fits 384 pixels as this paint
        // measures it.
        String text=handleText(textPaint,printElement.getText());

        if (isItalic){
            // In italic mode lineSpacing is applied twice: in each layout's added spacing and
            // again as the gap in mergeBitmap.
            String[] multiString = text.split("\n");
            List<Bitmap> Bitmaplist = new ArrayList<>();
            for (String s : multiString) {
                StaticLayout staticLayout = new StaticLayout(s, textPaint, WIDTH,
                        alignment, 0.0F, textSize+lineSpacing, true);
                // getTopPadding is negative, so -topPadding is a positive number of rows. Together
                // with the bottom padding, this removes the extra space that includepad=true adds.
                int offSet=staticLayout.getBottomPadding();
                int topPadding=staticLayout.getTopPadding();
                // The layout width is always WIDTH, so every line bitmap is 384 pixels wide
                // whatever the alignment.
                Bitmap layoutBitmap = Bitmap.createBitmap(staticLayout.getWidth(), staticLayout.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas layoutCanvas = new Canvas(layoutBitmap);
                staticLayout.draw(layoutCanvas);
                // Each line is cropped before skewing so the skew does not slant empty padding
                // rows.
                Bitmap italicBitmap = setBitmapItalic(deleteMarginSpace(layoutBitmap,-topPadding, offSet));
                Bitmaplist.add(italicBitmap);
            }
            Bitmap itaLicLaytout = mergeBitmap(Bitmaplist,lineSpacing);
            return  itaLicLaytout;
        } else {
            // The spacing multiplier is 0 with textSize + lineSpacing added, so line pitch comes
            // from that added amount rather than the font's own height.
            StaticLayout staticLayout = new StaticLayout(text, textPaint, WIDTH,
                    alignment, 0.0F, textSize+lineSpacing, true);
            int offSet=staticLayout.getBottomPadding();
            int topPadding=staticLayout.getTopPadding();
            Bitmap layoutBitmap = Bitmap.createBitmap(staticLayout.getWidth(), staticLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas layoutCanvas = new Canvas(layoutBitmap);
            staticLayout.draw(layoutCanvas);
            layoutBitmap=deleteMarginSpace(layoutBitmap,-topPadding,offSet);
            return layoutBitmap;
        }
    }


    /**
     * 将bitmap列表纵向合并
     * @param printElements 要合并的图片
     * @param spacing 上下偏移量
     *
     * @return 返回合并的画布
     */
    public static Bitmap mergeBitmap(List<Bitmap> printElements, int spacing){
        if (printElements ==null || printElements.size()==0){
            return null;
        }

        Bitmap bitmapAll = null;
        int height=0;
        int width=0;
        for (int i=0;i<printElements.size();i++) {
            // Every item adds its height plus spacing, the last one included: heights 40 and 60
            // with spacing 4 give 108.
            height = height + printElements.get(i).getHeight() + spacing;
            width = width < printElements.get(i).getWidth() ? printElements.get(i).getWidth() : width;
        }

        bitmapAll = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapAll);

        //偏移量
        int offY=0;
        for (int i=0;i<printElements.size();i++){
            // spacing must not be negative. A zero spacing adds no strip. Area beyond a narrower
            // bitmap stays transparent.
            Bitmap bitmap = setBitmapButtomMargin(printElements.get(i),spacing);
            // A single item and the first item both sit at y=0; later ones go below the previous
            // original height plus spacing, e.g. y=44 for the second item above.
            if (printElements.size()==1){
                canvas.drawBitmap(bitmap, 0 , 0, null);
            } else if (i ==0){
                canvas.drawBitmap(bitmap, 0 , 0, null);
            } else {
                offY = offY + printElements.get(i-1).getHeight() + spacing;
                canvas.drawBitmap(bitmap, 0 , offY, null);
            }
        }

        return bitmapAll;
    }

    //bitmap下边增加间距
    private static Bitmap setBitmapButtomMargin(Bitmap bitmap , int distance){

        // Returns null for null input; otherwise a copy that is distance pixels taller, with the
        // new bottom rows painted white.
        Bitmap bmp=null;
        if(bitmap!=null) {
            //原始图片的宽高
            int bmpW = bitmap.getWidth();
            int bmpH = bitmap.getHeight();

            bmp = Bitmap.createBitmap(bmpW, bmpH + distance, Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(bmp);
            mCanvas.drawBitmap(bitmap, 0, 0, null);
            if (distance > 0) {
                Bitmap btm2 = Bitmap.createBitmap(bmpW, distance, Bitmap.Config.ARGB_8888);
                btm2.eraseColor(Color.WHITE);
                mCanvas.drawBitmap(btm2, 0, bmpH, null);
            }
        }
        return  bmp;
    }

    private static  String handleText(TextPaint paint, String text) {
        // Text that already fits is returned unchanged.
        if (paint.measureText(text) > WIDTH) {
            StringBuilder result = new StringBuilder(text);
            StringBuilder temp = new StringBuilder();
            // Characters are added greedily; when adding character i overflows the width, a
            // newline is inserted before it and the running line is cleared.
            for (int i = 0; i < text.length(); i++) {
                temp.append(text.charAt(i));
                if (paint.measureText(temp.toString()) <= WIDTH) {

                } else {
                    // After k inserted newlines, original index i sits at i + k in result, and
                    // result.length() - text.length() equals k.
                    result.insert(i + result.length() - text.length(), "\n");
                    temp.setLength(0);
                }
            }
            text = result.toString();
        }
        return text;
    }

    //按给定的顶部、底部边距裁剪Bitmap
    private static  Bitmap deleteMarginSpace(Bitmap bitmap,int top ,int bottom){
        // Keeps rows from top to height - bottom; Bitmap.createBitmap throws if the remaining
        // height is not positive.
        if(bitmap==null){
            return null;
        }
        return Bitmap.createBitmap(bitmap, 0, top, bitmap.getWidth(), (bitmap.getHeight()-bottom-top));
    }

    //删除Bitmap顶部底部的空行
    private static  Bitmap deleteMarginSpace(Bitmap bitmap){
        // 有多少行空白
        if(bitmap  !=  null)  {
            // Counts leading rows whose pixels are all 0 (fully transparent), then trailing such
            // rows, and crops both; an all-blank bitmap is returned unchanged.
            int  height  =  bitmap.getHeight();
            int  width  =  bitmap.getWidth();
            int  blankCols  =  0;
            boolean isbreak = false;
            // 判断顶部多少行空白
            for  (int  i  =  0;  i  <  height;  i++)  {
                for (int j = 0; j < width; j++) {
                    if(bitmap.getPixel(j,i)!=0){
                        isbreak =true;
                        break;
                    }
                }
                if(isbreak){
                    break;
                }
                blankCols++;
            }



            // 整张图片空白时不裁剪
            if  (blankCols  !=  height)
            {
                // 判断底部多少行空白
                int  blankBottom = 0;
                isbreak = false;
                // The upward scan stops before row 0, which is enough because at least one
                // non-blank row exists above.
                for(int i = height-1;i>0;i--){
                    for (int j = 0; j < width; j++) {
                        if(bitmap.getPixel(j,i)!=0){
                            isbreak =true;
                            break;
                        }
                    }
                    if(isbreak){
                        break;
                    }
                    blankBottom++;
                }
                // 删除空白后的高度
                int  newHeight  =  height  -  blankCols  -  blankBottom;
                bitmap  =  Bitmap.createBitmap(bitmap,  0,  blankCols,
                        width,  newHeight);
                return  bitmap;
            }
        }
        return bitmap;
    }
    //bitmap顶部增加间距
    private static Bitmap setBitmapTopMargin(Bitmap bitmap , int distance){

        // Returns null for null input; otherwise draws a white strip of distance pixels and places
        // the original below it.
        Bitmap bmp=null;
        if(bitmap!=null) {
            //原始图片的宽高
            int bmpW = bitmap.getWidth();
            int bmpH = bitmap.getHeight();

            // distance must be positive, because Bitmap.createBitmap rejects a strip of zero height.
            bmp = Bitmap.createBitmap(bmpW, bmpH + distance, Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(bmp);
            Bitmap btm2 = Bitmap.createBitmap(bmpW, distance, Bitmap.Config.ARGB_8888);
            btm2.eraseColor(Color.WHITE);
            mCanvas.drawBitmap(btm2, 0, 0, null);
            mCanvas.drawBitmap(bitmap, 0, btm2.getHeight(), null);
        }
        return  bmp;
    }

    //位图倾斜
    public static Bitmap setBitmapItalic(Bitmap bitmap) {
        // Skews x by -0.2 per row, which widens the bounding box by 0.2 x height, then scales both
        // axes by the same factor back to the original width.
        if (bitmap==null)
            return null;
        //X轴倾斜系数-0.2
        float angle = -20;
        Matrix matrix = new Matrix();
        //X轴倾斜度，Y轴不倾斜
        matrix.setSkew(angle / 100, 0);
        //原位图倾斜后的位图
        Bitmap bitmapnew = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        //按原宽度等比压缩位图
        Matrix matrix3 = new Matrix();
        // Example: 384x30 skews to about 390 wide; the ratio 384/390 is about 0.985, so the height
        // shrinks slightly as well.
        float minRatio = (float)bitmap.getWidth() / (float)bitmapnew.getWidth();
        float heightRatio = minRatio;
        matrix3.postScale(minRatio, heightRatio);
        bitmapnew = Bitmap.createBitmap(bitmapnew, 0, 0,
                bitmapnew.getWidth(), bitmapnew.getHeight(), matrix3, true);

        return bitmapnew;
    }

}
