/*
 * Builds a themed dialog from one inflated layout. The Builder's setters only store a title, a
 * message or content view, button texts and two DialogInterface click listeners. create() then
 * applies them to a newly inflated view in one pass: a button whose text is null is hidden
 * together with the spacer view, and a message takes priority over a custom content view. Texts
 * are copied into views at create() time, but the click wrappers keep reading the Builder's
 * listener fields, so the Builder and every dialog it made share that state.
 */
package android.support.v4;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain Dialog subclass; all layout and button wiring happens in Builder.create(), so
 * constructing one directly gives a dialog without the common layout.
 */
public class CommonDialog extends Dialog {

    /**
     * create() uses this constructor with the dialog theme style resource.
     */
    public CommonDialog(final Context context, final int theme) {
        super(context, theme);
    }

    public CommonDialog(final Context context) {
        super(context);
    }

    /** The button callback, the same as BaseDialog's. */
    public interface ButtonClickListener extends BaseDialog.ButtonClickListener {
    }

    /**
     * ComDialog内部类，设置ComDialog基本参数
     *
     */
    public static class Builder {
        // 上下文
        private Context context;

        // ComDialog显示窗体内容，若为文本
        private String message;

        // ComDialog显示窗体内容，若为视图
        private View contentView;

        // ComDialog标题
        private String title;

        // 第一个按钮名称
        private String positiveText;

        // 第二个按钮名称
        private String negativeText;

        // 第一个按钮侦听器
        private DialogInterface.OnClickListener positiveListener;

        // 第二个按钮侦听器
        private DialogInterface.OnClickListener negativeListener;

        /**
         * Holds the view inflated by the most recent create() call; each call replaces it, so it
         * refers only to the newest dialog's layout.
         */
        private View dialogView;

        /**
         * 构造函数
         *
         * @param context
         *            上下文
         */
        public Builder(final Context context) {
            // The context resolves string resources in the int setters and inflates the layout in
            // create(), so it must be non-null before any of those run.
            this.context = context;
        }

        /**
         * 设置界面文本信息
         */
        public Builder setMessage(final String message) {
            // Stored as given; a null message lets create() fall back to the content view.
            this.message = message;
            return this;
        }

        /**
         * 设置界面文本信息
         */
        public Builder setMessage(final int message) {
            // Any styling markup in the resource is dropped; only its plain text is kept.
            this.message = context.getString(message);
            return this;
        }

        /**
         * 设置标题
         */
        public Builder setTitle(final int title) {
            // Resolved immediately through the context, not at create() time.
            this.title = context.getString(title);
            return this;
        }

        public Builder setTitle(final String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置对话框视图
         */
        public Builder setContentView(final View v) {
            // Used by create() only when no message is set; otherwise it is ignored.
            this.contentView = v;
            return this;
        }

        /**
         * 设置第一个按钮
         */
        public Builder setPositiveButton(final int positiveString,
                                         final DialogInterface.OnClickListener listener) {
            // Setting the text makes create() show this button; with a null listener the button is
            // shown but create() installs no click handler on it.
            this.positiveText = context.getString(positiveString);
            this.positiveListener = listener;
            return this;
        }

        /**
         * 设置第一个按钮
         */
        public Builder setPositiveButton(final String positiveString,
                                         final DialogInterface.OnClickListener listener) {
            // A null string here hides the button in create(), the same as never calling this
            // setter.
            this.positiveText = positiveString;
            this.positiveListener = listener;
            return this;
        }

        /**
         * 设置第二个按钮
         */
        public Builder setNegativeButton(final int negativeString,
                                         final DialogInterface.OnClickListener listener) {
            this.negativeText = context.getString(negativeString);
            this.negativeListener = listener;
            return this;

        }

        /**
         * 设置第二个按钮
         */
        public Builder setNegativeButton(final String negativeString,
                                         final DialogInterface.OnClickListener listener) {
            this.negativeText = negativeString;
            this.negativeListener = listener;
            return this;
        }

        /**
         * 创建对话框
         *
         * @return 显示对话框
         */
        public CommonDialog create() {

            // 获得系统布局填充器的服务实例
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new dialog and a freshly inflated layout are made on every call, so one Builder
            // can produce several dialogs, though all share its listener fields.
            final CommonDialog dialog = new CommonDialog(context,ResourceIds.StyleResources.Theme_dialog);

            // 设置点击屏幕Dialog不消失
            dialog.setCanceledOnTouchOutside(false);

            // 加载自定义布局
            dialogView = inflater.inflate( ResourceIds.LayoutResources.dialog_common, null);

            // Width fills the window and height wraps the layout's content.
            dialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // 设置标题
            ((TextView) dialogView.findViewById(ResourceIds.IdResources.title)).setText(title);

            // 设置第一个按钮
            if (positiveText != null) {
                ((Button) dialogView.findViewById(ResourceIds.IdResources.positiveButton)).setText(positiveText);
                // The wrapper only forwards the click and does not dismiss the dialog; closing it
                // is left to the listener.
                if (positiveListener != null) {
                    ((Button) dialogView.findViewById(ResourceIds.IdResources.positiveButton)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // positiveListener is read from the Builder when the button is tapped.
                            // Example: create(), then setPositiveButton("OK", other); tapping the
                            // first dialog's positive button now calls other.
                            positiveListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {if(positiveText == null){
                // Either missing button also hides the spacer; with neither text set, both buttons
                // and the spacer are GONE.
                dialogView.findViewById(ResourceIds.IdResources.positiveButton).setVisibility(View.GONE);
                dialogView.findViewById(ResourceIds.IdResources.view_btn_space).setVisibility(View.GONE);
                }
            }

            // 设置第二个按钮
            if (negativeText != null) {
                ((Button) dialogView.findViewById(ResourceIds.IdResources.negativeButton)).setText(negativeText);
                if (negativeListener != null) {
                    ((Button) dialogView.findViewById(ResourceIds.IdResources.negativeButton)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // Passes the dialog itself and BUTTON_NEGATIVE, so one DialogInterface
                            // listener can serve both buttons by checking the second argument.
                            negativeListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);

                        }
                    });
                }
            }else{
                dialogView.findViewById(ResourceIds.IdResources.view_btn_space).setVisibility(View.GONE);
                dialogView.findViewById(ResourceIds.IdResources.negativeButton).setVisibility(View.GONE);
            }
            // 对话框主体内容
            if (message != null) {
                // 显示提示信息

                ((TextView) dialogView.findViewById(ResourceIds.IdResources.message)).setText(message);
            } else if (contentView != null) {
                // 显示自定义View
                ((LinearLayout) (dialogView.findViewById(ResourceIds.IdResources.content))).removeAllViews();
                ((LinearLayout) (dialogView.findViewById(ResourceIds.IdResources.content))).addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            }
            // When neither a message nor a content view was set, the message and content areas
            // keep whatever the inflated layout defines.
            dialog.setContentView(dialogView);

            // The dialog is returned without being shown; the caller must call show().
            return dialog;
        }

    }

}
