package com.qd.selector.flyco.dialog.listener;

/** Stand-in for FlycoDialog's OnBtnClickL (the dialog library, renamed into com.qd.selector.flyco). */
public interface OnBtnClickL {
    void onBtnClick();
}
