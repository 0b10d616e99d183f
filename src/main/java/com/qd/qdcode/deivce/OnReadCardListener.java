/*
 * Receives card data as a fastjson object from readCard and the PAN queries.
 */
package com.qd.qdcode.deivce;

import com.alibaba.fastjson.JSONObject;

public interface OnReadCardListener {
    void onRead(JSONObject jsonObject);
}
