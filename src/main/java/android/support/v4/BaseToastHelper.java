/*
 * Abstract base that keeps the Context passed to its constructor and uses it to show short toasts.
 * Subclasses must implement release(). showToast and showMessage have identical bodies, so either
 * one gives the same result.
 */
package android.support.v4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

/**
 * 标准化组件提示接口
 */
public abstract class BaseToastHelper {

    protected Context context;

    public  BaseToastHelper( Context context){
        this.context = context;
    }
    protected abstract void release();

    @SuppressLint("ShowToast")
    protected void showToast(String toast){
        Toast.makeText(context,toast, Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("ShowToast")
    protected void showMessage(String toast){
        Toast.makeText(context,toast, Toast.LENGTH_SHORT).show();
    }

    public Context getContext() {
        return context;
    }
}
