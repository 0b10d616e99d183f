/*
 * BaseDialog that inflates a caller-chosen layout and shows text in its message view; the text is
 * stored by setMessage and applied only when show runs, which also makes the dialog
 * non-cancelable.
 */
package com.qd.pay.common.dialog;

import android.content.Context;
import android.support.v4.BaseDialog;
import android.support.v4.ResourceHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class RequestPermissionDialog extends BaseDialog{
    private TextView textView;
    private Context context;
    private String contentStr;
    private String argsStr;

    public RequestPermissionDialog(Context context, int resId) {
        super(context);
        this.context = context;
        View view = getInfater().inflate(resId, null);
        // The message view is resolved by its resource name, so every layout passed in needs a
        // view with id message.
        textView = (TextView) view.findViewById(ResourceHelper.getViewId("R.id.message"));
        addContentView(view,null);
    }

    @Override
    protected void addContentView(View view, ViewGroup.LayoutParams params) {
        super.addContentView(view, params);
    }

    public void setMessage(String contentStr) {
        this.contentStr = contentStr;
    }

    public void setArgs(String argsStr) {
        this.argsStr = argsStr;
    }

    public void setTextColor(int color) {
        // color is a colour resource id, resolved through the context, not a packed ARGB value.
        textView.setTextColor(context.getResources().getColor(color));
    }

    public void setTextSize(int size) {
        textView.setTextSize(size);
    }

    @Override
    public void show() {
        textView.setText(contentStr);
        setCancelable(false);
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
