/*
 * Edits an existing config object in place: addConfigView lists its fields through
 * ClassUtils.getClassToMap, shows a checkbox or number field per entry and writes each change back
 * with ClassUtils.setFiled. setView sizes the window from ProductInfo, builds the rows and the OK
 * button, and only then sets the content view; OK passes the same object to clickOkDo.
 */
package com.landicorp.xml;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landicorp.poslog.Log;
import com.landicorp.system.ProductInfo;

import java.util.Map;

public abstract class TestConfigDialog extends Dialog {
	Context context;

	private static final String TAG = "landi_tag_andcomlib_TestConfigDialog";
	ViewGroup.LayoutParams W_H_MathParentLayoutPara = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	LinearLayout.LayoutParams W_Match_H_WrapLayoutParam = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	LinearLayout.LayoutParams W_Wrap_H_WrapLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	Object testConfig = null;

	public abstract void clickOkDo(Object tc);

	/**
	 * testConfig must be non-null, since its runtime class is read here and used by every field
	 * write.
	 */
	public TestConfigDialog(Context context, Object testConfig) {
		super(context);
		this.context = context;
		this.testConfig = testConfig;
		cls = testConfig.getClass();
	}

	/**
	 * Same as the other constructor, but with the Dialog theme resource passed to the superclass.
	 */
	public TestConfigDialog(Context context, int theme, Object testConfig) {
		super(context, theme);
		this.context = context;
		this.testConfig = testConfig;
		cls = testConfig.getClass();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		this.setTitle("config param");
		setView();
	}

	/**
	 * Set once in the constructor from testConfig.getClass(), so field writes target the object's
	 * own class rather than a class looked up by name.
	 */
	Class cls;

	private void addConfigView(ViewGroup view) {

		// Entries whose value equals the string "true" or "false" get a checkbox; every other
		// value gets a number-only text field seeded with its toString().
		for (Map.Entry<String, Object> node : ClassUtils.getClassToMap(
				testConfig).entrySet()) {
			final String finalFieldName = node.getKey();
			Object obj = node.getValue();
			final Object finalTestConfig = testConfig;
			if (obj.equals("true") || obj.equals("false")) {
				LinearLayout ll = new LinearLayout(context);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				CheckBox cb = new CheckBox(context);
				cb.setText(finalFieldName);
				boolean isChecked;
				if (obj.equals("true")) {
					isChecked = true;
				} else {
					isChecked = false;
				}
				cb.setChecked(isChecked);
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						Log.i(TAG, "value:" + isChecked);
						// Each toggle is written at once; OK does no further writing.
						ClassUtils.setFiled(cls, finalTestConfig,
								finalFieldName, isChecked);
					}
				});
				ll.addView(cb, W_Wrap_H_WrapLayoutParams);
				view.addView(ll, W_Match_H_WrapLayoutParam);
			} else {
				Log.i(TAG, "add configuration view");
				LinearLayout ll = new LinearLayout(context);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				TextView tv = new TextView(context);
				tv.setText(finalFieldName);
				final EditText et = new EditText(context);
				et.setText(obj.toString());
				et.setInputType(InputType.TYPE_CLASS_NUMBER);
				et.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						Log.i(TAG, "value:" + et.getText().toString());
						// Empty text is skipped and the field keeps its last value; "7" sets 7,
						// and text too large for an int, such as "3000000000", is only logged.
						if (!et.getText().toString().equals("")) {
							try {
								ClassUtils.setFiled(cls, finalTestConfig,
										finalFieldName,
										Integer.parseInt(et.getText().toString()));
							} catch (NumberFormatException e) {
								Log.i(TAG, "value not an int:" + et.getText().toString());
							}
						}

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
				ll.addView(tv, W_Wrap_H_WrapLayoutParams);
				ll.addView(et, W_Match_H_WrapLayoutParam);
				view.addView(ll, W_Match_H_WrapLayoutParam);
			}
		}
	}

	private void addOkButton(ViewGroup view) {
		Button btn = new Button(context);
		btn.setText("OK");
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickOkDo(testConfig);
			}
		});
		view.addView(btn, W_Match_H_WrapLayoutParam);
	}

	private void setView() {
		// The window is sized before the content is built, using the width and height ProductInfo
		// reports for this context.
		getWindow().setLayout(ProductInfo.getSrcWidth(context),
				ProductInfo.getSrcHeight(context));
		LinearLayout outerLayout = new LinearLayout(context);
		outerLayout.setOrientation(LinearLayout.VERTICAL);
		outerLayout.setKeepScreenOn(true);

		addConfigView(outerLayout);
		addOkButton(outerLayout);

		// Set last, after every row and the OK button have been added to outerLayout.
		this.setContentView(outerLayout, W_H_MathParentLayoutPara);
	}

}
