/*
 * Lets a tester turn GPS on and off and start or stop location tracking with four buttons.
 * Starting tracking also launches a polling thread. While the volatile Update flag stays true,
 * that thread reads latitude and longitude once a second and posts them to a handler, which shows
 * the latest reading in resultView. Stopping tracking, turning GPS off and destroying the activity
 * each clear the flag so the poller ends. Tracking starts only while gps reports itself open;
 * otherwise a notice is shown.
 */
package com.landicorp.andcomlib;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landicorp.gps.GPS;
import com.landicorp.poslog.Log;
import com.landicorp.testframe.AndComLibBaseActivity;
import com.landicorp.xml.IntentObjectDebug;

public class GpsTestActivity extends AndComLibBaseActivity {

	private static final String TAG = "landi_tag_gpsTestActivity" ;
	Button enableGps ;//启动GPS
	Button disableGps ;//释放GPS
	Button beginGps ;//开始定位
	Button stopGps ;//停止定位
	GPS gps ;
	TextView resultView ;

	/**
	 * Written on the UI thread and read by updateThread. volatile makes a cleared value visible to
	 * the poller without locking.
	 */
	private volatile boolean Update = false ;//GPS定位更新
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.gps_layout );
		gps = new GPS(GpsTestActivity.this) ;
		initBtn() ;
		setClickListen() ;  
	}
	/**
	 * 测试
	 */
	private void test( ) {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		IntentObjectDebug ioob = (IntentObjectDebug) bundle.getSerializable("Object");
		Log.i(TAG, "name:" + ioob.getName());
		Log.i(TAG, "age:" + ioob.getAge());
	}

	/**
	 * 初始化按钮
	 */
	private void initBtn() {
		resultView = (TextView) findViewById(R.id.gprResultView) ;
		enableGps = (Button) findViewById(R.id.sendSMS);
		disableGps = (Button) findViewById(R.id.readSMS);
		beginGps = (Button) findViewById(R.id.sendMMS);
		stopGps = (Button) findViewById(R.id.stopGps) ;
	}
	/**
	 * 设置按钮监听
	 */
	private void setClickListen() {
		enableGps.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 启动GPS
				if(!gps.isGpsOpen()){
					gps.setGpsOpen(true) ;
				}
				resultView.setText("打开GPS") ;
			}
		});		

		disableGps.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (gps.isGpsOpen()) {
					// The flag is cleared before GPS is turned off, so the poller leaves its loop
					// after its current sleep.
					Update = false ;
					gps.setGpsOpen(false) ;
				}
				resultView.setText("关闭GPS") ;
			}
		});
		beginGps.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				//开启定位
				if (gps.isGpsOpen()) {
					gps.startGps() ; 
					// The flag also acts as a guard, so repeated taps on start launch one poller
					// instead of one per tap.
					if (!Update) {
						Update = true ;
						new updateThread().start() ;
					}
				} else {
					resultView.setText("GPS未打开") ;
				}

			}
		});

		stopGps.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				//关闭定位
				if (gps.isGpsOpen()) {
					Update = false ;
					gps.stopGps() ;
				} else {
					resultView.setText("GPS未打开") ;
				}
			}
		});

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		// Lets the poller exit within about one sleep period. The GPS is then stopped and closed
		// if it is still open.
		Update = false ;
		if (gps.isGpsOpen()) {
			gps.stopGps() ;
			gps.setGpsOpen(false) ;
		}
	}
	
	class updateThread extends Thread{
		public void run(){
			// The flag is checked only before each sleep, so one more reading can still be posted
			// after it is cleared.
			while(Update){
				try {
					Thread.sleep(1000) ;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = new Message() ;
				Bundle bundle = new Bundle() ;
				bundle.putString(TAG, "纬度："+gps.getLatitude()+"; 经度："+gps.getLongitude()) ;
				msg.setData(bundle) ;
				handler.sendMessage(msg) ;
			}
		}
	}

	/**
	 * Built with the no-argument constructor during field initialisation, so it binds to the
	 * looper of the thread constructing the activity, the main thread. That lets it update
	 * resultView. setText replaces the text, so only the newest reading is shown.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) { 
			super.handleMessage(msg);
			String show = msg.getData().getString(TAG) + "\r\n" ;
			resultView.setText(show) ;
			resultView.invalidate() ;
		};
	};
}
