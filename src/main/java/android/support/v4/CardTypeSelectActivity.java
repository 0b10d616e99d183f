/*
 * Asks whether the card is debit or credit, stores the choice in TerminalConfig.cardType as "1" or
 * "2", and starts the fee query and payment flow through PayFlow. When a child screen returns, its
 * result is passed on, and this screen closes unless one specific error case applies.
 */
package android.support.v4;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public class CardTypeSelectActivity extends BaseActivity2 {
	/**
	 * A fixed reference to the activity for use inside the anonymous listeners.
	 */
	private final CardTypeSelectActivity activity = this;

	private Button debitCardButton, creditCardButton;
	private RelativeLayout rootLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initListeners();
	}

	private void initViews() {
		setContentView(ResourceHelper.getLayoutId("R.layout.debitorcreditcard_select_layout"));
		TitleBarBuilder.with((Activity) activity).setTitle("选择卡类型").showBackButton();
		debitCardButton = (Button) findViewById(ResourceHelper.getViewId("R.id.debit_card_btn"));
		creditCardButton = (Button) findViewById(ResourceHelper.getViewId("R.id.credit_card_btn"));
		// With the new UI both buttons share one selector and white text.
		if (AppConfig.isNewUiEnabled) {
			debitCardButton.setBackgroundResource(ResourceHelper.getDrawableId("R.drawable.debitor_card_button_selector"));
			debitCardButton.setTextColor(Color.WHITE);
			creditCardButton.setBackgroundResource(ResourceHelper.getDrawableId("R.drawable.debitor_card_button_selector"));
			creditCardButton.setTextColor(Color.WHITE);
		}
	}

	private void initListeners() {
		debitCardButton.setOnClickListener(new TextViewClickLogger(activity) {

			@Override
			public void onClick(View v) {
				super.onClick(v);
				ErrorReporter2.recordClick(activity.getLocalClassName(), debitCardButton.getText().toString(), AppConfig.currentToken);
				// The global card type is set before the flow starts so it is in place for the
				// whole payment.
				TerminalConfig.cardType = "1";
				PayFlow.queryFeeAndStart(activity, new PayFailCallback() {

					@Override
					public void informPayFail() {

					}

				});
			}

		});

		creditCardButton.setOnClickListener(new TextViewClickLogger(activity) {

			@Override
			public void onClick(View v) {
				super.onClick(v);
				ErrorReporter2.recordClick(activity.getLocalClassName(), creditCardButton.getText().toString(), AppConfig.currentToken);
				TerminalConfig.cardType = "2";
				PayFlow.queryFeeAndStart(activity, new PayFailCallback() {

					@Override
					public void informPayFail() {

					}

				});
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The child's result is always forwarded, whether or not this screen stays open.
		setResult(resultCode, data);

		// The screen stays open only when neither code is 10000, the error is "0168" and
		// requestCode is not 11; then the error is cleared so another type can be chosen. For
		// example, resultCode 0, RESULT_CODE 0, "0168" and request 5 stays open.
		if (resultCode != 10000 && AppConfig.RESULT_CODE != 10000 && "0168".equals(AppConfig.cardTypeErrorResponse)) {
			if (requestCode == 11) {
				this.finish();
			} else {
				AppConfig.cardTypeErrorResponse = "";
			}
		} else {
			AppConfig.cardTypeErrorResponse = "";
			this.finish();
		}
	}
}
