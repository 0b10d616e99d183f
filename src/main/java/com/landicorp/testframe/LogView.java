package com.landicorp.testframe;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Scrolling text area that a test screen writes its messages into, one per line.
 */
public class LogView extends TextView {

	public LogView(Context context) {
		this(context, null);
	}

	public LogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMovementMethod(new ScrollingMovementMethod());
	}

	/**
	 * Appends one line; call on the main thread (ShowLogHandler does).
	 */
	public void showLine(String line) {
		append(line + "\r\n");
	}
}
