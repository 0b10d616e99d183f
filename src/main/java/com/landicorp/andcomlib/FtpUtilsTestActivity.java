/*
 * Gives a tester a list of manual FTP client actions: rows 0 to 4 connect, log in, list a remote
 * folder, create a nested remote directory and log out. Each tap runs its call on a new background
 * thread, so blocking network calls stay off the UI thread. All taps share one FtpUtils object, so
 * any session it holds carries over from one tap to the next. Text passed to writeStatus is logged
 * and then posted to a handler on the main looper, which appends it to the result box.
 */
package com.landicorp.andcomlib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.landicorp.fileload.FtpUtils;
import com.landicorp.poslog.Log;
import com.landicorp.poslog.TestLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FtpUtilsTestActivity extends Activity {
	ListView listView;
	EditText et_testResult;
	Handler myHandler;
	private final static String TAG = "landi_tag_andcomlib_BluetoothLeActivity";
	String mac = "8C:DE:52:3C:6D:8B";
	/**
	 * Shared by every worker thread started from the list. Taps made in quick succession can
	 * therefore call it at the same time.
	 */
	FtpUtils ftpUtils = new FtpUtils(true);
	/**
	 * Counts the messages shown since the result box was last cleared. handleMessage uses it to
	 * empty the box every hundredth message.
	 */
	int writeResultTime = 0;

	private static final int REQUEST_TIME = 1;

	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.bluetoothle_layout );
		initView(); 
		setListener();
		// onCreate runs on the main thread, so this is the main looper. MyHandler's handleMessage
		// can therefore touch the views.
		Looper looper = Looper.myLooper();
		myHandler = new MyHandler( looper );
	}

	private void initView() {
		listView = ( ListView ) findViewById( R.id.lv_test_list_show_castList );
		ArrayAdapter<String> adapter = new ArrayAdapter<String>( this, android.R.layout.simple_expandable_list_item_1, getData() );
		listView.setAdapter( adapter );
		et_testResult = ( EditText ) findViewById( R.id.et_test_list_show_showResult );
	}

	private void setListener() {
		listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick( AdapterView<?> parent, View view, final int position, long id ) {
				// Each tap gets its own unjoined thread, so the blocking FTP call never runs on
				// the UI thread.
				new Thread() {
					public void run() {
						super.run();
						// position is the row index from getData, so rows 0 to 4 map to connect,
						// login, fileList, mkDir and logout.
						switch( position ) {
							case 0:
								Log.i( TAG, "__ftpConnect:" + ftpUtils.__ftpConnect( "192.168.1.100", 8989, 3000 ) );
								break;
							case 1:
								Log.i( TAG, "__ftpConnect:" + ftpUtils.__ftpLogin( "test", "test" ) );
								break;
							case 2:
								ftpUtils.getFtpFiles( "/app" );
								break;
							case 3:
								ftpUtils.mkDirAndChangeWorkDir( "/test/adb/debug/dddd/asd/vb/" );
								break;
							case 4:
								try {
									ftpUtils.logout();
								} catch( IOException e ) {
									e.printStackTrace();
								}
								break;
						}
					}
				}.start();
			}
		} );
	}

	/**
	 * The order of these labels must match the positions the click switch tests.
	 */
	private List<String> getData() {
		List<String> data = new ArrayList<String>();
		data.add( "connect" );
		data.add( "login" );
		data.add( "fileList" );
		data.add( "mkDir" );
		data.add( "logout" );
		
		data.add( "connectGatt" );
		data.add( "connect" );
		data.add( "disconnect" );
		data.add( "closeGatt" );
		data.add( "disCoverService" );
		data.add( "getServices" );
		data.add( "write" );

		data.add( "connect" );
		data.add( "disconnect" );

		return data;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class MyHandler extends Handler {
		public MyHandler( Looper mLooper ) {
			super( mLooper );
		}

		@Override
		public void handleMessage( Message msg ) {
			// Example: on the 100th message the counter reaches 100, is reset and the box is
			// cleared before that message is appended. The box then grows again until message 200
			// clears it, so it never holds more than 100 lines.
			writeResultTime++;
			if ( writeResultTime%100 == 0 ){
				writeResultTime = 0;
				et_testResult.setText("");
			}
			
			super.handleMessage( msg );
			// The text travels under the TAG key, the same key writeStatus uses when it fills the
			// bundle.
			String str = msg.getData().getString( TAG );
			str += "\r\n";
			et_testResult.append( str );
			et_testResult.invalidate();
		}
	}

	/**
	 * Safe to call from a worker thread, because it only logs and posts a message; the view update
	 * happens later in MyHandler on the UI thread. When isWriteFile is true, the text also goes to
	 * the test log file. It must not be called before onCreate has set myHandler.
	 */
	public void writeStatus( String str, boolean isWriteFile ) {
		if ( isWriteFile )
		{
			TestLogger.testLog( TAG, str );
		}
		
		Log.i( TAG, str );
		Message msg = new Message();
		msg.what = REQUEST_TIME;
		Bundle bundle = new Bundle();
		bundle.putString( TAG, str );
		msg.setData( bundle );
		bundle.putBoolean( "isWriteFile", isWriteFile );
		myHandler.sendMessage( msg );

	}
}
