package com.qd.selector.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qd.selector.flyco.dialog.listener.OnBtnClickL;

/**
 * Stand-in for FlycoDialog's MaterialDialog (the dialog library, renamed into com.qd.selector.flyco;
 * no release under that name): a plain dialog with a title, a text and one to three buttons. The
 * i-th button calls the i-th listener given to setOnBtnClickL, or closes the dialog when none.
 */
public class MaterialDialog extends Dialog {
    private String title = "";
    private String content = "";
    private float titleTextSize = 18;
    private int btnNum = 2;
    private String[] btnText = {"取消", "确定", "继续"};
    private int[] btnTextColor = {};
    private OnBtnClickL[] listeners = {};

    public MaterialDialog(Context context) {
        super(context);
    }

    public MaterialDialog title(String title) {
        this.title = title;
        return this;
    }

    public MaterialDialog content(String content) {
        this.content = content;
        return this;
    }

    public MaterialDialog titleTextSize(float sp) {
        this.titleTextSize = sp;
        return this;
    }

    public MaterialDialog btnNum(int btnNum) {
        this.btnNum = Math.max(1, Math.min(3, btnNum));
        return this;
    }

    public MaterialDialog btnText(String... btnText) {
        this.btnText = btnText;
        return this;
    }

    public MaterialDialog btnTextColor(int... btnTextColor) {
        this.btnTextColor = btnTextColor;
        return this;
    }

    public void setOnBtnClickL(OnBtnClickL... listeners) {
        this.listeners = listeners;
    }

    @Override
    public void show() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(titleTextSize);
        root.addView(titleView);
        TextView contentView = new TextView(context);
        contentView.setText(content);
        root.addView(contentView);
        LinearLayout buttons = new LinearLayout(context);
        for (int i = 0; i < btnNum && i < btnText.length; i++) {
            final int index = i;
            Button button = new Button(context);
            button.setText(btnText[i]);
            if (i < btnTextColor.length) {
                button.setTextColor(btnTextColor[i]);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index < listeners.length && listeners[index] != null) {
                        listeners[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
            buttons.addView(button);
        }
        root.addView(buttons);
        setContentView(root);
        super.show();
    }
}
