/*
 * Lists four service commands; the tapped row's position starts, stops, binds or unbinds
 * MyTestServer. MyConnect only logs its connection callbacks. showHandler wraps the log view once
 * initView has found it. onDestroy unbinds, ignoring the error raised when nothing is bound.
 */
package com.landicorp.andcomlib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.landicorp.poslog.Log;
import com.landicorp.server.test.MyTestServer;
import com.landicorp.testframe.LogView;
import com.landicorp.testframe.ShowLogHandler;

import java.util.ArrayList;
import java.util.List;

public class ServerTestActivity extends Activity
{
	private static final String TAG = "landi_tag_andcomlib_ServerTestActivity";
	
	LogView 	logview_show;
	ListView 	lv_cmdSend;
	ShowLogHandler showHandler;
	
	/**
	 * One shared connection object, because unbindService must receive the same ServiceConnection
	 * that bindService was given.
	 */
	MyConnect myConnect;
	
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_test_activity_layout);
		myConnect = new MyConnect();
		initView();
		// Created after initView, because it needs logview_show, which initView assigns.
		showHandler = new ShowLogHandler(logview_show);
		
		setListen();
	}
	
	@Override
	protected void onDestroy()
	{
		try
		{
			// Release the binding if the screen closes while still bound.
			unbindService(myConnect);
		} catch (Exception e)
		{
		}
		super.onDestroy();
	}
	
	/************************************************************************************************************************
	 * 
	 * 
	 * 								初始化
	 * 
	 * 
	 ************************************************************************************************************************/
	
	private void initView()
	{
		logview_show = (LogView) findViewById(R.id.logview_server_test_activity_showMessage);
		lv_cmdSend = (ListView) findViewById(R.id.lv_server_test_activity_testCase);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_expandable_list_item_1, getData());
		lv_cmdSend.setAdapter(adapter);
	}
	
	private void setListen()
	{
		lv_cmdSend.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				// arg2 is the row position, so cases 0 to 3 follow getData's order, and reordering
				// getData changes which action each row runs.
				switch (arg2)
				{
					case 0:
					{
						startService(new Intent(ServerTestActivity.this,MyTestServer.class));
					}
						break;
					case 1:
					{
						stopService(new Intent(ServerTestActivity.this,MyTestServer.class));
					}
						break;
					case 2:
					{
						// BIND_AUTO_CREATE creates the service if it is not running, and its
						// connection callbacks go to myConnect.
						bindService(new Intent(ServerTestActivity.this,MyTestServer.class), myConnect, BIND_AUTO_CREATE);
					}
						break;
					case 3:
					{
						try
						{
							// unbindService throws IllegalArgumentException when this connection
							// is not bound, and the empty catch ignores that.
							unbindService(myConnect);
						} catch (Exception e)
						{
						}
					}
						break;
	
					default:
						break;
				}
			}
			
		});
	}
	
	/**
	 * The order of these four entries must match the switch cases in onItemClick.
	 */
	private List<String> getData()
	{
		List<String> data = new ArrayList<String>();
		data.add("startService");data.add("stopService");
		data.add("bindService");data.add("unBindService");
		return data;
	}
	
	
	
	
	
	
	class MyConnect implements ServiceConnection
	{

		/**
		 * Only logs; the IBinder passed in is not stored.
		 */
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			Log.i(TAG,"onServiceConnected");
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			Log.i(TAG,"onServiceDisconnected");
		}
		
		
	}

}
