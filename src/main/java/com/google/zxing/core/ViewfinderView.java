package com.google.zxing.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.ResourceIds;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation and result points.
 *
 */
public final class ViewfinderView extends View {

    /**
     * Alpha pulses up to 255 and back down over 8 frames; at 100 ms per frame one full pulse takes
     * 800 ms.
     */
    private static final int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};
    private static final long ANIMATION_DELAY = 100L;
    private static final int OPAQUE = 0xFF;

    private final Paint paint;
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int laserColor;
    private final int resultPointColor;
    private int scannerAlpha;
    private Collection<ResultPoint> possibleResultPoints;
    private Collection<ResultPoint> lastPossibleResultPoints;
    private int frameColor;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Initialize these once for performance rather than calling them
        // every time in onDraw().
        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(ResourceIds.ColorResources.viewfinder_mask);
        resultColor = resources.getColor(ResourceIds.ColorResources.result_view);
        frameColor = resources.getColor(ResourceIds.ColorResources.g00BFFF);
        laserColor = resources.getColor(ResourceIds.ColorResources.g00BFFF);
        resultPointColor = resources.getColor(ResourceIds.ColorResources.possible_result_points);
        scannerAlpha = 0;
        // lastPossibleResultPoints starts null, and onDraw checks for null before drawing the
        // faded points.
        possibleResultPoints = new HashSet<ResultPoint>(5);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With no framing rect, nothing is drawn and no delayed redraw is posted, so the animation
        // stops until something invalidates the view again.
        Rect framingRect = CameraManager.get().getFramingRect();
        if (framingRect == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultColor : maskColor);

        //最上方-左上到右上
        canvas.drawRect(0, 0, width, framingRect.top, paint);
        //最左方-左上到左下
        canvas.drawRect(0, framingRect.top, framingRect.left, framingRect.bottom + 1, paint);
        // 最右方-右上到右下
        canvas.drawRect(framingRect.right + 1, framingRect.top, width,
                framingRect.bottom + 1, paint);
        // 最下方-左下到右下
        canvas.drawRect(0, framingRect.bottom + 1, width, height, paint);

        // The result bitmap replaces the frame, laser and points. No delayed redraw is posted
        // here, so the animation stays stopped until drawViewfinder clears the bitmap.
        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(OPAQUE);
            canvas.drawBitmap(resultBitmap, framingRect.left, framingRect.top, paint);
        } else {
            //上边
            paint.setColor(frameColor);
            canvas.drawRect(framingRect.left, framingRect.top, framingRect.right + 1,
                    framingRect.top + 2, paint);
            //左边
            canvas.drawRect(framingRect.left, framingRect.top + 2, framingRect.left + 2,
                    framingRect.bottom - 1, paint);
            //右边
            canvas.drawRect(framingRect.right - 1, framingRect.top, framingRect.right + 1,
                    framingRect.bottom - 1, paint);
            //底边
            canvas.drawRect(framingRect.left, framingRect.bottom - 1, framingRect.right + 1,
                    framingRect.bottom + 1, paint);

            // Draw a "laser scanner" line through the middle to show
            // decoding is active
            paint.setColor(laserColor);
            paint.setAlpha(SCANNER_ALPHA[scannerAlpha]);
            // The index wraps with the modulo, so after index 7 the next frame uses index 0.
            scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.length;
            // For example, top = 100 and height = 200 give middle = 200, so the laser band covers
            // y = 199 to 201.
            int middle = framingRect.height() / 2 + framingRect.top;
            canvas.drawRect(framingRect.left + 2, middle - 1, framingRect.right - 1, middle + 2,
                    paint);

            // The points gathered since the last frame are drawn large once, then drawn small on
            // the next frame, then dropped. Points added after the swap go into the new set and
            // appear on the following frame.
            Collection<ResultPoint> currentPossible = possibleResultPoints;
            Collection<ResultPoint> currentLast = lastPossibleResultPoints;
            if (currentPossible.isEmpty()) {
                // When no new points arrived, clearing this means the faded points show for only
                // this one frame.
                lastPossibleResultPoints = null;
            } else {
                possibleResultPoints = new HashSet<ResultPoint>(5);
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(OPAQUE);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentPossible) {
                    canvas.drawCircle(framingRect.left + point.getX(), framingRect.top
                            + point.getY(), 6.0f, paint);
                }
            }
            if (currentLast != null) {
                paint.setAlpha(OPAQUE / 2);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(framingRect.left + point.getX(), framingRect.top
                            + point.getY(), 3.0f, paint);
                }
            }

            // Request another update at the animation interval, but only
            // repaint the laser line,
            // not the entire viewfinder mask.
            postInvalidateDelayed(ANIMATION_DELAY, framingRect.left, framingRect.top,
                    framingRect.right, framingRect.bottom);

        }
    }

    /**
     * Clearing the bitmap returns the view to live scanning, and the redraw starts the animation
     * loop again.
     */
    public void drawViewfinder() {
        resultBitmap = null;
        invalidate();
    }

    /**
     * Draw a bitmap with the result points highlighted instead of the live scanning display.
     *
     * @param barcode An image of the decoded barcode.
     */
    public void drawResultBitmap(Bitmap barcode) {
        resultBitmap = barcode;
        invalidate();
    }

    /**
     * Points are offsets from the framing rect's top-left corner, because onDraw adds left and top
     * to them.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        possibleResultPoints.add(point);
    }

}
