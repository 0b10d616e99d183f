/*
 * Reports a card refund: success with a string and JSON array, or failure text.
 */
package com.qd.qdcode.deivce;

import com.alibaba.fastjson.JSONArray;

public interface OnCardRefundListener {
    void onSuccess(String require,JSONArray resultArray);
    void onFail(String result);
}
