/*
 * A TextView that underlines any text it is given by wrapping it in u tags and parsing the result
 * with Html.fromHtml.
 */
package android.support.v4;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class UnderlineTextView extends TextView {

	public UnderlineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UnderlineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UnderlineTextView(Context context) {
		super(context);
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		StringBuffer buff = new StringBuffer();
		// The text is read as HTML, so characters such as < or & in it act as markup, and any
		// spans in the given CharSequence are dropped when it is appended as a string.
		buff.append("<u>").append(text).append("</u>");
		super.setText(Html.fromHtml(buff.toString()), type);
	}

}
