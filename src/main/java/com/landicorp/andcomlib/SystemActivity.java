/*
 * Test screen for system services, where each button calls one ProductInfo, SystemLib or Wake
 * operation and reports the outcome through writeLog. writeLog logs the text and posts it in a
 * Message bundle to handler, which appends it to the result EditText on the main thread, so
 * reports may come from any thread. onCreate must assign info and wake before setBtnListen runs,
 * because the click handlers read both fields directly. Three buttons open a dialog whose text is
 * parsed as an int before it is handed to Wake.
 */
package com.landicorp.andcomlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.landicorp.system.ProductInfo;
import com.landicorp.system.SystemLib;
import com.landicorp.system.Wake;

public class SystemActivity extends Activity 
{
	private static final String TAG = "landi_tag_andcomlib_systemActivity";
	ProductInfo info;
	Wake wake;
	EditText resultView;
	Button btn_getSystemInfo, btn_enableKeyguard, btn_disableKeyguard,
			btn_setScrOffTimeout, btn_getScrOffTimeout, btn_setAlarmTime,
			btn_cancelAlarm, btn_goSleep, btn_releaseWakeLock;

	/**
	 * Built during activity construction with no Looper argument, so it binds to the main thread's
	 * Looper and handleMessage runs there, which is what lets writeLog be called from background
	 * threads.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Reads the text writeLog stored under the TAG key and adds CRLF so each report lands
			// on its own line.
			String showMsg = msg.getData().getString(TAG) + "\r\n";
			// Moves the cursor to the end before appending so the field keeps showing the newest
			// line.
			resultView.setSelection(resultView.length());
			resultView.append(showMsg);
			resultView.invalidate();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_layout);

		Log.i(TAG, SystemLib.getCurrentTime());
		
		info = new ProductInfo();
		// Both helpers must exist before setBtnListen, since the listeners use these fields
		// without null checks.
		wake = Wake.getInstance(this);
		initView();

		setBtnListen();
	}

	private void initView() 
	{
		resultView = (EditText) findViewById(R.id.systemResultView);
		btn_getSystemInfo = (Button) findViewById(R.id.getSystemInfo);
		btn_enableKeyguard = (Button) findViewById(R.id.enableKeyguard);
		btn_disableKeyguard = (Button) findViewById(R.id.disableKeyguard);
		btn_setScrOffTimeout = (Button) findViewById(R.id.setScrOffTimeout);
		btn_getScrOffTimeout = (Button) findViewById(R.id.getScrOffTimeout);
		btn_setAlarmTime = (Button) findViewById(R.id.setAlarmTime);
		btn_cancelAlarm = (Button) findViewById(R.id.cancelAlarm);
		btn_goSleep = (Button) findViewById(R.id.goSleep);
		btn_releaseWakeLock = (Button) findViewById(R.id.releaseWakeLock);
	}

	private void setBtnListen() 
	{

		btn_getSystemInfo.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Each writeLog call posts a separate message, so the labelled values appear in
				// this order, one per line.
				writeLog("设备：" + info.getDevice());
				writeLog("设备品牌：" + info.getBrand());
				writeLog("设备厂商：" + info.getManufacturer());
				writeLog("设备制造商：" + info.getProduct());
				writeLog("设备型号：" + info.getModel());

				writeLog("系统版本：" + info.getRelease());
				writeLog("SDK 版本：" + info.getSDKVersion());

				writeLog("CPU 硬件：" + info.getCPUABI());
				// Shows the frequency range as min~max, joining the two getter results with a
				// tilde.
				writeLog("CPU 主频："	+ info.getMinCpuFreq() + "~" + info.getMaxCpuFreq());
				writeLog("CPU 个数："	+ info.getProcessorsNum());

				writeLog("分辨率  ："	+ info.getSrcWidthPixels(SystemActivity.this)   + "*" + info.getSrcHeightPixels(SystemActivity.this));
				writeLog("R A M   ："	+ info.getTotalMemory(SystemActivity.this));

				writeLog("Kernel Version: " + info.getKernelVersion());
				writeLog("BluetoothRelease Mac: " + info.getBluetoothMac());
				writeLog("Mac: " + info.getWifiMacAddress(SystemActivity.this));
				
				ProductInfo.getInfo(SystemActivity.this);
				
			}
		});

		btn_enableKeyguard.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// A new SystemLib is created on every click and given a fixed path on external
				// storage; nothing is written to the result view.
				SystemLib systemLib = new SystemLib(SystemActivity.this);
				systemLib.salientInstallApk( "/mnt/sdcard/S050DriverCompatibilityDemo.apk");
			}                                     
		});

		btn_disableKeyguard.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				wake.disableKeyguard();
				writeLog("取消锁屏");
			}
		});

		btn_setScrOffTimeout.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// A fresh EditText per click serves as the dialog body; it is final so the
				// positive-button listener can read it.
				final EditText et = new EditText(SystemActivity.this);
				new AlertDialog.Builder(SystemActivity.this).setTitle("休眠")
						.setMessage("设置进入休眠时间").setView(et)
						.setNegativeButton("No", new DialogInterface.OnClickListener() 
						{
							// The negative button only closes the dialog.
							public void onClick(DialogInterface dialog,int which) 
							{
							}
						})
						.setPositiveButton("Yes",new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog,int which) 
							{
								String input = et.getText().toString();
								// Blank input does nothing; "abc" throws NumberFormatException, is
								// logged as a warning and leaves the timeout unchanged, while
								// "30000" calls setSrcOffTimeout(30000).
								if (!input.equals("")) 
								{
									try {
										int time = Integer.parseInt(input);
										wake.setSrcOffTimeout(time);
									} catch (NumberFormatException e) {
										Log.w(TAG, "invalid number: " + input);
									}
								}

							}
						}).show();

			}
		});

		btn_getScrOffTimeout.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				int timeset = wake.getSrcOffTimeout();
				// The value from getSrcOffTimeout is printed with a ms suffix, e.g. 15000 becomes
				// "15000 ms后进休眠".
				writeLog(timeset + " ms后进休眠");
			}
		});

		btn_setAlarmTime.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				final EditText et = new EditText(SystemActivity.this);
				new AlertDialog.Builder(SystemActivity.this).setTitle("闹钟")
						.setMessage("设置闹钟点亮屏幕时间").setView(et)
						.setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
							}
						})
						.setPositiveButton("Yes",new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog,int which) 
							{
								String input = et.getText().toString();
								// Same input handling as the sleep-timeout dialog: blank input is
								// skipped and an unparsable value is only logged.
								if (!input.equals("")) 
								{
									try {
										int time = Integer.parseInt(input);
										wake.setAlarmTime(time);
									} catch (NumberFormatException e) {
										Log.w(TAG, "invalid number: " + input);
									}
								}
							}
						})		
						.show();
			}
		});

		btn_cancelAlarm.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				wake.cancelAlarm();
				writeLog("取消闹钟");
			}
		});

		btn_goSleep.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				final EditText et = new EditText(SystemActivity.this);
				new AlertDialog.Builder(SystemActivity.this).setTitle("休眠")
						.setMessage("设置屏幕休眠时间").setView(et)
						.setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
							}
						})
						.setPositiveButton("Yes",new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog,int which) 
							{
								String input = et.getText().toString();
								if (!input.equals(""))
								{
									// Parsed before the thread starts so a bad value returns from
									// the listener without spawning work; final so the anonymous
									// Thread can capture it.
									final int timeout;
									try {
										timeout = Integer.parseInt(input);
									} catch (NumberFormatException e) {
										Log.w(TAG, "invalid number: " + input);
										return;
									}
									new Thread() 
									{	
										public void run() 
										{
											super.run();
											// Runs off the UI thread, calling setRTCAlarm with the
											// same two arguments ten times, then logs a separator
											// line to mark the end.
											for (int i = 0; i < 10; i++) 
											{
												wake.setRTCAlarm(timeout, 3);
											}
											Log.i(TAG, "--------------------");
										};
									}.start();
								}

							}
						}).show();
			}
		});

		btn_releaseWakeLock.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				wake.releaseWakeLock();
			}
		});
	}

	/**
	 * Can be called from any thread because the view update happens in handler; the message goes
	 * to logcat first, so it appears there before the UI shows it.
	 */
	public void writeLog(String message) 
	{
		Log.i(TAG, message);
		android.os.Message sendMsg = new android.os.Message();
		Bundle bundle = new Bundle();
		bundle.putString(TAG, message);
		sendMsg.setData(bundle);
		handler.sendMessage(sendMsg);
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();		
	}
}
