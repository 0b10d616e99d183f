/*
 * Horizontal strip of tab views built from titles or from supplied views. Touching an unselected
 * tab, or calling setCurrentTab, posts a message to a Handler. The later handleMessage call runs
 * selectTab, which restyles every tab and tells the listener the selected index, so selection
 * never happens inside the touch event or the call itself. Tab views, their count and the current
 * selection are kept in fields that setTabs resets on each call.
 */
package android.support.v4;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class TabBarLayout extends LinearLayout implements View.OnTouchListener {

    private Context context;
    private LayoutInflater inflater;

    private View selectedView;
    private TabSelectedListener tabListener;

    /**
     * Index i here is the i-th tab and the index passed to the listener.
     */
    private List<View> tabViews = new Vector<View>();
    protected List<String> titles = new ArrayList<String>();

    private int tabCount;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the view, and selectTab always runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            selectTab((View) msg.obj);
        }
    };

    public TabBarLayout(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        init(context);
    }

    public TabBarLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

        setOrientation(HORIZONTAL);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
    }

    protected LayoutInflater getInflater() {
        return inflater;
    }

    /**
     * Removes all children, so any non-tab child added earlier is removed as well.
     */
    protected void setTabs(final List<View> views, final TabSelectedListener listener) {

        tabListener = listener;
        removeAllViews();
        tabViews.clear();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final int size = views.size();
        // Each tab gets an equal share: four views give a weight of 0.25 each. An empty list makes
        // this division yield infinity, but then no view uses lp.
        lp.weight = 1.0F / size;

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                addTab(lp, views.get(i));
            }
        }
        // The old tabs were removed above, so a second call replaces them and tabCount is this call's.
        tabCount = tabViews.size();
    }

    private void addTab(LinearLayout.LayoutParams lp, View view) {

        // The strip receives the touches of every tab through onTouch.
        view.setOnTouchListener(this);
        addView(view, lp);
        tabViews.add(view);
    }

    /**
     * An index outside 0 to count minus one throws IndexOutOfBoundsException before anything is
     * posted; the selection itself happens later on the handler.
     */
    public void setCurrentTab(int tab) {

        Message msg = handler.obtainMessage();

        msg.obj = tabViews.get(tab);

        handler.sendMessage(msg);
    }

    private void selectTab(View selected) {
        selectedView = selected;
        View view;
        for (int i = 0; i < tabCount; i++) {
            // This is an identity comparison, so the selected View must be the very object stored
            // in tabViews.
            if (selectedView == (view = tabViews.get(i))) {
                updateTabStyle(view, true, i, tabCount);

                // The listener is called for the matching tab each time selectTab runs, even if
                // that tab was already selected.
                tabListener.onTabSelected(i);
            } else {
                updateTabStyle(view, false, i, tabCount);
            }
        }
    }

    /**
     * Returns false for an unselected tab, leaving the event unconsumed, and true for the already
     * selected tab, consuming the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean isSelected = true;

        // selectedView changes only when the message is handled, so several events on a tab before
        // then each post a message, and each one runs selectTab and the listener.
        if (selectedView != v) {
            Message msg = handler.obtainMessage();
            msg.obj = v;
            handler.sendMessage(msg);
            isSelected = false;
        } else {
            isSelected = true;
        }
        return isSelected;
    }

    /**
     * A null or empty array is replaced with two placeholder titles, so the strip is never built
     * empty from this method.
     */
    public void setTitles(String[] strtitles, TabSelectedListener listener) {

        if (strtitles == null || strtitles.length == 0) {
            strtitles = new String[] { "titleA", "titleB" };
        }
        List<String> list = new ArrayList<String>();
        for (String aStrtitles : strtitles) {
            list.add(aStrtitles);
        }
        setTitleList(list, listener);

    }

    public void setTitleList(List<String> listtitles, TabSelectedListener listener) {
        // The list is kept by reference, and createTabView reads titles from it, so it must be
        // assigned before the loop.
        titles = listtitles;
        final int count = titles.size();
        List<View> views = new Vector<View>();

        if (count > 0) {
            for (int i = 0; i < count; i++) {
                views.add(createTabView(getInflater(), i, count));
            }
        }
        setTabs(views, listener);
    }

    /**
     * The bottom_line view marks the selection; INVISIBLE keeps its layout space, so tab sizes do
     * not shift when the selection moves.
     */
    protected void updateTabStyle(final View tabView, boolean selected, int index, int count) {

        View indicator = tabView.findViewById(ResourceHelper.getViewId("R.id.bottom_line"));

        if (selected) {
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.INVISIBLE);
        }

        // Only the last tab has right_line hidden; this method never sets right_line on the other
        // tabs.
        if (index == count - 1) {
            View lastLine = tabView.findViewById(ResourceHelper.getViewId("R.id.right_line"));
            lastLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Can be overridden to supply a different tab layout; the default expects indicator_text in
     * com_index_indicator_item and uses index only to pick the title.
     */
    protected View createTabView(LayoutInflater inflater, int index, int count) {
        View tabView = inflater.inflate(
                ResourceHelper.getLayoutId("R.layout.com_index_indicator_item"), null);

        TextView tv = (TextView) tabView.findViewById(ResourceHelper
                .getViewId("R.id.indicator_text"));
        tv.setText(titles.get(index));

        return tabView;
    }

    public interface TabSelectedListener {

        void onTabSelected(int index);

    }
}
