package android.support.v4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dralero.smartpos.aidl.pboc.EmvTransData;
import com.landicorp.android.mpos.reader.PrivaDorMPOS;
import com.landicorp.mpos.reader.BasicReaderListeners;

import org.json.JSONException;
import org.json.JSONObject;

public class CardNoActivity extends BaseActivity{
	private EmvTransData emvTransData;
	private TitleBarBuilder titleBar;
	private String readCardNo;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_cardno_layout);

		titleBar = TitleBarBuilder.with((Activity) this);
		titleBar.setTitle("读卡");
		emvTransData = new EmvTransData();

		// Only deviceType values 1014, 1011, 1007 and 1008 start a card read. Any other value
		// leaves the page open with no result set.
		if ("1014".equals(TerminalConfig.deviceType)) {
			EmvCardReader.readCard(this, emvTransData, resultHandler, null, new ResultCallback3() {
				@Override
				public void onResult(JSONObject result) {

					try {
						// This branch compares the order's payAcctNo with TerminalConfig.cardNo,
						// not with the callback's result. An order without payAcctNo counts as a
						// mismatch.
						if (TerminalConfig.orderInfo.getString("payAcctNo").equals(TerminalConfig.cardNo)) {
							resultHandler.sendEmptyMessage(1);
						} else {
							resultHandler.sendEmptyMessage(2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						resultHandler.sendEmptyMessage(2);
					}
					Logger.debug("result_xu", result.toString());
				}

				@Override
				public void onComplete() {
					Logger.debug("cardNo_bin",TerminalConfig.cardNo);
					
				}
			});
		}
		if ("1011".equals(TerminalConfig.deviceType)) {
			new PbocPayment().onCardInfo(null, new DataCallback() {
				@Override
				public void onResult(final String result) {
					Logger.debug("result",result.toString());
					Logger.debug("result",TerminalConfig.cardNo);
					try {
						// A matching card number finishes with result 12, anything else (a
						// missing payAcctNo too) with 11.
						if (TerminalConfig.orderInfo.getString("payAcctNo").equals(result)) {
							setResult(12);
							finish();
						} else {
							setResult(11);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						setResult(11);
						finish();
					}

				}
			});
		}

		if("1007".equals(TerminalConfig.deviceType)||"1008".equals(TerminalConfig.deviceType)){
			connectBluetoothReader();
		}

		Logger.debug("GetCardNoActivity    1111");
	}

	private void connectBluetoothReader() {
		JSONObject deviceJson = DeviceConnection.getDeviceConfig(this);
		String macAddress = deviceJson.optString("BLUETOOTH_MAC");
		showDialog(ResourceHelper.getString(mContext, "R.string.device_connecting"));
		final CardReader2 cardReader = CardReaderFactory.getReader(mContext);
		// When the reader is not yet connected, the card is read only after openSucc re-enters
		// this method and takes the connected branch.
		if (!PrivaDorMPOS.getInstance(mContext).isConnected()) {
			BluetoothUtils.openDevice2(mContext, macAddress, new BasicReaderListeners.OpenDeviceListener() {

				@Override
				public void openSucc() {
					Logger.info("readcard","蓝牙设备初始化成功");
					// once the device is open, retry on a worker thread
					new Thread(){
						@Override
						public void run() {
							connectBluetoothReader();
						};
					}.start();
					

				}

				@Override
				public void openFail() {
					Logger.info("readcard","蓝牙设备初始化失败");
					openErrorDevicePage();
				}
			});
		} else {
			new Thread(){
				@Override
				public void run() {
			try {
				Logger.info("readcard","蓝牙设备连接成功");

				// The read runs on its own worker thread so the calling thread is never blocked.
				readCardNo = CardUtils.waitForIcCard(cardReader).getString("result");
				if (TerminalConfig.orderInfo.getString("payAcctNo").equals(readCardNo)) {
					setResult(12);
					finish();
				} else {
					setResult(11);
					finish();
				}
			} catch (Exception e) {
				// Any failure (no card read, no payAcctNo) is reported with the current token and
				// ends the page as a mismatch.
				e.printStackTrace();
				ErrorReporter2.reportError(e, 0,AppConfig.currentToken);
				e.printStackTrace();
				setResult(11);
				finish();
			}
				};
			}.start();
		}
	}
	// 1: card number matches the order's account (result 12), 2: mismatch (result 11)
	private Handler resultHandler = new Handler(){
		// A Handler built without a Looper binds to the thread that constructs the activity, so
		// setResult and finish run there whatever thread the reader callback uses. Messages other
		// than 1 and 2 are ignored.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				setResult(12);
				finish();
			}else if(msg.what==2){
				setResult(11);
				finish();
			}
		}
	};

	private void openErrorDevicePage() {
		Logger.info("readcard","蓝牙设备连接失败");
		// Opens device selection with errorDevice set and request code 19. CLEAR_TOP drops
		// activities above an existing instance.
		Intent intent = IntentUtil.createIntent((Activity) mContext, DeviceSelectActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("errorDevice", true);
		((Activity) mContext).startActivityForResult(intent, 19);
	}
}
