/*
 * Shows the pre-check instructions with part of the text in red, and a start button that reports
 * the tap through TipCallback. The callback comes from newInstance or, when none was set, from a
 * parent fragment or activity that implements TipCallback, resolved in onCreate.
 */
package com.dalvavex.sdk.live.widget.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvavex.sdk.live.widget.R;

@SuppressLint("ValidFragment")
public class TipFragment extends Fragment {
    private TipCallback callback;

    public static TipFragment newInstance(TipCallback callback) {
        return new TipFragment(callback);
    }

    public TipFragment() {
    }

    protected TipFragment(TipCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An instance made by the no-argument constructor has no callback, so the parent fragment
        // is tried first, then the activity.
        if (callback == null) {
            if (getParentFragment() instanceof TipCallback) {
                callback = (TipCallback) getParentFragment();
            } else if (getActivity() instanceof TipCallback) {
                callback = (TipCallback) getActivity();
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jy_tip_fragment, null);
        TextView txtTip = (TextView) view.findViewById(R.id.txt_tip);
        SpannableString spannableString = new SpannableString("请摘掉眼镜，按提示操作");
        // The span covers indices 1 to 4 of the string, with end 5 exclusive, so four characters
        // turn red.
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtTip.setText(spannableString);
        view.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button before calling back keeps a repeat tap from starting twice.
                v.setEnabled(false);
                callback.onStartClicked();
            }
        });
        return view;
    }

    public interface TipCallback {
        void onStartClicked();
    }
}
