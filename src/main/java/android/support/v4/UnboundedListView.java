/*
 * ListView that measures its height with an AT_MOST spec in place of the spec its parent offers,
 * so its measured height covers every row rather than only the space offered.
 */
package android.support.v4;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 适配项目中高度可变的Listview,重写了measure方面，通过measure指定固定的高度，让系统通知ListView显示全部的条目
 * 
 *
 */
public class UnboundedListView extends ListView {
    
    
    
    /**
     * 构造函数,初始化
     * @param context  上下文
     * @param attrs    xml中参数
     */
    public UnboundedListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 重写了该方法，设置listview的高度
     */
    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // 以最大可用高度测量，使所有条目都被显示
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is 536870911, which fits the 30 size bits of a MeasureSpec; the
        // top two bits carry the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
