/*
 * Builds a list screen of test entries and routes each tapped title to an action. Titles come from
 * getData, are shown by initView, and are matched in setListen's click handler. A match either
 * starts or stops logcat capture, deletes the test log directory and toasts the result, or
 * launches the mapped test activity. The private helpers each do their work on a new thread:
 * silent install, Excel read, memory growth and log flooding. exc feeds a command to a "su" shell
 * and logs each line it prints. onDestroy stops logcat capture.
 */
package com.landicorp.andcomlib;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.landicorp.bluetooth.test.BluetoothTransTest;
import com.landicorp.config.AndComLib;
import com.landicorp.file.FileCfg;
import com.landicorp.poslog.Log;
import com.landicorp.poslog.LoggerConfig;
import com.landicorp.sleeper.Sleeper;
import com.landicorp.test.Beam;
import com.landicorp.test.JexcelSample;
import com.landicorp.testframe.AndComLibBaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.read.biff.BiffException;

public class MainActivity extends AndComLibBaseActivity
{
	private static final String TAG = "landi_tag_andcomlib_MainActivity";
	ListView listView;
	
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		Log.i(TAG,"onCreate");
		// initView must run before setListen, because setListen uses the listView field that
		// initView assigns.
		setContentView(R.layout.main);
		initView();
		setListen();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Log.i(TAG,"onDestory");
		// Ends the logcat capture that the "GPS测试" entry starts.
		AndComLib.getInstance().stopLogcat();
		
	}
	
	class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
		}
	}
	
	/**
	 * 自动安装
	 */
	private void silentInstallTest()
	{
		// exc blocks while it reads the shell output, so it runs on its own thread rather than the
		// UI thread.
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				// The -r option of pm install reinstalls over an existing package of the same
				// name.
				exc("pm install -r /mnt/sdcard/debug.apk");
				
				Log.i(TAG,"---------------------");
			}
		}.start();
		
	}
	
	/**
	 * 读取excel测试
	 */
	private void excelTest()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				JexcelSample jexcelSample = new JexcelSample();
				try
				{
					// The three catch blocks print the stack trace and let the thread end; a
					// BiffException or IOException from the read is handled the same way as any
					// other exception.
					jexcelSample.readXLSX("/mnt/sdcard/test.xlsx");
				} catch (BiffException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Starts a root shell, writes the command to its stdin and closes it, then logs stdout line by
	 * line until the stream ends. Finally it closes the reader and destroys the process.
	 */
	private void exc(String command)
	{
		Process process = null;
		Log.i(TAG,"###cmd:" + command);
		try
		{
			process = Runtime.getRuntime().exec("su");
			OutputStream os = process.getOutputStream();
			// The trailing "exit" makes the shell quit after the command, which closes its stdout
			// so the read loop below reaches end of stream.
			os.write((command + "\nexit\n").getBytes());
			os.flush();
			os.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		InputStream errIs = null;
		assert ((process != null ? errIs = process.getInputStream()
				: errIs) != null);
		BufferedReader br = new BufferedReader(new InputStreamReader(
				process.getInputStream()));
		String readLine = "";
		try
		{
			while ((readLine = br.readLine()) != null)
			{
				Log.i(TAG,"#####Msg:" + readLine);
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			try
			{
				br.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			// Runs in finally, so the shell process is destroyed even when reading fails.
			process.destroy();
		}
	}
	
	private void initView()
	{
		listView = (ListView) this.findViewById(R.id.listView);
		// Each row from simple_expandable_list_item_1 is a TextView, and onItemClick depends on
		// that for its cast.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_expandable_list_item_1, getData());
		listView.setAdapter(adapter);
	}
	
	private void setListen()
	{
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			// A single Intent belongs to the listener and is reused on every click, with only its
			// target class changed.
			Intent intent = new Intent();
			Class testClass;
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				TextView titleTextView = (TextView) arg1;
				String title = (String) titleTextView.getText();
				// Reset on each click, so only a title matched on this click launches anything.
				// Titles without a branch, such as "Test", "FTP" or "ServerTest", do nothing.
				testClass = null;
				
				if (title.equals("GPS测试"))
				{
					com.landicorp.config.AndComLib.getInstance()
							.startLogcat();
				}
				if (title.equals("Dial测试"))
				{
					com.landicorp.config.AndComLib.getInstance()
							.stopLogcat();
				}
				if (title.equals("MMS测试"))
				{
					FileCfg iniHandler = new FileCfg();
					// rmDir returns whether the directory under LoggerConfig.getTestLogPath() was
					// removed, and the toast shows that result.
					boolean result = iniHandler.rmDir(LoggerConfig
							.getTestLogPath());
					Toast.makeText(MainActivity.this, "delete result :"+result, Toast.LENGTH_LONG).show();
				}
				if (title.equals("SD卡测试"))
				{
					testClass = SDCardActivity.class;
				}
				if (title.equals("U盘测试"))
				{
					testClass = UDiskActivity.class;
				}
				if (title.equals("蓝牙测试"))
				{
					testClass = BluetoothActivity.class;
				}
				if (title.equals("照相测试"))
				{
					testClass = CameraActivity.class;
				}
				if (title.equals("文件测试"))
				{
					testClass = FileActivity.class;
				}
				if (title.equals("多媒体测试"))
				{
					testClass = MediaActivity.class;
				}
				if (title.equals("传感器测试"))
				{
					testClass = SensorActivity.class;
				}
				if (title.equals("系统测试"))
				{
					testClass = SystemActivity.class;
				}
				if (title.equals("FTP测试"))
				{
					testClass = FtpTestActivity.class;
				}
				
				if (title.equals("BLE"))
				{
					testClass = BluetoothLeActivity.class;
				}
				if (title.equals("蓝牙连接测试"))
				{
					testClass = BluetoothTransTest.class;
				}
				if (title.equals("NFC"))
				{
					testClass = Beam.class;
				}
				if (title.equals("Local Adb"))
				{
					testClass = LocalAdbTest.class;
				}
				
				if (testClass != null)
				{
					// Sets FLAG_ACTIVITY_NEW_TASK before the target class and launch.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(MainActivity.this, testClass);
					MainActivity.this.startActivity(intent);
				}
			}
			
		});
	}
	
	/*******************************************************************************************
	 * 测试app加载内容大小
	 */
	private void memerryTest()
	{
		// Each pass allocates half of the heap headroom, maxMemory minus totalMemory, and keeps
		// the buffer in listArray so it stays reachable. Example: a 64 MiB max and 16 MiB total
		// give a 24 MiB buffer. The thread returns once half the headroom rounds down to 0, for
		// instance when the headroom is 1 byte.
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				List<byte[]> listArray = new ArrayList<byte[]>();
				int i = 0;
				while (true)
				{
					i++;
					Log.i(TAG,"excuseTime:"
							+ i);
					long maxMemery = Runtime.getRuntime().maxMemory();
					long total = Runtime.getRuntime().totalMemory();
					long free = Runtime.getRuntime().freeMemory();
					Log.i(TAG,"#### maxMemory :"
							+ maxMemery + " #####");
					Log.i(TAG,"####totalMemory:"
							+ total + " #####");
					Log.i(TAG,"####free:"
							+ free + " #####");
					Log.i(TAG,"####debug:"
							+ (maxMemery - total) + " #####");
					
					if (((maxMemery - total) / 2) < 1)
					{
						return;
					} else
					{
						listArray.add(FileCfg.createBuf(
								(int) ((maxMemery - total) / 2), 1));
					}
				}
			}
		}.start();
		
	}
	
	/**
	 * The order here sets the list positions, and each string must equal a title tested in
	 * onItemClick exactly for that entry to do anything.
	 */
	private List<String> getData()
	{
		List<String> data = new ArrayList<String>();
		
		data.add("Local Adb");
		data.add("GPS测试");
		data.add("MMS测试");
		data.add("Dial测试");
		data.add("SD卡测试");
		data.add("U盘测试");
		data.add("蓝牙测试");
		data.add("照相测试");
		data.add("文件测试");
		data.add("多媒体测试");
		data.add("传感器测试");
		data.add("系统测试");
		data.add("FTP测试");
		data.add("Test");
		data.add("BLE");
		data.add("蓝牙连接测试");
		data.add("NFC");
		data.add("FTP");
		data.add("ServerTest");
		data.add("外场测试");
		data.add("THandlerThread");
		
		return data;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Logs the key code only, then leaves all handling to the superclass.
		Log.i(TAG,"keyDown:" + keyCode);
		return super.onKeyDown(keyCode, event);
	};
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		Log.i(TAG,"keyUp:" + keyCode);
		return super.onKeyUp(keyCode, event);
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Logs an increasing index in an endless loop, pausing with Sleeper.sleep(10) between lines.
	 */
	private void logcatTest()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				int i = 0;
				while (true)
				{
					i++;
					Log.i(TAG,"######index:"
							+ i + "#######################");
					Sleeper.sleep(10);
				}
			};
		}.start();
		
	}
	
}
