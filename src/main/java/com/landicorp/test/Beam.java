/*
 * An activity that looks up the NFC adapter and closes itself when there is none; otherwise it
 * sets a push message holding an application record. As a CreateNdefMessageCallback it can also
 * build a message with an application record and a URI record. Incoming NDEF_DISCOVERED intents
 * reach processIntent in two ways: through onNewIntent followed by onResume, or through the
 * NFCBrocast receiver once registerBluetoothReceiver has been called. processIntent logs the first
 * record's payload as text.
 */
package com.landicorp.test;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

import com.landicorp.poslog.Log;

public class Beam extends Activity implements NfcAdapter.CreateNdefMessageCallback {
	private static final String TAG = "landi_tag_andcomlib_Beam";
	NfcAdapter mNfcAdapter;
	NFCBrocast nfcBrocast = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (mNfcAdapter == null) {
			Toast.makeText(this, "NFC is not available", Toast.LENGTH_LONG)
					.show();
			// finish ends the activity when there is no adapter; the else branch keeps the push
			// setup from running in that case.
			finish();
		} else {
			String text = ("Beam me up, Android!\n\n"
					+ "Beam Time: " + System.currentTimeMillis());
			NdefMessage msg = new NdefMessage(new NdefRecord[] { NdefRecord.createApplicationRecord("com.landicorp.andcomlib") });
			// The application record names this package, which the receiving device uses to choose
			// the app that handles the message.
			mNfcAdapter.setNdefPushMessage(msg, this);
			
			
		}
		
		
	}

	@Override
	public NdefMessage createNdefMessage(NfcEvent event) {
		Log.i(TAG, "createNdefMessage...");
		String text = ("Beam me up, Android!\n\n"
				+ "Beam Time: " + System.currentTimeMillis());
				NdefMessage msg = new NdefMessage(new NdefRecord[] {
				NdefRecord.createApplicationRecord("com.landicorp.andcomlib")
				,
				NdefRecord.createUri("http://www.baidu.com")
				});
		return msg;
	}

	
	
	

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i(TAG, "onRestart");
	}
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	

	/** 注册NFC BroadcastReceiver
	 * Use to register BroadcastReceiver to detect NFC messages*/
	public void registerBluetoothReceiver() {
		// Registers at most once; unregisteredBluetoothReceiver nulls the field so the receiver
		// can be registered again.
		if (nfcBrocast == null) {
			Log.i(TAG, "registerBluetoothLeReceiver...");
			nfcBrocast = new NFCBrocast();
			IntentFilter filter = new IntentFilter();
			// Priority 1000 places this receiver ahead of lower-priority receivers for ordered
			// broadcasts.
			filter.setPriority(1000); // 优先级高于上一个注册的接收器
			//android.nfc.action.NDEF_DISCOVERED
			filter.addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
			registerReceiver(nfcBrocast, filter);
		}

	}

	/**注销NFC BroadcastReceiver 
	 * Use to unregister BroadcastReceiver to stop detecting NFC messages*/
	public void unregisteredBluetoothReceiver() {
		if (nfcBrocast != null) {
			Log.i(TAG, "unregisteredBluetoothLeReceiver...");
			unregisterReceiver(nfcBrocast);
			nfcBrocast = null;
		}
	}
	
	
	/************************
	 * 
	 * BroadcastReceiver 测试 Test
	 * 
	 * *********************
	 */
	class NFCBrocast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())){
				processIntent(intent);
			}
			
			
			
		}
	}






	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		// Handles both the intent that started the activity and one stored by onNewIntent, since
		// onResume runs after onNewIntent.
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())) {
		processIntent(getIntent());
		}
	}
	
	@Override
	public void onNewIntent(Intent intent) {
	// onResume gets called after this to handle the intent
		Log.i(TAG, "onNewIntent");
	// Replacing the stored intent lets the following onResume see the new tag data through
	// getIntent.
	setIntent(intent);
	}
	/**
	* Parses the NDEF Message from the intent and logs the payload of the first record
	*/
	void processIntent(Intent intent) {
		Log.i(TAG, "processIntent");
	Parcelable[] rawMsgs = intent.getParcelableArrayExtra(
	NfcAdapter.EXTRA_NDEF_MESSAGES);
	// only one message sent during the beam

	NdefMessage msg = (NdefMessage) rawMsgs[0];
	// Decodes the first record of the first message with the platform's default charset and logs
	// the result.
	Log.i(TAG, ""+new String(msg.getRecords()[0].getPayload()));
	}
}
