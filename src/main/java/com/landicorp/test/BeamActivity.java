package com.landicorp.test;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.landicorp.poslog.Log;

import java.nio.charset.Charset;

public class BeamActivity extends Activity implements NfcAdapter.CreateNdefMessageCallback, NfcAdapter.OnNdefPushCompleteCallback {
	private static final String TAG="landi_tag_andcomlib";
    NfcAdapter mNfcAdapter;
    
    private static final int MESSAGE_SENT = 1;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Check for available NFC Adapter
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // With no adapter, nothing is registered and the activity stays open.
        if (mNfcAdapter == null) {
        	Log.i(TAG, "NFC is not available on this device.");
        }else{
        	if(mNfcAdapter!= null){ 
        		// Callbacks are registered only if NFC is enabled at creation; enabling it later
        		// takes effect only when the activity is created again.
        		if(!mNfcAdapter.isEnabled()){
        			Log.i(TAG,"请在系统设置中先启用NFC功能！");
        		}else{
        			Toast.makeText(this, "启动NFC注册成功...", Toast.LENGTH_SHORT).show();
        			// 注册Push Message回调
        			mNfcAdapter.setNdefPushMessageCallback(this, this); 
        			// Push成功回调
        			mNfcAdapter.setOnNdefPushCompleteCallback(this, this); 
        		} 
        	}
        	
        }
    }

	@Override
	public NdefMessage createNdefMessage(NfcEvent event) {
		Log.i(TAG,"createNdefMessage");
		Time time = new Time();
        time.setToNow();
        String text = ("Beam me up!\n" +
            "\nBeam Time: " + time.format("%H:%M:%S"));
		// A receiver must filter this MIME type to get the message. The time is shown as hours,
		// minutes and seconds, e.g. 14:05:09.
		NdefMessage msg = new NdefMessage( new NdefRecord[] {
		createMimeRecord(
		"application/com.example.android.beam", text.getBytes())
		});
		return msg;
	}
	 /**
     * This handler receives a message from onNdefPushComplete
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SENT:
                    Toast.makeText(getApplicationContext(), "Message sent!",Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
    
	@Override
	public void onNdefPushComplete(NfcEvent event) {
		Log.i(TAG, "onNdefPushComplete");
		// A handler is needed to send messages to the activity when this
		// callback occurs, because it happens from a binder thread
		mHandler.obtainMessage(MESSAGE_SENT).sendToTarget();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Toast.makeText(this, "等待接受action信息...", Toast.LENGTH_SHORT).show();
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())) {
			processIntent(getIntent());
		}
	}
	
	@Override
	public void onNewIntent(Intent intent) {
	// onResume gets called after this to handle the intent
		Log.i(TAG, "onNewIntent");
	setIntent(intent);
	}
	/**
	* Parses the NDEF Message from the intent and logs the payload of the first record
	*/
	void processIntent(Intent intent) {
		Log.i(TAG, "processIntent");
	// Needs at least one NDEF message with at least one record; a missing extra or empty message
	// throws.
	Parcelable[] rawMsgs = intent.getParcelableArrayExtra(
	NfcAdapter.EXTRA_NDEF_MESSAGES);
	// only one message sent during the beam
	NdefMessage msg = (NdefMessage) rawMsgs[0];
	// record 0 contains the MIME type
	Log.i(TAG, ""+new String(msg.getRecords()[0].getPayload()));
	}
	
    /**
     * Creates a custom MIME type encapsulated in an NDEF record
     *
     * @param mimeType
     */
    public NdefRecord createMimeRecord(String mimeType, byte[] payload) {
        // The type goes in as US-ASCII bytes, and the record gets an empty id.
        byte[] mimeBytes = mimeType.getBytes(Charset.forName("US-ASCII"));
        NdefRecord mimeRecord = new NdefRecord(
                NdefRecord.TNF_MIME_MEDIA, mimeBytes, new byte[0], payload);
        return mimeRecord;
    }
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // NFC isn't available on the device
        if (mNfcAdapter == null) {
            return super.onCreateOptionsMenu(menu);
        }
        // Returns true without adding items, so the menu has no entries of its own.
        return true;
    }

    /**
     * Parses a menu event and opens the system NFC sharing settings
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Menu.NONE is 0, so any item with id 0 opens the NFC sharing settings.
            case Menu.NONE:
                startActivity(new Intent(Settings.ACTION_NFCSHARING_SETTINGS));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
	
    
    
}
