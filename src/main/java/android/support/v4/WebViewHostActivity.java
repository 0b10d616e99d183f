/*
 * Runs a payment front end inside a WebView and registers this activity as the page's JavaScript
 * bridge under the name "QDPayWebBase". Through the bridge the page reaches native features such
 * as balance queries, payments, voids, scanning, signing, printing, storage, calls and
 * screenshots. onCreate builds the views and the WebView, restores or composes the entry URL and
 * POST body, then posts the load to the WebView. Native results return to the page by loading
 * "javascript:" URLs, either fixed functions such as onPayResult, codeScannerCS, getLocHC and
 * getVersionCodeHC, or callback names the page supplies. Most bridge calls are debounced by
 * per-action timestamps, and uploads and scans are matched in onActivityResult by request codes
 * 20, 21 and 0x10 together with the uploadMessage and scanStarted fields.
 */
package android.support.v4;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v4.CustomDialog.ButtonClickListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.privador.android.payment.PaymentWebViewInterface;

import com.android.http.RequestManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("NewApi")
public class WebViewHostActivity extends BaseActivity2 implements PaymentWebViewInterface {
	/**
	 * Set in onCreate and returned by getInstance, so it refers to the most recently created
	 * activity. The photo and album click handlers start their activities through it, which routes
	 * the results to that instance's onActivityResult.
	 */
	private static WebViewHostActivity instance = null;
	/**
	 * Holds the callback name most recently passed to cameraOrAlbum.
	 */
	private String albumCallback;
	/** a scan that codeScannerSC started and whose result goes to the page */
	private boolean scanStarted = false;

	/**
	 * Made visible by onReceivedError and hidden again in onPageFinished. While it is visible, the
	 * back key opens the exit dialog instead of asking the page to go back.
	 */
	private LinearLayout failedView = null;
	private TextView reloadText = null;
	/**
	 * Address of the main page, which loadEntryUrl POSTs to. isOwnPage compares other URLs' scheme
	 * and authority against this value.
	 */
	protected String entryUrl = "";
	/**
	 * Form-encoded POST body sent with the entry page. It is built in initUrls and kept across
	 * recreation through the saved instance state.
	 */
	private String postData = "";

	/**
	 * The entry URL that was last loaded. onResume reloads the page only when this differs from
	 * entryUrl.
	 */
	protected String currentEntryUrl = "";
	/**
	 * Updated at every page start, so reloadErrorPage retries the page that was being loaded when
	 * an error occurred.
	 */
	private String latestUrl = "";
	private String pendingUrl = "";
	/**
	 * The JSON last handed to swipeBankcardNoSC or getDataFromKeyboard.
	 */
	private String inputData = "";

	/**
	 * Debounce windows in milliseconds. The 1000 ms window guards about, sign, scan, swipe and
	 * screenshot calls; the 5000 ms window guards balance, order pay, void and no-order pay calls.
	 */
	private long shortIntervalMs = 1000;
	private long longIntervalMs = 5000;
	/**
	 * Each last*Time field holds the System.currentTimeMillis value of the last accepted call to
	 * its action. A call arriving within that action's window returns early without updating the
	 * timestamp.
	 */
	private long lastLoadTime = 0;
	private long lastQueryBalanceTime = 0;
	private long lastPayTime = 0;
	private long lastCheckTime = 0;
	private long lastScreenShotTime = 0;
	private long lastPrintTime = 0;
	private long lastAboutTime = 0;
	private long lastDiscardTime = 0;
	private long lastSignTime = 0;
	private long lastLoginTime = 0;
	private long lastExitTime = 0;
	private long lastScanTime = 0;
	private long lastSwipeTime = 0;
	private long lastOpenTime = 0;
	private long lastNoOrderPayTime = 0;
	private long lastUploadTime = 0;

	/**
	 * Set to this activity in initWebView and registered with the WebView as the "QDPayWebBase"
	 * object.
	 */
	private PaymentWebViewInterface jsInterface;
	/**
	 * Set in onResume. onNewIntent pushes the pay result to the page only while this is true.
	 */
	private boolean isResumed = true;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be assigned before initViews and the location check, because both the dialog
		// handlers and the alert use the static instance.
		instance = this;

		// init widget in the layout
		initViews();

		// A non-null bundle means the activity is being recreated, so the saved entry URL, POST
		// body and last page are restored instead of being rebuilt from config.
		initUrls(savedInstanceState);

		// invoke WebViewClient
		currentEntryUrl = entryUrl;
		// currentEntryUrl is set to entryUrl just before this call, so the onResume check sees the
		// two as equal and does not start a second load.
		loadEntryUrl();

		// 检查是否开启位置服务
		if (!IntentUtil.isLocationEnabled(instance) && AppConfig.APP_SP_TYPE.equals("107")) {
			// The alert appears only when location services are off and the SP type is "107". Its
			// listener is empty, so the dialog only informs the user.
			IntentUtil.showAlert(instance, null, "为了您的资金安全，建议开启位置（GPS）服务", "知道了", new ButtonClickListener() {
				@Override
				public void onButtonClick(int type, View v) {
				}
			});
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Code 10002 marks a return from payment. It is reset to 0 so a later intent does not
		// report it again, and the page's onPayResult receives 0.
		if (AppConfig.RESULT_CODE == 10002) {
			AppConfig.RESULT_CODE = 0;
			if (isResumed) {
				Logger.debug("onNewIntent", "javascript:onPayResult(" + 0 + ")");
				webView.loadUrl("javascript:onPayResult(" + 0 + ")");
			}
		} else {
			// Any other new intent counts as a fresh start: the URLs are rebuilt from config (null
			// bundle) and the entry page is POSTed again.
			initUrls(null);
			// invoke WebViewClient
			currentEntryUrl = entryUrl;
			loadEntryUrl();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.verbose("jsonBaseWeb", "requestCode = " + requestCode);
		Logger.verbose("jsonBaseWeb", "resultCode = " + resultCode);
		// A 0x10 result is handled only if codeScannerSC set scanStarted. The flag is cleared
		// first, so a repeated result with the same code is ignored.
		if (requestCode == 0x10 && scanStarted) {
			scanStarted = false;
			handleScanResult(requestCode, data);
		} else if ((requestCode == 20 || requestCode == 21) && uploadMessage != null) {
			// 20: the picked picture, 21: the photo taken into AppConfig.photographPath; null when cancelled
			Uri picture = resultCode != RESULT_OK ? null : requestCode == 21 ? Uri.fromFile(new File(AppConfig.photographPath)) : data == null ? null : data.getData();
			uploadMessage.onReceiveValue(picture);
			// Clearing the callback after it has answered means neither a later result nor a
			// dialog cancel can deliver a second value to the same chooser.
			uploadMessage = null;
		}
	}

	private void handleScanResult(int requestCode, Intent data) {
		if (requestCode == 0x10) {
			if (data != null) {
				// 处理扫描结果（在界面上显示）
				String scanResult = data.getStringExtra("result");
				// Line breaks are removed before the value is placed into the single-line
				// javascript: URL.
				scanResult = scanResult.replaceAll("\n", "");
				StringBuffer result = new StringBuffer();
				// Example: a scan of 12"3 becomes javascript:codeScannerCS("12\"3"), because
				// toJsStringLiteral adds the quotes and escapes the inner quote.
				result.append("javascript:").append("codeScannerCS(").append(toJsStringLiteral(scanResult)).append(")");
				Logger.debug("WebViewHostActivity onActivityResult codescanner", result.toString());
				webView.loadUrl(result.toString());
			}
		}
	}

	private static String toJsStringLiteral(String value) {
		return JSONObject.quote(value).replace("%", "\\u0025");
	}

	/** a stored value as the page's argument: JSON object or array text as that JSON, other text as a string */
	public static String toJsValue(String text) {
		// Null or empty text yields an empty argument, so getItem produces a call such as cb().
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		try {
			// nextValue parses only the leading value. Example: {"a":1} comes back as a JSONObject
			// and is emitted as {"a":1}; abc or 123 come back as a String or a Number and fall
			// through to be quoted as "abc" or "123"; malformed text such as {abc throws and is
			// also quoted.
			Object value = new JSONTokener(text).nextValue();
			if (value instanceof JSONObject || value instanceof JSONArray) {
				return value.toString().replace("%", "\\u0025");
			}
		} catch (JSONException e) {
			// not JSON: handed over as a string
		}
		return toJsStringLiteral(text);
	}

	private void initSdk() {
		CardStore.saveDeviceInfo(mContext, TerminalConfig.deviceType, TerminalConfig.deviceName, TerminalConfig.connectMode, TerminalConfig.bluetoothMac,
				TerminalConfig.bluetoothName, TerminalConfig.isSoftKeyboard);
		PayFlow.init(mContext);
		PayFlow.setPayFailCallback(mInstance, new PayFailCallback() {
			@Override
			public void informPayFail() {
			}
		});
	}

	public static WebViewHostActivity getInstance() {
		return instance;
	}

	// init widget in the layout
	protected void initViews() {
		// The layout and view ids are looked up by resource name through ResourceHelper rather
		// than through generated R constants.
		setContentView(ResourceHelper.getLayoutId("R.layout.activity_webhost"));

		webView = (WebView) findViewById(ResourceHelper.getId("R.id.webView"));
		failedView = (LinearLayout) findViewById(ResourceHelper.getId("R.id.failed_view"));
		reloadText = (TextView) findViewById(ResourceHelper.getId("R.id.reload_text"));
		// Tapping the reload text on the error view retries latestUrl.
		reloadText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				reloadErrorPage();
			}
		});
		// Must run after webView has been found; initWebView configures that instance and installs
		// the bridge and clients on it.
		initWebView();
	}

	protected void initUrls(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// 恢复webView的状态
			latestUrl = savedInstanceState.getString("LATEST_URL");
			entryUrl = savedInstanceState.getString("ENTRY_URL");
			postData = savedInstanceState.getString("POST_DATA");
		} else {
			entryUrl = TerminalConfig.entryUrl;
			// Two body formats exist. The pad variant sends the call address as ver plus USER_TYPE
			// from the launching intent; the other sends os=00, the app version as ver, and a
			// CryptoUtil signature of the call address as sig.
			if (AppConfig.isEhuo2Pad) {
				postData = "userId=" + TerminalConfig.userId + "&sp=" + AppConfig.APP_SP_TYPE + "&ver=" + getCallAddress() + "&USER_TYPE="
						+ getIntent().getStringExtra("USER_TYPE");
			} else {
				postData = "userId=" + TerminalConfig.userId + "&os=" + "00" + "&sp=" + AppConfig.APP_SP_TYPE + "&ver=" + AppConfig.appVersion
						+ "&sig=" + CryptoUtil.sign(getCallAddress());
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones initUrls reads when it restores state.
		if (outState != null) {
			// 保存webView的状态
			outState.putString("LATEST_URL", latestUrl);
			outState.putString("ENTRY_URL", entryUrl);
			outState.putString("POST_DATA", postData);
		}
	}

	// 加载主界面URL
	protected void loadEntryUrl() {
		// Posting runs the load on the view's UI thread queue once the current work is done.
		// postUrl sends the body bytes in the platform default charset as a POST. Any exception is
		// only printed, so a failed load does not end the activity.
		webView.post(new Runnable() {
			public void run() {
				try {
					Logger.debug("postData:" + postData);
					webView.postUrl(entryUrl, postData.getBytes());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private String getCallAddress() {
		final String AUTHORITY_NAME = ResourceHelper.getString(mContext, "R.string.provider_authorities");
		final String DEFAULT_CALL_ADDRESS = "content://" + AUTHORITY_NAME;

		StringBuilder callAddress = new StringBuilder(DEFAULT_CALL_ADDRESS);

		if (PayFlow.isSdkAccess()) {
			callAddress = new StringBuilder("http://localhost:");
			callAddress.append(LocationCache.getLocalPort());
		}
		callAddress.append("/src/qdpay_base/");

		Logger.debug("getCallAddress:" + callAddress.toString());

		return callAddress.toString();
	}

	@Override
	protected void onResume() {
		// Clears the flag that the picture dialogs and the camera path set before they start an
		// external activity.
		if (BaseActivity2.isChoosetPicType) {
			BaseActivity2.isChoosetPicType = false;
		}
		super.onResume();
		isResumed = true;
		// Reloads only when entryUrl has changed while currentEntryUrl was not updated with it;
		// onCreate and onNewIntent set both, so they never trigger this. This reload uses loadUrl,
		// a GET without postData.
		if (!TextUtils.isEmpty(entryUrl) && !TextUtils.isEmpty(currentEntryUrl) && !currentEntryUrl.equals(entryUrl)) {
			currentEntryUrl = entryUrl;
			Logger.debug("Main entry:", currentEntryUrl);
			webView.loadUrl(entryUrl);
		}

	}

	// build Html + load Html
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		// 把子类的对象传过来
		jsInterface = this;

		// Scroll bars are drawn over the content, horizontal scrolling bars are hidden and
		// overscroll glow is disabled; focus is requested so the page can receive key input.
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		webView.requestFocus();
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		// 设置自动打开新窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 允许文件的访问
		webSettings.setAllowFileAccess(true);
		// Pages loaded from file URLs may read other file URLs but not content from other origins.
		webSettings.setAllowFileAccessFromFileURLs(true);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		// 不保存密码
		if (Build.VERSION.SDK_INT <= 18) {
			webSettings.setSavePassword(false);
		}
		webSettings.setSaveFormData(false);
		// Every load goes to the network, so the page always reflects the server's current state.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存，总是从网络加载

		try {
			// Every public @JavascriptInterface method of this activity becomes callable from the
			// page as QDPayWebBase.name(...). Failure to register is only printed.
			webView.addJavascriptInterface(jsInterface, "QDPayWebBase");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		webView.getSettings().supportMultipleWindows();
		// The anonymous subclass adds SSL and request-based handling on top of HostWebViewClient's
		// page, error and URL routing.
		webView.setWebViewClient(new HostWebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// On any certificate error the load is cancelled, so the page is not shown.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				String url = request.getUrl().toString();
				if (url.startsWith("file://")) {
					WebSettings s = webView.getSettings();
					s.setJavaScriptEnabled(false);
				} else {
					WebSettings s = webView.getSettings();
					s.setJavaScriptEnabled(true);
				}
				return super.shouldOverrideUrlLoading(view, request);
			}
		});
		// The openFileChooser overloads are callbacks that older WebView versions invoke without
		// @Override. Each one marks photos for compression, then uses choosePicType to pick a
		// path: 0 shows the picker dialog, 1 opens the camera directly, and any other value starts
		// nothing.
		webView.setWebChromeClient(new WebChromeClient() {

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				Logger.info("webViewHost", "version > 4.1.1");
				AppConfig.isPhotoCompressed = true;
				if (AppConfig.choosePicType == 0) {
					showUploadDialog(uploadMsg);
				} else if (AppConfig.choosePicType == 1) {
					takePhotoForUpload(uploadMsg);
				}
			}

			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				Logger.info("webViewHost", "version 3.0 +");
				AppConfig.isPhotoCompressed = true;
				if (AppConfig.choosePicType == 0) {
					showUploadDialog(uploadMsg);
				} else if (AppConfig.choosePicType == 1) {
					takePhotoForUpload(uploadMsg);
				}
			}

			// For Andraoid < 3.0
			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				Logger.info("webViewHost", "version < 3.0");
				AppConfig.isPhotoCompressed = true;
				if (AppConfig.choosePicType == 0) {
					showUploadDialog(uploadMsg);
				} else if (AppConfig.choosePicType == 1) {
					takePhotoForUpload(uploadMsg);
				}

			}
		});

	}

	// 上传图片：拍照或从本地相册选择
	@SuppressLint("InflateParams")
	private void showUploadDialog(ValueCallback<Uri> uploadMsg) {
		// Set before an external activity is started; onResume clears it again.
		isChoosetPicType = true;
		// The callback is stored before the dialog opens, so either a cancel or onActivityResult
		// can answer it.
		setUploadCallback(uploadMsg);

		View view = getLayoutInflater().inflate(ResourceHelper.getLayoutId("R.layout.dialog_upload_pic"), null);
		final AlertDialog dialog = new AlertDialog.Builder(mInstance).create();
		// Back or an outside touch cancels the dialog and sends null, which lets the page start
		// another file selection.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (uploadMessage != null) {
					uploadMessage.onReceiveValue(null);
					uploadMessage = null;
				}
			}
		});
		// The dialog is shown before setContentView so its window exists. The findViewById calls
		// below only find the views once the content has been set.
		dialog.show();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		// Creates the target file, passes its URI as EXTRA_OUTPUT and records its path, which
		// onActivityResult turns into the result for code 21.
		dialog.findViewById(ResourceHelper.getId("take_photo_layout")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File f = PhotoFileHelper.createPhotoFile();
				Intent intent;
				try {
					intent = new Intent();
					intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
					AppConfig.photographPath = f.getPath();
					instance.startActivityForResult(Intent.createChooser(intent, null), 21);

				} catch (Exception e) {
					e.printStackTrace();
				}
				// dismiss() does not fire the cancel listener, so uploadMessage stays set until
				// onActivityResult answers it.
				dialog.dismiss();

			}
		});
		dialog.findViewById(ResourceHelper.getId("local_album_layout")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent i = new Intent();
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType("image/*");
					i.setAction(Intent.ACTION_GET_CONTENT);
					instance.startActivityForResult(Intent.createChooser(i, null), 20);
				} catch (ActivityNotFoundException anfe) {
					// No application can handle it
					anfe.printStackTrace();
				}
				dialog.dismiss();

			}
		});
	}

	// album跟webview交互
	@SuppressLint("InflateParams")
	private void showPicDialog() {
		// Offers the same camera and album choices as showUploadDialog but sets no upload
		// callback. onActivityResult handles codes 20 and 21 only while an upload callback is set.
		isChoosetPicType = true;
		View view = getLayoutInflater().inflate(ResourceHelper.getLayoutId("R.layout.dialog_upload_pic"), null);
		final AlertDialog dialog = new AlertDialog.Builder(mInstance).create();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// A cancel only closes the dialog; there is no callback to answer here.
				dialog.dismiss();
			}
		});
		dialog.show();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.findViewById(ResourceHelper.getId("take_photo_layout")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File f = PhotoFileHelper.createPhotoFile();
				Intent intent;
				try {
					intent = new Intent();
					intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
					AppConfig.photographPath = f.getPath();
					instance.startActivityForResult(Intent.createChooser(intent, null), 21);
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();

			}
		});
		dialog.findViewById(ResourceHelper.getId("local_album_layout")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent i = new Intent();
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType("image/*");
					i.setAction(Intent.ACTION_GET_CONTENT);
					instance.startActivityForResult(Intent.createChooser(i, null), 20);

				} catch (ActivityNotFoundException anfe) {
					// No application can handle it
					anfe.printStackTrace();
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Skips the dialog and opens the camera at once. The result arrives as code 21 with the photo
	 * written to AppConfig.photographPath.
	 */
	private void takePhotoForUpload(ValueCallback<Uri> uploadMsg) {
		isChoosetPicType = true;
		setUploadCallback(uploadMsg);
		File f = PhotoFileHelper.createPhotoFile();
		Intent intent;
		try {
			intent = new Intent();
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
			AppConfig.photographPath = f.getPath();
			instance.startActivityForResult(Intent.createChooser(intent, null), 21);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// The WebView is detached from its parent before its children are removed and it is
		// destroyed.
		if (webView != null) {
			ViewGroup parent = (ViewGroup) webView.getParent();
			if (parent != null) {
				parent.removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
		}
		super.onDestroy();
	}

	class HostWebViewClient extends WebViewClient {

		/**
		 * Time of the most recent onReceivedError, used by onPageFinished to tell an error finish
		 * from a normal one.
		 */
		private long lastErrorTime = 0;

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logger.debug("onPageStarted", url);
			// Records every page start so that reloadErrorPage can retry it.
			latestUrl = url;
			// Shows the loading dialog; onPageFinished or onReceivedError dismisses it.
			showDialog();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Logger.debug("onPageFinished", url);
			dismissDialog();
			// Example: an error at t=1000 followed by a finish at 1400 is 400 ms apart, under 600,
			// so loading stops and the error view stays visible. A finish at 1700 is 700 ms apart,
			// so the error view is hidden.
			if (System.currentTimeMillis() - lastErrorTime > 600) {
				failedView.setVisibility(View.GONE);
			} else {
				view.stopLoading();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Logger.debug("onReceivedError", "errorCode" + errorCode + "," + failingUrl);
			dismissDialog();
			lastErrorTime = System.currentTimeMillis();
			failedView.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.debug("shouldOverrideUrlLoading", url);
			// AppConfig.tn is cleared on every navigation routed through here.
			AppConfig.tn = "";
			// Own pages load in this WebView; any other URL is handed to an external app through
			// ACTION_VIEW. Returning true in both cases means the WebView never performs the
			// navigation on its own.
			if (isOwnPage(url)) {
				view.loadUrl(url);
			} else {
				// another site opens in the browser, away from the bridge
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
			return true;
		}
	}

	/** a module file, or a page of the server the entry page came from (same scheme, host and port) */
	private boolean isOwnPage(String url) {
		// String.valueOf turns a null entryUrl into the text "null", whose parsed authority is
		// null, so only file URLs then count as own.
		Uri uri = Uri.parse(url);
		Uri entry = Uri.parse(String.valueOf(entryUrl));
		// Example: with the same host and port, an http link from an https entry page differs in
		// scheme and counts as foreign. A different port changes the authority and also counts as
		// foreign.
		return "file".equals(uri.getScheme())
				|| uri.getAuthority() != null && uri.getAuthority().equals(entry.getAuthority()) && TextUtils.equals(uri.getScheme(), entry.getScheme());
	}

	public void setUploadCallback(ValueCallback<Uri> uploadMessage2) {

		// A null callback is logged and still stored, which clears any earlier callback.
		if (uploadMessage2 == null) {
			Logger.info("webViewHost", "uploadMessage is null");
		}
		this.uploadMessage = uploadMessage2;
	}

	private ValueCallback<Uri> uploadMessage;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back is always consumed. It shows the exit dialog while the error view is visible;
		// otherwise it asks the page to handle back through performBack(). Every other key goes to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (failedView.getVisibility() == View.VISIBLE) {
				showExitDialog();
			} else {
				openUrl("javascript:performBack()");
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@JavascriptInterface
	protected void reloadErrorPage() {
		// Does nothing until at least one page has started loading.
		if (!TextUtils.isEmpty(latestUrl)) {
			webView.loadUrl(latestUrl);
		}
	}

	@Override
	@JavascriptInterface
	public void openUrl(final String url) {
		try {
			// Bridge methods are called off the UI thread, while the WebView must be driven from
			// it, so the load is posted. This is the path native code uses to run the page's
			// javascript: callbacks.
			webView.post(new Runnable() {
				public void run() {
					webView.loadUrl(url);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	@JavascriptInterface
	public void showToast(String msg) {
		Logger.debug("showToast");
		try {
			// An empty or null message is replaced with a fixed notice, so the page still gets
			// visible feedback.
			if (!TextUtils.isEmpty(msg)) {
				super.showToast(msg);
			} else {
				super.showToast("业务平台传给底座的值为: null");
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	@Override
	@JavascriptInterface
	public void showExitDialog() {
		Logger.debug("showExitDialog");

		// 超时退出 mLoadControler 可能为空 返回按钮调用后为空
		if (mLoadControler != null) {
			mLoadControler = null;
		}

		ButtonClickListener okListener = new ButtonClickListener() {
			@Override
			public void onButtonClick(int buttonType, View v) {
				// 每次退出时 清空服务器错误计数和状态
				ErrorReporter2.resetErrorState(mInstance.getApplicationContext());
				// After the user confirms, error counters are reset, and after a 300 ms delay the
				// app exits. On device type "1014" the printer queue is then switched off.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						PayFlow.exitApp(mInstance);
						// 打印防死
						if ("1014".equals(TerminalConfig.deviceType)) {
							Logger.info("EQUI_V8 EXIT", "DeviceData.EQUI_V8");
							try {
								getPaymentManager().getDeviceManager().printerService.setPrintQueue(false);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
				}, 300);

			}
		};
		// The dialog cannot be dismissed by back or an outside touch; the negative button only
		// closes it.
		DialogBuilder.createBuilder(mContext).setMessage("确定退出应用？").setCancelable(false).setPositiveListener(okListener).setNegativeListener(null)
				.show();
	}

	@Override
	@JavascriptInterface
	public void changeMerchant(String usedess) {
	}

	@JavascriptInterface
	public void changeMer(String json) {
	}

	@Override
	@JavascriptInterface
	public void reLogin() {

		// Opens the pay page again with the given flags.
		PayFlow.openPayPage(mInstance, true, false);
	}

	@Override
	@JavascriptInterface
	public void queryBalance(String json) {
		long currentTime = System.currentTimeMillis();
		// Example: calls at 10000, 13000 and 15000 ms are accepted, dropped (3000 < 5000) and
		// accepted, because a dropped call does not move the timestamp.
		if (currentTime - lastQueryBalanceTime < longIntervalMs) {
			Logger.debug("isBusy：" + true);
			return;
		} else {
			Logger.debug("isBusy：" + false);
			lastQueryBalanceTime = currentTime;
		}

		try {
			Logger.debug("Webview底座 查余额 queryBalanceo() 业务平台传给底座的值\t ", json);

			// If the text is not a JSON object, it is echoed back as a toast.
			final JSONObject obj = JsonUtils.getJsonObject(json);

			if (obj == null) {
				showToast(json);
			} else {
				// 操作类型(收款交易/提现/查询余额)
				TerminalConfig.setOperaType(0);
				// 终端类型
				TerminalConfig.setChannelType(obj.optString("channelType"));
				// 商户号
				TerminalConfig.setMerchantId(obj.optString("merchantId"));
				String token = obj.optString("token");
				// Only whether a token is present is logged, never its value.
				Logger.debug("queryBalance token:" + (TextUtils.isEmpty(token) ? "" : "***"));
				if (!TextUtils.isEmpty(token)) {
					PayFlow.saveToken("queryBalance", json, token);
				}
				// Each entry's deviceType is collected. Any exception while parsing, including a
				// non-object entry, lands in the catch and shows the parse-failure toast.
				JSONArray arry = JsonUtils.getJsonArray(obj.optString("deviceTypeList"));
				ArrayList<String> deviceTypeList = new ArrayList<String>();
				for (int i = 0, len = arry.length(); i < len; i++) {
					deviceTypeList.add(arry.optJSONObject(i).optString("deviceType"));
				}
				// An empty list leaves the previously stored device type list in place.
				if (deviceTypeList.size() != 0) {
					TerminalConfig.setDeviceTypeList(deviceTypeList);
				}

				// With a connected device the account is queried directly; otherwise the device
				// selection screen opens first.
				if (PayFlow.isDeviceConnected()) {
					// 直接连接终端-查询账户信息
					PayFlow.queryAccountInfo(this, false);
				} else {
					// 去跳转终端连接界面
					Intent intent = new Intent(this, DeviceSelectActivity.class);
					startActivity(intent);
				}
			}
		} catch (Exception e) {
			showToast("查询余额信息解析失败");
		}
	}

	@Override
	@JavascriptInterface
	public void payByOrderId(String orderId) {
		long currentTime = System.currentTimeMillis();
		// Shares lastPayTime with umsScanCode, so a call to either one blocks both for 5 s.
		if (currentTime - lastPayTime < longIntervalMs) {
			Logger.debug("isBusy：" + true);
			return;
		} else {
			Logger.debug("isBusy：" + false);
			lastPayTime = currentTime;
		}

		PayFlow.startPay(mInstance, orderId, false, new PayFailCallback() {
			@Override
			public void informPayFail() {

			}
		});
	}

	@JavascriptInterface
	public void umsScanCode(String json) {
		// Only moves lastPayTime forward, so calling it holds off payByOrderId for the next 5 s.
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastPayTime < longIntervalMs) {
			Logger.debug("isBusy：" + true);
			return;
		} else {
			Logger.debug("isBusy：" + false);
			lastPayTime = currentTime;

		}

	}

	@Override
	@JavascriptInterface
	public void openBankcardPage() {

	}

	@Override
	public void openPersonalPage(int type) {

	}

	@Override
	@JavascriptInterface
	public void openSettingPage() {

	}

	@Override
	@JavascriptInterface
	public void openAppPage() {

	}

	@Override
	@JavascriptInterface
	public void startToAboutActivity() {
		long currentTime = System.currentTimeMillis();
		// Debounced for 1 s, so a double tap opens only one About screen.
		if (currentTime - lastAboutTime < shortIntervalMs) {
			Logger.debug("isBusy：" + true);
			return;
		} else {
			Logger.debug("isBusy：" + false);
			lastAboutTime = currentTime;
		}

		Logger.debug("openAboutPage");
		try {
			Logger.debug("Webview底座 打开关于页面 openAboutPage()	 ", "没有参数");
			Intent intent;
			intent = new Intent(this, AppIntroActivity.class);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	@JavascriptInterface
	public void recordDiscard(String json) {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastDiscardTime < longIntervalMs) {
			Logger.debug("isBusy：" + true);
			return;
		} else {
			Logger.debug("isBusy：" + false);
			lastDiscardTime = currentTime;
		}

		try {

			Logger.debug("Webview底座 消费撤销 recordDiscard() 业务平台传给底座的值\t ", json);
			// The pay-or-discard flag is set to "1" before parsing, so it is already set even if
			// parsing then fails.
			TerminalConfig.setPayORDiscard("1");

			final JSONObject obj = JsonUtils.getJsonObject(json);

			if (obj == null) {
				showToast(json);
			} else {

				// 第三方支付平台交易流水号
				TerminalConfig.setThirdOrderNo(obj.optString("thirdOrderNo"));
				// 商城已经登录系统标识或商城交易查询编号
				TerminalConfig.setMallId(obj.optString("mallId"));
				// 用户真实姓名
				TerminalConfig.setUserRealName(obj.optString("userRealName"));
				// 用户手机号
				TerminalConfig.setUserPhone(obj.optString("userPhone"));
				// 终端类型判断是否有特殊字段验证
				TerminalConfig.setChannelType("");

				// onRequest shows the progress dialog; both onSuccess and onError dismiss it
				// before showing any result.
				RequestManager.RequestListener listener = new RequestManager.RequestListener() {

					@Override
					public void onSuccess(String result, String tag, int responseCode) {
						dismissDialog();

						try {
							// 检查通讯结果
							if (TextUtils.isEmpty(result)) {
								showToast(ResourceHelper.getAppNamedString(mInstance, "R.string.network_error"));
							} else {
								Map<String, Object> dataMap = MessageRequestUtil.getInstance(mInstance).parseResponse(result);

								if (dataMap == null) {
									showToast(ResourceHelper.getAppNamedString(mInstance, "R.string.network_error"));
								} else {
									String respCode = (String) dataMap.get("respCode");
									// Response codes "0000" and "0198" continue the flow through
									// resumePayment with the returned orderNo and mode 3. Any
									// other code is shown as a response toast.
									if ("0000".equals(respCode) || "0198".equals(respCode)) {

										PayFlow.resumePayment(mInstance, (String) dataMap.get("orderNo"), 3, false);
									} else {
										PayFlow.showResponseToast(mInstance, dataMap);
									}
								}
							}
						} catch (Exception e) {
							showToast("撤销交易失败");
						}

					}

					@Override
					public void onError(String result, String tag, int responseCode) {
						dismissDialog();
						if (TextUtils.isEmpty(result)) {
							showToast("撤销交易失败");
						} else {
							showToast(ResourceHelper.getAppNamedString(mInstance, "R.string.network_error"));
						}
					}

					@Override
					public void onRequest() {
						showDialog("正在撤销，请稍候。。。");
					}
				};
				// The controller is kept so that showExitDialog can release it.
				mLoadControler = PaymentService.getInstance().startRequest(this, listener);
			}

		} catch (Exception e1) {
			// Failures are reported together with the current token before the toast is shown.
			ErrorReporter2.reportException(e1, 2, AppConfig.currentToken);
			showToast("消费撤销信息解析失败");
		}

	}

	@Override
	@JavascriptInterface
	public void openSign(String json) {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastSignTime < shortIntervalMs) {
			Logger.debug("isBusy：" + true);
			return;
		} else {
			Logger.debug("isBusy：" + false);
			lastSignTime = currentTime;
		}

		try {
			Logger.debug("Webview底座 打开签名  openSign() 业务平台传给底座的值\t ", json);

			Intent intent;
			intent = new Intent(this, SignActivity.class);

			intent.putExtra("SIGN_INFO", json);
			// The page's JSON is passed to SignActivity as SIGN_INFO, and the activity is started
			// with request code 11.
			startActivityForResult(intent, 11);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	@JavascriptInterface
	public void openPrint(String json) {

	}

	@Override
	public void cashPrint(String json) {

	}

	@Override
	public void otherPrint(String json) {

	}

	@Override
	@JavascriptInterface
	public void openAmountKeyboard(String json) {

	}

	@Override
	@JavascriptInterface
	public void moneyKeyboard(String json) {

	}

	@Override
	@JavascriptInterface
	public void codeScannerSC() {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastScanTime < shortIntervalMs) {
			Logger.debug("isBusy：" + true);
			return;
		} else {
			Logger.debug("isBusy：" + false);
			lastScanTime = currentTime;
		}

		try {
			Logger.debug("Webview底座 条形码扫描  codeScannerSC()	 ", "没有参数");
			// The flag must be set before the scan starts, because onActivityResult accepts code
			// 0x10 only while it is true.
			scanStarted = true;
			PayFlow.startSelectionActivity(this, 0x10);
		} catch (Exception e) {

		}

	}

	@Override
	@JavascriptInterface
	public void swipeBankcardNoSC(String json) {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastSwipeTime < shortIntervalMs) {
			Logger.debug("isBusy：" + true);
			return;
		} else {
			Logger.debug("isBusy：" + false);
			lastSwipeTime = currentTime;
		}

		// Starts the card-number read with the page's JSON; inputData keeps a copy of it.
		inputData = json;
		PayFlow.getCardNo(mInstance, inputData);

	}

	@Override
	@JavascriptInterface
	public void getDataFromKeyboard(String json) {
		long currentTime = System.currentTimeMillis();
		// Reads lastSwipeTime but never sets it, so this call is dropped only within 1 s after an
		// accepted swipeBankcardNoSC call.
		if (currentTime - lastSwipeTime < shortIntervalMs) {
			Logger.debug("isBusy：" + true);
			return;
		}
		inputData = json;
		PayFlow.getKeyboardInput(mInstance, inputData);
	}

	/**
	 * 拨打电话
	 * 
	 * @param phoneNumber
	 *            电话号
	 */
	@Override
	@JavascriptInterface
	public void makeCall(String phoneNumber) {
		Logger.debug("[" + phoneNumber + "]");

		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
		Uri uri = Uri.parse("tel:" + phoneNumber);
		Intent it = new Intent(Intent.ACTION_DIAL, uri);
		startActivity(it);

	}

	/**
	 * 发送短信
	 * 
	 * @param phoneNumber
	 *            电话号
	 * @param content
	 *            短信内容
	 */
	@Override
	@JavascriptInterface
	public void sendSms(String phoneNumber, String content) {

		// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the number, and
		// sms_body fills in the text.
		Intent it = new Intent(Intent.ACTION_SENDTO);
		it.setData(Uri.parse("smsto:" + phoneNumber));
		it.putExtra("sms_body", content);
		startActivity(it);

	}

	/**
	 * 获取支付的支付信息
	 */
	@Override
	@JavascriptInterface
	public void eLogisticsGetPayInfo(String orderId) {

		JSONObject obj = null;
		try {
			Logger.info("webViewHost", "Webview底座 数字键盘  openAmountKeyboard() 业务平台传给底座的值:" + orderId);
			// The argument is parsed as a JSON object. Invalid text is reported, shown as a toast,
			// and the method returns before anything in TerminalConfig changes.
			obj = new JSONObject(orderId);
			Logger.info("webViewHost", "getLoc: " + obj.toString());

		} catch (JSONException e) {
			ErrorReporter2.reportException(e, 2, AppConfig.currentToken);
			e.printStackTrace();
			showToast("服务器参数有误");
			return;
		}

		// optString returns an empty string for a missing key, so absent fields overwrite earlier
		// values with "".
		TerminalConfig.setUserId(obj.optString("USER_ID"));
		TerminalConfig.setUserPhone(obj.optString("PHONE"));
		TerminalConfig.setChannelType(obj.optString("channelType"));
		TerminalConfig.setMerchantId(obj.optString("merchantId"));
		TerminalConfig.setSubMerchantId(obj.optString("subMerchantId"));
		TerminalConfig.setSp(obj.optString("SP"));
		PayFlow.startLogisticsPay(mInstance);

	}

	/**
	 * 无订单号支付
	 */
	@Override
	@JavascriptInterface
	public void noOrderIdPay(String json) {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastNoOrderPayTime < longIntervalMs) {
			Logger.debug("isBusy：" + true);
			return;
		} else {
			Logger.debug("isBusy：" + false);
			lastNoOrderPayTime = currentTime;
		}

		// Amount and third-party order number are cleared so values from an earlier transaction do
		// not carry into this one.
		TerminalConfig.setTransMoney("");
		TerminalConfig.setThirdOrderNo("");
		PayFlow.startPay(mInstance, json, false, new PayFailCallback() {
			@Override
			public void informPayFail() {

			}
		});

	}

	/**
	 * 上传交易
	 */
	@Override
	@JavascriptInterface
	public void uploadTransaction(String json) {
		long currentTime = System.currentTimeMillis();
		// Uses a fixed 2000 ms window instead of either shared interval.
		if (currentTime - lastUploadTime < 2000) {
			Logger.debug("isBusy：" + true);
			return;
		} else {
			Logger.debug("isBusy：" + false);
			lastUploadTime = currentTime;
		}
		TerminalConfig.setTransMoney("");
		TerminalConfig.setThirdOrderNo("");
		PayFlow.startPay(mInstance, json, false, new PayFailCallback() {
			@Override
			public void informPayFail() {

			}
		});
	}

	@Override
	@JavascriptInterface
	public void getVersionCode() {
		String versionName = PathUtils.getVersionName(this);
		versionName = "V" + versionName;
		// Example: version name 1.2.3 yields javascript:getVersionCodeHC('V1.2.3').
		openUrl("javascript:getVersionCodeHC('" + versionName + "')");
	}

	@Override
	@JavascriptInterface
	public String getVersion() {
		String versionName = PathUtils.getVersionName(this);
		// Returns the value directly to the caller's JavaScript: the app tag, "V" and the version,
		// then a line break and the intro string.
		versionName = IntentUtil.getAppTag(this) + "V" + versionName + "\n" + ResourceHelper.getString(this, "R.string.app_intro_string");
		return versionName;
	}

	/**
	 * 获取经纬度
	 */
	@Override
	@JavascriptInterface
	public void getLoc() {
		JSONObject obj = new JSONObject();

		try {
			// The six location fields are copied into the object. org.json's put with a null value
			// leaves that key out.
			obj.put("Radius", LocationCache.getLocation().get("Radius"));
			obj.put("Latitude", LocationCache.getLocation().get("Latitude"));
			obj.put("Longitude", LocationCache.getLocation().get("Longitude"));
			obj.put("AddrStr", LocationCache.getLocation().get("AddrStr"));
			obj.put("Province", LocationCache.getLocation().get("Province"));
			obj.put("City", LocationCache.getLocation().get("City"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logger.info("LOC", "LOC:" + obj.toString());
		// The object's JSON text is placed inside single quotes, so the page receives it as a
		// string.
		openUrl("javascript:getLocHC('" + obj + "')");

	}

	// 退出
	@Override
	@JavascriptInterface
	public void exitMain() {
		IntentUtil.exitApp();
	}

	@Override
	public void payByQuickOrderId(String json) {

	}

	@Override
	@JavascriptInterface
	public void nativeBack() {
		// Touches the WebView on the UI thread. When there is no history, nothing happens.
		runOnUiThread(new Runnable() {
			public void run() {
				if (webView != null) {
					if (webView.canGoBack()) {
						webView.goBack();
					}
				}
			}
		});
	}

	@Override
	@JavascriptInterface
	public void nativeNewActivity(String toURL) {
		Intent mIntent = new Intent();
		mIntent.setClass(mInstance, UrlWebActivity.class);
		// The target URL passes through buildAccessUrl before UrlWebActivity opens it;
		// openAgreementUrl passes its URL through unchanged.
		mIntent.putExtra("url", AccountUtil.getInstance().buildAccessUrl(toURL));
		startActivity(mIntent);
	}

	@JavascriptInterface
	public void nativeCloseActivity() {
		finish();
	}

	@JavascriptInterface
	public void showLoadingDialog() {
		// Dialogs must be shown from the UI thread, while bridge calls arrive on another thread.
		runOnUiThread(new Runnable() {
			public void run() {
				showDialog();
			}
		});
	}

	@JavascriptInterface
	public void dismissLoadingDialog() {
		runOnUiThread(new Runnable() {
			public void run() {
				dismissDialog();
			}
		});
	}

	@Override
	@JavascriptInterface
	public void wifiPrint(String json) {
		// 解析打印数据
		JSONObject jsonObject;
		try {
			// Text that is not a JSON object shows a format-error toast and stops the method.
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			String str = "打印数据格式错误";
			Logger.info(str + e.toString());
			showToast(str);
			return;
		}
		final String printData = jsonObject.optString("printData");
		if (printData != null) {
			Logger.info("打印的数据:" + printData);

			// 获取打印机IP地址和端口
			final String ip = AccountUtil.getInstance().getIpAddress(this);
			final int port = AccountUtil.getInstance().getIpPort(this);
			Logger.info("打印机Ip:" + ip);
			Logger.info("打印机端口:" + port);

			// 开启一个新的线程进行打印请求
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 打印数据
					try {
						ReceiptPrinter mReceiptPrinter = new ReceiptPrinter(ip, port);
						mReceiptPrinter.printText(printData);
					} catch (IOException e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast("打印机连接失败");
							}
						});
						e.printStackTrace();
						Logger.info("打印机连接失败" + e.toString());
					}
				}
			}).start();

		} else {
			showToast("打印数据为空");
			Logger.info("打印数据为空");
		}
	}

	@SuppressLint("NewApi")
	@Override
	@JavascriptInterface
	public void getNFCCardNo(String json) {
	}

	@Override
	@JavascriptInterface
	public void checkUpdate() {

	}

	@Override
	@JavascriptInterface
	public void clearDeviceConnect() {
		// Device info is reinitialized, then CardStore.isCleared decides which result toast the
		// user sees.
		PayFlow.initDeviceInfoAsync(mContext);
		if (CardStore.isCleared(mContext)) {
			showToast("清除完毕");
		} else {
			showToast("清除失败");
		}
	}

	@Override
	@JavascriptInterface
	public void setPayPsw() {

	}

	@JavascriptInterface
	public void openAgreementUrl(String json) {
		Intent mIntent = new Intent();
		mIntent.setClass(mInstance, UrlWebActivity.class);
		mIntent.putExtra("url", json);
		startActivity(mIntent);
	}

	@Override
	@JavascriptInterface
	public void openUrlByBroswer(String url) {
		// Hands the URL to any app that can view it.
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

	@Override
	@JavascriptInterface
	public void privadorEncodeData(String dataHex) {
	}

	@Override
	public void openUrlByNewWeb(String url, String title) {
	}

	@Override
	@JavascriptInterface
	public void showSource(String html) {
		Logger.debug("" + html);
	}

	@Override
	@JavascriptInterface
	public void setChoosePicType(int type) {
		// Chooses how later file-chooser requests are answered: 0 shows the picker dialog, 1 opens
		// the camera.
		AppConfig.choosePicType = type;
	}

	@Override
	public void electronicSignature(String json) {

	}

	@Override
	public void saveWebImage(String url) {
	}

	/**
	 * 小微商户微信扫码
	 */
	@Override
	public void merchantSmallWxScan(String json) {

	}

	/**
	 * 打开快捷支付设置页面
	 */
	@JavascriptInterface
	public void openQuickPaySettingPage(String orderId) {

	}

	@JavascriptInterface
	public void saveScreenShot() {

		long currentTime = System.currentTimeMillis();
		// Debounced for 1 s, so one tap produces one screenshot.
		if (currentTime - lastScreenShotTime < shortIntervalMs) {
			Logger.debug("isBusy：" + true);
			return;
		} else {
			Logger.debug("isBusy：" + false);
			lastScreenShotTime = currentTime;
		}

		Logger.debug("openSettingPage");
		try {
			saveViewAsImage(webView);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 在UI线程把整个窗口截图，在后台保存到外部存储，完成后提示结果
	private void saveViewAsImage(final View view) {
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				// The file goes to the root of external storage under a timestamped name.
				String fileName = Environment.getExternalStorageDirectory() + File.separator + "screenshot" + CryptoUtil.getTimeStamp() + ".png";
				View scrView = view.getRootView();
				// The drawing cache must be built on the UI thread. The capture is wrapped in a
				// FutureTask, posted with runOnUiThread, and this background thread blocks on
				// get() until the bitmap is ready.
				FutureTask<Bitmap> capture = new FutureTask<Bitmap>(new Callable<Bitmap>() {
					@Override
					public Bitmap call() {
						// 设置为允许cacheBitmap
						scrView.setDrawingCacheEnabled(true);
						scrView.buildDrawingCache();

						return scrView.getDrawingCache();
					}
				});
				runOnUiThread(capture);
				Bitmap cacheBitmap = null;
				try {
					cacheBitmap = capture.get();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (cacheBitmap != null) {
					Logger.debug("bitmap got!");
					FileOutputStream out = null;
					try {
						out = new FileOutputStream(fileName);
						// PNG is lossless, so the quality value 80 has no effect on the output.
						cacheBitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
						out.close();
						Logger.debug("file" + fileName + "output done.");
					} catch (Exception e) {
						e.printStackTrace();
						// A null file name tells onPostExecute that saving failed.
						fileName = null;
					}

				} else {
					Logger.debug("bitmap is NULL!");
					fileName = null;
				}
				return fileName;
			};

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// The toast shows either the saved path or a storage failure message.
				showToast(result == null ? "凭证保存失败，请检查手机存储器。" : "凭证保存成功：" + result);
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Logs the listed touch actions and always passes the event on unchanged.
		if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE
				|| ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_POINTER_DOWN
				|| ev.getAction() == MotionEvent.ACTION_POINTER_UP)
			Logger.debug("onTouchEvent():" + ev.getAction());
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 
	 * 存储数据:setItem
	 * 
	 * @param itemKey
	 *            存储数据的key
	 * @param itemValue
	 *            存储数据的value
	 */
	@Override
	@JavascriptInterface
	public void setItem(String itemKey, String itemValue, String callback) {

		Logger.debug("setItem (" + itemKey + "," + itemValue + ") callback:" + callback);

		// Stores the value under the key in shared preferences. The callback argument is only
		// logged.
		SharedPrefsHelper.putString(this, itemKey, itemValue);

	}

	/**
	 * 
	 * 
	 * 存储数据:getItem
	 * 
	 * @param itemKey
	 *            获取key对应的value值
	 */
	@Override
	@JavascriptInterface
	public void getItem(String itemKey, String callback) {

		Logger.debug("getItem (" + itemKey + "," + SharedPrefsHelper.getStringOrDefault(this, itemKey, "") + ") callback:" + callback);

		// Example: a stored {"a":1} with callback cb runs cb({"a":1}); a stored abc runs
		// cb("abc"); a missing key runs cb(). The callback name is inserted as given.
		openUrl("javascript:" + callback + "(" + toJsValue(SharedPrefsHelper.getStringOrDefault(this, itemKey, "")) + ")");
	}

	/**
	 * 
	 * 存储数据:removeItem
	 * 
	 * @param itemKey
	 *            需要删除数据对应的key
	 */
	@Override
	@JavascriptInterface
	public void removeItem(String itemKey, String callback) {

		Logger.debug("removeItem key:" + itemKey + " callback:" + callback);

		// Removes the key from shared preferences; the callback is only logged.
		SharedPrefsHelper.remove(this, itemKey);

	}

	/**
	 * 
	 * 获取相册或者相机
	 * 
	 */
	@JavascriptInterface
	public void cameraOrAlbum(int type, String callback) {
		Logger.debug("cameraOrAlbum callback:" + callback);
		// The callback name is kept and compression is turned off, unlike the file-chooser path,
		// which turns it on. The type argument is not read.
		albumCallback = callback;
		AppConfig.isPhotoCompressed = false;

		showPicDialog();

	}

	@Override
	public void saveAsImage(String type, String imageUrl) {

	}

	@Override
	public void requestPermission(String permissionType) {

	}

	@Override
	public void getWechatAuthCode(String json) {

	}

	@Override
	public void getFaceRecBase64(String base64String) {

	}

	@Override
	@JavascriptInterface
	public void qqShare(int shareType, String title, String summary, String targetUrl, String imageUrl) {

	}

	@Override
	@JavascriptInterface
	public void downloadRIDsAndAIDs(String json) {

	}

	@JavascriptInterface
	public void doCloudPos(String content) {

	}

	/**
	 * 复制到剪切板
	 * 
	 * @param data
	 *            复制的数据
	 */
	@Override
	@JavascriptInterface
	public void copyToPasteboard(String data) {

	}

	/**
	 * 存储二维码图片到相册
	 * 
	 * @param url
	 *            图片url
	 */
	@Override
	@JavascriptInterface
	public void saveAsQRImage(String url) {

	}

	/**
	 * 生成二维码图片
	 */
	@Override
	@JavascriptInterface
	public void createQRImage(String data, String debug_flag) {


	}

	@Override
	@JavascriptInterface
	public void speak(String json) {

	}

	@Override
	public void aiSpeak() {

	}

	/**
	 * 批结算
	 */
	@Override
	@JavascriptInterface
	public void deviceBatchSettle(String json) {

	}

	@Override
	@JavascriptInterface
	public void GetMerPrivateKey(String json) {

	}

	/**
	 * 预授权抵用
	 */
	@Override
	@JavascriptInterface
	public void preAuthorizationDeductMoney(String json) {

	};

	/**
	 * 预授权取消
	 */
	@Override
	@JavascriptInterface
	public void preAuthorizationCancel(String json) {
	};

	/**
	 * 预授权完成撤销
	 */
	@Override
	public void preAuthorizationFinishCancel(String json) {
	}

	@Override
	public void qianBaoLiveFace(String type, String url) {


	}

	/**
	 * H5人脸识别
	 */
	@Override
	public void h5FaceVerify(String json, String appId, String merchantId, String sn) {

	}

}
