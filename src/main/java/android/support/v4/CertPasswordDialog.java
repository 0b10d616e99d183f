/*
 * Dialog that asks for a certificate password, encrypts the trimmed text and hands it to the
 * CertInputListener, or reports cancellation. The constructor registers this object for both
 * buttons, so onButtonClick receives all button input. Which encryption routine runs depends on
 * AppConfig.isSmartPosConnected as read at click time, not when the dialog was built.
 */
package android.support.v4;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class CertPasswordDialog extends BaseDialog implements BaseDialog.ButtonClickListener, View.OnClickListener {

	private BaseActivity2 host;

	private EditText pwdInput;
	private CertInputListener callback;

	public CertPasswordDialog(BaseActivity2 context, CertInputListener callback) {
		super(context);
		this.host = context;
		this.callback = callback;

		View view = getInfater().inflate(R.layout("R.layout.com_dialog_cert_input"), null);

		pwdInput = (EditText) view.findViewById(R.viewId("R.id.et_cert_pwd"));

		this.addContentView(view, null);
		this.setPositiveButton(null, this);
		this.setNegativeButton(null, this);

	}

	@Override
	protected void addContentView(View contentView, ViewGroup.LayoutParams params) {
		super.addContentView(contentView, params);
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onButtonClick(int button, View view) {
		// 0: 确定, 1: 取消
		if (button == 0) {
			String encryped_pwd;
			if (AppConfig.isSmartPosConnected) {
				encryped_pwd = IntentUtil.encrypt(pwdInput.getText().toString().trim(), "CERT_KEY_PLACEHOLDER");
			} else {
				encryped_pwd = CryptoUtil.encrypt(pwdInput.getText().toString().trim());
			}
			// An empty encrypted result keeps the dialog open and shows a toast; only a non-empty
			// result reaches onPasswordEntered, after which the dialog closes.
			if (!TextUtils.isEmpty(encryped_pwd)) {
				callback.onPasswordEntered(encryped_pwd);
				dismiss();
			} else {
				host.showToast("请输入证书密码");
			}
		} else if (button == 1) {
			// Cancel notifies the listener first and then dismisses.
			callback.onCancel();
			dismiss();
		}
	}

}
