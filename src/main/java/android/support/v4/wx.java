/*
 * Hosts a plugin screen that another app starts with intent extras. onCreate copies those extras
 * into the static TransactionContext, sets up one confirmation layout for the requested
 * pluginOperateType and, when the confirm page is shown, loads the merchant's pay channel list. A
 * confirm click, or an automatic start, goes through startOperation. It packs the extras into a
 * JSON string and hands it to PayFlow helpers or to other activities started for a result.
 * onActivityResult turns each child's result code into this activity's own result code and, in
 * plugin mode, usually finishes. Order status polling runs through queryHandler, with two retry
 * counters that are reset before each scanned payment.
 */
package android.support.v4;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.Gravity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.http.RequestManager;
import com.luoxudong.app.threadpool.ThreadPoolHelp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import privador.sdk.api.msg.IntfBusiMsg;
import privador.sdk.api.msg.IntfTradeMsg;
import privador.sdk.api.msg.convertor.IntfBusiMsgJson;
import privador.sdk.api.msg.convertor.IntfTradeMsgJson;
import com.qd.pay.common.utils.GpsUtil;

/*
 * 插件入口，为外部应用提供业务插件服务
 */

@SuppressLint("NewApi")
public class wx extends BaseActivity2 {
	/**
	 * 权限请求requestCode
	 */
	private static final int PERMISSION_REQUEST_CODE = 123;
	/**
	 * 1-收银
	 */
	private static final int OPERATE_PAY = 1;
	/**
	 * 2-余额查询
	 */
	private static final int OPERATE_BALANCE_QUERY = 2;
	/**
	 * 3-设备清除
	 */
	private static final int OPERATE_CLEAR_DEVICE = 3;
	/**
	 * 4-交易撤销
	 */
	private static final int OPERATE_VOID = 4;
	/**
	 * 5-交易退货
	 */
	private static final int OPERATE_REFUND = 5;
	/**
	 * 6-无
	 */
	private static final int k = 6;
	/**
	 * 7-补打印
	 */
	private static final int OPERATE_REPRINT = 7;
	/**
	 * 8-补签名
	 */
	private static final int OPERATE_SUPPLEMENT_SIGN = 8;
	/**
	 * 9-打印指定信息
	 */
	private static final int OPERATE_PRINT_MESSAGE = 9;
	/**
	 * 10-预授权取消
	 */
	private static final int OPERATE_PRE_AUTH_CANCEL = 10;
	/**
	 * 11-预授权完成交易
	 */
	private static final int OPERATE_PRE_AUTH_COMPLETE = 11;
	/**
	 * 12-预授权完成撤销
	 */
	private static final int OPERATE_PRE_AUTH_COMPLETE_VOID = 12;
	/**
	 * 13-无
	 */
	private static final int r = 13;
	/**
	 * Shows the name of the preset or selected pay channel. It is set while the fetched channel
	 * list is parsed and again on each list item click.
	 */
	private TextView payWayText;
	private TextView confirmText;
	private LinearLayout closeLayout;
	/**
	 * Gets an adapter only when no channel type was preset, so the user has to pick one from the
	 * fetched list.
	 */
	private ListView payChannelListView;
	private PayChannelAdapter payChannelAdapter;
	/**
	 * Read from the IS_SCAN_GUN extra, and only for pluginOperateType 1. scanPay uses it to choose
	 * ScanCodeDialog over the selection activity that returns with request code 26.
	 */
	private boolean isScanGun;

	/**
	 * xml控件
	 */
	private RelativeLayout bannerLayout;
	/**
	 * Root of the confirmation layout. It is hidden when isShowOrderConfirm is false, so a payment
	 * can start without the page ever appearing.
	 */
	private View orderConfirmView;
	private LinearLayout payWayLayout;
	private LinearLayout amountLayout;
	private View orderNoLine;
	private TextView titleText;
	private TextView orderNoLabel;
	private TextView orderNoText;
	private TextView amountText;

	protected String a = "";
	/**
	 * Holds the last reprint payload, so a return from device selection with request code 17 can
	 * retry exactly the same print.
	 */
	private String reprintData = "";
	/**
	 * Rebuilt on each successful channel fetch. Each entry is the payChannel code followed
	 * directly by its payChannelName; for example, code "X1" and name "Card" give "X1Card".
	 */
	public List<String> payChannelNames = new ArrayList<>();
	/**
	 * Replaced by the parsed channelList only when no channel type is preset. The item click
	 * listener indexes into it by list position, so it must stay in step with the adapter built
	 * from it.
	 */
	private List<PayChannelChoice> payChannels = new ArrayList<>();
	/**
	 * Counts failed status queries since the last reset. With the check against 3, the first three
	 * failures each schedule a retry 5 seconds later, and the fourth gives up with result code 23.
	 */
	private int queryFailCount = 0;
	/**
	 * Counts "processing" answers and is incremented before the check against 6. The first five
	 * such answers schedule a retry; the sixth opens the pending result page instead, about 25
	 * seconds of retries after the first query.
	 */
	int processingQueryCount = 0;
	/**
	 * Created during field initialisation, so it posts to the looper of the thread that constructs
	 * the activity. Message code 67777 (sent by queryOrderStatus) or 0 starts a new status query
	 * for TransactionContext.institution_order_id. onDestroy removes pending messages.
	 */
	Handler queryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (67777 == msg.what || 0 == msg.what) {
				wx.this.queryOrderStatus(wx.this.mInstance, TransactionContext.institution_order_id);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置屏幕方向
		if (getIntent().getBooleanExtra("IS_PORTRAIT", true)) {
			// A missing IS_PORTRAIT extra defaults to portrait. The chosen flag is also stored in
			// TransactionContext so later screens can follow it.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			TransactionContext.setIS_PORTRAIT(true);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			TransactionContext.setIS_PORTRAIT(false);
		}

		// An absent IS_SHOW_SUCCESS extra counts as true, just like an explicit true.
		if (getIntent().getBooleanExtra("IS_SHOW_SUCCESS", true)) {
			TransactionContext.setIsShowSuccess(true);
		} else {
			TransactionContext.setIsShowSuccess(false);
		}

		// Outside plugin mode, onCreate stops after the orientation and success flags, with no
		// layout set and no operation started.
		if (AppSettings.isPlugin) { //插件调用
			// 动态申请所需权限
			requestAppPermissions();
			TransactionContext.pluginKeyTime = getIntent().getStringExtra("keyTime");
			TransactionContext.pluginKeySign = getIntent().getStringExtra("keySign");

			TransactionContext.merId = getIntent().getStringExtra("merId");// 商户号
			TransactionContext.merchantId = getIntent().getStringExtra("merchantId");// 商户号
			TransactionContext.merchantName = getIntent().getStringExtra("merchantName");
			TransactionContext.userId = getIntent().getStringExtra("userId");
			TransactionContext.transMoney = getIntent().getStringExtra("transMoney");// 订单金额
			TransactionContext.mallId = getIntent().getStringExtra("mallId");// 商城
			TransactionContext.businessKey = "0003";//业务码
			// A missing channelType becomes "" here. initViews below resets it to "" in any case,
			// so the branches that need a channel type re-apply the extra through setChannelType.
			TransactionContext.channelType = getIntent().getStringExtra("channelType") == null ? "" : getIntent().getStringExtra("channelType");
			TransactionContext.orderType = getIntent().getStringExtra("orderType");
			TransactionContext.userRealName = getIntent().getStringExtra("userRealName");
			TransactionContext.userPhone = getIntent().getStringExtra("userPhone");
			TransactionContext.orderId = getIntent().getStringExtra("orderId");
			TransactionContext.transId = getIntent().getStringExtra("transId");
			// Both third-party order fields come from the thirdOrderNo extra, while
			// institution_order_id takes the transId extra. queryHandler polls with
			// institution_order_id.
			TransactionContext.thirdOrderId = getIntent().getStringExtra("thirdOrderNo");
			TransactionContext.thirdOrderNo = getIntent().getStringExtra("thirdOrderNo");
			TransactionContext.institution_order_id = getIntent().getStringExtra("transId");
			TransactionContext.isSpeak = getIntent().getStringExtra("MEDIAPLAY_ENABLE");

			// Defaults to true. It decides, at the end of onCreate, whether the channel list is
			// fetched or payment starts straight away.
			TransactionContext.isShowOrderConfirm = getIntent().getBooleanExtra("isShowOrderConfirm", true);
			// 是否自动打印
			if ("1".equals(getIntent().getStringExtra("IS_AUTO_PRINT"))) {
				// 自动打印
				TransactionContext.IS_AUTO_PRINT = true;
			} else {
				// 不自动打印
				TransactionContext.IS_AUTO_PRINT = false;
			}
			if ("1".equals(getIntent().getStringExtra("ISNOTOPEN_SCAN_ISSUE_INVOICE"))) {
				TransactionContext.setIsnotopen_Scan_Issue_Invoice(true);
			} else {
				TransactionContext.setIsnotopen_Scan_Issue_Invoice(false);
			}
			// The layout and view ids are resolved from resource name strings through
			// ResourceHelper rather than from generated constants.
			setContentView(ResourceHelper.getLayoutId("R.layout.activity_newwebhosthost")); // 插件样式

			findViewById(ResourceHelper.getViewId("R.id.lay_login")).setVisibility(View.GONE);
			// Must run before any branch below touches titleText, amountText or the other views,
			// because this is where they are looked up.
			initViews();
			TransactionContext.setSp(AppSettings.spType);

			// Called for every operate type, including unknown ones that finish below, before any
			// per-type setup.
			PayFlow.startLogisticsPay(mInstance);
			// Each branch re-reads pluginOperateType with a default of 0. Zero, meaning a missing
			// extra, or any unlisted value reaches the final else and finishes.
			if (getIntent().getIntExtra("pluginOperateType", 0) == OPERATE_PAY) {// 1-收银

				TransactionContext.remark = getIntent().getStringExtra("remark");// 备注

				TransactionContext.setCustomData(getIntent().getStringExtra("custom"));// 自定义域
				TransactionContext.xscDeptCode = getIntent().getStringExtra("xscDeptCode") == null ? "" : getIntent().getStringExtra("xscDeptCode");
				TransactionContext.userName = getIntent().getStringExtra("userName") == null ? "" : getIntent().getStringExtra("userName");// 会员名称
				isScanGun = getIntent().getBooleanExtra("IS_SCAN_GUN", false);
				orderNoText.setText(getIntent().getStringExtra("thirdOrderNo"));

				// extAmount takes precedence over transMoney whenever it is non-empty. The chosen
				// value must be non-empty, a valid amount and non-zero. Otherwise result code 25
				// with an errorMsg is set, and the return skips all further setup, including the
				// channel request at the end.
				if (!TextUtils.isEmpty(getIntent().getStringExtra("extAmount"))) {
					String extAmount = getIntent().getStringExtra("extAmount");// 消费金额
					if (TextUtils.isEmpty(extAmount) || !AmountUtil.isAmount(extAmount) || AmountUtil.isZero(extAmount)) {
						setResult(25, new Intent().putExtra("errorMsg", "传入金额有误"));
						finish();
						return;
					}
				} else {
					String transMoney = getIntent().getStringExtra("transMoney");// 订单金额
					if (TextUtils.isEmpty(transMoney) || !AmountUtil.isAmount(transMoney) || AmountUtil.isZero(transMoney)) {
						setResult(25, new Intent().putExtra("errorMsg", "传入金额有误"));
						finish();
						return;
					}
				}
				String orderNo = getIntent().getStringExtra("thirdOrderNo");

				// A blank third-party order number is rejected in the same way, after the amount
				// check has passed.
				if (StringUtils3.isBlank(orderNo)) {
					showToast("第三方订单号为空");
					setResult(25, new Intent().putExtra("errorMsg", "第三方订单号为空"));
					finish();
					return;
				}

				// Displays the same amount source that was validated above, formatted through
				// AmountUtil.
				if (!TextUtils.isEmpty(getIntent().getStringExtra("extAmount"))) {
					String extAmount = getIntent().getStringExtra("extAmount");// 消费金额
					if (!TextUtils.isEmpty(extAmount)) {
						amountText.setText(AmountUtil.formatAmount(extAmount));
					}
				} else {
					String transMoney = getIntent().getStringExtra("transMoney");// 订单金额
					if (!TextUtils.isEmpty(transMoney)) {
						amountText.setText(AmountUtil.formatAmount(transMoney));
					}
				}
				// Restores the channel type that initViews cleared. The fetched list is then
				// matched against it, and no channel picker is shown.
				if (getIntent().getStringExtra("channelType") != null) {
					TransactionContext.setChannelType(getIntent().getStringExtra("channelType"));
				}
				// Defaults to showing the order number row. The label, the value and the divider
				// line are always toggled together.
				boolean isShowThirdOrderNo = getIntent().getBooleanExtra("IS_SHOW_THIRDORDER_NO", true);
				if (isShowThirdOrderNo) {// 是否隐藏第三方订单号
					orderNoLabel.setVisibility(View.VISIBLE);
					orderNoText.setVisibility(View.VISIBLE);
					orderNoLine.setVisibility(View.VISIBLE);
				} else {
					orderNoLabel.setVisibility(View.GONE);
					orderNoText.setVisibility(View.GONE);
					orderNoLine.setVisibility(View.GONE);
				}
				// With the confirmation view hidden, the code after this if/else chain starts
				// OPERATE_PAY directly instead of waiting for a click.
				if (!TransactionContext.isShowOrderConfirm) {
					orderConfirmView.setVisibility(View.GONE);
				}

			} else if (getIntent().getIntExtra("pluginOperateType", 0) == OPERATE_BALANCE_QUERY) {// 2-余额查询
				// Starts immediately, without waiting for a confirm click.
				startOperation(OPERATE_BALANCE_QUERY);

			} else if (getIntent().getIntExtra("pluginOperateType", 0) == OPERATE_CLEAR_DEVICE) {// 3-设备清除

				// clearDevice finishes the activity itself, whatever the stored device type.
				clearDevice();

			} else if (getIntent().getIntExtra("pluginOperateType", 0) == OPERATE_VOID) {// 4-交易撤销

				String transMoney = getIntent().getStringExtra("transMoney");// 订单金额
				if (getIntent().getStringExtra("channelType") != null) {
					TransactionContext.setChannelType(getIntent().getStringExtra("channelType"));
				}
				// The formatted transMoney is shown when it is a valid, non-zero amount. Otherwise
				// result code 25 is set and finish is requested.
				if (!TextUtils.isEmpty(transMoney) && AmountUtil.isAmount(transMoney) && !AmountUtil.isZero(transMoney)) {
					amountText.setText(AmountUtil.formatAmount(transMoney));
				} else {
					setResult(25, new Intent().putExtra("errorMsg", "传入金额有误"));
					finish();
				}
				titleText.setText("交易撤销");
				orderNoLabel.setText("交易流水号");
				orderNoText.setText(getIntent().getStringExtra("transId"));
				confirmText.setVisibility(View.VISIBLE);
				confirmText.setText("确认");
				// Replaces the generic listener installed by initViews. isFree and isSign are
				// reset before each attempt, so flags left by an earlier transaction do not carry
				// into this one.
				confirmText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						TransactionContext.isFree = false;
						TransactionContext.isSign = false;
						startOperation(OPERATE_VOID);
					}
				});

			} else if (getIntent().getIntExtra("pluginOperateType", 0) == OPERATE_REFUND) {// 5-交易退货

				titleText.setText("交易退货");
				orderNoLabel.setText("交易流水号");
				String transMoney = getIntent().getStringExtra("transMoney");// 订单金额
				if (!TextUtils.isEmpty(transMoney) && AmountUtil.isAmount(transMoney) && !AmountUtil.isZero(transMoney)) {
					amountText.setText(AmountUtil.formatAmount(transMoney));

				} else {
					setResult(25, new Intent().putExtra("errorMsg", "传入金额有误"));
					finish();
				}
				if (getIntent().getStringExtra("channelType") != null) {
					TransactionContext.setChannelType(getIntent().getStringExtra("channelType"));
				}
				orderNoText.setText(getIntent().getStringExtra("transId"));
				confirmText.setVisibility(View.VISIBLE);
				confirmText.setText("确认");
				confirmText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						TransactionContext.isFree = false;
						TransactionContext.isSign = false;
						startOperation(OPERATE_REFUND);
					}
				});

			} else if (getIntent().getIntExtra("pluginOperateType", 0) == OPERATE_PRE_AUTH_CANCEL) {// 10-预授权取消
				// Pre-authorisation cancel shows only the serial number, so the amount row, pay
				// way row and channel list are hidden.
				titleText.setText("预授权取消");
				orderNoLabel.setText("交易流水号");

				amountLayout.setVisibility(View.GONE);
				payWayLayout.setVisibility(View.GONE);
				payChannelListView.setVisibility(View.GONE);

				orderNoText.setText(getIntent().getStringExtra("transId"));
				confirmText.setVisibility(View.VISIBLE);
				confirmText.setText("确认");
				confirmText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						TransactionContext.isFree = false;
						TransactionContext.isSign = false;
						startOperation(OPERATE_PRE_AUTH_CANCEL);
					}
				});

			} else if (getIntent().getIntExtra("pluginOperateType", 0) == OPERATE_PRE_AUTH_COMPLETE) {// 11-预授权完成交易

				// Stores the custom field before the amount and order number checks, so it is set
				// even if those checks fail.
				TransactionContext.setCustomData(getIntent().getStringExtra("custom"));// 自定义域
				orderNoLabel.setText("第三方订单号");
				orderNoText.setText(getIntent().getStringExtra("thirdOrderNo"));
				String transMoney = getIntent().getStringExtra("transMoney");// 消费金额

				if (TextUtils.isEmpty(transMoney) || !AmountUtil.isAmount(transMoney) || AmountUtil.isZero(transMoney)) {
					setResult(25, new Intent().putExtra("errorMsg", "传入金额有误"));
					finish();
				}
				String orderNo1 = getIntent().getStringExtra("thirdOrderNo");

				if (StringUtils3.isBlank(orderNo1)) {
					showToast("第三方订单号为空");
					setResult(25, new Intent().putExtra("errorMsg", "第三方订单号为空"));
					finish();
				}

				amountText.setText(AmountUtil.formatAmount(transMoney));
				if (getIntent().getStringExtra("channelType") != null) {
					TransactionContext.setChannelType(getIntent().getStringExtra("channelType"));
				}
				boolean isShowThirdOrderNo1 = getIntent().getBooleanExtra("IS_SHOW_THIRDORDER_NO", true);
				if (isShowThirdOrderNo1) {// 是否隐藏第三方订单号
					orderNoLabel.setVisibility(View.VISIBLE);
					orderNoText.setVisibility(View.VISIBLE);
					orderNoLine.setVisibility(View.VISIBLE);
				} else {
					orderNoLabel.setVisibility(View.GONE);
					orderNoText.setVisibility(View.GONE);
					orderNoLine.setVisibility(View.GONE);
				}
				titleText.setText("预授权完成交易");
				orderNoLabel.setText("第三方订单号");
				orderNoText.setText(getIntent().getStringExtra("thirdOrderNo"));
				confirmText.setVisibility(View.VISIBLE);
				confirmText.setText("确认");
				// The click first verifies the authorisation code through verifyAuthCode. transId
				// is used when present, otherwise oldTransId. With both empty, the click does
				// nothing.
				confirmText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						Logger.debug("transId", getIntent().getStringExtra("transId"));
						if (!TextUtils.isEmpty(getIntent().getStringExtra("transId"))) {
							verifyAuthCode(getIntent().getStringExtra("transId"));
						} else if (!TextUtils.isEmpty(getIntent().getStringExtra("oldTransId"))) {
							verifyAuthCode(getIntent().getStringExtra("oldTransId"));
						}
					}
				});

				if (!TransactionContext.isShowOrderConfirm) {
					orderConfirmView.setVisibility(View.GONE);
				}

			} else if (getIntent().getIntExtra("pluginOperateType", 0) == OPERATE_PRE_AUTH_COMPLETE_VOID) {// 12-预授权完成撤销
				// Like pre-authorisation cancel, the void of a completed pre-authorisation shows
				// only the serial number row.
				titleText.setText("预授权完成撤销");
				orderNoLabel.setText("交易流水号");
				amountLayout.setVisibility(View.GONE);
				orderNoText.setText(getIntent().getStringExtra("transId"));
				payWayLayout.setVisibility(View.GONE);
				payChannelListView.setVisibility(View.GONE);

				confirmText.setVisibility(View.VISIBLE);
				confirmText.setText("确认");
				confirmText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						TransactionContext.isFree = false;
						TransactionContext.isSign = false;
						startOperation(OPERATE_PRE_AUTH_COMPLETE_VOID);
					}
				});

			} else if (getIntent().getIntExtra("pluginOperateType", 0) == k) {//6-无
				// startOperation has no case for this value, so the call ends in its default
				// branch.
				startOperation(k);
			} else if (getIntent().getIntExtra("pluginOperateType", 0) == OPERATE_REPRINT) {//7-补打印
				// The channel type is re-applied for the reprint, and the button label reads print
				// instead of confirm.
				titleText.setText("补打印");
				orderNoLabel.setText("交易流水号");
				if (getIntent().getStringExtra("channelType") != null) {
					TransactionContext.setChannelType(getIntent().getStringExtra("channelType"));
				}
				amountLayout.setVisibility(View.GONE);
				orderNoText.setText(getIntent().getStringExtra("transId"));
				payWayLayout.setVisibility(View.GONE);

				confirmText.setVisibility(View.VISIBLE);
				confirmText.setText("打印");
				confirmText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startOperation(OPERATE_REPRINT);
					}
				});
			} else if (getIntent().getIntExtra("pluginOperateType", 0) == OPERATE_SUPPLEMENT_SIGN) {// 8-补签名
				// isSign and isFree are cleared before each signing attempt, as for the other
				// confirm buttons.
				titleText.setText("补签名");
				orderNoLabel.setText("交易流水号");
				if (getIntent().getStringExtra("channelType") != null) {
					TransactionContext.setChannelType(getIntent().getStringExtra("channelType"));
				}
				amountLayout.setVisibility(View.GONE);
				orderNoText.setText(getIntent().getStringExtra("transId"));

				payWayLayout.setVisibility(View.GONE);

				confirmText.setVisibility(View.VISIBLE);
				confirmText.setText("签名");
				confirmText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						TransactionContext.isSign = false;  //是否有签名
						TransactionContext.isFree = false;  //是否是免密支付
						startOperation(OPERATE_SUPPLEMENT_SIGN);
					}
				});

			} else if (getIntent().getIntExtra("pluginOperateType", 0) == OPERATE_PRINT_MESSAGE) {//9-打印指定信息
				// Prints straight away from the printMsg and qrCodeStr extras; no confirm click is
				// needed.
				startOperation(OPERATE_PRINT_MESSAGE);

			} else if (getIntent().getIntExtra("pluginOperateType", 0) == r) {//13
				// Like value 6, this reaches the default branch of startOperation.
				startOperation(r);

			} else {
				// A missing type or any unlisted type closes the screen without setting a result.
				finish();
			}

			// Runs for every type, even those that already started work or finished above. This is
			// why requestPayChannels holds back its error result for types 3, 7 and 9.
			if (TransactionContext.isShowOrderConfirm) {
				//请求支付方式
				requestPayChannels();
			} else {// 不显示订单确认页面时直接发起收银
				// Without the confirm page, only type 1 starts here; every other type relies on
				// its own branch above.
				if (getIntent().getIntExtra("pluginOperateType", 0) == OPERATE_PAY) {
					startOperation(OPERATE_PAY);
				}
			}
		}
	}

	/**
	 * Routes each child activity's return by request code. In plugin mode most paths set this
	 * activity's own result code and finish, and AppSettings.resultCode is reset to 0 along the
	 * way.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		Logger.verbose("json", "requestCode = " + requestCode);
		Logger.verbose("json", "resultCode = " + resultCode);

		// Cleared on every return, so a signing URL from an earlier step is not reused by the next
		// one.
		TransactionContext.signUrl = "";// H5签名url

		// Separate from the chain below: request 38 only triggers a version check, and only when
		// plugin updates are enabled.
		if (requestCode == 38 && AppSettings.isPlugin) {
			if (AppSettings.checkPluginUpdate) {
				checkVersion();
			}
		}

		// Bluetooth selection. A returned device is stored and persisted through
		// saveBluetoothDevice. A null data intent closes the screen without setting a result.
		if (requestCode == 14) { // 蓝牙连接返回

			if (data != null) {
				TransactionContext.setBluetoothMac(data.getStringExtra("BLUETOOTH_MAC"));
				TransactionContext.setBluetoothName(data.getStringExtra("BLUETOOTH_NAME"));
				saveBluetoothDevice();
			} else { // 无返回数据则结束
				finish();
			}

		} else if (requestCode == 16 || requestCode == 26 || requestCode == 34) {

			// RESULT_OK is -1. handleScanResult acts only on 26 and 34 from this path, so an OK
			// return for request 16 does nothing.
			if (resultCode == RESULT_OK) {// 返回码为OK，处理用户输入的数据。
				handleScanResult(requestCode, data);
			} else if (resultCode == 1) {// 返回码为1，退出
				if (AppSettings.isPlugin) {
					setResult(25, new Intent().putExtra("errorMsg", "用户取消"));
					finish();
				}

			} else if (data == null || resultCode == 0) {
				// RESULT_CANCELED is 0. A null data intent with any code not matched above is also
				// reported as a user cancel with result code 25.
				if (AppSettings.isPlugin) {
					Intent intent = new Intent();
					intent.putExtra("errorMsg", "用户取消");
					setResult(25, intent);
					finish();
				}
			}
		} else if (requestCode == 19) {
			// operaType 4003 or 4004 decides how the stored orderInfo, set by voidTrade or refund,
			// continues. refund sets 4004 just before starting card number entry.
			if (TransactionContext.operaType == 4003) {
				PayFlow.goRecordDiscard(this, TransactionContext.orderInfo.toString());
			} else if (TransactionContext.operaType == 4004) {
				PayFlow.payByBusinessData(this, TransactionContext.orderInfo.toString());
			}
		} else if (requestCode == 17 && resultCode == 3) {
			// Result 3 carries a newly chosen device, which replaces the Bluetooth fields before
			// reprintData is printed again. Result 1 reprints with the current device unchanged.
			if (data != null) {
				TransactionContext.setBluetoothMac(data.getStringExtra("BLUETOOTH_MAC"));
				TransactionContext.setBluetoothName(data.getStringExtra("BLUETOOTH_NAME"));
				// 重新打开打印服务
				PayFlow.handlePrintRequest(mInstance, reprintData);
			}
		} else if (requestCode == 17 && resultCode == 1) {
			PayFlow.handlePrintRequest(mInstance, reprintData);
		} else if (requestCode == 18) {
			if (resultCode == 10000) {// 余额查询成功，退出当前插件
				AppSettings.resultCode = 0;
				showToast("余额查询成功");
				if (AppSettings.isPlugin) {
					setResult(21);
					finish();
				}
			} else if (resultCode == 10006) {
				// 如果resultCode是10006，表示网络连接失败
				AppSettings.resultCode = 0;
				showToast("网络连接失败");

				if (AppSettings.isPlugin) {
					Intent intent = new Intent();
					intent.putExtra("errorMsg", "网络连接失败");
					setResult(24, intent);
					finish();
				}
			} else if (resultCode == 10007) {
				AppSettings.resultCode = 0;
				if (AppSettings.isPlugin) {
					setResult(25, data);
					finish();
				}
			} else if (resultCode == 20001) {
				AppSettings.resultCode = 0;
				if (AppSettings.isPlugin) {
					setResult(22, data);
					finish();
				}
			} else {
				AppSettings.resultCode = 0;
				if (AppSettings.isPlugin) {
					setResult(22, data);
					finish();
				}
			}
		} else if (requestCode == 11) {
			// Payment flow result. On 10000, a prompt offers to print the other copies when
			// operaType is 5 and printChoiceValue is one of the six listed choices.
			if (resultCode == 10000) {// 交易成功，退出当前插件

				AppSettings.resultCode = 0;

				if (("1".equals(TransactionContext.printChoiceValue) || "2".equals(TransactionContext.printChoiceValue) || "3".equals(TransactionContext.printChoiceValue)
						|| "2,1".equals(TransactionContext.printChoiceValue) || "3,1".equals(TransactionContext.printChoiceValue) || "3,2".equals(TransactionContext.printChoiceValue))
						&& 5 == TransactionContext.operaType) {
					// 若打印模板为3联单或其他任意2联模板，则支持第二张打印

					DialogHelper.showLabeledChoice(mInstance, "是否打印其他联小票?", new BaseDialog.ButtonClickListener() {
						@Override
						public void onButtonClick(final int button, final View dialogContentView) {
							dismissDialog();
							TransactionContext.setIsPrintOtherTriple(true);

							// Printing the other copies resends generalPrintString in mode 3,
							// using the current device type.
							PrintDriver pm = PrintDriver.instanceFor(mInstance);
							pm.setPrintText(TransactionContext.generalPrintString);
							pm.setDeviceType(TransactionContext.deviceType);
							pm.setMode(3);
							pm.print();
						}
					}, new BaseDialog.ButtonClickListener() {
						@Override
						public void onButtonClick(final int button, final View dialogContentView) {
							dismissDialog();
							TransactionContext.setIsPrintOtherTriple(false);
						}
					}, "打印", "取消");
				}

				// The result is set and finish is called right after the prompt is shown, without
				// waiting for either button.
				if (AppSettings.isPlugin) {
					setResult(21, data);
					finish();
				}
			} else if (resultCode == -1) {// 扫码成功

				// Result -1 is a scan return. handleScanResult's request 11 branch reads the
				// scanned code and starts payment.
				handleScanResult(requestCode, data);
			} else if (resultCode == 10009) {
				AppSettings.resultCode = 0;
				if (AppSettings.isPlugin) {
					setResult(21);
					finish();
				}
			} else if (resultCode == 10002) {// 用户取消
				AppSettings.resultCode = 0;
				if (AppSettings.isPlugin) {

					setResult(25, new Intent().putExtra("errorMsg", "用户取消"));
					finish();
				}
			} else if (resultCode == 10004) {
				AppSettings.resultCode = 0;

			} else if (resultCode == 10005) {
				// 10005 closes any progress dialog before returning result code 23.
				AppSettings.resultCode = 0;
				dismissDialog();
				if (AppSettings.isPlugin) {
					setResult(23);
					finish();
				}
			} else if (resultCode == 10006) {// 网络连接失败
				AppSettings.resultCode = 0;
				if (AppSettings.isPlugin) {
					setResult(24);
					finish();
				}
			} else if (resultCode == 10007) {
				AppSettings.resultCode = 0;

				if (AppSettings.isPlugin) {
					setResult(25, data);
					finish();
				}
			} else if (resultCode == 10010) {
				AppSettings.resultCode = 0;

				if (AppSettings.isPlugin) {
					setResult(37, data);
					finish();
				}
			} else {
				// Any other code is reported as 22, with the child's data forwarded.
				AppSettings.resultCode = 0;
				if (AppSettings.isPlugin) {
					setResult(22, data);
					finish();
				}
			}
		} else if (requestCode == 35) {

			// A 10000 from request 35 starts the wm activity with request code 36. It passes
			// typeFlag, the print text, the basic data and the custom data taken from
			// TransactionContext.
			if (resultCode == 10000) {
				AppSettings.resultCode = 0;
				Intent intent = IntentUtil.newIntent(this, wm.class);
				intent.putExtra("typeflag", TransactionContext.typeFlag);
				intent.putExtra("ALL_PRINT_INFO", TransactionContext.printString);
				intent.putExtra("basicData", TransactionContext.basicJsonData);
				intent.putExtra("customData", TransactionContext.customData);
				startActivityForResult(intent, 36); // 打印操作
			}
		} else if (requestCode == 36) {

			if (resultCode == 10000) {
				AppSettings.resultCode = 0;
			}
		} else if (requestCode == 9) {

			// Success forwards the child's data as 21. On failure, only a non-empty errorMsg
			// produces an alert, whose button returns 22; otherwise the screen stays open.
			if (resultCode == 10000) {// 成功，退出当前插件
				if (AppSettings.isPlugin) {
					setResult(21, data);
					finish();
				}
			} else {// 失败
				AppSettings.resultCode = 0;

				if (data != null) {
					final String errorMsg = data.getStringExtra("errorMsg");
					if (!TextUtils.isEmpty(errorMsg)) {
						if (AppSettings.isPlugin) {
							DialogHelper.showAlert(this, errorMsg, new BaseDialog.ButtonClickListener() {
								@Override
								public void onButtonClick(int button, View contentView) {
									if (AppSettings.isPlugin) {
										setResult(22, new Intent().putExtra("errorMsg", errorMsg));
										finish();
									}
								}
							});
						}
					}
				}
			}

		}
		// Checked independently of the chain above. Request 8 with 10000 closes the screen without
		// setting a result.
		if (requestCode == 8 && resultCode == 10000) {
			Logger.debug("A8打印完成");
			if (AppSettings.isPlugin) {
				finish();
			}
		}
	}

	/**
	 * Requests 11 and 26 start payment with the code found in the "result" extra. The counters are
	 * reset first, so each payment gets the full retry budget in queryOrderStatus. Channel "0102"
	 * uses startPayment; any other channel uses startCardPay.
	 */
	private void handleScanResult(int requestCode, Intent data) {
		if (requestCode == 11 || (requestCode == 26 && data != null)) {// 传入请求码编码后的二维码数据
			String codeNum = data.getStringExtra("result");
			TransactionContext.setAuthCode(codeNum);
			queryFailCount = 0;
			processingQueryCount = 0;
			if ("0102".equals(TransactionContext.channelType)) {
				PayFlow.startPayment(mInstance, codeNum);
			} else {
				PayFlow.startCardPay(mInstance, codeNum);
			}
		} else if (requestCode == 34 && data != null) {// 传入请求码编码后的二维码数据
			// For request 34, the code is stored only when non-empty. The wq activity is then
			// started with request code 11, so its return comes back through the request 11 branch
			// of onActivityResult.
			String codeNum = data.getStringExtra("result");
			if (!TextUtils.isEmpty(codeNum)) {
				TransactionContext.setAuthCode(codeNum);
			}
			Intent intent = IntentUtil.newIntent(mInstance, wq.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 11);
		}
	}

	// 交易状态查询
	private void queryOrderStatus(final BaseActivity2 mInstance, String orderNo2) {
		// The dialog is shown on the passed activity and stays up until a final outcome. Failures
		// and "processing" answers reschedule through queryHandler, which calls this method again
		// with institution_order_id.
		mInstance.showDialog("正在查询订单状态");
		String orderNo = orderNo2;
		PrivadorApiClient.getInstance().queryOrderStatus(TransactionContext.mallId, TransactionContext.merchantId, TransactionContext.channelType, orderNo,
				new TradeMsgCallback() {

					@Override
					public void fail(String error, String errorMsg) {
						// 查询失败，5秒后重试，最多3次
						if (wx.this.queryFailCount < 3) {
							wx.this.queryFailCount++;
							Logger.debug("微信支付查询重发次数:" + wx.this.queryFailCount);

							// Message 67777 makes queryHandler call queryOrderStatus again after
							// 5000 ms.
							wx.this.queryHandler.sendEmptyMessageDelayed(67777, 5000);
						} else {
							// Once retries are used up, the caller gets 23. The thirdOrderNo and
							// institutionOrderId extras are added to the original launch intent
							// and returned with it.
							mInstance.dismissDialog();
							if (AppSettings.isPlugin) {
								setResult(23, getIntent().putExtra("thirdOrderNo", TransactionContext.thirdOrderNo).putExtra("institutionOrderId",
										TransactionContext.institution_order_id));
								finish();
							}
						}
					}

					@Override
					public void success(IntfTradeMsg TradeMsg) {
						String jsonString = IntfTradeMsgJson.toJSONString(TradeMsg);

						// The trade message is turned into JSON and walked as IntfTrade,
						// IntfTradeParams, mpiOrder. A missing level makes getJSONObject return
						// null, and the next lookup throws inside the callback.
						JSONObject obj0 = JSON.parseObject(jsonString, JSONObject.class);
						JSONObject obj1 = obj0.getJSONObject("IntfTrade");
						JSONObject obj3 = obj1.getJSONObject("IntfTradeParams");
						JSONObject mpiOrder = obj3.getJSONObject("mpiOrder");
						String orderId = mpiOrder.getString("pkid");
						TransactionContext.orderId = TradeMsg.getParams().getString("orderPkid");
						// updateDate is parsed as epoch milliseconds through Long.parseLong. A
						// non-numeric value throws NumberFormatException.
						TransactionContext.transTime = TradeTimeFormatter.format(new Date(Long.parseLong(mpiOrder.getString("updateDate"))));
						TransactionContext.transMoney = mpiOrder.getString("amount");
						// 查询成功
						String transactionResult = TradeMsg.getParams().getString("tradeStatus");

						// On success, operaType 3 or 3001 prints ticket type 3, and every other
						// type prints type 1. Both use mpiOrder.pkid as the order id.
						if ("processSuccess".equals(transactionResult)) {
							mInstance.dismissDialog();
							if (3 == TransactionContext.operaType || 3001 == TransactionContext.operaType) {// 撤销/退款
								PayFlow.startPrintTicketQuery(wx.this, orderId, 3, true);
							} else {
								PayFlow.startPrintTicketQuery(wx.this, orderId, 1, true);
							}

						} else if ("processFail".equals(transactionResult)) {
							// processFail is traced through ErrorReporter2, then a failure page
							// opens. Its text depends on operaType: 3 gives the void text, 3001
							// the refund text, anything else the trade text.
							mInstance.dismissDialog();

							ErrorReporter2.traceResponse(transactionResult, ApiUrls.orderQueryUrl, AppSettings.tracePageName);
							if (3 == TransactionContext.operaType) {
								PayFlow.openResultPage(mInstance, 3, "撤销失败", "");
							} else if (3001 == TransactionContext.operaType) {
								PayFlow.openResultPage(mInstance, 3, "退款失败", "");
							} else {
								PayFlow.openResultPage(mInstance, 1, "交易失败", "");
							}
						} else if ("processing".equals(transactionResult)) {
							Logger.debug("查询得到支付状态为——支付中");

							wx.this.processingQueryCount++;
							Logger.debug("查询次数第" + wx.this.processingQueryCount + "次查询..");
							if (wx.this.processingQueryCount < 6) {
								Logger.debug("发起第" + wx.this.processingQueryCount + "次查询订单:");
								wx.this.queryHandler.sendEmptyMessageDelayed(67777, 5000);

							} else {// 查询6次后仍在处理中，显示受理结果，避免用户等待时间过长
								// After the sixth processing answer, result page type 7 opens with
								// code "-1". Its text is chosen by operaType in the same way as
								// for failures.
								if (3 == TransactionContext.operaType) {
									PayFlow.openResultPage(mInstance, 7, "撤销受理中，预计在15分钟之内完成撤销处理，请注意查询,具体查询结果及到账时间以微信/支付宝/云闪付通知为准。", "-1");
								} else if (3001 == TransactionContext.operaType) {
									PayFlow.openResultPage(mInstance, 7, "退款受理中，预计在15分钟之内完成撤销处理，请注意查询,具体查询结果及到账时间以微信/支付宝/云闪付通知为准。", "-1");
								} else {
									PayFlow.openResultPage(mInstance, 7, "交易申请已提交，具体交易结果请15分钟后至交易记录中查看，请注意查询,具体查询结果及到账时间以微信/支付宝通知为准。", "-1");
								}
							}
						}
					}
				});
	}

	/**
	 * Persists the current device fields from TransactionContext, re-initialises PayFlow, and
	 * registers a fail callback whose body is empty.
	 */
	private void saveBluetoothDevice() {
		CardStore.saveDeviceInfo(mContext, TransactionContext.deviceType, TransactionContext.deviceName, TransactionContext.connectMode, TransactionContext.bluetoothMac, TransactionContext.bluetoothName,
				TransactionContext.isSoftKeyboard);
		PayFlow.init(mContext);
		PayFlow.setPayFailCallback(mInstance, new PayFailCallback() {
			@Override
			public void informPayFail() {
			}
		});
	}

	/**
	 * 功能描述：初始化控件
	 */
	private void initViews() {
		// Clears the channel type and the names list each time the views are set up, so nothing
		// from an earlier session is preselected.
		TransactionContext.channelType = "";
		payChannelNames.clear();
		orderConfirmView = findViewById(ResourceHelper.getViewId("R.id.orderconfirm"));
		orderConfirmView.setVisibility(View.VISIBLE);
		bannerLayout = (RelativeLayout) orderConfirmView.findViewById(ResourceHelper.getViewId("R.id.plugin_banner_layout"));
		titleText = (TextView) orderConfirmView.findViewById(ResourceHelper.getViewId("R.id.plugin_title"));
		orderNoLabel = (TextView) orderConfirmView.findViewById(ResourceHelper.getViewId("R.id.notext"));
		orderNoLine = orderConfirmView.findViewById(ResourceIds.IdResources.plugin_line_one);
		payWayLayout = (LinearLayout) orderConfirmView.findViewById(ResourceIds.IdResources.payway_layout);
		orderNoText = (TextView) orderConfirmView.findViewById(ResourceHelper.getViewId("R.id.thirdorderno_text"));
		amountText = (TextView) orderConfirmView.findViewById(ResourceHelper.getViewId("R.id.money_text"));
		payWayText = (TextView) orderConfirmView.findViewById(ResourceHelper.getViewId("R.id.payway_text"));
		payChannelListView = (ListView) orderConfirmView.findViewById(ResourceHelper.getViewId("R.id.plugin_lv_pay_channel"));
		confirmText = (TextView) orderConfirmView.findViewById(ResourceHelper.getViewId("R.id.orderconfirm_text"));
		amountLayout = (LinearLayout) orderConfirmView.findViewById(ResourceHelper.getViewId("R.id.plugin_amount_layout"));

		// Default confirm action that dispatches on pluginOperateType. Several onCreate branches
		// replace it with their own listener.
		confirmText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				int operateType = getIntent().getIntExtra("pluginOperateType", 0);
				startOperation(operateType);
			}

		});

		closeLayout = (LinearLayout) orderConfirmView.findViewById(ResourceHelper.getViewId("R.id.close_text"));
		closeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With isExitDialog set, only button 0 of the confirmation closes with 25. Without
				// it, the close button cancels at once with a fresh intent carrying errorMsg.
				boolean isExitDialog = getIntent().getBooleanExtra("isExitDialog", false);
				if (isExitDialog) {
					DialogHelper.showDismissibleAlert(mInstance, IntentUtil.getString(mInstance, "R.string.app_exit_text"), new BaseDialog.ButtonClickListener() {
						@Override
						public void onButtonClick(int button, View contentView) {
							if (button == 0) {
								setResult(25, new Intent().putExtra("errorMsg", "用户取消"));
								finish();
							}
						}
					});
				} else {
					setResult(25, new Intent().putExtra("errorMsg", "用户取消"));
					finish();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		// Pending retry messages are removed, so no status query runs after the activity is gone.
		// mLoadControler is the request started by checkVersion.
		dismissDialog();
		queryHandler.removeCallbacksAndMessages(null);
		DialogBuilder.dismissCurrent();
		if (mLoadControler != null) {
			mLoadControler.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back is always consumed, even outside plugin mode, where it then does nothing. Unlike
		// the close button, the result here is the launch intent itself with errorMsg added, so
		// the caller gets its own extras back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (AppSettings.isPlugin) {
				boolean isExitDialog = getIntent().getBooleanExtra("isExitDialog", false);
				if (isExitDialog) {

					DialogHelper.showDismissibleAlert(mInstance, IntentUtil.getString(mInstance, "R.string.app_exit_text"), new BaseDialog.ButtonClickListener() {
						@Override
						public void onButtonClick(int button, View contentView) {

							if (button == 0) {
								setResult(25, getIntent().putExtra("errorMsg", "用户取消"));
								finish();
							}
						}
					});
				} else {
					setResult(25, getIntent().putExtra("errorMsg", "用户取消"));
					finish();
				}
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void showToast(String text) {
		Logger.info("showToast");
		// Empty text is ignored, and any exception thrown while showing the toast is only printed.
		try {
			if (!TextUtils.isEmpty(text)) {
				super.showToast(text);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 余额查询
	 * @param data 业务请求参数字符串
	 */
	public void queryBalance(final String data) {
		PayFlow.queryBalance(mInstance, data);
	}

	/**
	 * 消费
	 * @param data 业务请求参数字符串
	 */
	public void pay(final String data) {
		// The parse only checks that the payload is valid JSON. PayFlow receives the raw string,
		// and the fail callback only logs.
		org.json.JSONObject jsonObject = JsonHelper.parseObject(data);
		if (jsonObject == null) {
			showToast("解析业务数据失败");
			return;
		}
		PayFlow.payByOrderId3(mInstance, data, AppSettings.isPlugin, new PayFailCallback() {

			@Override
			public void informPayFail() {
				Logger.info("Start informPayFail");
			}
		});
	}

	/**
	 * 消费----主扫
	 * @param data 业务请求参数字符串
	 */
	public void scanPay(final String data) {

		// Copies the payload into TransactionContext. Capture then starts only for merchant-scan
		// channels; any other channel leaves the context set with nothing started.
		try {
			Logger.info("主扫支付入参：", data);
			org.json.JSONObject bussinessJson = JsonHelper.parseObject(data);
			if (bussinessJson == null) {
				showToast("解析业务数据失败");
				return;
			}
			PayFlow.applyDeviceTypeList(bussinessJson);
			TransactionContext.setOperaType(1);
			TransactionContext.setPayORDiscard("0");
			TransactionContext.setVoucherType("50");
			// The payload built by startOperation has no transMoney key, so optString stores ""
			// here. The "amount" line below then overwrites it with the order amount.
			TransactionContext.setTransMoney(bussinessJson.optString("transMoney"));// 订单金额
			TransactionContext.setThirdOrderNo(bussinessJson.optString("thirdOrderNo"));
			TransactionContext.setInstitution_order_id(bussinessJson.optString("institutionOrderId"));
			TransactionContext.setMallId(bussinessJson.optString("mallId"));// 商城
			TransactionContext.setAppCode(bussinessJson.optString("appCode"));// 应用号
			TransactionContext.setTransCode(bussinessJson.optString("transCode"));// 交易码
			TransactionContext.setAreaCode(bussinessJson.optString("areaCode"));// 地区编码
			TransactionContext.setTransTime(bussinessJson.optString("transTime"));// 交易时间
			TransactionContext.setPayType(bussinessJson.optString("payType"));// 支付类型
			TransactionContext.setServiceId(bussinessJson.optString("SERVICE_ID"));// 服务id
			TransactionContext.setMainAccount(bussinessJson.optString("mainAccount"));
			TransactionContext.setOtherMoney("0");// 其他费用
			// Merchant and operator identity are taken from the payload only outside plugin mode;
			// in plugin mode onCreate has already set them from the extras.
			if (!AppSettings.isPlugin) {
				TransactionContext.setMerchantId(bussinessJson.optString("merchantId"));
				TransactionContext.setMerchantName(bussinessJson.optString("merchantName"));
				TransactionContext.setUserId(bussinessJson.optString("userId"));
				TransactionContext.setUserRealName(bussinessJson.optString("operatorName"));
				TransactionContext.setUserPhone(bussinessJson.optString("operatorPhone"));
				TransactionContext.merId = bussinessJson.optString("merId");
			}
			TransactionContext.businessKey = bussinessJson.optString("businessKey");
			TransactionContext.businessCode = bussinessJson.optString("businessCode");
			TransactionContext.transMoney = bussinessJson.optString("amount");
			TransactionContext.institutionId = bussinessJson.optString("institutionId");

			// Overwrites the mallId set above. From startOperation, both institutionId and mallId
			// carry the same mallId extra.
			TransactionContext.setMallId(bussinessJson.optString("institutionId"));// 商城
			TransactionContext.setChannelType(bussinessJson.optString("payChannelId"));

			if (Arrays.asList(PayChannelGroups.merchantScanChannels).contains(TransactionContext.channelType)) {
				// Without a scan gun, a selection activity returns with request code 26. With one,
				// the counters are reset and ScanCodeDialog captures the code.
				if (!isScanGun) {
					PayFlow.startSelectionActivity(mInstance, 26);
				} else {
					queryFailCount = 0;
					processingQueryCount = 0;
					new ScanCodeDialog(mInstance).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 消费撤销
	 * @param data 业务请求参数字符串
	 */
	public void voidTrade(String data) {
		Logger.info("消费撤销插件入参", data);
		org.json.JSONObject bussinessJson = JsonHelper.parseObject(data);
		if (bussinessJson == null) {
			showToast("业务数据解析错误");
			return;
		}
		Logger.debug("recordDiscardResult", bussinessJson.toString());
		// Both the raw string and the parsed object are kept. The request 19 branch of
		// onActivityResult reads orderInfo later.
		TransactionContext.setRecordDiscardInfo(data);// 整个对象的json串，供母类获取参数
		TransactionContext.isCheckAcctNo = bussinessJson.optString("isCheckAcctNo");

		//订单原信息
		TransactionContext.orderInfo = bussinessJson;

		PayFlow.goRecordDiscard(mInstance, data);
	}

	/**
	 * 消费退货
	 * @param data 业务请求参数字符串
	 */
	public void refund(String data) {
		Logger.info("消费退货插件入参", data);
		org.json.JSONObject bussinessJson = JsonHelper.parseObject(data);
		if (bussinessJson == null) {
			showToast("业务数据解析错误");
			return;
		}
		//订单原信息
		TransactionContext.orderInfo = bussinessJson;

		TransactionContext.setReturnGoodsInfo(data);// 整个对象的json串，供母类获取参数

		String channelType = bussinessJson.optString("channelType");
		// Card number entry is used only when isCheckAcctNo is "1" and channelType is 0081 or
		// 0022; operaType 4004 then sends the later request 19 result to payByBusinessData. The
		// payload from startOperation has neither key, so optString returns "" and that caller
		// always goes straight to payByBusinessData.
		if ("1".equals(bussinessJson.optString("isCheckAcctNo"))) {
			if ("0081".equals(channelType) || "0022".equals(channelType)) {
				TransactionContext.operaType = 4004;
				PayFlow.swipeCardNo(this, data);
			} else {
				PayFlow.payByBusinessData(mInstance, data);
			}
		} else {
			PayFlow.payByBusinessData(mInstance, data);
		}
	}

	/**
	 * 补签名
	 * @param data 业务请求参数字符串
	 */
	public void supplementSign(String data) {
		try {
			Logger.info("打开签名插件入参：", data);
			org.json.JSONObject bussinessJson = JsonHelper.parseObject(data);
			if (bussinessJson == null) {
				showToast("业务数据解析错误");
				return;
			}
			// Marks the signature as not the normal in-flow one. thirdOrderNo is filled from the
			// payload's transId here, not from a thirdOrderNo key.
			TransactionContext.setIsNormalSign(false);
			TransactionContext.setOrderNo(bussinessJson.optString("PAY_ORDER_ID"));
			TransactionContext.setPayORDiscard(bussinessJson.optString("PAY_OR_DISCARD")); // 支付或者撤销信息
			TransactionContext.setThirdOrderNo(bussinessJson.optString("transId"));
			if (!AppSettings.isPlugin) {
				TransactionContext.setMerchantId(bussinessJson.optString("merchantId"));
			}

			TransactionContext.setChannelType(bussinessJson.optString("payChannelId")); // 设置支付渠道编号
			TransactionContext.orderId = bussinessJson.optString("orderId");//订单主键号

			PayFlow.checkOrderSignStatus(mInstance, data); // 补签名

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 补打印
	 * @param data 业务请求参数字符串
	 */
	public void reprint(String data) {
		// Stored before anything can fail, so the request 17 branch of onActivityResult can retry
		// with the same payload.
		this.reprintData = data;
		// With printChoiceValue empty and operaType set to 2, the extra-copy prompt in the request
		// 11 branch cannot match after a reprint.
		TransactionContext.printChoiceValue = "";
		try {
			Logger.debug("开启打印插件入参：", data);
			TransactionContext.setOperaType(2);
			org.json.JSONObject bussinessJson = JsonHelper.parseObject(this.reprintData);
			TransactionContext.setVoucherType(bussinessJson.optString("vectorType"));// 联数
			TransactionContext.setPayChannel(bussinessJson.optString("payChannel"));// 支付渠道编号
			TransactionContext.response = ""; // 清空上一笔的打印内容
			if (bussinessJson == null) {
				showToast("业务数据解析错误");
				return;
			}

			// These four device types print directly, without any device list check.
			if (TransactionContext.deviceType.equals("1011") || TransactionContext.deviceType.equals("1014") || TransactionContext.deviceType.equals("1020") || TransactionContext.deviceType.equals("1105")) {
				PayFlow.handlePrintRequest(mInstance, this.reprintData);
			} else {
				PayFlow.applyDeviceTypeList(bussinessJson);
				PayFlow.filterDeviceTypeList();
				// An empty filtered device list stops with a toast, and no result is set.
				if (TransactionContext.channelDeviceTypeList == null || TransactionContext.channelDeviceTypeList.size() < 1) {
					showToast("暂无支持打印的设备");
					return;
				}
				Logger.debug("webHost", TransactionContext.channelDeviceTypeList.toString());

				// 判断是否已连有打印设备
				TransactionContext.deviceType = CardStore.getDeviceConfig(mInstance).optString("DEVICE_ID");

				// deviceType has just been replaced by the saved DEVICE_ID, and this support check
				// works from that value.
				if (PayFlow.isChannelDeviceTypeSupported()) {

					TransactionContext.deviceName = CardStore.getDeviceConfig(mInstance).optString("DEVICE_NAME");
					TransactionContext.connectMode = CardStore.getDeviceConfig(mInstance).optString("CONNECT_MODE");
					TransactionContext.bluetoothMac = CardStore.getDeviceConfig(mInstance).optString("BLUETOOTH_MAC");
					TransactionContext.bluetoothName = CardStore.getDeviceConfig(mInstance).optString("BLUETOOTH_NAME");
					TransactionContext.isSoftKeyboard = CardStore.getDeviceConfig(mInstance).optBoolean("SOFT_KEYBOARD");
					PayFlow.handlePrintRequest(mInstance, this.reprintData);

				} else {
					// 应用跳转选择打印设备的界面
					Intent deviceSel = new Intent(this, we.class);
					// When the saved device is unsupported, the we activity is started with
					// request code 17, and onActivityResult then prints reprintData.
					startActivityForResult(deviceSel, 17);
				}
			}

		} catch (Exception e) {
			// Any exception is traced with ErrorReporter2 and shown as a toast, and the screen
			// stays open.
			e.printStackTrace();
			ErrorReporter2.traceError(e, 2, AppSettings.tracePageName);
			showToast("解析打印信息失败");
		}
	}

	/**
	 * 设备清除
	 */
	public void clearDevice() {
		// Device clearing runs only for a null or empty deviceType or one of four listed types.
		// For every other type the screen just closes.
		if (TransactionContext.deviceType == null || "".equals(TransactionContext.deviceType) || TransactionContext.deviceType.equals("1008") || TransactionContext.deviceType.equals("1007")
				|| TransactionContext.deviceType.equals("1006") || TransactionContext.deviceType.equals("1004")) {
			PayFlow.initDeviceInfoAsync(mContext);
			// Success is judged by CardStore.isCleared, read as soon as initDeviceInfoAsync
			// returns.
			if (CardStore.isCleared(mContext)) {
				showToast("清除完毕");
			} else {
				showToast("清除失败");
			}
		}
		finish();
	}

	/**
	 * 校验授权码，一致时发起预授权完成交易
	 * @param orderNo 交易流水号
	 */
	public void verifyAuthCode(String orderNo) {
		// Verifies by fetching the order by serial number and comparing its mpiOrder.preAuthId
		// with the authorizationCode extra as exact strings.
		showDialog("正在验证授权码,请稍候…");
		PrivadorApiClient.getInstance().queryOrderStatus(TransactionContext.mallId, TransactionContext.merchantId, TransactionContext.channelType, orderNo, new TradeMsgCallback() {
			@Override
			public void success(IntfTradeMsg t) {
				wx.this.dismissDialog();
				String jsonString = IntfTradeMsgJson.toJSONString(t);
				Logger.debug("jsonString", jsonString);
				JSONObject obj0 = null;
				obj0 = JSON.parseObject(jsonString, JSONObject.class);
				JSONObject obj1 = obj0.getJSONObject("IntfTrade");
				JSONObject obj3 = obj1.getJSONObject("IntfTradeParams");
				JSONObject mpiOrder = obj3.getJSONObject("mpiOrder");
				final String preAuthId = mpiOrder.getString("preAuthId");
				wx.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A match starts the completion. A mismatch returns 22 with thirdOrderNo
						// and an errorMsg. An empty extra only shows a toast and leaves the screen
						// waiting.
						if (!TextUtils.isEmpty(getIntent().getStringExtra("authorizationCode"))) {
							if (preAuthId.equals(getIntent().getStringExtra("authorizationCode"))) {
								wx.this.startOperation(wx.OPERATE_PRE_AUTH_COMPLETE);
							} else {

								showToast("授权码错误，请传请传正确的授权码");
								setResult(22, getIntent().putExtra("thirdOrderNo", TransactionContext.thirdOrderNo).putExtra("errorMsg", "授权码错误"));
								finish();
							}
						} else {

							showToast("授权码为空，请传授权码");
						}
					}
				});
			}

			@Override
			public void fail(final String error, final String errorMsg) {
				Logger.debug("onError:" + errorMsg);
				wx.this.dismissDialog();
				wx.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// The failure toast shows the message followed by the error code in
						// parentheses; for example, message "timeout" and code "E01" give
						// "timeout(E01)".
						showToast(errorMsg + "(" + error + ")");
					}
				});
			}

		});
	}

	/**
	 * <pre>
	 * 功能描述: 根据不同的操作类型进行跳转至不同的业务处理页面
	 * </pre>
	 *
	 * @param operateType 操作类型
	 */
	private void startOperation(int operateType) {
		// Each case packs intent extras into a fresh JSON object. merId is taken from the merId
		// extra when non-empty, otherwise from merchantId.
		switch (operateType) {
			case OPERATE_PAY:// 收银
				org.json.JSONObject scanValueJsonObject = new org.json.JSONObject();
				TransactionContext.setPayORDiscard("0");// 支付
				TransactionContext.setOperaType(1);
				try {
					scanValueJsonObject.put("payChannelId", TransactionContext.channelType);
					scanValueJsonObject.put("businessKey", "0003");
					scanValueJsonObject.put("appCode", "2100");
					scanValueJsonObject.put("SERVICE_ID", "1");
					scanValueJsonObject.put("SERVICE_NAME", "1");
					scanValueJsonObject.put("callBackUrl", getIntent().getStringExtra("callBackUrl"));
					scanValueJsonObject.put("payType", getIntent().getStringExtra("payType"));
					// deviceTypeList arrives as a JSON array string and is parsed before
					// insertion.
					scanValueJsonObject.put("deviceTypeList", JsonHelper.parseArray(getIntent().getStringExtra("deviceTypeList")));

					scanValueJsonObject.put("amount", getIntent().getStringExtra("transMoney"));
					scanValueJsonObject.put("extAmount", getIntent().getStringExtra("extAmount"));
					scanValueJsonObject.put("thirdOrderNo", TransactionContext.thirdOrderNo);
					// institutionOrderId reuses the third-party order number rather than transId.
					scanValueJsonObject.put("institutionOrderId", TransactionContext.thirdOrderNo);
					scanValueJsonObject.put("operatorName", getIntent().getStringExtra("userRealName"));
					scanValueJsonObject.put("operatorPhone", getIntent().getStringExtra("userPhone"));
					scanValueJsonObject.put("userId", getIntent().getStringExtra("userId"));
					// 优先使用merId
					String merId = getIntent().getStringExtra("merId");
					if (!TextUtils.isEmpty(merId)) {
						scanValueJsonObject.put("merId", getIntent().getStringExtra("merId"));
					} else {
						scanValueJsonObject.put("merId", getIntent().getStringExtra("merchantId"));
					}

					scanValueJsonObject.put("institutionId", getIntent().getStringExtra("mallId"));
					scanValueJsonObject.put("mallId", getIntent().getStringExtra("mallId"));
					scanValueJsonObject.put("certNo", getIntent().getStringExtra("certNo"));

					scanValueJsonObject.put("merchantName", getIntent().getStringExtra("merchantName"));
					scanValueJsonObject.put("IS_USER_PAY_FEE", getIntent().getStringExtra("IS_USER_PAY_FEE"));
					scanValueJsonObject.put("DEBIT_OR_CREDIT_CARD", getIntent().getStringExtra("DEBIT_OR_CREDIT_CARD"));
					scanValueJsonObject.put("voucherType", getIntent().getStringExtra("voucherType"));
					scanValueJsonObject.put("ORDERNO", TransactionContext.ORDERNO);
					scanValueJsonObject.put("MERJNLNO", TransactionContext.MERJNLNO);
					scanValueJsonObject.put("MCHNO", TransactionContext.MCHNO);
				} catch (JSONException e) {
					e.printStackTrace();
					setResult(25, new Intent().putExtra("errorMsg", "传入参数有误"));
					finish();
				}
				// Channel routing. Merchant-scan channels go through scanPay. Device-scan channels
				// open wo with request code 11. Channels 0024 and 0035 use the cash path with
				// normal signing. All others go to pay with voucher type "10".
				if (Arrays.asList(PayChannelGroups.merchantScanChannels).contains(TransactionContext.channelType)) { // 主扫
					TransactionContext.setCallBackUrl(getIntent().getStringExtra("callBackUrl"));
					scanPay(scanValueJsonObject.toString());
				} else if (Arrays.asList(PayChannelGroups.deviceScanChannels).contains(TransactionContext.channelType)) {
					TransactionContext.setVoucherType("50");
					TransactionContext.setCallBackUrl(getIntent().getStringExtra("callBackUrl"));
					PayFlow.applyDeviceTypeList(getIntent().getStringExtra("deviceTypeList"));
					Intent intent = new Intent(mInstance, wo.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, 11);
				} else if ("0024".equals(TransactionContext.channelType) || "0035".equals(TransactionContext.channelType)) {
					PayFlow.applyDeviceTypeList(getIntent().getStringExtra("deviceTypeList"));
					TransactionContext.setIsNormalSign(true);
					PayFlow.startCashPay(this);
				} else {
					TransactionContext.setVoucherType("10");
					pay(scanValueJsonObject.toString());
				}
				break;
			case OPERATE_BALANCE_QUERY: // 余额查询
				org.json.JSONObject balanceJsonObject = new org.json.JSONObject();
				try {
					// The balance query sets no operaType and reads payChannelId from the raw
					// channelType extra rather than from TransactionContext.
					balanceJsonObject.put("payChannelId", getIntent().getStringExtra("channelType"));
					balanceJsonObject.put("deviceTypeList", JsonHelper.parseArray(getIntent().getStringExtra("deviceTypeList")));
					balanceJsonObject.put("merchantId", getIntent().getStringExtra("merchantId"));
					// 优先使用merId
					String merId = getIntent().getStringExtra("merId");
					if (!TextUtils.isEmpty(merId)) {
						balanceJsonObject.put("merId", getIntent().getStringExtra("merId"));
					} else {
						balanceJsonObject.put("merId", getIntent().getStringExtra("merchantId"));
					}
					balanceJsonObject.put("institutionId", getIntent().getStringExtra("mallId"));
				} catch (JSONException e) {
					e.printStackTrace();
					setResult(25, new Intent().putExtra("errorMsg", "传入参数有误"));
					finish();
				}
				queryBalance(balanceJsonObject.toString());
				break;
			case OPERATE_VOID://交易撤销

				// payORDiscard "1" and operaType 3 mark a void. queryOrderStatus later uses 3 to
				// choose the print type and the result texts.
				TransactionContext.setPayORDiscard("1");
				TransactionContext.setOperaType(3);
				if ("0024".equals(TransactionContext.channelType) || "0035".equals(TransactionContext.channelType)) {
					TransactionContext.setVoucherType("50");
					PayFlow.applyDeviceTypeList(getIntent().getStringExtra("deviceTypeList"));
					PayFlow.startCashCancel(mInstance, 3);
				} else if (Arrays.asList(PayChannelGroups.deviceCancelChannels).contains(TransactionContext.channelType)) {
					TransactionContext.setVoucherType("50");
					PayFlow.applyDeviceTypeList(getIntent().getStringExtra("deviceTypeList"));
					PayFlow.startQrCancel(mInstance);
				} else {
					org.json.JSONObject jsonObject2 = new org.json.JSONObject();
					try {
						jsonObject2.put("transId", getIntent().getStringExtra("transId"));
						jsonObject2.put("institutionId", getIntent().getStringExtra("mallId"));
						//优先使用merId
						String merId1 = getIntent().getStringExtra("merId");
						if (!TextUtils.isEmpty(merId1)) {
							jsonObject2.put("merId", getIntent().getStringExtra("merId"));
						} else {
							jsonObject2.put("merId", getIntent().getStringExtra("merchantId"));
						}

						jsonObject2.put("operatorName", getIntent().getStringExtra("userRealName"));
						jsonObject2.put("operatorPhone", getIntent().getStringExtra("userPhone"));
						jsonObject2.put("payChannelId", getIntent().getStringExtra("channelType"));
						jsonObject2.put("amount", getIntent().getStringExtra("transMoney"));
						jsonObject2.put("deviceTypeList", JsonHelper.parseArray(getIntent().getStringExtra("deviceTypeList")));
					} catch (JSONException e) {
						e.printStackTrace();
						setResult(25, new Intent().putExtra("errorMsg", "传入参数有误"));
						finish();
					}

					TransactionContext.setVoucherType("10");
					voidTrade(jsonObject2.toString());
				}
				break;
			case OPERATE_REFUND://交易退货
				TransactionContext.setPayORDiscard("1");
				// operaType 3001 marks a refund for queryOrderStatus. The routing otherwise
				// mirrors the void case.
				TransactionContext.setOperaType(3001);
				if ("0024".equals(TransactionContext.channelType) || "0035".equals(TransactionContext.channelType)) {
					TransactionContext.setVoucherType("50");
					PayFlow.applyDeviceTypeList(getIntent().getStringExtra("deviceTypeList"));
					PayFlow.startCashCancel(mInstance, 3001);
				} else if (Arrays.asList(PayChannelGroups.deviceCancelChannels).contains(TransactionContext.channelType)) {
					TransactionContext.setVoucherType("50");
					PayFlow.applyDeviceTypeList(getIntent().getStringExtra("deviceTypeList"));
					PayFlow.startQrRefund(mInstance);
				} else {
					org.json.JSONObject jsonObject3 = new org.json.JSONObject();
					try {
						jsonObject3.put("userId", getIntent().getStringExtra("userId"));//userId
						jsonObject3.put("transId", getIntent().getStringExtra("transId"));
						jsonObject3.put("institutionId", getIntent().getStringExtra("mallId"));

						//优先使用merId
						String merId1 = getIntent().getStringExtra("merId");
						if (!TextUtils.isEmpty(merId1)) {
							jsonObject3.put("merId", getIntent().getStringExtra("merId"));
						} else {
							jsonObject3.put("merId", getIntent().getStringExtra("merchantId"));
						}

						jsonObject3.put("operatorName", getIntent().getStringExtra("userRealName"));
						jsonObject3.put("operatorPhone", getIntent().getStringExtra("userPhone"));
						jsonObject3.put("payChannelId", getIntent().getStringExtra("channelType"));
						jsonObject3.put("amount", getIntent().getStringExtra("transMoney"));
						jsonObject3.put("deviceTypeList", JsonHelper.parseArray(getIntent().getStringExtra("deviceTypeList")));
					} catch (JSONException e) {
						e.printStackTrace();
						setResult(25, new Intent().putExtra("errorMsg", "传入参数有误"));
						finish();
					}

					TransactionContext.setVoucherType("10");
					refund(jsonObject3.toString());//退货
				}
				break;
			case OPERATE_REPRINT: // 补打印
				org.json.JSONObject jsonObject4 = new org.json.JSONObject();
				try {
					jsonObject4.put("transId", getIntent().getStringExtra("transId"));// 订单号
					jsonObject4.put("PAY_OR_DISCARD", getIntent().getStringExtra("PAY_OR_DISCARD"));

					jsonObject4.put("vectorType", getIntent().getStringExtra("vectorType"));// 联数
					jsonObject4.put("deviceTypeList", JsonHelper.parseArray(getIntent().getStringExtra("deviceTypeList")));
				} catch (JSONException e) {
					e.printStackTrace();
					setResult(25, new Intent().putExtra("errorMsg", "传入参数有误"));
					finish();
				}
				reprint(jsonObject4.toString()); // 补打印
				break;
			case OPERATE_SUPPLEMENT_SIGN://补签名
				org.json.JSONObject jsonObject5 = new org.json.JSONObject();
				try {
					jsonObject5.put("payAmt", getIntent().getStringExtra("transMoney"));
					jsonObject5.put("orderId", getIntent().getStringExtra("orderId"));        //订单号
					jsonObject5.put("transId", getIntent().getStringExtra("transId"));        //流水号
					jsonObject5.put("mallId", getIntent().getStringExtra("mallId"));

					//优先使用merId
					String merId1 = getIntent().getStringExtra("merId");
					if (!TextUtils.isEmpty(merId1)) {
						jsonObject5.put("merId", getIntent().getStringExtra("merId"));
					} else {
						jsonObject5.put("merId", getIntent().getStringExtra("merchantId"));
					}
					jsonObject5.put("vectorType", getIntent().getStringExtra("vectorType"));// 联数
					jsonObject5.put("payChannelId", getIntent().getStringExtra("channelType"));

					// When the vectorType extra is absent, the put above stores nothing, because
					// org.json removes a key given a null value. "30" then fills in the default.
					if (getIntent().getStringExtra("vectorType") == null) {
						jsonObject5.put("vectorType", "30");// 联数
					}

					if (getIntent() != null) {
						String payOrderId = getIntent().getStringExtra("payOrderId");
						String payOrDiscard = getIntent().getStringExtra("payOrDiscard");

						// payOrderId and payOrDiscard are added only when non-empty, under
						// PAY_ORDER_ID and PAY_OR_DISCARD.
						if (!TextUtils.isEmpty(payOrderId)) {
							jsonObject5.put("PAY_ORDER_ID", payOrderId); // 统一付款流水号
						}
						if (!TextUtils.isEmpty(payOrDiscard)) {
							jsonObject5.put("PAY_OR_DISCARD", getIntent().getStringExtra("payOrDiscard"));
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					setResult(25, new Intent().putExtra("errorMsg", "传入参数有误"));
					finish();
				}
				supplementSign(jsonObject5.toString()); // 补签名
				break;
			case OPERATE_PRINT_MESSAGE://打印指定信息
				String printMsg = getIntent().getStringExtra("printMsg");
				String qrCode = getIntent().getStringExtra("qrCodeStr");
				PayFlow.printMessage(mInstance, printMsg, qrCode);
				break;
			case OPERATE_PRE_AUTH_CANCEL://预授权取消
				org.json.JSONObject jsonObject6 = new org.json.JSONObject();
				try {
					jsonObject6.put("transId", getIntent().getStringExtra("transId"));
					jsonObject6.put("institutionId", getIntent().getStringExtra("mallId"));

					jsonObject6.put("operatorName", getIntent().getStringExtra("userRealName"));
					jsonObject6.put("operatorPhone", getIntent().getStringExtra("userPhone"));
					jsonObject6.put("payChannelId", getIntent().getStringExtra("channelType"));
					//优先使用merId
					String merId1 = getIntent().getStringExtra("merId");
					if (!TextUtils.isEmpty(merId1)) {
						jsonObject6.put("merId", getIntent().getStringExtra("merId"));
					} else {
						jsonObject6.put("merId", getIntent().getStringExtra("merchantId"));
					}

					jsonObject6.put("amount", getIntent().getStringExtra("transMoney"));
					jsonObject6.put("voucherType", getIntent().getStringExtra("voucherType"));

					jsonObject6.put("deviceTypeList", JsonHelper.parseArray(getIntent().getStringExtra("deviceTypeList")));
				} catch (JSONException e) {
					e.printStackTrace();
					setResult(25, new Intent().putExtra("errorMsg", "传入参数有误"));
					finish();
				}

				// The channel type passed here decides whether preAuthCancel starts anything at
				// all.
				preAuthCancel(jsonObject6.toString(), getIntent().getStringExtra("channelType"));
				break;
			case OPERATE_PRE_AUTH_COMPLETE: //预授权完成交易
				org.json.JSONObject jsonObject7 = new org.json.JSONObject();
				try {

					// transId takes precedence over oldTransId, the same order as the check in the
					// confirm click.
					if (!TextUtils.isEmpty(getIntent().getStringExtra("transId"))) {
						jsonObject7.put("transId", getIntent().getStringExtra("transId"));
					} else if (!TextUtils.isEmpty(getIntent().getStringExtra("oldTransId"))) {
						jsonObject7.put("transId", getIntent().getStringExtra("oldTransId"));
					}
					jsonObject7.put("institutionId", getIntent().getStringExtra("mallId"));
					jsonObject7.put("operatorName", getIntent().getStringExtra("userRealName"));
					jsonObject7.put("operatorPhone", getIntent().getStringExtra("userPhone"));
					jsonObject7.put("payChannelId", getIntent().getStringExtra("channelType"));
					//优先使用merId
					String merId1 = getIntent().getStringExtra("merId");
					if (!TextUtils.isEmpty(merId1)) {
						jsonObject7.put("merId", getIntent().getStringExtra("merId"));
					} else {
						jsonObject7.put("merId", getIntent().getStringExtra("merchantId"));
					}
					jsonObject7.put("amount", getIntent().getStringExtra("transMoney"));
					jsonObject7.put("extAmout", getIntent().getStringExtra("extAmount"));
					jsonObject7.put("authorizationCode", getIntent().getStringExtra("authorizationCode"));
					jsonObject7.put("voucherType", getIntent().getStringExtra("voucherType"));
					jsonObject7.put("deviceTypeList", JsonHelper.parseArray(getIntent().getStringExtra("deviceTypeList")));
				} catch (JSONException e) {
					e.printStackTrace();
					setResult(25, new Intent().putExtra("errorMsg", "传入参数有误"));
					finish();
				}
				preAuthComplete(jsonObject7.toString(), getIntent().getStringExtra("channelType"));
				break;
			case OPERATE_PRE_AUTH_COMPLETE_VOID://预授权完成撤销
				org.json.JSONObject jsonObject8 = new org.json.JSONObject();
				try {
					jsonObject8.put("transId", getIntent().getStringExtra("transId"));
					jsonObject8.put("institutionId", getIntent().getStringExtra("mallId"));
					jsonObject8.put("operatorName", getIntent().getStringExtra("userRealName"));
					jsonObject8.put("operatorPhone", getIntent().getStringExtra("userPhone"));
					jsonObject8.put("payChannelId", getIntent().getStringExtra("channelType"));
					//优先使用merId
					String merId1 = getIntent().getStringExtra("merId");
					if (!TextUtils.isEmpty(merId1)) {
						jsonObject8.put("merId", getIntent().getStringExtra("merId"));
					} else {
						jsonObject8.put("merId", getIntent().getStringExtra("merchantId"));
					}
					jsonObject8.put("amount", getIntent().getStringExtra("transMoney")); // 撤销金额（原交易金额）
					jsonObject8.put("voucherType", getIntent().getStringExtra("voucherType"));

					jsonObject8.put("deviceTypeList", JsonHelper.parseArray(getIntent().getStringExtra("deviceTypeList")));
				} catch (JSONException e) {
					e.printStackTrace();
					setResult(25, new Intent().putExtra("errorMsg", "传入参数有误"));
					finish();
				}
				preAuthCompleteVoid(jsonObject8.toString(), getIntent().getStringExtra("channelType"));
				break;
			default:
				break;
		}
	}

	/**
	 * 请求支付方式
	 */
	private void requestPayChannels() {
		// Shows a progress dialog and runs the channel request on a cached pool thread. The
		// success handler switches to the UI thread before touching any views.
		showDialog("正在进入安全支付环境...");
		String merId;
		// When merId is empty, merchantId is used as merId and TransactionContext.merchantId is
		// cleared, so the request carries "" as the merchant id.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("merId"))) {
			merId = getIntent().getStringExtra("merId");
		} else {
			merId = getIntent().getStringExtra("merchantId");
			TransactionContext.merchantId = "";
		}
		TransactionContext.setMerId(merId);
		final String requestParams = AccountUtil.buildMerchantChannelParams(TransactionContext.merchantId, merId);
		Logger.info("requestPayWay请求参数: " + requestParams);
		ThreadPoolHelp.Builder.cached().builder().execute(new Runnable() {
			@Override
			public void run() {
				IntentUtil.sendBusiRequest(wx.this.mContext, requestParams, "GET_PAY_CHANNEL_LIST", null, new BusiMsgCallback() {
					@Override
					public void fail(String error, String errorMsg) {
						wx.this.dismissDialog();

						Logger.debug("GET_PAY_CHANNEL_LIST", error + errorMsg);
						// 3-设备清除、7-补打印、9-打印指定信息 无需反馈结果给调用方
						if (getIntent().getIntExtra("pluginOperateType", 0) != wx.OPERATE_CLEAR_DEVICE
								&& getIntent().getIntExtra("pluginOperateType", 0) != wx.OPERATE_REPRINT
								&& getIntent().getIntExtra("pluginOperateType", 0) != wx.OPERATE_PRINT_MESSAGE) {
							// The launch intent, with errorMsg added, is returned as the result.
							setResult(25, getIntent().putExtra("errorMsg", errorMsg));
							finish();
						}
					}

					@Override
					public void success(final IntfBusiMsg busiMsg) {
						wx.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								wx.this.dismissDialog();
								String result = IntfBusiMsgJson.toJSONString(busiMsg);
								// The payload nests a JSON string. IntfBusi.IntfBusiParams.data is
								// parsed again and split into ACTION_INFO (the channel list) and
								// ACTION_TOKEN (operator, merchant and device type data).
								org.json.JSONObject json = JsonHelper.parseObject(result);
								try {
									org.json.JSONObject busiJsonObject = json.getJSONObject("IntfBusi");
									org.json.JSONObject busiParamsJson = busiJsonObject.getJSONObject("IntfBusiParams");
									String data = busiParamsJson.getString("data");
									Logger.debug("requestPayWay：" + data);
									org.json.JSONObject messageJsonObject = JsonHelper.parseObject(data);
									org.json.JSONObject dataJson = messageJsonObject.getJSONObject("ACTION_INFO");

									// 获取userRealName,userPhone ,merchantName,userId的值，用于快捷传参
									org.json.JSONObject userTokenJson = messageJsonObject.getJSONObject("ACTION_TOKEN");
									String operatorName = userTokenJson.optString("operatorName");
									String operatorPhone = userTokenJson.optString("operatorPhone");
									String userId = userTokenJson.optString("userId");
									String merchantName = userTokenJson.optString("merchantName");
									String merchantId = userTokenJson.optString("merchantId");

									// 获取deviceTypeList值,用于添加deviceTypeObject参数
									String deviceTypeList = userTokenJson.optString("deviceTypeList");

									// deviceTypeList is itself a JSON string with its own
									// ACTION_INFO object, which is handed to PayFlow.
									if (!TextUtils.isEmpty(deviceTypeList)) {
										org.json.JSONObject deviceTypeListJson = JsonHelper.parseObject(deviceTypeList);
										org.json.JSONObject deviceTypeJson = deviceTypeListJson.getJSONObject("ACTION_INFO");
										PayFlow.applyDeviceTypeList(deviceTypeJson);
									}

									// The shown caller runs this method only when
									// isShowOrderConfirm is true.
									if (TransactionContext.isShowOrderConfirm) {
										TransactionContext.setUserRealName(operatorName);
										TransactionContext.setUserPhone(operatorPhone);
										TransactionContext.setUserId(userId);
									}
									TransactionContext.setMerchantName(merchantName);
									TransactionContext.setMerchantId(merchantId);
									Logger.debug("00userRealName", TransactionContext.userRealName);
									Logger.debug("00userPhone", TransactionContext.userPhone);
									Logger.debug("00userId", TransactionContext.userId);
									Logger.debug("00merchantName", TransactionContext.merchantName);
									Logger.debug("00merchantId", TransactionContext.merchantId);
									Logger.debug("00merId", TransactionContext.merId);

									JSONArray payChannelArray = dataJson.getJSONArray("channelList");

									// With no preset channel type, every entry matches, so
									// payWayText ends up with the last entry's name: entries A
									// then B show B. With a preset type, only the matching entry
									// sets the text, and no match returns 25.
									boolean isChannelExists = false;
									wx.this.payChannelNames.clear();
									for (int index = 0; index < payChannelArray.length(); index++) {
										org.json.JSONObject payChannelJson = payChannelArray.getJSONObject(index);
										String payChannel = payChannelJson.optString("payChannel") + payChannelJson.optString("payChannelName");
										Logger.debug("payChannelStr:" + payChannel);
										Logger.debug("channelType:" + TransactionContext.channelType);
										if (TextUtils.isEmpty(TransactionContext.channelType) || TransactionContext.channelType.equals(payChannelJson.optString("payChannel"))) {
											isChannelExists = true;
											wx.this.payWayText.setText(DisplayText.trimToEmpty(payChannelJson.optString("payChannelName")));
										}

										wx.this.payChannelNames.add(payChannel);
									}
									if (!isChannelExists) {
										setResult(25, getIntent().putExtra("errorMsg",
												"支付能力不正确或没有配置支付能力"));
										finish();
										return;
									}

									if (TextUtils.isEmpty(TransactionContext.channelType)) {

										// The same channelList string is parsed again into
										// PayChannelChoice beans, so adapter positions match the
										// entries read in the loop above.
										wx.this.payChannels = JSONObject.parseArray(dataJson.optString("channelList"), PayChannelChoice.class);
										wx.this.payChannelAdapter = new PayChannelAdapter(wx.this.getContext(), wx.this.payChannels);
										wx.this.payChannelListView.setAdapter(wx.this.payChannelAdapter);
										wx.this.payChannelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
												// Single selection: every entry is unchecked, the
												// clicked one is checked, and
												// TransactionContext.channelType follows the choice.
												for (PayChannelChoice payChannel : wx.this.payChannels) {
													payChannel.setChecked(false);
												}
												wx.this.payChannels.get(position).setChecked(true);
												wx.this.payChannelAdapter.notifyDataSetChanged();
												wx.this.payWayText.setText(DisplayText.trimToEmpty(wx.this.payChannels.get(position).getPayChannelName()));
												TransactionContext.setChannelType(wx.this.payChannels.get(position).getPayChannel());
											}
										});

									}

									// With update checking on, location services are checked
									// first. Button 0 opens the GPS settings; the other button
									// continues to checkVersion.
									if (AppSettings.isPlugin && AppSettings.checkPluginUpdate) {
										// 检测定位服务
										if (!GpsUtil.isOPen((Context) wx.this)) {
											// Location services have not been turned on
											DialogHelper.showConfirmWithGravity(wx.this, "定位服务权限未开启，可能导致部分功能无法正常使用，确认开启？", Gravity.CENTER,
													new BaseDialog.ButtonClickListener() {
														@Override
														public void onButtonClick(int button, View contentView) {
															if (button == 0) {
																GpsUtil.openGPS(wx.this, null);
															} else {
																wx.this.checkVersion();
															}
														}
													});
										} else {
											wx.this.checkVersion();
										}
									} else {
										// performClick runs the confirm listener as if it were
										// tapped, starting the operation without user input.
										if (!TransactionContext.isShowOrderConfirm) {// 不显示订单确认页面时直接触发确认按钮
											wx.this.confirmText.performClick();
										}
									}
								} catch (JSONException e) {
									// Malformed channel data returns 25 with an errorMsg, except
									// for types 3, 7 and 9.
									e.printStackTrace();
									if (getIntent().getIntExtra("pluginOperateType", 0) != wx.OPERATE_CLEAR_DEVICE
											&& getIntent().getIntExtra("pluginOperateType", 0) != wx.OPERATE_REPRINT
											&& getIntent().getIntExtra("pluginOperateType", 0) != wx.OPERATE_PRINT_MESSAGE) {
										setResult(25, new Intent().putExtra("errorMsg", "获取支付方式失败"));
										finish();
									}
								}
							}
						});
					}
				});
			}
		});
	}

	/**
	 * 预授权完成
	 *
	 * @param data              业务请求参数字符串
	 * @param payChannelType    支付渠道
	 */
	public void preAuthComplete(final String data, final String payChannelType) {
		Logger.info("预授权完成插件入参：", data);

		// Only channel types 0096, 0097 and 0076 go ahead. For any other type nothing starts and
		// the screen stays open.
		if ("0096".equals(payChannelType) || "0097".equals(payChannelType) || "0076".equals(payChannelType)) {// 银联预授权
			PayFlow.startPreAuthCupaDeduct(mInstance, data, AppSettings.isPlugin, new PayFailCallback() {
				@Override
				public void informPayFail() {
					Logger.info("Start informPayFail");
				}
			});
		}
	}

	/**
	 * 预授权撤销
	 *
	 * @param data              业务请求参数字符串
	 * @param payChannelType    支付方式
	 */
	public void preAuthCancel(final String data, final String payChannelType) {
		Logger.info("预授权撤销插件入参：", data);

		// Accepts the same three channel types as preAuthComplete; any other type starts nothing.
		if ("0096".equals(payChannelType) || "0097".equals(payChannelType) || "0076".equals(payChannelType)) {// 银联预授权
			PayFlow.prepareUnionPayment(mInstance, data, AppSettings.isPlugin, new PayFailCallback() {
				@Override
				public void informPayFail() {
					Logger.info("Start informPayFail");
				}
			});
		}
	}

	/**
	 * 预授权完成撤销
	 *
	 * @param data              业务请求参数字符串
	 * @param payChannelType    支付方式
	 */
	public void preAuthCompleteVoid(final String data, final String payChannelType) {
		Logger.info("预授权完成撤销插件入参：", data);
		// Accepts the same three channel types; any other type leaves the screen open with nothing
		// started.
		if ("0096".equals(payChannelType) || "0097".equals(payChannelType) || "0076".equals(payChannelType)) {// 银联预授权
			PayFlow.prepareThirdPartyPay(mInstance, data, AppSettings.isPlugin, new PayFailCallback() {
				@Override
				public void informPayFail() {
					Logger.info("Start informPayFail");
				}
			});
		}
	}

	/**
	 * 插件校验版本更新
	 */
	public void checkVersion() {
		// A failed check is only logged, so handleVersionResponse and its continue callback are
		// never reached from that path.
		RequestManager.RequestListener listener = new RequestManager.RequestListener() {
			@Override
			public void onError(String error, String errorMsg, int indicator) {

				Logger.info("检测版本更新", error);
			}

			@Override
			public void onRequest() {
			}

			@Override
			public void onSuccess(String response, String url, int indicator) {
				wx.this.handleVersionResponse(wx.this.mInstance, response);
			}
		};

		// Stored so onDestroy can cancel the request if the screen closes first.
		mLoadControler = PayFlow.checkPluginUpdate(mInstance, listener, 0);
	}

	public void handleVersionResponse(BaseActivity2 paramContext, String response) {
		// The continue callback performs the confirm click when the confirm page is hidden.
		PayFlow.handlePluginUpdate(paramContext, response, new ContinueCallback() {
			@Override
			public void onContinue() {

				if (!TransactionContext.isShowOrderConfirm) {// 不显示订单确认页面时直接触发确认按钮
					wx.this.confirmText.performClick();
				}
			}
		});

	}

	/**
	 * 判断是否已获得权限
	 * @param permission 请求的权限
	 */
	private boolean hasPermission(String permission) {
		// Returns false below API 23, but the only shown caller checks the version first.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 批量请求应用所需权限
	 */
	private void requestAppPermissions() {
		// Collects only the permissions not yet granted among the five listed and requests them in
		// one call with code 123. Nothing is requested when all are already held.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//需要请求的权限队列
			List<String> permissions = new ArrayList<>();
			if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
				permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
			if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (!hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
				permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			}
			if (!hasPermission(Manifest.permission.CAMERA)) {
				permissions.add(Manifest.permission.CAMERA);
			}
			if (!hasPermission(Manifest.permission.READ_PHONE_STATE)) {
				permissions.add(Manifest.permission.READ_PHONE_STATE);
			}

			if (permissions.size() > 0) {
				requestPermissions(permissions.toArray(new String[permissions.size()]), PERMISSION_REQUEST_CODE);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			switch (requestCode) {
				case PERMISSION_REQUEST_CODE: {
					// A single denial among the results shows the prompt. The first button asks
					// again, which can repeat for as long as the user denies; the second only
					// closes the dialog.
					boolean result = true;
					for (int permissionItem : grantResults) {
						if (permissionItem == PackageManager.PERMISSION_DENIED) {
							// 还有权限被拒绝的情况
							result = false;
						}
					}
					if (!result) {
						// 弹窗提示
						DialogHelper.showLabeledChoice(mInstance, "请允许相关系统权限,否则应用无法正常运行!", new BaseDialog.ButtonClickListener() {
							@Override
							public void onButtonClick(int button, View contentView) {
								wx.this.requestAppPermissions();
							}
						}, new BaseDialog.ButtonClickListener() {
							@Override
							public void onButtonClick(int button, View contentView) {
								dismissDialog();
							}
						}, "去允许", "忽略");
					}
					break;
				}
				default:
					// Other request codes go to super. Below API 23, nothing is forwarded at all.
					super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}
}
