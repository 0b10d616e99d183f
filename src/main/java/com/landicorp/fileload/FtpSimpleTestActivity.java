/*
 * Manual test screen that drives one FtpUtils step by step, with the connect, disconnect, login,
 * logout and upload buttons each calling a single operation. Every click starts a new background
 * thread, so network calls stay off the main thread. Each thread reports its result through
 * writeLog, which wraps the text in a Message Bundle keyed by TAG and posts it to the Handler. The
 * Handler appends the text to the EditText on the thread that created it.
 */
package com.landicorp.fileload;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.landicorp.poslog.Log;
import com.landicorp.system.ProductInfo;
import com.qd.pay.R;

public class FtpSimpleTestActivity extends Activity {
	private static final String TAG = "landi_tag_test_andcomlib_FtpSimpleTestActivity";
	private String ip = "172.21.88.19";
	private int port = 8989;
	private String user = "readCharacteristicNotification";
	private String password = "readCharacteristicNotification";
	private String fileName = "/mnt/sdcard/tt.exe";
	Button btn_connect,btn_disconnect,btn_login,btn_logout,btn_upload,btn_download;
	EditText et_show;
	FtpUtils ftpUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ftp_simple_test_layout);
        // Created before the listeners are attached, so the threads started by any click find it
        // non-null.
        ftpUtils = new FtpUtils(true);
        // initView has to run before setListener because the listeners are attached to the buttons
        // it looks up; reversing the order would dereference null buttons.
        initView();
        setListener();
    }

	private void setListener() {
		btn_connect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new Thread(){
					public void run(){
						super.run();
						// The timeout passed is 10*1000 = 10000.
						int rtn = ftpUtils.__ftpConnect(ip, port, 10*1000);
						writeLog("connect:"+rtn);
					}
				}.start();
			}
		});
		btn_disconnect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new Thread(){
					public void run(){
						super.run();
						boolean rtn = ftpUtils.__ftpDisconnect();
						writeLog("disconnect:"+rtn);						
					}
				}.start();
			}
		});
		btn_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new Thread(){
					public void run(){
						super.run();
						boolean rtn = ftpUtils.__ftpLogin(user, password);
						writeLog("Login:"+rtn);
					}
				}.start();
			}
		});
		btn_logout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new Thread(){
					public void run(){
						super.run();
						boolean rtn = ftpUtils.__ftpLogOut();
						writeLog("Logout:"+rtn);
					}
				}.start();
			}
		});
		btn_upload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new Thread(){
					public void run(){
						super.run();
						int rtn;	
						// The remote path is built from the device model, so model "X" gives
						// "/X/readCharacteristicNotification.exe". This calls upLoadFile directly
						// with no login step of its own, so it relies on the session set up by the
						// other buttons.
						rtn = ftpUtils.upLoadFile(fileName, "/"+ProductInfo.getModel()+"/readCharacteristicNotification.exe");
						writeLog("upload:"+rtn);
					}
				}.start();
			}
		});
	}

	/**
	 * Created as a field initializer while the activity is constructed on the main thread, so
	 * handleMessage runs there and can safely update et_show.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Reads the same TAG key that writeLog stores under and appends "\r\n" so that each
			// result appears on its own line.
			String log = msg.getData().getString(TAG)+"\r\n";
			// Moves the caret to the end of the existing text before the new line is appended.
			et_show.setSelection(et_show.length());
			Log.i(TAG, log);
			et_show.append(log);
			et_show.invalidate();
		}
	};
	private void initView() {
		// Widget ids come from the andcomlib R class, while the layout is set through
		// com.qd.pay.R, so both must refer to the same layout resources.
		btn_connect = (Button) findViewById(com.landicorp.andcomlib.R.id.btn_ftp_simple_test_connect);
		btn_disconnect = (Button) findViewById(com.landicorp.andcomlib.R.id.btn_ftp_simple_test_disconnect);
		btn_login = (Button) findViewById(com.landicorp.andcomlib.R.id.btn_ftp_simple_test_login);
		btn_logout = (Button) findViewById(com.landicorp.andcomlib.R.id.btn_ftp_simple_test_logout);
		btn_upload = (Button) findViewById(com.landicorp.andcomlib.R.id.btn_ftp_simple_test_upload);
		btn_download = (Button) findViewById(com.landicorp.andcomlib.R.id.btn_ftp_simple_test_download);
		et_show = (EditText) findViewById(com.landicorp.andcomlib.R.id.et_ftp_simple_test_show);
	}
	public void writeLog(String log){
		// A new Message and Bundle are built for each call, so any worker thread can post its own
		// line without sharing objects.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString(TAG, log);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
