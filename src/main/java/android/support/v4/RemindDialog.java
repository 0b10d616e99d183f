/*
 * Dialog showing a message line above a checkbox, both taken from a layout whose id the caller
 * supplies. Callers set the text, its size and a listener that reacts when the checkbox is
 * toggled.
 */
package android.support.v4;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

public class RemindDialog extends BaseDialog {

	private TextView messageText;
	private CheckBox passCheckBox;
	
	/**
	 * homebarCfg is a layout id. Its views must include remind_message and remind_pass_checkbox,
	 * or the setters below hit null.
	 */
	public RemindDialog(Context context, int homebarCfg) {
		super(context);
		View view = getInfater().inflate(homebarCfg, null);
		messageText = (TextView) view.findViewById(ResourceHelper.getViewId("R.id.remind_message"));
		passCheckBox = (CheckBox) view.findViewById(ResourceHelper.getViewId("R.id.remind_pass_checkbox"));
		addContentView(view, null);
	}

	@Override
	protected void addContentView(View view, ViewGroup.LayoutParams params) {
		super.addContentView(view, params);
	}
	
	public void setMessage(CharSequence sequence) {
		messageText.setText(sequence);
	}
	
	public void setMessageWithSize(CharSequence sequence, int size) {
		messageText.setText(sequence);
		messageText.setTextSize(size);
	}
	
	public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		passCheckBox.setOnCheckedChangeListener(listener);
	}
	
	/**
	 * Unlike setMessageWithSize, this resizes the checkbox label as well.
	 */
	public void setTextSize(int size) {
		messageText.setTextSize(size);
		passCheckBox.setTextSize(size);
	}

}
