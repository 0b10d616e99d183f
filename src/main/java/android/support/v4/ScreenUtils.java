/*
 * Converts between px, dp and sp using the application context's display metrics, reads screen,
 * status bar and view sizes, resizes views through their layout params, and crops screenshots from
 * the decor view's drawing cache. The unit conversions depend on BaseApplication.getAppContext()
 * being available. They also reflect any density rewrite already applied to those resource
 * metrics.
 */
package android.support.v4;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * 屏幕工具类
 */
public class ScreenUtils {
    /**
     * The constructor throws even when called through reflection, so the class is used only
     * through its static methods.
     */
    private ScreenUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dp(float pxValue) {
        final float scale = BaseApplication.getAppContext().getResources()
                .getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer: 45 px at
        // density 2.0 gives 22.5 + 0.5, which becomes 23 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(float dpValue) {
        final float scale = BaseApplication.getAppContext().getResources()
                .getDisplayMetrics().density;
        // For example, 10 dp at density 1.5 gives 15 + 0.5, which is truncated to 15 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
     */
    public static int px2sp(float pxValue) {
        final float fontScale = BaseApplication.getAppContext().getResources()
                .getDisplayMetrics().scaledDensity;
        // Uses scaledDensity, so the result follows the user's font size setting as well as the
        // screen density.
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    public static int sp2px(float spValue) {
        final float fontScale = BaseApplication.getAppContext().getResources()
                .getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 获取控件的尺寸
     * 第0为宽,第1位为高
     */
    public static int[] getViewSize(View view){
        // The array is filled at once with the current size, which is 0 × 0 before the view's
        // first layout. The listener removes itself on the next global layout and writes that
        // layout's size into this same array.
        int [] wh = new int[2];

        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        wh[0] = view.getWidth();
                        wh[1] = view.getHeight();
                    }
                });
        wh[0] = view.getWidth();
        wh[1] = view.getHeight();
        return wh;
    }

    /**
     * 获取控件的高度
     */
    public static int getViewHeight(View view){

        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
        // The returned height is the one at call time; the listener registered above only
        // unregisters itself.
        return view.getHeight();
    }

    /**
     * 获取控件的宽度
     */
    public static int getViewWidth(View view){

        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
        return view.getWidth();
    }



    /**
     * 获取屏幕的宽度(px)
     *
     * @param context 上下文
     * @return 屏幕宽px
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // outMetrics is a fresh object filled from the default display, so a density rewrite on
        // resource metrics does not change the pixel width read here.
        return outMetrics.widthPixels;
    }

    /**
     * 获取屏幕的高度(px)
     *
     * @param context 上下文
     * @return 屏幕高px
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * 获取状态栏/通知栏的高度(px)
     *
     * @param context 上下文
     * @return 状态栏高px
     */
    public static int getStatusBarHeight(Context context) {
        int result = -1;
        try {
            // Reads status_bar_height from the platform's internal dimen class by reflection. Any
            // failure there or in the dimension lookup leaves the result at -1, so callers must
            // handle a negative height.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 测量控件宽度(px)
     *
     * @param view Instance of the VIew.
     * @return 宽px
     */
    public static int measureWidth(View view) {
        // Measuring with UNSPECIFIED in both directions gives the size the view asks for with no
        // parent limit. It overwrites the view's measured size until the next layout pass.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    /*
     * 获取测量控件高度(px)
     *
     * @param view The instance of the View.
     * @return Return view height.
     */
    public static int measureHeight(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * 动态设置View的宽度
     *
     * @param view  The instance of the View.
     * @param width The value of view width.
     */
    public static void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams param = view.getLayoutParams();
        // getLayoutParams is null for a view that has no params yet, and then this line throws.
        // Calling setLayoutParams afterwards is what makes the change request a new layout.
        param.width = width;
        view.setLayoutParams(param);
    }

    /*
     * 动态设置View的高度
     *
     * @param view The instance of the View.
     * @param height The value of view height.
     */
    public static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams param = view.getLayoutParams();
        // Same precondition as setViewWidth: the view must already have layout params.
        param.height = height;
        view.setLayoutParams(param);
    }



    /*
     * 获取截屏
     */
    public static Bitmap captureScreen(Activity activity) {
        // View是你需要截图的View
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // The cache holds the whole decor view, and it is cropped from its top-left corner to the
        // screen's width and height. Those must not exceed the cache bitmap's size, or
        // createBitmap throws.
        Bitmap b1 = view.getDrawingCache();

        int statusBarHeight = 0;

        // 获取屏幕长和高
        int width = ScreenUtils.getScreenWidth(activity);
        int height = ScreenUtils.getScreenHeight(activity);
        Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width,
                height);
        // The cache is freed only after the crop has been taken from it.
        view.destroyDrawingCache();
        return b;
    }

    /**
     * 获取应用程序除了状态栏的截屏
     */
    public static Bitmap captureContentScreen(Activity activity) {
        // View是你需要截图的View
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();

        //获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is taken as the status bar height, so a top of 72 on a 1080
        // × 1920 screen yields a 1080 × 1848 bitmap starting at row 72.
        int statusBarHeight = frame.top;  //状态栏高度

        // 获取屏幕长和高
        int width = ScreenUtils.getScreenWidth(activity);
        int height = ScreenUtils.getScreenHeight(activity);
        // 去掉状态栏
        Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width,
                height - statusBarHeight);

        view.destroyDrawingCache();
        return b;
    }

}
