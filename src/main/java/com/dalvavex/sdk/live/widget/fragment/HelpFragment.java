/*
 * Shows a dialog that cannot be cancelled. It walks through the liveness actions one page at a
 * time, and each page is an animated view chosen by action type. A row of dots and a text label
 * track the current page. Callers build it with newInstance, then setTypes and setCurrentIndex,
 * and must do so before the dialog is created, because onCreateDialog reads types and
 * mCurrentIndex once to build the pages, dots and label. A page-change listener keeps
 * mCurrentIndex, the selected dot and the label in step. The close button dismisses the dialog and
 * hands control back through HelpCallback.onClosePressed.
 */
package com.dalvavex.sdk.live.widget.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvavex.sdk.live.enums.ActionType;
import com.dalvavex.sdk.live.widget.R;
import com.dalvavex.sdk.live.widget.views.EyeView;
import com.dalvavex.sdk.live.widget.views.MouthView;
import com.dalvavex.sdk.live.widget.views.NodView;
import com.dalvavex.sdk.live.widget.views.ShakeView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class HelpFragment extends DialogFragment {

    private ViewPager vp_guide;
    /**
     * Page views in the same order as types; the adapter, the dots and the animation calls all
     * index into this list by position.
     */
    private ArrayList<View> mImgList;
    /**
     * Index of the page shown and of the selected dot; it is set before creation to choose the
     * first page, then updated on each page change.
     */
    private int mCurrentIndex = 0;
    private LinearLayout ll_container;
    private TextView tv_help;
    /**
     * Defaults to all four action types; setTypes replaces the whole array.
     */
    private ActionType[] types = {ActionType.NOD, ActionType.SHAKE, ActionType.MOUTH, ActionType.EYE};
    private final HelpCallback callback;
    /**
     * Kept so the close button can dismiss the dialog that onCreateDialog returned.
     */
    private AlertDialog dialog;

    /**
     * Private, so callers make instances through newInstance and the callback is fixed at
     * creation.
     */
    private HelpFragment(HelpCallback callback) {
        this.callback = callback;
    }

    /** For the framework when it recreates the dialog: it has no callback then. */
    public HelpFragment() {
        this(null);
    }

    public static HelpFragment newInstance(@NonNull HelpCallback callback) {
        return new HelpFragment(callback);
    }

    /**
     * Takes effect only if called before the dialog is created; the array reference is stored as
     * given, and its order sets the page order.
     */
    public HelpFragment setTypes(@NonNull ActionType... types) {
        this.types = types;
        return this;
    }

    /**
     * Negative positions clamp to 0, e.g. -3 becomes 0; the index picks the first page, dot and
     * label when the dialog is built.
     */
    public HelpFragment setCurrentIndex(int position) {
        mCurrentIndex = Math.max(0, position);
        return this;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public interface HelpCallback {
        void onClosePressed();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Inflated with no parent because the view is handed to the AlertDialog builder below.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.jy_help_dialog, null);
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AnimationDrawable) mImgList.get(mCurrentIndex).getBackground()).start();
                dialog.dismiss();
                // Disabling the button keeps a repeat tap from reaching the callback again.
                v.setEnabled(false);
                callback.onClosePressed();
            }
        });

        vp_guide = (ViewPager) view.findViewById(R.id.vp_guide);
        ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
        tv_help = (TextView) view.findViewById(R.id.tv_help);

        mImgList = new ArrayList<>();
        View guideView;
        // One page and one dot are made per type, so dot i and page i share an index.
        for (int i = 0; i < types.length; i++) {
            guideView = getViewByType(types[i]);
            mImgList.add(guideView);

            /** 新建一个点，加入到容器中去 */
            ImageView imgPoint = new ImageView(getContext());
            // Only the dot at mCurrentIndex starts selected; e.g. with four types and index 2, the
            // third dot is filled and the other three are not.
            if (i == mCurrentIndex) {
                /** 选中图片 */
                imgPoint.setImageResource(R.mipmap.jy_point_yes);
            } else {
                /** 默认图片 */
                imgPoint.setImageResource(R.mipmap.jy_point_not);
            }

            /** 设置点的布局参数 */
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            /** 给除去第一个点，其他点设置左边距 */
            if (i > 0) {
                // Spacing goes to the left of every dot after the first, so n dots have n-1 gaps
                // of 10 pixels.
                params.leftMargin = 10;
            }

            imgPoint.setLayoutParams(params);

            /** 加入ViewGroup */
            ll_container.addView(imgPoint);
        }

        // The label starts at the preset page, matching the dot marked above.
        tv_help.setText(getNameByType(types[mCurrentIndex]));

        // The adapter serves the same list that the dots and animation calls index into.
        vp_guide.setAdapter(new MyAdapter(mImgList));

        /** 监听ViewPager滑动的事件 */
        vp_guide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                /** 设置图片滑动以后，下面跟着该图片对应的原点 */
                ((AnimationDrawable) mImgList.get(position).getBackground()).stop();
                // mCurrentIndex follows the pager so the close button acts on the page being
                // shown.
                mCurrentIndex = position;
                for (int i = 0; i < ll_container.getChildCount(); i++) {
                    /** 遍历容器中的子view，也就是ll_container中的子ImageView */
                    ImageView imageView = (ImageView) ll_container.getChildAt(i);

                    /** 判断选中位置，如果子imageView的位置与当前位置相同，
                      *设置该子ImageView的图片为选中图片,否则为默认图片 */

                    if (i == position) {
                        imageView.setImageResource(R.mipmap.jy_point_yes);
                    } else {
                        imageView.setImageResource(R.mipmap.jy_point_not);
                    }
                }

                ((AnimationDrawable) mImgList.get(mCurrentIndex).getBackground()).start();
                tv_help.setText(getNameByType(types[position]));
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                /** 滑动状态改变 */
            }
        });

        // Both the fragment and the dialog are set not cancelable and outside touches are ignored,
        // so leaving goes through the close button.
        setCancelable(false);
        dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setCancelable(false)
                .create();
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The pager moves to the preset page only once the dialog is showing, and that
                // page's animation is started at the same moment.
                vp_guide.setCurrentItem(mCurrentIndex);
                ((AnimationDrawable) mImgList.get(mCurrentIndex).getBackground()).start();
            }
        });
        return dialog;
    }

    /**
     * Serves the prebuilt views directly: each position maps to the same view object, which is
     * added on instantiate and removed on destroy rather than recreated.
     */
    public class MyAdapter extends PagerAdapter {

        private List<View> mViewList;

        public MyAdapter(List<View> list) {
            mViewList = list;
        }

        /** 返回视图的数量 */
        @Override
        public int getCount() {
            return mViewList.size();
        }

        /** 判断返回的视图是否为Object */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // This works because instantiateItem returns the view itself as the page key.
            return arg0 == arg1;
        }

        /** 将position位置上的视图添加到viewpager上 */
        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View view = mViewList.get(position);
            container.addView(view);
            return view;
        }

        /** 移除位置为position上的视图 */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewList.get(position));
        }
    }

    /**
     * Builds a fresh animated view for a type; returns null if the type matches no case.
     */
    private View getViewByType(ActionType type) {
        View view = null;
        switch (type) {
            case NOD:
                view = new NodView(getActivity());
                break;
            case SHAKE:
                view = new ShakeView(getActivity());
                break;
            case MOUTH:
                view = new MouthView(getActivity());
                break;
            case EYE:
                view = new EyeView(getActivity());
                break;
        }
        return view;
    }

    /**
     * Returns the label shown under the pager for a type, or null for a type that matches no case.
     */
    private String getNameByType(ActionType type) {
        String str = null;
        switch (type) {
            case NOD:
                str = "缓慢点头";
                break;
            case SHAKE:
                str = "缓慢摇头";
                break;
            case MOUTH:
                str = "缓慢张嘴";
                break;
            case EYE:
                str = "缓慢眨眼";
                break;
        }
        return str;
    }
}
