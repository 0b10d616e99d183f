/*
 * Converts a Bitmap into printer raster blocks on a background AsyncTask and hands them out one by
 * one to a polling consumer. setBitmapResouce stores a copy limited to 384 dots wide. process()
 * starts ConvertProcess, which aligns the image, pads it to multiples of 8, slices it and packs
 * each slice to bytes. Each block is appended to sCaches under locker and waiters are notified.
 * hasNext() and next() read the same list and the volatile processing flag, and next() blocks
 * while the list is empty and conversion is running. The task reads align, printMode and
 * isUpsetdown as it runs.
 */
package com.dralero.mid.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.dralero.mid.bean.PrintCmd;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 为了节约内存提高效率
 * 图片打印时实行分段缓存处理
 * 提供控制接口{@link BitMapHandler#hasNext()、 BitMapHandler#next()}
 * 调用者需要保证图片打印调用的连续性，以保证内存充分充分利用
 *
 */
public class BitMapHandler {

    /**
     * 设置new interface or old interface
     */
    private boolean isUpsetdown = true;

    /**
     * Switches from column-major 0x1d 0x2a packing to row-major 0x1d 0x2c packing with a trailer.
     */
    public void setNewInterface() {
        isUpsetdown = false;
    }
    /**
     * An image stays whole while width * 8 * height is at or below this; otherwise it is cut into
     * pieces of (UNIT / width) * 8 rows.
     */
    private static int UNIT = 1800;

    /**
     * 黑色点阵
     */
    private static int RGB_BLACK = 0xFFFFFFFF;
    /**
     * 白色点阵
     */
    private static int RGB_WHITE = 0xFF000000;
    /**
     * 最大宽度 384
     */
    private static int MAX_WIDTH = 384;

    /**
     * 数据流
     */
    private static ByteArrayOutputStream bout;

    private Bitmap mSrcBmp;

    private boolean hasNext = false;

    /**
     * Set by process() and cleared once the last slice is queued; volatile so the consumer thread
     * sees the change.
     */
    private volatile boolean processing = false;

    /**
     * Guards sCaches and is the monitor that next() waits on and the task notifies.
     */
    private Object locker;

    /**
     * 转换后的打印数据缓存
     */
    private ArrayList<byte[]> sCaches;

    /**
     * Rejects null with IllegalArgumentException; conversion starts only in process().
     */
    public void setBitmapResouce(Bitmap bitmap){
        if(bitmap == null){
            throw new IllegalArgumentException("Print image should not be null");
        }
        this.mSrcBmp = zoomImage(bitmap);
        hasNext = true;
    }

    public BitMapHandler(){
        init();
    }

    private void init(){
        sCaches = new ArrayList<>();
        locker = new Object();
    }

    /**
     * 0 leaves the image as it is, 1 centres it in 384 dots, and any other value right-aligns it;
     * only narrower images are affected.
     */
    private int align = 0;
    public void setAlign(int align){
        this.align = align;
    }

    /**
     * Sets processing before the task runs, so a next() called straight after waits instead of
     * returning null.
     */
    public void process(){
        processing = true;
        new ConvertProcess(mSrcBmp).execute();
    }

    /**
     * Before process() both terms are false, so this reports false.
     */
    public boolean hasNext(){
        synchronized (locker){
            hasNext = processing || !sCaches.isEmpty();
            return hasNext;
        }
    }

    /**
     * Takes the oldest block, returning null once the list is empty and processing is false.
     * Re-entering locker is allowed because monitors are reentrant, and wait() releases it.
     */
    public byte[] next(){
        byte[] rt = null;
        synchronized (locker){
            if(hasNext()){
                while(sCaches.isEmpty() && processing)
                    waitForNext();

                if(!sCaches.isEmpty())
                    rt = sCaches.remove(0);
            }
        }
        return rt;
    }

    /**
     * An interrupt is only printed; next() loops and checks the list and the flag again.
     */
    private void waitForNext(){
        synchronized (locker){
            try {
                locker.wait();
            }catch (InterruptedException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Called after each queued block and once at the end, so a waiter wakes both for data and for
     * completion.
     */
    private void releaseLocker(){
        synchronized (locker){
            locker.notifyAll();
        }
    }

    private int printMode = PrintCmd.PRINT_BMP_MODE_DEFAULT;

    public void setMode(int mode){
        this.printMode = mode;
    }

    /**
     * Header x = columns/8 and y = rows/8, then each column gives one byte per 8 dots going down.
     * A 384x32 slice gives header 48, 4 and 1536 data bytes.
     */
    private byte[] convertToPrinterDataUpsetdown(int[][] inputBmpArray, int printMode) {
        bout = new ByteArrayOutputStream();
        int m = inputBmpArray.length;
        int n = inputBmpArray[0].length;
        byte x = (byte) (m / 8);
        byte y = (byte) (n / 8);

        bout.write(0x1d); // 29  导入单色位图
        bout.write(0x2a); // 42
        bout.write(x & 0xff);
        bout.write(y & 0xFF);

        for (int i = 0; i < m; i++) { // 图片的宽度 384
            int k = 0; // 按位来的数值大小
            int p = 0x80; // 0x10000000 从左到右  移位来标记那个位需要移动
            for (int j = 0; j < n; j++) { // 竖列
                int pixel = inputBmpArray[i][j];
                int b[] = new int[]{(pixel & 0x00ff0000) >> 16,
                        (pixel & 0x0000ff00) >> 8, pixel & 0x000000ff};
                if (pixel == RGB_WHITE) { // 白色
                    k += p;
                }
                p = p >> 1;
                if (p == 0) {     // 算出该点阵竖排得值
                    bout.write(k & 0xFF);
                    p = 0x80;
                    k = 0;
                }
            }
        }
        return bout.toByteArray();
    }

    /**
     * Each row gives bytes from left to right, then 0x1d 0x2f 0x00 is appended; a 384x32 slice
     * gives 32 rows of 48 bytes.
     */
    private byte[] convertToPrinterData(int[][] inputBmpArray) {
        bout = new ByteArrayOutputStream();
        int m = inputBmpArray.length;
        int n = inputBmpArray[0].length;
        byte x = (byte) (m / 8);
        byte y = (byte) (n / 8);
        // 标准图片显示打印命令 打印
        bout.write(0x1d); // 29  标准单色位图
        bout.write(0x2c); // 44
        bout.write(x & 0xff);
        bout.write(y & 0xFF);

        for (int j = 0; j < n; j++) { // 竖列
            int k = 0; // 按位来的数值大小每次重置
            int p = 0x80;
            for (int i = 0; i < m; i++) { // 图片的宽度 384
                int pixel = inputBmpArray[i][j];
                if (pixel == RGB_WHITE) { // 白色为1, 打印白色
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
        bout.write(0x1d); // 29
        bout.write(0x2f); // 47
        bout.write(0x0); // 0

        return bout.toByteArray();
    }


    /**
     * 切片处理 如果有必要的话
     *
     * @param bitmap
     * @return
     */
    private void cutImage(Bitmap bitmap, int printmode, CallBack callBack) {

        // Width 384 gives piece (1800/384) * 8 = 32, so height 100 makes slices of 32, 32, 32 and
        // 4, and imAdd pads the last one to 8.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (width * 8 * height <= UNIT) { // 未超过最大打印值
            callBack.onNewImageCutted(bitmap);
        } else {
            int piece = (UNIT / width) * 8; // 保证8的倍数 最小裁断

            int blockCount = (int) Math.ceil((double) height / piece);
            int k = 0;
            for (int i = 0; i < blockCount; i++) {
                int h;
                if (i != blockCount - 1) {
                    h = piece;
                } else {
                    h = (height % piece) == 0 ? piece : height % piece;
                }
                Bitmap copy = Bitmap.createBitmap(bitmap, 0, k, width, h);
                copy = imAdd(copy);
                k += h;
                callBack.onNewImageCutted(copy);
            }
        }
    }

    /**
     * Indexed [x][y]; a low byte of 128 or more becomes RGB_BLACK and anything lower becomes
     * RGB_WHITE, which packing counts as a set bit.
     */
    private int[][] convertImageToGray(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int[][] inputBmpArray = new int[width][height];
        for (int y = 0; y < width; y++) { /* 循环*高度 */
            for (int x = 0; x < height; x++) {
                int pixel = bitmap.getPixel(y, x) & 0xff;  //一个字节
                if (pixel >= 128) {
                    inputBmpArray[y][x] = RGB_BLACK;      // 阴模
                } else {
                    inputBmpArray[y][x] = RGB_WHITE;      // 阳模式
                }
            }
        }
        return inputBmpArray;
    }

    /**
     * Draws onto a 384-wide canvas filled with RGB_BLACK. A 200-dot image is offset 92 when
     * centred and 184 otherwise, and its height is unchanged.
     */
    private Bitmap align(Bitmap bitmap) {
        if (bitmap.getWidth() < MAX_WIDTH && this.align != 0) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            Bitmap dest = Bitmap.createBitmap(MAX_WIDTH, bitmapHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(dest);
            canvas.drawColor(RGB_BLACK);
            if(this.align == 1){
                canvas.drawBitmap(bitmap,(MAX_WIDTH - bitmapWidth)/2 ,0,null);
            }else {
                canvas.drawBitmap(bitmap,MAX_WIDTH - bitmapWidth,0,null);
            }
            bitmap = dest;
        }
        return bitmap;
    }

    /**
     * Draws onto a larger canvas filled with RGB_BLACK; 200x30 becomes 200x32.
     */
    private Bitmap imAdd(Bitmap bitmap) {
        int src_width = bitmap.getWidth();
        int src_height = bitmap.getHeight();

        int comple = 8; // 补偿系数
        if (src_width % comple == 0 && src_height % comple == 0) {
            return bitmap;
        }

        int dest_width, dest_height;

        if (src_width % comple != 0)             //检查横向需要补充点数
            dest_width = src_width + comple - (src_width % comple);
        else
            dest_width = src_width;

        if (src_height % comple != 0)            //检查竖向需要补充点数
            dest_height = src_height + comple - (src_height % comple);
        else
            dest_height = src_height;

        Bitmap dest = Bitmap.createBitmap(dest_width, dest_height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(dest);
        canvas.drawColor(RGB_BLACK);
        canvas.drawBitmap(bitmap, 0, 0, null);

        return dest;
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
     * Feeds sCaches one slice at a time, so early blocks can be taken while later ones are still
     * converting.
     */
    class ConvertProcess extends AsyncTask<Void, Void, Void>{
        private Bitmap bmp;

        public ConvertProcess(Bitmap bitmap){
            bmp = bitmap.copy(Bitmap.Config.RGB_565, true);
        }

        /**
         * Alignment widens the image first, so padding and slicing work on the final print width.
         */
        @Override
        protected Void doInBackground(Void... params) {
            // 处理顺序：先对齐，再补齐为8的整数倍
            bmp = align(bmp);
            bmp = imAdd(bmp);
            cutImage(bmp, printMode, new CallBack() {
                @Override
                public void onNewImageCutted(Bitmap bitmap) {
                    int[][] data = convertImageToGray(bitmap);

                    // isUpsetdown and printMode are read again for every slice.
                    byte[] datas = isUpsetdown?convertToPrinterDataUpsetdown(data, printMode):convertToPrinterData(data);
                    synchronized (locker){
                        sCaches.add(datas);
                    }
                    releaseLocker();
                }
            });
            // Cleared only after the last block is queued; the wake-up lets a blocked next()
            // return null instead of waiting forever.
            processing = false;
            releaseLocker();
            return null;
        }
    }

    /**
     * cutImage calls this once per slice, from top to bottom.
     */
    interface CallBack{
        void onNewImageCutted(Bitmap bitmap);
    }

}
