/*
 * Shows the outcome page for a failed or pending operation, chosen by the intent's "typeflag" and
 * "failreason" extras. onCreate sets the orientation from TerminalConfig.IS_PORTRAIT and creates
 * resultJson, then showPayResult fills it with order ids, amount and reason, and saves it in
 * TerminalConfig. Each typeFlag branch then sets the image, texts and title, and sets the activity
 * result. The failure is logged, and both the back control and the submit button just finish the
 * page, returning whatever result was set.
 */
package android.support.v4;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class PayFailActivity extends BaseActivity{
    private TextView resultText;
    private TextView resultDetailText;
    private Button submitButton;
    private ImageView resultImage;
	private String failReason;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(TerminalConfig.IS_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
		}
		setContentView(R.layout.activity_pay_fail);
		// showPayResult writes into this object, so it has to exist before that call.
		resultJson = new JSONObject();
		showPayResult();
	}

	JSONObject resultJson;

	private void showPayResult() {
		setContentView(R.layout.activity_pay_fail);
        resultText = (TextView) findViewById(R.id.result);
        resultDetailText = (TextView) findViewById(R.id.result_detail);
        submitButton = (Button) findViewById(R.id.submit_button);
        resultImage = (ImageView) findViewById(R.id.result_img);
		TitleBarBuilder titleBar;
		String titleString = "";
        // A missing extra defaults to 1, the generic transaction-failure branch.
        int typeFlag = getIntent().getIntExtra("typeflag", 1);
        failReason = getIntent().getStringExtra("failreason");
		// If a put throws, the fields after it are left out, but the JSON is still stored below.
		// On Android, putting a null failReason removes the key instead of storing null.
		try {
			resultJson.put("thirdOrderNo", TerminalConfig.thirdOrderNo);
			resultJson.put("institutionOrderId", TerminalConfig.institution_order_id);
			resultJson.put("amount", TerminalConfig.transMoney);
			resultJson.put("failReason", failReason);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Stored globally so the plugin branches can return it through getPayfailresultobj().
		TerminalConfig.setPayfailresultobj(resultJson);
        if (1 == typeFlag) {
			titleString = "交易失败";
            resultImage.setBackgroundResource(R.drawable.red_fail);
            resultText.setText("交易失败");
            resultDetailText.setText("对不起，您交易失败，原因如下：\n\n" + failReason);
			if(AppConfig.isPluginEnabled){
				// In plugin mode, the launching intent itself goes back, carrying the JSON as
				// "failResult". Otherwise a new intent carries only errorMsg.
				setResult(10001, getIntent().putExtra("failResult",TerminalConfig.getPayfailresultobj().toString()));
			}else{
				setResult(10001, new Intent().putExtra("errorMsg", failReason));
			}
		} else if (4001 == typeFlag || 3007 == typeFlag || 3008 == typeFlag || 3009 == typeFlag|| 4000 == typeFlag) {
			titleString = "交易失败";
            resultImage.setBackgroundResource(R.drawable.red_fail);
            resultText.setText("交易失败");
            resultDetailText.setText("对不起，您交易失败，原因如下：\n\n" + failReason);
            setResult(10001,new Intent().putExtra("errorMsg", failReason));
		} else if (0 == typeFlag) {
			titleString = "余额查询失败";
			resultImage.setBackgroundResource(R.drawable.red_fail);
			resultText.setText("余额查询失败");
			resultDetailText.setText("对不起，您余额查询失败，原因如下：\n\n" + failReason);
			// A balance-query failure uses its own code, 20001, rather than 10001.
			setResult(20001,new Intent().putExtra("errorMsg", failReason));
		} else if (3 == typeFlag) {
			titleString = "撤销失败";
			resultImage.setBackgroundResource(R.drawable.red_fail);
			resultText.setText("撤销失败");
			resultDetailText.setText("对不起，您撤销失败，原因如下：\n\n" + failReason);
			if(AppConfig.isPluginEnabled){
				setResult(10001, getIntent().putExtra("failResult",TerminalConfig.getPayfailresultobj().toString()));
			}else{
				// Outside plugin mode, a revoke failure also passes back both order numbers so the
				// caller can match the order.
				setResult(10001, new Intent().putExtra("errorMsg", failReason).putExtra("thirdOrderNo",
						TerminalConfig.thirdOrderNo).putExtra("institutionOrderId", TerminalConfig.institution_order_id));
			}

		}else if (3001 == typeFlag) {
			titleString = "退货失败";
			resultImage.setBackgroundResource(R.drawable.red_fail);
			resultText.setText("退货失败");
			resultDetailText.setText("对不起，您退货失败，原因如下：\n\n" + failReason);
			if(AppConfig.isPluginEnabled){
				setResult(10001, getIntent().putExtra("failResult",TerminalConfig.getPayfailresultobj().toString()));
			}else{
				setResult(10001, new Intent().putExtra("errorMsg", failReason).putExtra("thirdOrderNo",
						TerminalConfig.thirdOrderNo).putExtra("institutionOrderId", TerminalConfig.institution_order_id));
			}
		}else if(4002 == typeFlag){
			titleString = "撤销失败";
			resultImage.setBackgroundResource(R.drawable.red_fail);
			resultText.setText("撤销失败");
			resultDetailText.setText("对不起，您撤销失败，原因如下：\n\n" + failReason);
			// This revoke variant returns 10005 with no data intent.
			setResult(10005);
		}else if (7 == typeFlag) {
			// Typeflag 7 is a notice, not a failure: the request was accepted. failReason is
			// rendered as HTML, and the global RESULT_CODE is set to 10005 as well.
			titleString = "交易通知";
			resultImage.setBackgroundResource(R.drawable.doing);
			resultText.setText("交易申请已受理");
			resultDetailText.setText(Html.fromHtml("\n" + failReason));
			AppConfig.RESULT_CODE=10005;

			if(AppConfig.isPluginEnabled){
				setResult(10005, getIntent().putExtra("failResult",TerminalConfig.getPayfailresultobj().toString()));
			}else{
				setResult(10005, new Intent().putExtra("errorMsg", failReason).putExtra("thirdOrderNo",
						TerminalConfig.thirdOrderNo).putExtra("institutionOrderId", TerminalConfig.institution_order_id));
			}
		}
        // This runs for every typeFlag. For a value no branch matches, the title stays empty and
        // no result is set.
        ErrorReporter2.reportLog("thirdOrderNo:" + TerminalConfig.thirdOrderNo + "|typeFlag:" + typeFlag + "|" + failReason, ApiConstants.LOG_TYPE_PAY_FAIL, AppConfig.currentToken);
		titleBar = TitleBarBuilder.with((Activity) this);
		// Leaving by back or by the button changes nothing; the result was already chosen above.
		titleBar.setTitle(titleString).setTitleSize(15.0F).setBackClickListener(new TextViewClickLogger(mInstance){
			@Override
			public void onClick(View v) {
				super.onClick(v);
				closePage();
			}
		});
		submitButton.setOnClickListener(new TextViewClickLogger(mInstance){
			@Override
			public void onClick(View v) {
				super.onClick(v);
				closePage();
			}
		});
	}

	private void closePage() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
