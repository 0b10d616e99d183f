package com.qd.pay.common.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.qd.pay.common.listener.AgreeLinkListener;

/**
 * 无下划线的可点击文字 (协议链接)
 */
public class NoLineClickSpan extends ClickableSpan {

    private final AgreeLinkListener listener;

    /** text: the linked words (the span covers them where it is set) */
    public NoLineClickSpan(String text, AgreeLinkListener listener) {
        this.listener = listener;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onPress();
        }
    }
}
