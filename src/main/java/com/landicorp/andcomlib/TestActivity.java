/*
 * Activity that creates an SDCard and a Tcp helper and wires a single button whose click handler
 * does nothing. renameFile moves the recording AudioRecorder/record_all.raw into the
 * MobilePayResult folder under a prefix chosen by its type argument.
 */
package com.landicorp.andcomlib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.landicorp.communication.Tcp;
import com.landicorp.fileload.FileLoad;
import com.landicorp.sdcard.SDCard;

import java.io.File;

public class TestActivity extends Activity
{
	private static final String TAG = "landi_tag_AndComLib_bluetoothActivity";
	
	SDCard sdCard;
	Tcp tcp;
	FileLoad fileLoad;
	Button btn;
	int debug = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_layout);
		
		sdCard = new SDCard();
		tcp = new Tcp();
		
		btn = (Button) findViewById(R.id.btn);
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
	}
	
	/**
	 * Returns false when the source file is missing, otherwise renameTo's result; e.g. type 2
	 * targets MobilePayResult/m36-record_all.raw, and any type other than 1 or 2 gets the itmp-
	 * prefix. Paths are joined by plain concatenation, so getSDCardPath must end with a separator.
	 */
	private boolean renameFile(int type)
	{
		File file = new File(sdCard.getSDCardPath() + "AudioRecorder/record_all.raw");		
		if (file.exists()) 
		{
			Log.i(TAG, "file exists");			
			boolean isRenameSucess = false;
			File newFile = null;
			
			if (type == 1) 
			{
				newFile = new File(sdCard.getSDCardPath() + "MobilePayResult/m35-" + "record_all.raw");
			}
			else if (type == 2)
			{
				newFile = new File(sdCard.getSDCardPath() + "MobilePayResult/m36-" + "record_all.raw");
			}
			else 
			{
				newFile = new File(sdCard.getSDCardPath() + "MobilePayResult/itmp-" + "record_all.raw");
			}
			// renameTo signals failure by returning false rather than throwing, so the boolean is
			// both logged and returned.
			isRenameSucess = file.renameTo(newFile);
			Log.i(TAG, "rename " + file.getAbsolutePath() + " to  " + newFile.getAbsolutePath() + " :" + isRenameSucess);
			
			return isRenameSucess;
		}
		else 
		{
			Log.i(TAG, "file no exists");
			return false;
		}
	}
}
