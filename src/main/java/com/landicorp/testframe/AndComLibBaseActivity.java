package com.landicorp.testframe;

import android.app.Activity;
import android.os.Bundle;

import com.landicorp.config.AndComLib;

/**
 * Base of the tool's screens: the first one binds the privileged AndComLib service for the whole
 * process (ServiceDo works through it).
 */
public class AndComLibBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AndComLib.isServerConnect()) {
			AndComLib.bindService(getApplicationContext());
		}
	}
}
