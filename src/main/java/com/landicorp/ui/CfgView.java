/*
 * Holds a string Map and an Android Context; mapTransList splits the map into parallel key and
 * value lists, and createView builds a vertical LinearLayout holding a TextView that shows the
 * given key.
 */
package com.landicorp.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CfgView {

	Context context;

	public CfgView(Context context, Map<String, String> map) {
		this.context = context;
		this.map = map;
	}

	Map<String, String> map;
	List<String> listKey = new ArrayList<String>();
	List<String> listValue = new ArrayList<String>();

	/**
	 * Appends each key and its value at the same index of listKey and listValue, in the map's
	 * iteration order; each call appends again, so repeated calls grow both lists.
	 */
	private void mapTransList() {
		for (String key : map.keySet()) {
			listKey.add(key);
			listValue.add(map.get(key));
		}
	}

	public void createView(String key, String value) {
		LinearLayout linearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		linearLayout.setLayoutParams(l);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		TextView tv1 = new TextView(context);
		tv1.setText(key);
		linearLayout.addView(tv1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

}
