/*
 * Loads one case element from an XML config, shows an editable row per setting and hands the
 * edited object to clickOkDo when OK is pressed. onCreate fills map with the case's child element
 * names and texts through XmlRead, then setView builds the rows; addConfigView turns map into an
 * instance of the class named by classPath and binds each row's widget to the matching field.
 * Subclasses supply clickOkDo, as demo shows.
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

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LandiTestConfigDialog extends Dialog {
	Context context;

	String fileName;// xml文件路径
	String attribute;// xml中节点的属性名
	String caseName;
	String classPath;// 通过反射机制获取对象的classPath
	private static final String TAG = "landi_tag_andcomlib_LandiTestConfigDialog";
	ViewGroup.LayoutParams W_H_MathParentLayoutPara = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	LinearLayout.LayoutParams W_Match_H_WrapLayoutParam = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	LinearLayout.LayoutParams W_Wrap_H_WrapLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	XmlRead xmlRead = new XmlRead();
	/**
	 * Keeps the file's element order, so rows appear in the same order as the child elements;
	 * values are the elements' text strings.
	 */
	LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();

	/**
	 * Null until addConfigView runs; the OK button passes whatever it holds at click time.
	 */
	Object testConfig = null;

	public abstract void clickOkDo(Object tc);

	public LandiTestConfigDialog(Context context, String fileName,
			String classPath, String attribute, String caseName) {
		super(context);
		this.context = context;
		this.caseName = caseName;
		this.fileName = fileName;
		this.attribute = attribute;
		this.classPath = classPath;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		this.setTitle("config param");
		// When the file, root or case is missing, isOk is false and no content view is set,
		// leaving only the title.
		boolean isOk = saxReader(fileName, attribute, caseName);
		Log.i(TAG, "解析是否成功:" + isOk);
		if (isOk) {
			setView();
		}
	}

	/**
	 * 根据文件名判断是获取内部文件还是外部文件
	 * 
	 * @param fileName
	 * @param attribute
	 * @param caseName
	 * @return
	 */
	private boolean saxReader(String fileName, String attribute,
			String caseName) {
		boolean isOk;
		// A leading slash picks the filesystem: "/sdcard/emv/cfg.xml" goes to readXmlOut, while
		// "com/landicorp/xml/ConfigurationTestDemo.xml" is loaded from the classpath by readXmlIn.
		if (fileName.startsWith("/")) {// 获取外部文件
			isOk = xmlRead.readXmlOut(fileName, attribute, caseName, map);
		} else {// 从内部获取xml文件
			isOk = xmlRead.readXmlIn(fileName, attribute, caseName, map);
		}
		return isOk;
	}

	private void addConfigView(ViewGroup view) {

		// The config object is built from the file's values before any widget exists, so every
		// listener writes into this one instance, the same one addOkButton later passes on.
		testConfig = xmlRead.getTestConfig(classPath, map);
		final Class cls = ClassUtils.getTestConfigClass(classPath);
		for (Map.Entry<String, Object> node : map.entrySet()) {
			final String finalFieldName = node.getKey();
			Object obj = node.getValue();
			final Object finalTestConfig = testConfig;
			// Only the exact strings "true" and "false" get a checkbox; any other value, including
			// "TRUE" or non-numeric text, gets a number-only text field.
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
						// Each toggle is written into the config object at once; OK does no
						// further writing.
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
				// Number input limits the keyboard to digits, matching the Integer.parseInt in the
				// watcher.
				et.setInputType(InputType.TYPE_CLASS_NUMBER);
				et.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						Log.i(TAG, "value:" + et.getText().toString());
						// Empty text is skipped so clearing the field keeps the last value; "42"
						// sets 42, while "99999999999" overflows int and is only logged.
						if (!et.getText().toString().equals("")) {
							try {
								ClassUtils.setFiled(cls, finalTestConfig,
										finalFieldName,
										Integer.parseInt(et.getText().toString()));
							} catch (NumberFormatException e) {
								Log.i(TAG, "not an int value:" + et.getText().toString());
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
		LinearLayout outerLayout = new LinearLayout(context);
		outerLayout.setOrientation(LinearLayout.VERTICAL);
		outerLayout.setKeepScreenOn(true);
		// The content view is set before rows are added; the rows still appear because they join
		// outerLayout, which is already attached.
		this.setContentView(outerLayout, W_H_MathParentLayoutPara);
		addConfigView(outerLayout);
		addOkButton(outerLayout);
	}

	private void demo(Context context) {

		// Shows the expected arguments: a classpath XML path, the class to fill, the attribute
		// that names cases and the case to load, with clickOkDo casting tc back to that class.
		LandiTestConfigDialog dialog = new LandiTestConfigDialog(context,
				"com/landicorp/xml/ConfigurationTestDemo.xml",
				"com.landicorp.xml.ConfigurationTestDemo", "name", "BtCtsSdk") {

			@Override
			public void clickOkDo(Object tc) {

				ConfigurationTestDemo demo = (ConfigurationTestDemo) tc;
				Log.i(TAG, "@@@@@exchangeDataTimeout:"
						+ demo.exchangeDataTimeout);
				Log.i(TAG, "@@@@@exchangeDataTime:" + demo.exchangeDataTime);

				Log.i(TAG, "@@@@@exchangeDataLength:"
						+ demo.exchangeDataLength);
				Log.i(TAG, "@@@@@isDisBond:" + demo.isDisBond);
				Log.i(TAG, "@@@@@openTime:" + demo.openTime);
				Log.i(TAG, "@@@@@scanTime:" + demo.scanTime);
				this.cancel();

			}
		};
		dialog.show();
	}

}
