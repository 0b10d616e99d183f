/*
 * Template base for screens: subclasses supply the layout id and three setup hooks that onCreate
 * calls, and get shortcuts for starting a screen, the inherited progress dialog and toasts.
 */
package com.qd.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.BaseActivity2;
import android.widget.Toast;

/**
 * Base of the second-generation screens: onCreate sets the layout from getLayoutId(), then runs
 * initPresenter, initView and initListener in that order.
 */
public abstract class BaseActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the hooks so initView can look up views in it.
        setContentView(getLayoutId());
        // The presenter exists before the view and listener hooks run.
        initPresenter();
        initView();
        initListener();
    }

    public abstract int getLayoutId();

    public abstract void initPresenter();

    public abstract void initView();

    public abstract void initListener();

    public void startActivity(Class<?> cls) {
        // Starts cls with an explicit Intent from this screen.
        startActivity(new Intent(this, cls));
    }

    public void startProgressDialog(String message) {
        showDialog(message);
    }

    public void stopProgressDialog() {
        dismissDialog();
    }

    /**
     * Toasts need a thread with a Looper; call these from the main thread.
     */
    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public void showShortToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }
}
