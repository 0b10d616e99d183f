/*
 * An activity that shows a fixed list of test names and starts a HandlerThread whose looper drives
 * MyHandler. onCreate sends one message carrying an age and a name in a bundle. handleMessage runs
 * on the background thread: it opens a Tcp connection, starts a thread that logs once a second
 * while the handler thread is alive, then logs the bundle values. Tapping the first row or
 * destroying the activity quits the looper, which ends the logging thread.
 */
package com.landicorp.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.landicorp.communication.Tcp;
import com.landicorp.poslog.Log;
import com.landicorp.sleeper.Sleeper;
import com.qd.pay.R;

import java.util.ArrayList;
import java.util.List;

public class THandlerThread extends Activity {
	private static final String TAG="landi_tag_THandlerThread";
	HandlerThread handlerThread;
	MyHandler myHandler;
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.handler_thread_layout);
		listView=(ListView)findViewById(com.landicorp.andcomlib.R.id.listView);
		listView.setAdapter(new ArrayAdapter<String>(THandlerThread.this, android.R.layout.simple_expandable_list_item_1, getData()));
		
		Log.i(TAG, "Activity-->"+Thread.currentThread().getId());
		handlerThread=new HandlerThread("handler_thread");
		handlerThread.start();
		// getLooper waits until the started thread has prepared its looper, so the handler is
		// built only after start.
		myHandler=new MyHandler(handlerThread.getLooper());
		
		Message message=myHandler.obtainMessage();
		Bundle bundle=new Bundle();
		bundle.putInt("age", 20);
		bundle.putString("name", "Jhon");
		message.setData(bundle);
		// The message targets myHandler, so handleMessage runs on the handler thread, not the UI
		// thread.
		message.sendToTarget();
		
		
		
		// 监听器
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            Intent intent=new Intent();
            Class t;
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                t=null;
                // Only position 0 acts; every other row falls through the switch.
                switch (position){

                    case 0:
                    	stop();
                        break;
                   

                }
            }
        });
		
		
	}
	private void stop(){
		// quit discards pending messages and ends the looper; the thread then stops, isAlive turns
		// false, and the logging loop exits.
		handlerThread.quit();
	}
	@Override
	protected void onDestroy() {
		handlerThread.quit();
		super.onDestroy();
	}
	private List<String> getData() {
		List<String> data = new ArrayList<String>();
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
	
	
	private void test(){
		// A MyHandler built with the main looper runs posted runnables on the UI thread.
		Runnable r=new Runnable() {
			@Override
			public void run() {
				
			}
		};
		
		// Post to a handler bound to the main looper
		new MyHandler(getMainLooper()).post(r);
	}
	
	
	class MyHandler extends Handler{

		public MyHandler(){
			super();
		}
		
		public MyHandler(Looper looper){
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			Tcp tcp=new Tcp();
			Bundle bundle=msg.getData();
			// getInt returns 0 and getString returns null when the keys are absent.
			int age=bundle.getInt("age");
			String name=bundle.getString("name");
			// Runs on the handler thread, so this connect call does not occupy the UI thread.
			tcp.connectSocket("203.0.113.10", 5000, 10000);
			// The thread logs once a second until the handler thread exits.
			new Thread(){
				@Override
				public void run() {
					super.run();
					while(handlerThread.isAlive()){
						Log.i(TAG, "#########");
						Sleeper.sleep(1000);
					}
				}
				
			}.start();;
			
			Log.i(TAG, "age is "+age+", name is"+name);
		}	
			
	}

	
}
