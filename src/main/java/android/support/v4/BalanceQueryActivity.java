/*
 * Shows an available balance taken from the "transMoney" intent extra, in the orientation set by
 * LinkPrivadorAidlSvr.IS_PORTRAIT. The title-bar back action and the submit button run the same
 * exit path. On device type "1014" that path first stops PIN entry and ends and cancels the card
 * session through the payment manager's device services. It then finishes, setting result 10000
 * first when AppConfig.isPluginEnabled.
 */
package android.support.v4;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class BalanceQueryActivity extends BaseActivity2 {
	private Button submitButton;
	private TextView balanceText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (LinkPrivadorAidlSvr.IS_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
		} else this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
		);//横屏

		initViews();
	}

	private void initViews() {
		setContentView(ResourceIds.LayoutResources.activity_querybalance_success);

		balanceText = (TextView) findViewById(ResourceIds.IdResources.balance);
		submitButton = (Button) findViewById(ResourceIds.IdResources.submit_button);

		TitleBarBuilder.with((Activity) this)
				.setTitle("余额查询")
				.setBackClickListener(new TextViewClickLogger(mInstance) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						// Device calls are made only for type "1014". A RemoteException from any
						// of the three is printed, and the activity still finishes below.
						if ("1014".equals(LinkPrivadorAidlSvr.deviceType)) {
							try {
								getPaymentManager().getDeviceServices().pinPad.stopGetPin();
								getPaymentManager().getDeviceServices().emv.endPBOC();
								getPaymentManager().getDeviceServices().emv.cancelCheckCard();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
						if (AppConfig.isPluginEnabled) {
							setResult(10000);
							finish();
						} else {
							finish();
						}
					}
				});

		submitButton.setOnClickListener(new TextViewClickLogger(mInstance) {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				if ("1014".equals(LinkPrivadorAidlSvr.deviceType)) {
					try {
						getPaymentManager().getDeviceServices().pinPad.stopGetPin();
						getPaymentManager().getDeviceServices().emv.endPBOC();
						getPaymentManager().getDeviceServices().emv.cancelCheckCard();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				if (AppConfig.isPluginEnabled) {
					setResult(10000);
					finish();
				} else {
					finish();
				}
			}
		});
		// The exact string "0000000000-0" is shown as a format error instead of going to
		// AmountUtil.formatAmount. Any other value is formatted and followed by 元.
		if ("0000000000-0".equals(getIntent().getStringExtra("transMoney"))) {
			balanceText.setText("可用余额 ： 数字格式错误(0000000000-0)");
		} else {
			balanceText.setText("可用余额 ： " + AmountUtil.formatAmount(getIntent().getStringExtra("transMoney")) + "元");
		}
	}

}
