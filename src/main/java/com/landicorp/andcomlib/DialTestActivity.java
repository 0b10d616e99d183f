/*
 * Shows the dial test layout and nothing more; onCreate only inflates dail_layout and sets no
 * listeners.
 */
package com.landicorp.andcomlib;

import android.app.Activity;
import android.os.Bundle;

public class DialTestActivity extends Activity {
	private static final String TAG = "landi_tag_dialTestActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dail_layout);
	}
}
