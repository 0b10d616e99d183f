/*
 * Toggles the saved phone-number dropdown on WebViewHostActivity. It sizes the popup to the phone
 * field and shows a toast when no numbers are saved. Otherwise it flips isShowPop, either showing
 * the list with an up arrow or dismissing the popup.
 */
package com.qd.pay.activity;

import com.qd.pay.R;

import java.util.List;

/**
 * 切换已保存手机号下拉列表的显示
 */
class PhoneNumPopRunnable implements Runnable {

    final WebViewHostActivity webViewHostActivity;

    PhoneNumPopRunnable(WebViewHostActivity activity) {
        webViewHostActivity = activity;
    }

    @Override
    public void run() {
        webViewHostActivity.pop.setWidth(webViewHostActivity.mPhoneNumberEt.getMeasuredWidth());
        // Returns early within 120 ms of mLastDismiss: a call 50 ms after it changes nothing.
        if ((System.currentTimeMillis() - webViewHostActivity.mLastDismiss) < 120) {
            return;
        }
        List<String> phoneNums = webViewHostActivity.getAllPhoneNums();
        if (phoneNums == null) {
            webViewHostActivity.showShortToast("没有保存的用户账号");
        } else if (!webViewHostActivity.isShowPop) {
            webViewHostActivity.isShowPop = true;
            webViewHostActivity.mPullImage.setBackgroundResource(R.mipmap.arrow_up_big);
            webViewHostActivity.showPhoneNumLayout(phoneNums);
        } else {
            webViewHostActivity.isShowPop = false;
            webViewHostActivity.pop.dismiss();
        }
    }
}
