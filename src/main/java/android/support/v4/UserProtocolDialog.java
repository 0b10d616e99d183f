/*
 * Dialog showing a protocol alert text and a clickable read text. Both strings are loaded by name
 * through IntentUtil.
 */
package android.support.v4;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

public class UserProtocolDialog extends BaseDialog {

	private Context context;

	private TextView alertText;
	private TextView readText;

	public UserProtocolDialog(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		View view = getInfater().inflate(ResourceHelper.getLayoutId("R.layout.app_protocoldialog_layout"), null);
		alertText = (TextView) view.findViewById(ResourceHelper.getViewId("R.id.alert_text"));
		readText = (TextView) view.findViewById(ResourceHelper.getViewId("R.id.read_text"));
		alertText.setText(IntentUtil.getString(context, "R.string.app_userprotocolalert_astring"));
		readText.setText(IntentUtil.getString(context, "R.string.app_userprotocolread_astring"));
		readText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the stored constructor context, so the new activity starts from the context
				// the dialog was built with.
				context.startActivity(new Intent(context, wd.class));
			}
		});
		super.addContentView(view, null);
	}

}
